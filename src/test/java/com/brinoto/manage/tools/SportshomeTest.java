/*
 * Checks the exercise catalogue: the kinds, the exercises of one kind with their summaries, and
 * the nine labelled rows of one exercise's page in their fixed order.
 */
package com.brinoto.manage.tools;

import static org.junit.Assert.assertEquals;

import com.brinoto.manage.R;

import java.util.Arrays;

import org.junit.Test;

/** The exercise catalogue: kinds, the exercises of a kind, how to do one. */
public class SportshomeTest extends ToolsTestBase {

	@Test
	public void aKindListsItsExercisesAndAnExerciseSaysHowToDoIt() throws Exception {
		SportshomeActivity kinds = launch(SportshomeActivity.class);
		assertEquals(Arrays.asList("有氧运动", "力量训练"), rows(kinds));

		SportshomeActivity aerobic = tap(kinds, "有氧运动");
		assertEquals("有氧运动", text(aerobic, R.id.title));
		// Each exercise row shows its name followed by its summary, which the exercise's page
		// repeats as its first row.
		assertEquals(Arrays.asList("快走 简单易行的有氧运动", "游泳 全身参与、关节负担小"), rows(aerobic));

		SportshomeActivity swim = tap(aerobic, "游泳");
		assertEquals("游泳", text(swim, R.id.title));
		assertEquals(Arrays.asList("简介 全身参与、关节负担小", "运动强度 中等强度", "运动时间 每次30分钟", "运动频率 每周3次",
				"热量消耗 约400千卡/小时", "功效 增强心肺功能，减轻体重。", "适宜人群 关节不好、体重较大的人",
				"动作要领 先热身5分钟，再以自由泳或蛙泳匀速游。", "注意事项 饭后1小时再下水，不要独自游泳。"), rows(swim));
	}
}
