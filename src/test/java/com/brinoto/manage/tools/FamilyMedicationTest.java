/*
 * Opens the common-drug list read from the bundled database and checks its pinyin order. It then
 * narrows the list with a pinyin search and opens one drug's page, whose rows pair a field label
 * with its value.
 */
package com.brinoto.manage.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** Common drugs from the bundled database: the list, its search and a drug's page. */
public class FamilyMedicationTest extends ToolsTestBase {

	@Test
	public void listsTheDrugsByPinyinSearchesThemAndShowsADrug() throws Exception {
		FamilyMedication list = launch(FamilyMedication.class);
		assertEquals(Arrays.asList("阿卡波糖", "二甲双胍", "格列美脲"), rows(list));

		// The lowercase pinyin keyword matches a single name.
		search(list, "gelie");
		assertEquals(Arrays.asList("格列美脲"), rows(list));

		FamilyMedication drug = tap(list, "格列美脲");
		assertEquals("格列美脲", text(drug, com.brinoto.manage.R.id.title));
		List<String> page = rows(drug);
		assertEquals("药品名称 格列美脲", page.get(0));
		assertTrue(page.contains("适用人群 胰岛功能尚存的2型糖尿病。")); // a column the DAO decrypts, plain here
		assertTrue(page.contains("低血糖风险 可引起低血糖，用药期间应规律进餐。"));
	}
}
