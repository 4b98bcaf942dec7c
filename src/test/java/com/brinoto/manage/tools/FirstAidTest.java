/*
 * Walks the first-aid screens: the group list, one group's topics, a topic's labelled content
 * rows, and the all group holding every topic. The search test finds a topic by pinyin and checks
 * that a topic's several notices show as one row joined by line breaks.
 */
package com.brinoto.manage.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brinoto.manage.R;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** First aid: the groups, a group's topics, the search and a topic's content. */
public class FirstAidTest extends ToolsTestBase {

	@Test
	public void aGroupListsItsTopicsAndATopicSaysWhatToDo() throws Exception {
		FirstAidActivity groups = launch(FirstAidActivity.class);
		assertEquals(Arrays.asList("全部", "急症", "意外伤害"), rows(groups));

		FirstAidActivity injuries = tap(groups, "意外伤害");
		assertEquals("意外伤害", text(injuries, R.id.title));
		assertEquals(Arrays.asList("烫伤", "骨折"), rows(injuries));

		FirstAidActivity fracture = tap(injuries, "骨折");
		List<String> content = rows(fracture);
		assertEquals("概述 骨的完整性或连续性中断。", content.get(0));
		assertTrue(content.contains("急救处理 固定伤肢，不要随意搬动，等待120急救。")); // a column the DAO decrypts, plain here
		assertTrue(content.contains("注意事项 不要试图复位。"));

		// 全部 lists all four topics, the two injuries among them.
		assertEquals(4, rows(tap(groups, "全部")).size());
	}

	@Test
	public void theSearchFindsATopicByPinyinAndItsNoticesShowTogether() throws Exception {
		FirstAidActivity groups = launch(FirstAidActivity.class);
		search(groups, "dixue");
		assertEquals(Arrays.asList("低血糖"), rows(groups));
		assertTrue(rows(tap(groups, "低血糖")).contains("注意事项 意识不清者不要喂食，以免窒息。\n纠正后按时进餐。"));
	}
}
