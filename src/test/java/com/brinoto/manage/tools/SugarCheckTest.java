/*
 * Checks the food lookup from the bundled database: food groups and dish cuisines as two tabs,
 * list rows giving GI, GL and energy per 100 g, food and dish pages, and the pinyin search. Pages
 * give the GI value a band label: 30 and 55 read low, 66 medium and 83 high.
 */
package com.brinoto.manage.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brinoto.manage.R;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** Food lookup: food groups and cuisines, foods and dishes with their GI/GL, search and the detail pages. */
public class SugarCheckTest extends ToolsTestBase {

	@Test
	public void aFoodGroupListsItsFoodsWithGiAndGlAndAFoodShowsItsPageAndDishes() throws Exception {
		SugarCheck groups = launch(SugarCheck.class);
		assertEquals(Arrays.asList("谷薯类", "蔬菜类", "水果类"), rows(groups));

		SugarCheck grains = tap(groups, "谷薯类");
		assertEquals(Arrays.asList("大米 GI 83  GL 64.7  346千卡/100克", "燕麦片 GI 55  GL 37  367千卡/100克"), rows(grains));

		List<String> rice = rows(tap(grains, "大米"));
		assertEquals(Arrays.asList("GI 83（高）", "GL（每100克） 64.7", "热量 346千卡/100克", "碳水化合物 77.9克", "蛋白质 7.4克",
				"脂肪 0.8克", "膳食纤维 0.7克", "忌口：糖尿病 精白米GI高、升糖快，宜搭配粗粮，每餐定量。"), rice);

		SugarCheck oats = tap(grains, "燕麦片");
		assertTrue(rows(oats).contains("GI 55（低）"));
		// A food's page lists recipes that use it, and tapping one opens the dish's page.
		SugarCheck porridge = tap(oats, "推荐食谱 燕麦粥");
		assertEquals("燕麦粥", text(porridge, R.id.title));
		assertTrue(rows(porridge).containsAll(Arrays.asList("用料 燕麦片50克", "做法 燕麦片加水煮10分钟即可。")));
	}

	@Test
	public void theDishesTabListsCuisinesAndTheirDishes() throws Exception {
		SugarCheck top = launch(SugarCheck.class);
		// sugar_check_cookbook switches the list from food groups to cuisines.
		top.findViewById(R.id.sugar_check_cookbook).performClick();
		assertEquals(Arrays.asList("家常菜", "粥类"), rows(top));

		SugarCheck homely = tap(top, "家常菜");
		assertEquals(Arrays.asList("苦瓜炒蛋 GI 30  GL 1  98千卡/100克"), rows(homely));
		assertTrue(rows(tap(homely, "苦瓜炒蛋")).containsAll(Arrays.asList("GI 30（低）", "用料 苦瓜200克、鸡蛋100克")));
	}

	@Test
	public void theSearchLooksInTheShownTabOrGroupAndTheGiBandsMeetAt55And70() throws Exception {
		SugarCheck top = launch(SugarCheck.class);
		// The search accepts pinyin initials, here bl, as well as full pinyin.
		search(top, "bl");
		assertEquals(Arrays.asList("菠萝 GI 66  GL 7.1  44千卡/100克"), rows(top));
		assertTrue(rows(tap(top, "菠萝")).contains("GI 66（中）"));

		// An empty keyword restores the group list before a group is opened.
		search(top, "");
		SugarCheck grains = tap(top, "谷薯类");
		// Inside a group the search covers that group only, so a dish name finds nothing, shows a
		// toast and empties the list.
		search(grains, "kugua");
		assertEquals("没有找到相关内容", toast());
		assertTrue(rows(grains).isEmpty());

		top.findViewById(R.id.sugar_check_cookbook).performClick();
		search(top, "ymz");
		assertEquals(Arrays.asList("燕麦粥 GI 55  GL 5.8  60千卡/100克"), rows(top));
	}
}
