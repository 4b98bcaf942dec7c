/*
 * Checks the report-reading tool. The item list fills after launch, so the tests wait for its
 * three rows. A pinyin search narrows the list to one item, whose page has five labelled rows. A
 * search without a match leaves the list as it was and shows a toast.
 */
package com.brinoto.manage.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.brinoto.manage.R;

import java.util.Arrays;

import org.junit.Test;

/** Reading a test report: the items of the bundled database, their search and an item's rows. */
public class TestUnscrambleTest extends ToolsTestBase {

	@Test
	public void listsTheTestsFindsOneByPinyinAndShowsItsRows() throws Exception {
		TestUnscramble list = launch(TestUnscramble.class);
		assertTrue(waitUntil(() -> rows(list).size() == 3));
		assertEquals("空腹血糖 4.4～7.0 mmol/L", rows(list).get(0));

		search(list, "tanghua"); // the screen's own thread swaps its list, so only the count is read meanwhile
		assertTrue(waitUntil(() -> ((ListView) list.findViewById(R.id.msgList)).getAdapter().getCount() == 1));

		// The item's page is a TestUnscrambleInfo, a different class from the list.
		TestUnscrambleInfo info = tap(list, "糖化血红蛋白");
		assertEquals("糖化血红蛋白", text(info, R.id.title));
		assertEquals(Arrays.asList("检查项目 糖化血红蛋白", "正常范围 4%～6%", "临床意义（升高） 反映近2～3个月血糖控制不佳。",
				"临床意义（降低） 见于溶血性贫血、失血后，此时HbA1c不能反映血糖。", "糖尿病控制目标 <7.0%"), rows(info));
	}

	@Test
	public void aSearchWithoutMatchKeepsTheListAndSaysSo() {
		TestUnscramble list = launch(TestUnscramble.class);
		assertTrue(waitUntil(() -> rows(list).size() == 3));
		search(list, "尿酸");
		assertTrue(waitUntil(() -> "没有找到相关内容".equals(toast())));
		// Unlike the food search, a miss here keeps the three rows.
		assertEquals(3, rows(list).size());
	}
}
