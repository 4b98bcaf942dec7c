/*
 * Covers the health-services grid, the web page screens and the manager page. The services grid
 * mixes two local tiles with tiles from the server. Each tile starts an activity whose Intent
 * extras are checked, and the report tile's Intent is launched to see the URL it loads. The web
 * screens are checked only through the last URL their WebView loaded.
 */
package com.brinoto.manage.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.GridView;

import com.brinoto.manage.AnnouncementDetail;
import com.brinoto.manage.R;
import com.brinoto.manage.util.PrefTool;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Job 8: health services, the web page screens, the manager and about pages open with what they are given. */
public class HealthServerTest extends MeTestBase {

	/**
	 * Robolectric does not render pages, so the last URL handed to the WebView with id msgList is
	 * what these tests compare.
	 */
	private static String loaded(android.app.Activity a) {
		return shadowOf((WebView) a.findViewById(R.id.msgList)).getLastLoadedUrl();
	}

	@Test
	public void healthServicesOpenTheirPagesAndTheReportOpensInTheMallPage() {
		signInMe();
		String report = server.baseUrl() + "/static/report.html";
		HealthServer services = launch(HealthServer.class,
				new Intent(RuntimeEnvironment.getApplication(), HealthServer.class).putExtra("reportUrl", report));
		// Lets posted work run before the grid is read.
		advance(200);
		GridView grid = services.findViewById(R.id.main_grid);
		// The two server tiles are counted only once the service list has arrived.
		assertTrue(waitUntil(() -> grid.getAdapter().getCount() == 4)); // report and tools tiles, then the server's two

		// Position 2 is the first server tile, which opens AnnouncementDetail with the service's
		// title and page URL.
		grid.performItemClick(null, 2, 2);
		Intent service = started(services);
		assertEquals(AnnouncementDetail.class.getName(), name(service));
		assertEquals("在线问诊", service.getStringExtra("title"));
		assertEquals(server.baseUrl() + "/static/service1.html", service.getStringExtra("url"));

		// Position 0 is the report tile, which opens the mall page with the reportUrl extra.
		grid.performItemClick(null, 0, 0);
		IntegralMallUU mall = launch(IntegralMallUU.class, started(services));
		// The report URL gains the user's token as a query parameter, for example
		// ".../report.html?token=" followed by the saved token.
		assertEquals(report + "?token=" + PrefTool.getStringData("token", ""), loaded(mall));
	}

	@Test
	public void webAndManagerPagesOpenWithWhatTheyAreGiven() {
		String page = server.baseUrl() + "/static/mall/index.html";
		IntegralMallWebActivity mall = launch(IntegralMallWebActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), IntegralMallWebActivity.class).putExtra("url", page)
						.putExtra("title", "积分商城"));
		assertEquals(page, loaded(mall));
		// The manager page must stay open when launched with no extras.
		assertFalse(launch(MyManagerActivity.class).isFinishing());
	}
}
