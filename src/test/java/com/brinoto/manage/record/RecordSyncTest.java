/*
 * Tests record sync between the app and a second device of the same user. Both talk to
 * /api/record/syncRecords, where the app syncs when a record screen opens and when it closes.
 * Screens are opened with ActivityController so they can be closed on purpose to send pending
 * rows. The server's stored rows are then compared with what the other device uploads or deletes.
 * One test swaps the token to make a closing sync fail and checks that the changes wait for the
 * next one.
 */
package com.brinoto.manage.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brinoto.elder.widget.RecordItem;
import com.brinoto.manage.R;
import com.brinoto.manage.util.PrefTool;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** Sync with /api/record/syncRecords: on open and close, both ways. */
public class RecordSyncTest extends RecordTestBase {

	@Test
	public void sugarRecordsTravelBetweenTheAppAndASecondDeviceOfTheUser() {
		signInWithRecords();
		// A controller lets the test close this screen later, which triggers the sending sync.
		ActivityController<SugarListAdd> open = Robolectric.buildActivity(SugarListAdd.class).setup();
		// Adding a value only after the first sync keeps it from being overwritten by the sync's
		// reply.
		assertTrue(waitUntil(() -> synced("sugar")));
		saveSugar(tapSlot(open.get().findViewById(R.id.item_1)), "6.5");
		// The stamp taken before closing lets the test see when the closing sync has been applied.
		long opened = lastSync("sugar");
		open.pause().stop().destroy(); // closing sends the new row
		assertTrue(waitUntil(() -> lastSync("sugar") > opened));
		// The server holds only the one row, so the first entry is it.
		Map.Entry<String, JsonObject> stored = serverRows("1").entrySet().iterator().next();
		assertEquals("6.5", stored.getValue().get("content").getAsString());
		assertEquals("1", stored.getValue().get("timeBucket").getAsString());
		// recordDate is today's midnight in seconds.
		assertEquals(dayOfThisMonth(today()), stored.getValue().get("recordDate").getAsLong());

		String id = stored.getKey();
		long day = dayOfThisMonth(today());
		// The other device overwrites that row with 9.0 under the same id and adds b-1 in bucket
		// "4".
		sync(otherDevice, "1", 0, Arrays.asList(row(id, "1", "9.0", "0", day), row("b-1", "4", "3.5", "0", day)));
		SugarListAdd screen = launch(SugarListAdd.class);
		RecordItem beforeBreakfast = screen.findViewById(R.id.item_1);
		assertTrue(waitUntil(() -> slotValue(beforeBreakfast).equals("9.0")));
		assertEquals(R.drawable.circle_bg_red, slotBackground(beforeBreakfast)); // the server's warning
		// The bucket-"4" value is expected in item_3.
		assertEquals("3.5", slotValue(screen.findViewById(R.id.item_3)));

		// An empty row list with the id as a deletion removes it on the server.
		sync(otherDevice, "1", 0, Collections.<Map<String, Object>>emptyList(), id);
		SugarListAdd again = launch(SugarListAdd.class);
		// A fresh open must clear the slot the server deleted, without touching the other one.
		assertTrue(waitUntil(() -> slotValue(again.findViewById(R.id.item_1)).equals("")));
		assertEquals("3.5", slotValue(again.findViewById(R.id.item_3)));
	}

	@Test
	public void editsAndDeletesOfSyncedRowsStayPendingThroughAFailedSyncAndGoOutWithTheNext() {
		signInWithRecords();
		long day = dayOfThisMonth(today());
		// Two server rows, one before breakfast and one in bucket "2", are pulled in on open.
		sync(otherDevice, "1", 0, Arrays.asList(row("r-1", "1", "6.0", "0", day), row("r-2", "2", "7.0", "0", day)));
		ActivityController<SugarListAdd> open = Robolectric.buildActivity(SugarListAdd.class).setup();
		SugarListAdd screen = open.get();
		assertTrue(waitUntil(() -> slotValue(screen.findViewById(R.id.item_2)).equals("7.0")));
		saveSugar(tapSlot(screen.findViewById(R.id.item_1)), "5.5");
		// The delete button of the dialog that tapSlot opens removes the bucket-"2" value.
		tapSlot(screen.findViewById(R.id.item_2)).findViewById(R.id.btn_delete).performClick();
		waitUntil(() -> slotValue(screen.findViewById(R.id.item_2)).isEmpty());

		String token = PrefTool.getStringData("token", "");
		// With a bad token the closing sync fails and nothing reaches the server.
		PrefTool.putStringData("token", "expired");
		open.pause().stop().destroy();
		// Lets the failed sync finish before the server is read.
		settle();
		assertEquals("6.0", serverRows("1").get("r-1").get("content").getAsString());
		// The deleted row is still on the server after the failed sync.
		assertTrue(serverRows("1").containsKey("r-2"));

		PrefTool.putStringData("token", token);
		// Restoring the token and reopening sends both pending changes with the opening sync.
		SugarListAdd again = launch(SugarListAdd.class);
		assertTrue(waitUntil(() -> !serverRows("1").containsKey("r-2")));
		assertEquals("5.5", serverRows("1").get("r-1").get("content").getAsString());
		assertEquals("5.5", slotValue(again.findViewById(R.id.item_1)));
		assertEquals("", slotValue(again.findViewById(R.id.item_2)));
	}

	@Test
	public void bloodPressureReadingsAreSyncedAsTheirOwnType() {
		signInWithRecords();
		ActivityController<BloodListAdd> open = Robolectric.buildActivity(BloodListAdd.class).setup();
		assertTrue(waitUntil(() -> synced("blood")));
		open.get().findViewById(R.id.btn_adds).performClick();
		// 150/95 is a reading the app marks with a warning.
		savePressure(ShadowAlertDialog.getLatestAlertDialog(), "150", "95", "72");
		long opened = lastSync("blood");
		open.pause().stop().destroy();
		assertTrue(waitUntil(() -> lastSync("blood") > opened));
		// Blood pressure is stored under type "3", and its single row is taken.
		JsonObject stored = serverRows("3").values().iterator().next();
		// The warning field holds "1,1" for this reading.
		assertEquals("1,1", stored.get("warning").getAsString());
		// The content is JSON of the reading's parts.
		assertTrue(stored.get("content").getAsString().contains("\"sbp\":\"150\""));
		// Nothing is stored under the sugar type.
		assertTrue(serverRows("1").isEmpty());

		// The other device's reading has an empty bucket and JSON content.
		sync(otherDevice, "3", 0, Arrays.asList(row("p-2", "", "{\"sbp\":\"85\",\"dbp\":\"55\",\"hr\":\"60\"}", "0", dayOfThisMonth(today()))));
		BloodListAdd screen = launch(BloodListAdd.class);
		assertTrue(waitUntil(() -> rows(pressureList(screen)) == 2));
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < 2; i++)
			shown.add(reading(pressureList(screen), i));
		// Only membership is checked, so the order of the two rows does not matter.
		assertTrue(shown.toString(), shown.contains("85/55/60") && shown.contains("150/95/72"));
	}
}
