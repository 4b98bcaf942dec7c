/*
 * Opens a doctor's card by the doctorId extra and checks what the server sends back. A listed
 * doctor shows title, hospital, message and speciality, plus a consult button that hands the
 * AdverDoctor extra to the chat and closes the card. An institution's doctor shows its institution
 * and no button. An unknown id ends in the failure toast.
 */
package com.brinoto.manage.adver;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;

import com.brinoto.manage.R;
import com.brinoto.manage.bean.AdverDoctor;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** A doctor's card from the server; "立即咨询" opens the chat. */
public class HealthAdviserDoctorTest extends AdverTestBase {

	@Test
	public void cardShowsTheDoctorAndConsultOpensTheChat() {
		// The bean extra is what the consult button passes on to the chat.
		HealthAdviserDoctor card = launch(HealthAdviserDoctor.class, card(WANG).putExtra("bean", bean(9001, "王建国")));
		assertTrue(waitUntil(() -> text(card, R.id.exoert_name).equals("王建国")));
		assertEquals("职称: 主任医师", text(card, R.id.exoert_zc));
		assertEquals("医院: 市第一人民医院", text(card, R.id.exoert_agent));
		assertEquals("寄语: 控制血糖,从每一餐开始", text(card, R.id.exoert_info));
		assertEquals("擅长领域:糖尿病及其并发症", text(card, R.id.exoert_bggood));

		card.findViewById(R.id.exoert_agree).performClick();
		Intent chat = started(card);
		assertEquals(HealthAdviserDetail.class.getName(), name(chat));
		assertEquals(Long.valueOf(9001), ((AdverDoctor) chat.getSerializableExtra("bean")).getAccountId());
		assertTrue(card.isFinishing());
	}

	@Test
	public void anInstitutionsDoctorOpenedFromTheChatHasNoConsultButtonAndAnUnknownOneFails() {
		HealthAdviserDoctor card = launch(HealthAdviserDoctor.class, card(MANAGER));
		assertTrue(waitUntil(() -> text(card, R.id.exoert_name).equals("李芳")));
		assertEquals("机构: 社区健康管理中心", text(card, R.id.exoert_agent));
		assertEquals(View.GONE, card.findViewById(R.id.exoert_agree).getVisibility());

		// The server has no doctor with account 1, so loading the card fails.
		launch(HealthAdviserDoctor.class, card("1"));
		assertTrue(toastShown("获取失败,请重试!"));
	}

	private static Intent card(String doctorId) {
		return new Intent(RuntimeEnvironment.getApplication(), HealthAdviserDoctor.class).putExtra("doctorId", doctorId);
	}
}
