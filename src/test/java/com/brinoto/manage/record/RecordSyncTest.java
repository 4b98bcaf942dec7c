package com.brinoto.manage.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brinoto.elder.widget.RecordItem;
import com.brinoto.manage.R;
import com.brinoto.manage.util.PrefTool;
import com.brinoto.manage.util.WarningUtil;
import com.google.gson.JsonElement;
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

/** Sync with /api/record/syncRecords: on open and close, both ways, and the server's merge rules. */
public class RecordSyncTest extends RecordTestBase {

	@Test
	public void sugarRecordsTravelBetweenTheAppAndASecondDeviceOfTheUser() {
		signInWithRecords();
		ActivityController<SugarListAdd> open = Robolectric.buildActivity(SugarListAdd.class).setup();
		assertTrue(waitUntil(() -> synced("sugar")));
		saveSugar(tapSlot(open.get().findViewById(R.id.item_1)), "6.5");
		long opened = lastSync("sugar");
		open.pause().stop().destroy(); // closing sends the new row
		assertTrue(waitUntil(() -> lastSync("sugar") > opened));
		Map.Entry<String, JsonObject> stored = serverRows("1").entrySet().iterator().next();
		assertEquals("6.5", stored.getValue().get("content").getAsString());
		assertEquals("1", stored.getValue().get("timeBucket").getAsString());
		assertEquals(dayOfThisMonth(today()), stored.getValue().get("recordDate").getAsLong());

		String id = stored.getKey();
		long day = dayOfThisMonth(today());
		sync(otherDevice, "1", 0, Arrays.asList(row(id, "1", "9.0", "0", day), row("b-1", "4", "3.5", "0", day)));
		SugarListAdd screen = launch(SugarListAdd.class);
		RecordItem beforeBreakfast = screen.findViewById(R.id.item_1);
		assertTrue(waitUntil(() -> slotValue(beforeBreakfast).equals("9.0")));
		assertEquals(R.drawable.circle_bg_red, slotBackground(beforeBreakfast)); // the server's warning
		assertEquals("3.5", slotValue(screen.findViewById(R.id.item_3)));

		sync(otherDevice, "1", 0, Collections.<Map<String, Object>>emptyList(), id);
		SugarListAdd again = launch(SugarListAdd.class);
		assertTrue(waitUntil(() -> slotValue(again.findViewById(R.id.item_1)).equals("")));
		assertEquals("3.5", slotValue(again.findViewById(R.id.item_3)));
	}

	@Test
	public void editsAndDeletesOfSyncedRowsStayPendingThroughAFailedSyncAndGoOutWithTheNext() {
		signInWithRecords();
		long day = dayOfThisMonth(today());
		sync(otherDevice, "1", 0, Arrays.asList(row("r-1", "1", "6.0", "0", day), row("r-2", "2", "7.0", "0", day)));
		ActivityController<SugarListAdd> open = Robolectric.buildActivity(SugarListAdd.class).setup();
		SugarListAdd screen = open.get();
		assertTrue(waitUntil(() -> slotValue(screen.findViewById(R.id.item_2)).equals("7.0")));
		saveSugar(tapSlot(screen.findViewById(R.id.item_1)), "5.5");
		tapSlot(screen.findViewById(R.id.item_2)).findViewById(R.id.btn_delete).performClick();
		waitUntil(() -> slotValue(screen.findViewById(R.id.item_2)).isEmpty());

		String token = PrefTool.getStringData("token", "");
		PrefTool.putStringData("token", "expired");
		open.pause().stop().destroy();
		settle();
		assertEquals("6.0", serverRows("1").get("r-1").get("content").getAsString());
		assertTrue(serverRows("1").containsKey("r-2"));

		PrefTool.putStringData("token", token);
		SugarListAdd again = launch(SugarListAdd.class);
		assertTrue(waitUntil(() -> !serverRows("1").containsKey("r-2")));
		assertEquals("5.5", serverRows("1").get("r-1").get("content").getAsString());
		JsonObject reply = sync(otherDevice, "1", 0, Collections.<Map<String, Object>>emptyList());
		assertEquals("[\"r-2\"]", reply.getAsJsonObject("body").get("delRecords").toString());
		assertEquals("5.5", slotValue(again.findViewById(R.id.item_1)));
		assertEquals("", slotValue(again.findViewById(R.id.item_2)));
	}

