/*
 * Deletes the copied database, then shows that building a HealthOperateDao copies the whole asset
 * before the constructor returns. Later tool screens read that copy without writing it again.
 */
package com.brinoto.manage.tools;

import static org.junit.Assert.assertEquals;

import com.brinoto.manage.util.db.DBOpenHelper;
import com.brinoto.manage.util.db.HealthOperateDao;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;

/** The bundled database is copied out whole before its first use, and the copy is kept. */
public class BundledDatabaseTest extends ToolsTestBase {

	@Test
	public void theCopyIsWholeWhenTheDaoIsBuiltAndLaterScreensKeepIt() throws Exception {
		DBOpenHelper.delFolder(DBOpenHelper.DB_TOPATH); // as just installed
		File copy = new File(DBOpenHelper.DB_TOPATH + DBOpenHelper.DB_NAME);
		// With the asset manager's lock held, a copy running on another thread could not read the asset yet.
		synchronized (RuntimeEnvironment.getApplication().getAssets()) {
			new HealthOperateDao(RuntimeEnvironment.getApplication(), false); // what every tool builds before its query
			// The copy matches the asset's byte count while the lock is still held.
			assertEquals(assetLength(), copy.length());
		}
		assertEquals(3, rows(launch(FamilyMedication.class)).size());

		// Stamps the copy with a known modification time; if a later screen copied it again, the
		// time would change.
		copy.setLastModified(1000000L);
		assertEquals(2, rows(launch(SportshomeActivity.class)).size());
		assertEquals("not copied again", 1000000L, copy.lastModified());
	}

	private static long assetLength() throws Exception {
		InputStream in = RuntimeEnvironment.getApplication().getAssets().open(DBOpenHelper.ASSETS_NAME);
		long n = 0;
		// Counts bytes in 8192-byte reads until read returns -1 at the end of the stream.
		for (int r; (r = in.read(new byte[8192])) > 0; ) {
			n += r;
		}
		in.close();
		return n;
	}
}
