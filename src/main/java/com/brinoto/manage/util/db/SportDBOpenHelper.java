/*
 * Creates sport.db in the app's default database folder, with one table, tb_sport, keyed by
 * timesStamp. The constructor ignores its name and version arguments and always uses DB_NAME and
 * version 1. Because onUpgrade is empty, the schema never changes after it is created.
 */
package com.brinoto.manage.util.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SportDBOpenHelper extends SQLiteOpenHelper {
	
	public static final String DB_NAME ="sport.db" ;
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		String sql = "create table tb_sport (timesStamp timeStamp PRIMARY KEY,step varchar not null,date varchar(20) not null,target varchar not null,userNo varchar not null,year varchar not null,month varchar not null,state varchar not null)";
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	public SportDBOpenHelper(Context context, String name,
			SQLiteDatabase.CursorFactory cursorFactory, int version) {
		super(context, DB_NAME, cursorFactory, 1);

	}

}
