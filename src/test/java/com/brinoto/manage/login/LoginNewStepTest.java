/*
 * Checks the profile step after a first login. A Robolectric shadow of Geocoder, applied through
 * the class's Config, turns any location into one fixed province, city and district. A simulated
 * network fix therefore yields a known address. The test marks the user as needing info and fills
 * in name, sex, birthday and diagnosis date. It then checks that the server's user holds those
 * values and the located address, and that the need-info flag is cleared.
 */
package com.brinoto.manage.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import com.brinoto.manage.HomeActivity;
import com.brinoto.manage.R;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import backend.User;

/** Job 5: the profile step after a first login. */
@Config(shadows = LoginNewStepTest.ShenzhenGeocoder.class)
public class LoginNewStepTest extends LoginTestBase {

	/** An address service that places every fix in one district. */
	@Implements(Geocoder.class)
	public static class ShenzhenGeocoder {
		/**
		 * Reporting the service as present lets code that checks it go on to ask for an address.
		 */
		@Implementation
		protected static boolean isPresent() {
			return true;
		}

		/**
		 * The coordinates and maxResults are ignored, so the single address always carries the
		 * three names checked at the end.
		 */
		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			Address a = new Address(Locale.CHINA);
			a.setAdminArea("广东省");
			a.setLocality("深圳市");
			a.setSubLocality("南山区");
			return Collections.singletonList(a);
		}
	}

	@Test
	public void completedProfileIsStoredWithTheLocationAndLeadsHome() {
		User user = signIn("13800000031", "secret31");
		user.needInfo = 1;
		LoginNewStep step = launch(LoginNewStep.class);
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(22.53);
		fix.setLongitude(113.93);
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) step.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		settle();

		type(step, R.id.ac_step_username, "王小明");
		pick(step, R.id.ac_step_sex, 0); // 男
		// Years are passed as offsets from 1900, so 80 here stands for 1980.
		pick(step, R.id.ac_step_birthday, 1980 - 1900, 2, 9); // 1980-03-10
		pick(step, R.id.ac_step_comfirmTime, 2015 - 1900, 10, 0); // 2015-11-01
		click(step, R.id.btn_next_step);
		assertEquals(HomeActivity.class.getName(), name(nextScreen(step)));

		assertEquals(0, user.needInfo);
		assertEquals("王小明", user.nick_name);
		// Picking the first sex entry stores 1 on the server.
		assertEquals("1", user.sex);
		assertEquals("1980-03-10", user.birthday);
		assertEquals("2015-11-01", user.timeConfirmed);
		assertEquals("1", user.complication); // the preset 无
		assertEquals("广东省 深圳市 南山区", user.province + " " + user.city + " " + user.district);
	}
}
