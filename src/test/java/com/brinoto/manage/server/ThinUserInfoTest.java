/*
 * Tests ThinUserInfo, the form whose saved body data start the weight-loss plan. Values preset on
 * the backend User fill the form after loading. The tests then change them with pick and click and
 * commit. After commit they check the stored fields, the opening of ThinMain, and that an existing
 * plan start is kept.
 */
package com.brinoto.manage.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;

import com.brinoto.manage.R;
import com.brinoto.manage.util.Constant;

import org.junit.Test;

import java.time.LocalDate;

import backend.User;

/** Job 1: the body data that start the plan. */
public class ThinUserInfoTest extends ThinTestBase {

	private static int sexIcon(ThinUserInfo screen) {
		// The icon is identified by the resource id its drawable was created from, compared with
		// R.drawable.fema or R.drawable.man.
		return shadowOf(((ImageView) screen.findViewById(R.id.iv_sex)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void bodyDataArePickedSavedAndStartThePlan() {
		User u = signIn(PHONE, "secret130");
		u.sex = "2";
		u.birthday = "1990/03/08";
		u.height = "160";
		u.weight = "65.0";
		ThinUserInfo info = launch(ThinUserInfo.class);
		assertTrue(waitUntil(() -> "160cm".equals(text(info, R.id.tv_height))));
		// A birthday stored with slashes is shown with dashes.
		assertEquals("1990-03-08", text(info, R.id.tv_birthday));
		assertEquals("65kg", text(info, R.id.tv_weight));
		assertEquals(R.drawable.fema, sexIcon(info));

		click(info, R.id.rl_sex);
		assertEquals(R.drawable.man, sexIcon(info));
		// The picker arguments are zero-based positions. Year 88 from 1900, month index 4 and day
		// index 19 give 1988-05-20. Height index 122 from 50 gives 172, and weight index 58 from
		// 20 gives 78.
		pick(info, R.id.rl_birthday, 1988 - 1900, 4, 19);
		pick(info, R.id.rl_height, 172 - 50);
		pick(info, R.id.rl_weight, 78 - 20);
		assertEquals("1988-05-20", text(info, R.id.tv_birthday));
		assertEquals("172cm", text(info, R.id.tv_height));
		assertEquals("78kg", text(info, R.id.tv_weight));
		click(info, R.id.btn_commit);

		assertEquals(ThinMain.class.getName(), name(nextScreen(info)));
		assertTrue(info.isFinishing());
		// Commit also sets the static Constant.cloceWeb to 1.
		assertEquals(1, Constant.cloceWeb);
		assertEquals("1", u.sex);
		assertEquals("1988-05-20", u.birthday);
		assertEquals("172", u.height);
		assertEquals("78", u.weight);
		// A first commit starts the plan today, with the committed weight as its start weight.
		assertEquals(LocalDate.now().toString(), u.reduceStart);
		assertEquals("78", u.reduceWeight);
	}

	@Test
	public void anIncompleteFormIsRefusedAndALaterOneKeepsThePlansStart() {
		User u = signIn(PHONE, "secret130");
		ThinUserInfo info = launch(ThinUserInfo.class);
		settle();
		pick(info, R.id.rl_height, 170 - 50);
		pick(info, R.id.rl_weight, 80 - 20);
		click(info, R.id.btn_commit);
		// With no birthday picked the form is refused: no screen starts and no plan start is
		// written.
		assertTrue(toastShown("请选择出生日期"));
		assertNull(started(info));
		assertNull(u.reduceStart);

		// A plan that already exists here keeps its start date and start weight through the later
		// commit.
		u.reduceStart = day(20);
		u.reduceWeight = "82";
		// Indices 0 and 0 pick January 1, 1980.
		pick(info, R.id.rl_birthday, 1980 - 1900, 0, 0);
		click(info, R.id.btn_commit);
		assertEquals(ThinMain.class.getName(), name(nextScreen(info)));
		assertEquals("80", u.weight);
		assertEquals("2", u.sex); // the icon showed female for the account's unknown sex
		assertEquals(day(20), u.reduceStart);
		assertEquals("82", u.reduceWeight);
	}
}
