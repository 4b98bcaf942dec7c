/*
 * Follows the self-check chain from body part to symptom, to the diseases the symptom may point
 * to, to a disease's page; each screen is reached by tapping a row of the one before. A second
 * test finds a disease by its pinyin from the top screen.
 */
package com.brinoto.manage.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brinoto.manage.R;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;

/** Self-check: body parts, a part's symptoms, the diseases a symptom points to, a disease; the disease search. */
public class HealthKnowNewTest extends ToolsTestBase {

	@Test
	public void aSymptomOfABodyPartLeadsToItsDiseasesAndTheirPages() throws Exception {
		HealthKnowNew parts = launch(HealthKnowNew.class);
		assertEquals(Arrays.asList("头部", "胸部", "全身"), rows(parts)); // the crowd catalogs (女性…) are no body parts

		HealthKnowNew head = tap(parts, "头部");
		assertEquals(Arrays.asList("头痛"), rows(head));

		HealthKnowNew headache = tap(head, "头痛");
		// Compared as sets, so the order of the diseases under a symptom does not matter.
		assertEquals(new HashSet<String>(Arrays.asList("感冒 可能性 30%", "高血压 可能性 20%")), new HashSet<String>(rows(headache)));

		HealthKnowNew cold = tap(headache, "感冒");
		assertEquals("感冒", text(cold, R.id.title));
		List<String> page = rows(cold);
		assertEquals("简介 上呼吸道病毒感染，多在1周内自愈。", page.get(0));
		// The common-symptoms row holds several symptoms in one text, so only its label and two of
		// them are checked.
		assertTrue(page.get(1).startsWith("常见症状 ") && page.get(1).contains("头痛") && page.get(1).contains("咳嗽"));
	}

	@Test
	public void theSearchFindsADiseaseByPinyin() throws Exception {
		HealthKnowNew parts = launch(HealthKnowNew.class);
		search(parts, "tangniao");
		assertEquals(Arrays.asList("糖尿病"), rows(parts));
		assertTrue(rows(tap(parts, "糖尿病")).contains("常见症状 多饮多尿"));
	}
}
