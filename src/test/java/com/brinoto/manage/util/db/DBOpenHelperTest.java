/*
 * Creates a database at version 1, reopens it at version 2, and checks that the stored system-mail
 * sync time for the current user has become 0, so the next fetch starts from the beginning.
 */
package com.brinoto.manage.util.db;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.brinoto.manage.ServerTestBase;
import com.brinoto.manage.util.PrefTool;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The database upgrade to version 2 rebuilds the system mail and so fetches it again from the start. */
public class DBOpenHelperTest extends ServerTestBase {

	@Test
	public void upgradingToVersionTwoResetsTheSystemMailSyncPoint() {
		// The sync-time key below carries this same user number, so the two values must match.
		PrefTool.putStringData("user_no", "100001");
		PrefTool.putLongDataPer("acqTime_100001", 1704067200000L); // where HealthSystemInfo keeps it
		Context app = RuntimeEnvironment.getApplication();
		// Opening at version 1 creates the file. Reopening at version 2 is what runs the upgrade,
		// so both steps are needed.
		new DBOpenHelper(app, "mail_upgrade.db", 1).getWritableDatabase().close();
		new DBOpenHelper(app, "mail_upgrade.db", 2).getWritableDatabase().close();
		// The default of -1 tells a removed key apart from one that was reset to 0.
		assertEquals(0L, PrefTool.getLongDataPer("acqTime_100001", -1L));
	}
}
