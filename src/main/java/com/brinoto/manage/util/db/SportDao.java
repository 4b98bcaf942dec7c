/*
 * Stores per-date step records for users in tb_sport through SportDBOpenHelper. New and edited
 * rows get state '0'; queryNoUpload returns those rows and updateState sets a new state for one of
 * the current user's dates. The read methods close the cursor and the database in finally and
 * reset the shared db field to null, while the write methods leave their connection open. Every
 * method catches its own exceptions, so a failure shows up as false, an empty list, zero, or no
 * change.
 */
package com.brinoto.manage.util.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brinoto.manage.bean.DBSportBean;
import com.brinoto.manage.util.Constant;
import com.brinoto.manage.util.Util;

import java.util.ArrayList;

public class SportDao {

	private SportDBOpenHelper helper;
	private SQLiteDatabase db;
	private DBSportBean sportBean;
	

	public SportDao(Context context) {
		helper = new SportDBOpenHelper(context, "sport.db", null, 1);
	}

	/**
	 * Values bind in table-column order: timesStamp, step, date, target, userNo, year, month, and
	 * a literal state of '0'. replace into overwrites any existing row with the same timesStamp.
	 */
	public void insertData(DBSportBean bean) {
		try {
			db = helper.getWritableDatabase();
			
			System.out.println("date::" + bean.getDate());
			if(!Util.checkEmpty(bean.getTarget()))
				bean.setTarget("5000");
			String sql = "replace into tb_sport values (?, ?, ?, ?, ?, ?, ?, '0') ";
			
			// Year and month are the first two dash-separated parts of the date, parsed as
			// numbers. A month part "07" is therefore stored as "7". A date with no dash throws,
			// is caught, and nothing is inserted.
			db.execSQL(sql, new Object[] { Util.dateToLong(bean.getDate()),
					bean.getStep(), bean.getDate(), bean.getTarget(),
					Constant.getUserBean().getUser_no(),
					Long.valueOf(bean.getDate().split("-")[0]),
					Long.valueOf(bean.getDate().split("-")[1]) });
			System.out.println("添加完成");
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("出现异常了");
		} 
	}
	
	public boolean queryDataByDate(String date, String userNo){
		boolean isTrue = false;
		Cursor cursor = null;
		try {
			db =	helper.getReadableDatabase();
			// count(*) always yields one row, so the result is true exactly when some row matches
			// both the date and the user.
			cursor = db.rawQuery("select count(*) from tb_sport where date = ? and userNo = ?", new String[] { date, userNo });
			if(cursor.moveToNext())
				if(cursor.getInt(0) > 0 )
					isTrue = true;

		} catch (Exception e) {

		} finally {
			if (cursor != null)
				try {
					cursor.close();
				} catch (Exception e) {

				}

			try {
				if (db != null){
					db.close();					
					db = null;
				}
			} catch (Exception e) {

			}
		}
		return isTrue;
	}

	public ArrayList<DBSportBean> queryData(String userNo) {
		Cursor cursor = null;
		ArrayList<DBSportBean> record = new ArrayList<DBSportBean>();
		String step = "";
		String target = "";
		String date = "";
	
		try {
			db = helper.getReadableDatabase();
			// Rows come back newest timesStamp first. Each bean takes userNo from the argument,
			// which matches the row's userNo because of the filter.
			cursor = db.rawQuery("select * from tb_sport where userNo = ? order by timesStamp desc" , new String[] { userNo });
			while (cursor.moveToNext()) {
				step = cursor.getString(cursor.getColumnIndex("step"));
				target = cursor.getString(cursor.getColumnIndex("target"));
				date = cursor.getString(cursor.getColumnIndex("date"));
				sportBean = new DBSportBean(step, target, date, userNo);
				sportBean.setYear(cursor.getString(cursor.getColumnIndex("year")));
				sportBean.setMonth(cursor.getString(cursor.getColumnIndex("month")));
				record.add(sportBean);
			}
			 
		} catch (Exception e) {

		} finally {
			if (cursor != null)
				try {
					cursor.close();
				} catch (Exception e) {

				}

			try {
				if (db != null){
					db.close();					
					db = null;
				}
			} catch (Exception e) {

			}
		}
		return record;
	}
	