	@Test
	public void bloodPressureReadingsAreSyncedAsTheirOwnType() {
		signInWithRecords();
		ActivityController<BloodListAdd> open = Robolectric.buildActivity(BloodListAdd.class).setup();
		assertTrue(waitUntil(() -> synced("blood")));
		open.get().findViewById(R.id.btn_adds).performClick();
		savePressure(ShadowAlertDialog.getLatestAlertDialog(), "150", "95", "72");
		long opened = lastSync("blood");
		open.pause().stop().destroy();
		assertTrue(waitUntil(() -> lastSync("blood") > opened));
		JsonObject stored = serverRows("3").values().iterator().next();
		assertEquals("1,1", stored.get("warning").getAsString());
		assertTrue(stored.get("content").getAsString().contains("\"sbp\":\"150\""));
		assertTrue(serverRows("1").isEmpty());

		sync(otherDevice, "3", 0, Arrays.asList(row("p-2", "", "{\"sbp\":\"85\",\"dbp\":\"55\",\"hr\":\"60\"}", "0", dayOfThisMonth(today()))));
		BloodListAdd screen = launch(BloodListAdd.class);
		assertTrue(waitUntil(() -> rows(pressureList(screen)) == 2));
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < 2; i++)
			shown.add(reading(pressureList(screen), i));
		assertTrue(shown.toString(), shown.contains("85/55/60") && shown.contains("150/95/72"));
	}

	@Test
	public void theServerAnswersChangesSinceTheGivenTimePerUserAndTypeWithTheAppsWarnings() throws Exception {
		signInWithRecords();
		String[][] sugars = { { "15.0", "1" }, { "8.0", "2" }, { "8.0", "1" }, { "10.5", "6" }, { "4.0", "11" }, { "5.0", "4" } };
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < sugars.length; i++)
			rows.add(row("s-" + i, sugars[i][1], sugars[i][0], "0", dayOfThisMonth(today())));
		JsonObject first = sync(otherDevice, "1", 0, rows);
		for (JsonElement e : first.getAsJsonObject("body").getAsJsonArray("bloodSugar")) {
			JsonObject r = e.getAsJsonObject();
			assertEquals(r.toString(), WarningUtil.compareSugar(r.get("content").getAsString(), r.get("timeBucket").getAsString()),
					r.get("warning").getAsString());
		}
		String longReading = "{\"sbp\":\"95\",\"dbp\":\"60\",\"hr\":\"66\",\"recordId\":\"a-reading-id-long-enough-to-wrap-its-base64\"}";
		JsonObject pressure = sync(otherDevice, "3", 0, Arrays.asList(row("p-1", "", longReading, "1", 0)));
		JsonObject p1 = pressure.getAsJsonObject("body").getAsJsonArray("bloodPressure").get(0).getAsJsonObject();
		assertEquals(longReading, p1.get("content").getAsString());
		assertEquals(WarningUtil.comparePressure(longReading), p1.get("warning").getAsString());
		assertEquals("1", p1.get("device").getAsString());

		long since = first.getAsJsonObject("head").get("timestamp").getAsLong() / 1000 + 1; // a second after the first sync
		Thread.sleep(1100);
		JsonObject later = sync(otherDevice, "1", since, Arrays.asList(row("s-9", "1", "6.0", "0", 0)), "s-0");
		assertEquals(1, later.getAsJsonObject("body").getAsJsonArray("bloodSugar").size());
		assertEquals("s-9", later.getAsJsonObject("body").getAsJsonArray("bloodSugar").get(0).getAsJsonObject().get("recordId").getAsString());
		assertEquals("[\"s-0\"]", later.getAsJsonObject("body").get("delRecords").toString());
		assertFalse(serverRows("1").containsKey("s-0"));

		server.addUser("13900000011", "secret11");
		JsonObject stranger = sync(server.login("13900000011"), "1", 0, Collections.<Map<String, Object>>emptyList());
		assertEquals(0, stranger.getAsJsonObject("body").getAsJsonArray("bloodSugar").size());
		JsonObject expired = sync("expired", "1", 0, Collections.<Map<String, Object>>emptyList());
		assertEquals("1001", expired.getAsJsonObject("head").get("state").getAsString());
		assertFalse(expired.has("body"));
		JsonObject badValue = sync(otherDevice, "1", 0, Arrays.asList(row("x", "1", "abc", "0", 0)));
		assertFalse(badValue.has("body"));
		assertFalse(serverRows("1").containsKey("x"));
	}
}
