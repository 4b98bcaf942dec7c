/*
 * Feeds location fixes into a running StepService and checks that the day's track is stored under
 * the user and date. It must be drawn with a start and an end marker, centred on the last fix, and
 * redrawn from storage when the screen opens again. MapLocation.getSectionLatLngs is tested on its
 * own: it splits a polyline into pieces of a given length whose ends are shared.
 */
package com.brinoto.manage.sport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.brinoto.manage.R;
import com.brinoto.manage.sport.service.StepService;
import com.brinoto.manage.util.MapLocation;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;

/** Job 3: the day's track from the location fixes, kept per user and day and drawn on the map. */
public class StepTrackTest extends PedometerTestBase {

	@Before
	public void checked() {
		CheckLockStepUtil.saveChecked(app);
	}

	private static AMap map(StepModelAll screen) {
		return ((MapView) screen.findViewById(R.id.map)).getMap();
	}

	/** The map shows a start and an end mark and is centred on the last point. */
	private static boolean drawnUpTo(StepModelAll screen, double lat) {
		AMap map = map(screen);
		return map.getMapScreenMarkers().size() == 2 && Math.abs(map.getCameraPosition().target.latitude - lat) < 1e-5;
	}

	@Test
	public void fixesAreKeptPerUserAndDayAndDrawnWithStartAndEndMarks() {
		StepModelAll screen = open();
		screen.findViewById(R.id.btn_pause).performClick();
		ServiceController<StepService> svc = runStartedService();
		for (int i = 0; i < 4; i++) {
			fix(39.9 + i * 0.0003, 116.4); // 33 m apart
		}
		// The last of the four fixes is at 39.9 + 3 × 0.0003 = 39.9009.
		assertTrue(waitUntil(() -> drawnUpTo(screen, 39.9009)));
		svc.destroy();

		MapLocation track = new MapLocation(app);
		assertEquals(4, track.getLocalListLocationBean(day(0), user.user_no).size());
		// Another user's track and this user's track for day(1) are empty, so storage is keyed by
		// both user and date.
		assertTrue(track.getLocalListLocationBean(day(0), "200000").isEmpty());
		assertTrue(track.getLocalListLocationBean(day(1), user.user_no).isEmpty());

		// The fresh screen draws the stored track without any new fixes.
		StepModelAll again = open();
		assertTrue(waitUntil(() -> drawnUpTo(again, 39.9009)));
	}

	@Test
	public void theTrackIsDrawnInSectionsOf500Metres() {
		List<LatLng> walk = new ArrayList<LatLng>();
		for (int i = 0; i <= 12; i++) {
			walk.add(new LatLng(39.9 + i * 0.0009, 116.4)); // 100 m apart
		}
		List<List<LatLng>> sections = MapLocation.getSectionLatLngs(walk, 500);
		// Twelve 100 m steps make 1200 m: points 0–5 fill the first 500 m, points 5–10 the second,
		// and points 10–12 the remaining 200 m. Each section starts at the previous one's last
		// point.
		assertEquals(3, sections.size());
		assertEquals(6, sections.get(0).size());
		assertEquals(sections.get(0).get(5), sections.get(1).get(0));
		assertEquals(walk.get(12), sections.get(2).get(sections.get(2).size() - 1));
		// Four points span 300 m, shorter than one section, so they give a single section.
		assertEquals(1, MapLocation.getSectionLatLngs(walk.subList(0, 4), 500).size());
	}
}
