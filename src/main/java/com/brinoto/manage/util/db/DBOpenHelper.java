/*
 * Keeps the app's SQLite database under a folder on external storage (DB_TOPATH) and can seed it
 * from a copy bundled in the assets. The name-only constructor puts that folder in front of the
 * file name and uses version 2. onCreate builds seven tables: search history, chat, contacts,
 * sugar and blood records, and two broadcast-info tables. onUpgrade rebuilds system_info when
 * going from version 1 to 2. copyDataBase runs synchronously on the calling thread and writes the
 * asset to DB_TOPATH + DB_NAME. delFolder and delAllFile remove a directory tree depth first.
 */
package com.brinoto.manage.util.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import com.brinoto.manage.util.Constant;
import com.brinoto.manage.util.PrefTool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class DBOpenHelper extends SQLiteOpenHelper {


	public static final String DB_NAME = "kangxun27.db";

	/**
	 * Evaluated once, when the class loads, from whatever external storage directory is reported
	 * at that moment.
	 */
	public static final String DB_TOPATH = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ "/brinoto/elder/";

	public static final String DB_NAME_Native = "kangxun_elder.db";
	/**
	 * Same string as DB_NAME, so the asset is copied under its own file name.
	 */
	public static final String ASSETS_NAME = "kangxun27.db";
	public static final int DB_VERSION = 2;

	public String CDB_history = "CREATE TABLE " + "search_history"
			+ " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "keyword text,createTime long)";

	/**
	 * id is INTEGER PRIMARY KEY without AUTOINCREMENT, so SQLite fills it from the rowid when an
	 * insert leaves it null.
	 */
	public String CDB_chat = "CREATE TABLE " + "chat"
			+ " (id INTEGER PRIMARY KEY,"
			+ "contentType int,friendId INTEGER,localPath text,content text,userid varchar,forself int,audioTime int,createTime long,insertTime long,sendState INTEGER)";

	/**
	 * onlyId is the key, so a second row with the same onlyId is rejected unless the statement
	 * replaces it.
	 */
	public String CDB_system = "CREATE TABLE " + "system_info"
			+ " (broadcastId varchar,onlyId varchar PRIMARY KEY,userid varchar,broadcastType int,isRead int,title varchar,content varchar,createUserName varchar,createTime long)";
	
	public String CDB_health_system = "create table " + "health_system_info" +
			" (broadcastId varchar,onlyId varchar primary key,userid varchar,broadcastType int,isRead int,title varchar,content varchar,createUserName varchar,createTime long)";
	public String CDB_contact = "CREATE TABLE " + "chat_contract"
			+ " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "friendId int,nickName1 varchar,nickName varchar,doctorTitle varchar,"
			+ "imgUrl varchar,readCount int,accountId int,vipLevel varchar,friendType int,contentType varchar,content varchar,type int,createTime long)";
	public String CDB_SUGAR = "CREATE TABLE " + "record_sugar"
			+ " (recordId varchar PRIMARY KEY,userId varchar,timeBucket varchar,warning varchar,record varchar,recordDate long,device varchar,state int)";

	public String CDB_BLOOD = "CREATE TABLE " + "record_blood"
			+ " (recordId varchar PRIMARY KEY,userId varchar,timeBucket varchar,warning varchar,record varchar,recordDate long,device varchar,state int)";


	public DBOpenHelper(Context context, String name,
			SQLiteDatabase.CursorFactory cursorFactory, int version) {
		// The factory argument is not forwarded; super always gets null, so SQLite's default
		// cursor is used.
		super(context, name, null, version);

	}

	public DBOpenHelper(Context context, String name, int version) {
		this(context, name, null, version);

	}

	public DBOpenHelper(Context context, String name) {
		// Prefixing DB_TOPATH makes the name an absolute path, e.g. "x.db" becomes DB_TOPATH +
		// "x.db". SQLiteOpenHelper opens that file on external storage instead of the app's
		// private database folder.
		this(context, DB_TOPATH + name, DB_VERSION);
	}

	/**
	 * SQLiteOpenHelper calls this only when the file has no schema version yet; a copied file that
	 * already carries one skips it.
	 */
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CDB_history);
		db.execSQL(CDB_chat);
		db.execSQL(CDB_contact);
		db.execSQL(CDB_system);
		db.execSQL(CDB_SUGAR);
		db.execSQL(CDB_BLOOD);
		db.execSQL(CDB_health_system);

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		String upgradeMsg = "Upgrading database from version " + oldVersion
				+ " to " + newVersion;
		System.out.println(upgradeMsg);

		// Only version 1 has upgrade work; every other old version falls through to default and
		// changes nothing.
		switch (oldVersion) {
		case 1:

			if (oldVersion == 1 && newVersion == 2) {

				// Dropping and recreating the table discards all stored broadcast rows.
				db.execSQL("drop table system_info");
				db.execSQL(CDB_system);

				// Constant.getUserBean() must be non-null here, or the exception leaves onUpgrade.
				// The stored time keyed by the user number restarts at zero, together with the
				// now-empty table.
				PrefTool.putLongDataPer("acqTime_" + Constant.getUserBean().getUser_no(),
						0);
			}
		default:
			break;

		}

	}


	public static void copyDataBase(final Context context) {
		try {
			// If external storage is not mounted, no file is checked or copied.
			if (!existSDCard()) {
				return;
			}

			final String outFileName = DB_TOPATH + DB_NAME;
			File file = new File(outFileName);
			// Re-copy the bundled database when it is missing or truncated
			if (!file.exists() || file.length() < 2366464l) {

				// The old file is removed and now_version is set back to the default before the
				// new copy is written.
				file.delete();
				PrefTool.putLongData("now_version",
						Constant.DefaultDBVersion);

				// copied here, before the helper opens the file
				new Runnable() {

					@Override
					public void run() {
						try {

							File f = new File(DB_TOPATH);
							if (f.exists() && f.length() >= 3) {
								new File(outFileName).delete();
							}
							if (!f.exists()) {
								f.mkdirs();
							}
							File of = new File(outFileName);

							// Makes sure the target file exists before the stream is opened on it.
							if (!of.exists()) {

								of.createNewFile();
							}

							InputStream myInput = context.getAssets().open(
									ASSETS_NAME);
							OutputStream myOutput = new FileOutputStream(
									outFileName);

							byte[] buffer = new byte[1024];
							int length;

							// read returns -1 at end of stream, which ends the loop; each pass
							// copies up to 1024 bytes.
							while ((length = myInput.read(buffer)) > 0) {

								myOutput.write(buffer, 0, length);

							}

							myOutput.flush();
							myOutput.close();
							// The empty catch below swallows any copy failure, so the outer catch
							// only sees errors from the checks above.
							myInput.close();
						} catch (Exception e) {
						}

					}
				}.run();
			}
		} catch (Exception e) {

			e.printStackTrace();

		}

	}

	/**
	 * The contents must be removed first, because File.delete does nothing to a directory that
	 * still has entries.
	 */
	public static void delFolder(String folderPath) {
		try {
			delAllFile(folderPath);
			String filePath = folderPath;
			filePath = filePath.toString();
			File myFilePath = new File(filePath);
			myFilePath.delete();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns true only if at least one subdirectory was found. It returns false for a missing
	 * path, a plain file, or a folder that holds only files.
	 */
	public static boolean delAllFile(String path) {
		boolean flag = false;
		File file = new File(path);
		if (!file.exists()) {
			return flag;
		}
		if (!file.isDirectory()) {
			return flag;
		}
		String[] tempList = file.list();
		File temp = null;
		for (int i = 0; i < tempList.length; i++) {
			// Joins the child name with or without a separator, depending on how the caller ended
			// the path.
			if (path.endsWith(File.separator)) {
				temp = new File(path + tempList[i]);
			} else {
				temp = new File(path + File.separator + tempList[i]);
			}
			if (temp.isFile()) {
				temp.delete();
			}
			if (temp.isDirectory()) {
				delAllFile(path + "/" + tempList[i]);
				// delFolder empties the same folder again, finds nothing, then deletes the folder
				// itself.
				delFolder(path + "/" + tempList[i]);
				flag = true;
			}
		}
		return flag;
	}

	public static boolean existSDCard() {
		// A read-only mount reports a different state, so it counts as absent.
		return Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
	}

}
