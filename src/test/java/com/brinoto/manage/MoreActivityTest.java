/*
 * Checks the full menu grid. After the menus load it expects six items, in order with the home
 * menus first. Item clicks then start the expected screen or web page, or nothing for a target
 * with no screen.
 */
package com.brinoto.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Adapter;

import com.brinoto.manage.adver.HealthAdviserMain;

import org.junit.Test;

import java.util.Map;

import gz.dw.view.draggridview.DragGridView;

/** The full menu grid ("more"). */
public class MoreActivityTest extends HomeTestBase {

	private static String name(Adapter a, int i) {
		// Each item is a map, and its item_text entry is the label shown.
		return (String) ((Map<?, ?>) a.getItem(i)).get("item_text");
	}

	@Test
	public void allMenusShowHomeOnesFirstAndATapOpensItsTarget() {
		signInHome();
		MoreActivity more = launch(MoreActivity.class);
		DragGridView grid = more.findViewById(R.id.dragGridView);
		// The adapter may only be set once the menus answer, so a null adapter is waited past.
		assertTrue(waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 6));
		assertEquals("免费咨询", name(grid.getAdapter(), 0));
		assertEquals("饮食方案", name(grid.getAdapter(), 2));
		assertEquals("血糖记录", name(grid.getAdapter(), 3));

		grid.performItemClick(grid.getChildAt(3), 3, 3); // a target with no screen here
		assertNull(started(more));
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		// started takes the intent off the queue, so each assertion sees only the click just made.
		assertEquals(HealthAdviserMain.class.getName(), name(started(more)));
		grid.performItemClick(grid.getChildAt(2), 2, 2);
		Intent web = started(more);
		assertEquals(AnnouncementDetail.class.getName(), name(web));
		assertEquals(server.baseUrl() + "/static/plan.html", web.getStringExtra("url"));
		assertEquals("饮食方案", web.getStringExtra("title"));
	}
}
