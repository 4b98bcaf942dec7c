/*
 * Tests ThinMain, the plan home, against backend User data from ThinTestBase. The tests check the
 * weight state, BMI and body fat, the remaining-loss text, the stage line, the weight chart, the
 * buttons that open a week or the week list, and the closing of an earlier plan home when
 * ThinDetail opens another one.
 */
package com.brinoto.manage.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.brinoto.elder.widget.LineChina;
import com.brinoto.manage.R;
import com.brinoto.manage.bean.LineChinaBean;
import com.brinoto.manage.bean.LineChinaBean2;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;

import backend.User;

/** Job 2: the plan home with state, chart, stages and what is left to lose. */
public class ThinMainTest extends ThinTestBase {

	@Test
	public void planHomeShowsTheStateChartStageAndWhatIsLeft() {
		User u = planUser(15, "80"); // day 16: week 3, the first of the strengthening stage
		// Check-ins 9 and 2 days ago carry weights, while yesterday's is an ordinary empty one.
		// The chart series below is therefore the start weight followed by the two weigh-ins: 80,
		// 79, 78.
		u.reduceClock.put(day(9), "79");
		u.reduceClock.put(day(2), "78");
		u.reduceClock.put(day(1), "");
		u.weight = "78";
		ThinMain home = launch(ThinMain.class);
		assertTrue(waitUntil(() -> "当前体重:78kg".equals(text(home, R.id.text_weight))));
		assertEquals("超重", text(home, R.id.item_btn_state)); // BMI 78 / 1.7² = 26.99
		assertEquals("26.99", text(home, R.id.tv_bmi));
		assertEquals("25.4", text(home, R.id.tv_tz)); // body fat of a man of 40
		// 0.5 kg a week over the ten weeks before the last stage: 80 -> 75
		assertEquals("减掉3.0 公斤,你就是享瘦派！\n坚持 69 天,遇见崭新的自己!", text(home, R.id.thin_desc));
		// Day 16 is the second day of week 3, since week 3 covers days 15 to 21.
		assertEquals("强化期第一周第2天: 控制总热量,坚持每日运动,每周减重约0.5公斤。", text(home, R.id.bb2));
		assertEquals(View.VISIBLE, home.findViewById(R.id.state_1).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.state_2).getVisibility());

		LineChina chart = home.findViewById(R.id.line_view);
		// The chart keeps its series in private fields, so the test reads them by reflection.
		ArrayList<LineChinaBean> weights = ReflectionHelpers.getField(chart, "dataLists");
		assertEquals(Arrays.asList(80f, 79f, 78f), weights.get(0).getData());
		ArrayList<ArrayList<LineChinaBean2>> ideal = ReflectionHelpers.getField(chart, "subLists");
		assertEquals(2, ideal.get(0).size());
		// The first ideal segment has two points and ends at 79.5, half a kilo below the start.
		// The third segment starts at 75, the target.
		assertEquals(79.5f, ideal.get(0).get(1).getData(), 0.01f);
		assertEquals(8, ideal.get(1).size());
		assertEquals(75f, ideal.get(2).get(0).getData(), 0.01f);

		click(home, R.id.btn_start);
		Intent week = started(home);
		assertEquals(ThinDetail.class.getName(), name(week));
		// The start button opens the current week, week 3.
		assertEquals("3", week.getStringExtra("id"));
		click(home, R.id.circle_2);
		assertEquals(ThinList.class.getName(), name(started(home)));
		// Opening the week list leaves the plan home running.
		assertFalse(home.isFinishing());
	}

	@Test
	public void anUnderweightUserAtTheTargetIsToldTheGoalIsReached() {
		User u = planUser(0, "50");
		u.sex = "2";
		ThinMain home = launch(ThinMain.class);
		// A 50 kg woman at 170 cm has a BMI of 50 / 1.7², about 17.3. She starts at her plan
		// weight, so the text says the goal is reached and state_1 stays hidden.
		assertTrue(waitUntil(() -> "消瘦".equals(text(home, R.id.item_btn_state)))); // BMI 17.3
		assertEquals("崭新的自己已到来, 继续保持哦！", text(home, R.id.thin_desc));
		assertEquals(View.GONE, home.findViewById(R.id.state_1).getVisibility());
	}

	@Test
	public void theWeeksMeButtonClosesThePlanHomeOpenBeforeIt() {
		planUser(3, "80");
		ThinMain home = launch(ThinMain.class);
		settle();
		// The plan home is launched first, so it is still open when the week screen starts another
		// ThinMain.
		ThinDetail week = launch(ThinDetail.class);
		settle();
		click(week, R.id.btn_right);
		Intent next = started(week);
		assertEquals(ThinMain.class.getName(), name(next));
		// The new ThinMain carries "from" set to true, and the plan home opened earlier finishes.
		assertTrue(next.getBooleanExtra("from", false));
		assertTrue(waitUntil(home::isFinishing));
	}
}
