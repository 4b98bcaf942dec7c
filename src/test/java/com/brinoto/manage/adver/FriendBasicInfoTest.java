/*
 * Drives the person card end to end against the test server. A second account is created with a
 * birthday and two days of steps. The signed-in patient sends a friend request, and the other
 * account adds back once the stored token is swapped. The patient then removes the friendship
 * through a confirm dialog. A second test checks that the new-message alert leads to the doctors
 * screen.
 */
package com.brinoto.manage.adver;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.brinoto.manage.R;
import com.brinoto.manage.util.PrefTool;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import backend.User;

/** A person's card (the host starts it): add as a friend, answered by the other; remove. And the new-message alert. */
public class FriendBasicInfoTest extends AdverTestBase {

	@Test
	public void addingIsSentOnceTheOtherAddingBackMakesFriendsAndRemovingEndsIt() throws Exception {
		User li = server.addUser("13800001201", "pw1201");
		li.nick_name = "李明";
		li.sex = "1";
		// With a birthday on 1 January sixty years back, the age is 60 whatever today's date is,
		// since that birthday has already passed in the current year.
		li.birthday = (Calendar.getInstance().get(Calendar.YEAR) - 60) + "-01-01";
		// Uploaded as the new account; the card totals both days, 1500 + 2250 = 3750 metres, shown
		// as 3.75 kilometres.
		call(server.login(li.mobile_phone), "/api/pedometer/uploadStepData", "{\"deviceNo\":\"d1\",\"records\":["
				+ "{\"measuringDate\":\"2020-05-01\",\"realStepCnt\":\"2000\",\"distance\":\"1500\"},"
				+ "{\"measuringDate\":\"2020-05-02\",\"realStepCnt\":\"3000\",\"distance\":\"2250\"}]}"); // metres
		FriendBasicInfo card = launch(FriendBasicInfo.class, card(li.id));
		assertTrue(waitUntil(() -> text(card, R.id.exoert_name).equals("李明")));
		assertEquals("男", text(card, R.id.person_sex));
		assertEquals("60", text(card, R.id.person_age));
		assertEquals("3.75公里", text(card, R.id.step_total));
		assertEquals(li.user_no, text(card, R.id.ac_code));
		assertEquals("添加为好友", text(card, R.id.exoert_agree));

		card.findViewById(R.id.exoert_agree).performClick();
		assertTrue(toastShown("好友申请发送成功！"));
		// Cleared so that the next check sees only the toast from the second tap.
		ShadowToast.reset();
		card.findViewById(R.id.exoert_agree).performClick(); // the server answers "已存在": still sent
		assertTrue(toastShown("好友申请发送成功！"));
		// Sending the request twice does not make friends; only the other side adding back does.
		assertFalse(chats().areFriends(me, li.id));

		// Li, on his phone, adds back
		PrefTool.putStringData("token", server.login(li.mobile_phone));
		// The stored token was just replaced, so this card is opened as the other account, looking
		// at the patient.
		FriendBasicInfo mine = launch(FriendBasicInfo.class, card(me.id));
		assertTrue(waitUntil(() -> text(mine, R.id.exoert_name).equals(me.nick_name)));
		mine.findViewById(R.id.exoert_agree).performClick();
		assertTrue(waitUntil(() -> chats().areFriends(me, li.id)));

		// Returns to the patient's token before the card is reopened; the button now offers
		// removal.
		PrefTool.putStringData("token", server.login(me.mobile_phone));
		FriendBasicInfo again = launch(FriendBasicInfo.class, card(li.id));
		assertTrue(waitUntil(() -> text(again, R.id.exoert_agree).equals("删除好友")));
		again.findViewById(R.id.exoert_agree).performClick();
		// Removal goes through a confirm dialog; only its OK button removes the friend and closes
		// the card.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		assertTrue(waitUntil(() -> again.isFinishing()));
		assertFalse(chats().areFriends(me, li.id));
	}

	@Test
	public void newMessageAlertOpensTheDoctors() {
		NewInfoAlert alert = launch(NewInfoAlert.class);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您有新的消息请查收！", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// idle runs the work the button click posts before the started activity is read.
		idle();
		assertEquals(HealthAdviserMain.class.getName(), name(started(alert)));
		assertTrue(alert.isFinishing());
	}

	/**
	 * The card reads the person's id from the userId extra.
	 */
	private static Intent card(String userId) {
		return new Intent(RuntimeEnvironment.getApplication(), FriendBasicInfo.class).putExtra("userId", userId);
	}
}