	public ArrayList<DBSportBean> queryNoUpload(String userNo) {
		Cursor cursor = null;
		ArrayList<DBSportBean> record = new ArrayList<DBSportBean>();
		String step = "";
		String target = "";
		String date = "";
	
		try {
			db = helper.getReadableDatabase();
			// No ORDER BY, so rows come back in whatever order SQLite scans them.
			cursor = db.rawQuery("select * from tb_sport where userNo = ? and state = '0' " , new String[] { userNo });
			while (cursor.moveToNext()) {
				step = cursor.getString(cursor.getColumnIndex("step"));
				target = cursor.getString(cursor.getColumnIndex("target"));
				date = cursor.getString(cursor.getColumnIndex("date"));
				sportBean = new DBSportBean(step, target, date, userNo);
				sportBean.setYear(cursor.getString(cursor.getColumnIndex("year")));
				sportBean.setMonth(cursor.getString(cursor.getColumnIndex("month")));
				record.add(sportBean);
			}
			 
		} catch (Exception e) {

		} finally {
			if (cursor != null)
				try {
					cursor.close();
				} catch (Exception e) {

				}

			try {
				if (db != null){
					db.close();					
					db = null;
				}
			} catch (Exception e) {

			}
		}
		return record;
	}
	
	
	
	public void deleteAlreadyData(String date){
		try {
			db = helper.getWritableDatabase();
			// There is no userNo filter, so the rows of every user on that date are removed.
			String sql = "delete from tb_sport where date = ?";
			db.execSQL(sql, new Object[] { date });
		} catch (Exception e) {
		}
	}
	
	
	
	public void updateState(String date ,String state){
		try { 
			db = helper.getWritableDatabase();
			String sql = "update tb_sport set state = ? where date = ? and userNo = ?";
			// The change is limited to the logged-in user, whose number comes from
			// Constant.getUserBean().
			db.execSQL(sql, new Object[] { state, date, Constant.getUserBean().getUser_no() });
		} catch (Exception e) {
		}
	}
	
	
	
	public void updateData(String date, DBSportBean bean) {
		try {
			db = helper.getWritableDatabase();
			// Setting state back to '0' makes queryNoUpload return the edited row again. If
			// nothing matches, no row is inserted.
			String sql = "update tb_sport set step = ?,target = ?,state = '0' where date = ? and userNo = ?";
			db.execSQL(sql, new Object[] { bean.getStep(), bean.getTarget(), date, Constant.getUserBean().getUser_no() });
		} catch (Exception e) {

		}
	}
	
	
	 public Long getRecordCount(String userNo) {
	        Cursor cursor = null;
	        Long recordCount = new Long(0);
	        try {
	            db = helper.getReadableDatabase();
	            
	            String sql = "select count(*) from tb_sport where userNo = ?";
	            cursor = db.rawQuery(sql,new String[] { userNo });
	            // count(*) always returns exactly one row, so moveToFirst succeeds whenever the
	            // query runs; on any error the initial 0 is returned.
	            cursor.moveToFirst();
	            recordCount = cursor.getLong(0);
	            
	        } catch (Exception e) {
	        } finally {
	            if (cursor != null)
	            	try {
	            		cursor.close();
	            	} catch (Exception e) {
	            	}
	            	
	            	// This try is a separate statement from the if above it, despite the
	            	// indentation, so the database is closed whether or not a cursor was obtained.
	            	try {
	            		if (db != null){
							db.close();						
							db = null;
						}
	            	} catch (Exception e) {
	            	}
	        }
	        return recordCount;
	    }
}
