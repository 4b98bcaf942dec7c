/*
 * Reads and writes the app's SQLite data through a DBOpenHelper chosen in the constructor:
 * per-user system and health broadcasts, chat messages, search history and record tables, plus
 * read-only lookups into reference tables for diseases, symptoms, drugs, food, recipes, first aid
 * and sports. Nearly every data method follows the same path: take a handle from the helper into
 * the shared db field, run one query or one batch of writes, copy cursor rows into bean objects,
 * then close the handle. Errors inside the query steps are caught, so callers see an empty or
 * partial list, null, zero or false instead of an exception. Broadcast, chat and count methods
 * scope rows by the user number from Constant.getUserBean(), while record methods take the table
 * name and user id from the caller.
 */
package com.brinoto.manage.util.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;

import com.brinoto.manage.bean.AidContentBean;
import com.brinoto.manage.bean.AidIndexBean;
import com.brinoto.manage.bean.BodyInfoBean;
import com.brinoto.manage.bean.ClassSearchBean;
import com.brinoto.manage.bean.CookBookBean;
import com.brinoto.manage.bean.DiseaseBeanInfo;
import com.brinoto.manage.bean.DiseaseInfoBean;
import com.brinoto.manage.bean.DrupLibBean;
import com.brinoto.manage.bean.FamilyPharmacyBean;
import com.brinoto.manage.bean.FoodGroupBean;
import com.brinoto.manage.bean.FoodItemBean;
import com.brinoto.manage.bean.HealthMsgDetailEntity;
import com.brinoto.manage.bean.MainRecordBean;
import com.brinoto.manage.bean.MainRecordSync;
import com.brinoto.manage.bean.RelatedBean;
import com.brinoto.manage.bean.SportMoreBean;
import com.brinoto.manage.bean.SportsBean;
import com.brinoto.manage.bean.SymptomInfo;
import com.brinoto.manage.bean.SymptomsInfoBean;
import com.brinoto.manage.bean.SystemBean;
import com.brinoto.manage.bean.TestUnscrambleBean;
import com.brinoto.manage.util.AesUtil;
import com.brinoto.manage.util.Constant;
import com.brinoto.manage.util.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 数据库操作类
 * 
 */
public class HealthOperateDao {

    /**
     * Built once in the constructor and kept for the life of the instance; every data method asks
     * it for a fresh readable or writable handle, and closeAll releases it.
     */
    private DBOpenHelper helper;
    /**
     * Holds only the handle of the call in progress: each method overwrites it at the start, and
     * the query methods close it and set it back to null in their finally blocks, so no method
     * depends on a handle left open by an earlier call.
     */
    private SQLiteDatabase db;

    /**
     * 构造函数
     * 
     * @param context
     */
    public HealthOperateDao(Context context,boolean health) {
    	// The flag picks one of two database files: true opens kangxun_elder.db after making sure
    	// the DB_TOPATH directory exists, false opens kangxun27.db after DBOpenHelper.copyDataBase
    	// has run.
    	if(health){
    		 try {
					// 创建DB目录
					File f = new File(DBOpenHelper.DB_TOPATH);
					// mkdirs runs only when the directory is missing, and any exception here is
					// swallowed, so a failure to create the directory does not stop the helper
					// from being built below.
					if (f != null && !f.exists()) {
						f.mkdirs();
					}
    		 } catch (Exception e) {
				// TODO: handle exception
			} 
    		 // This branch uses the three-argument helper constructor with 1 as the extra
    		 // argument, while the other branch uses the two-argument form.
    		 helper = new DBOpenHelper(context, "kangxun_elder.db",1);
    	}else{
    		// copyDataBase is called before the helper is created, so whatever it prepares is in
    		// place by the time the helper first opens kangxun27.db.
    		DBOpenHelper.copyDataBase(context);
    		helper = new DBOpenHelper(context, "kangxun27.db");
    	}
        
    }
    /**
	 * 关闭数据库的链接
	 */
	public void closeAll() {
		// Both closes sit in one try, so if closing db throws, helper.close is skipped; the
		// exception itself is swallowed.
		try {
			if (this.db != null) {
				this.db.close();
			}
			if (this.helper != null) {
				this.helper.close();
			}
		} catch (Exception e) {
			// TODO: handle exception
		}
	}
	/**
	 * Sets isRead to 0 for the matching broadcastId in system_info; setSystemInfo inserts rows
	 * with isRead 1 and getSysUnreadCount counts isRead = 1, so this call takes the row out of the
	 * unread count.
	 */
	public void updateToRead(String broadcastId){
		try {
		db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("isRead", 0);
		db.update("system_info", values, "broadcastId = ?", new String[]{broadcastId});
		} catch (Exception e) {
			// TODO: handle exception
		}finally{
			try {
				if(db != null){
					db.close();
					// Nulling the field after close keeps later finally blocks and closeAll from
					// closing the same handle again.
					db = null;						
				}
			} catch (Exception e) {
				// TODO: handle exception
			}
		}
	}
    /**
     * Same as updateToRead but against health_system_info, whose unread total getHealthUnreadCount
     * reports.
     */
    public void updateHealthToRead(String broadcastId){
		try {
		db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("isRead", 0);
		db.update("health_system_info", values, "broadcastId = ?", new String[]{broadcastId});
		} catch (Exception e) {
			// TODO: handle exception
		}finally{
			try {
				if(db != null){
					db.close();
					db = null;						
				}
			} catch (Exception e) {
				// TODO: handle exception
			}
		}
	}
    /**
     * Returns the current user's system broadcasts newest first, one entry per broadcastId; on any
     * error it returns the rows collected before the failure.
     */
    public ArrayList<SystemBean> getSystemInfo(){
    	Cursor cursor = null;
    	ArrayList<SystemBean> alerms = new ArrayList<SystemBean>();
    	Map<String, String> maps = new HashMap<String, String>();
    	try{
    		db = helper.getReadableDatabase();
    		// The user number is placed into the SQL text between quotes, and ordering by
    		// createTime desc means the first row met for each broadcastId is the newest one.
    		String sql = "select broadcastId,broadcastType,createUserName,content,title,createTime,isRead from system_info where userid = '"+Constant.getUserBean().getUser_no()+"' order by createTime desc";
    		cursor = db.rawQuery(sql, null);
    		if(cursor != null){
    			while (cursor.moveToNext()) {
    				SystemBean alert = new SystemBean();
    				// broadcastId is read as text and parsed to long; a value that is not a number
    				// throws, the outer catch ends the loop, and only the rows read so far are
    				// returned.
    				alert.setBroadcastId(Long.parseLong(cursor.getString(cursor.getColumnIndex("broadcastId"))));
    				alert.setBroadcastType(cursor.getInt(cursor.getColumnIndex("broadcastType")));
    				alert.setCreateUserName(cursor.getString(cursor.getColumnIndex("createUserName")));
    				alert.setTitle(cursor.getString(cursor.getColumnIndex("title")));
    				alert.setCreateTime(cursor.getLong(cursor.getColumnIndex("createTime")));
    				alert.setIsRead(cursor.getInt(cursor.getColumnIndex("isRead")));
    				alert.setContent(cursor.getString(cursor.getColumnIndex("content")));
    				// The map records broadcastIds already added, so duplicates keep only their
    				// first, newest row; for rows 42 at time 200 and 42 at time 100, only the
    				// time-200 row is kept.
    				if(!maps.containsKey(""+alert.getBroadcastId())){
    					maps.put(""+alert.getBroadcastId(), "hello");
    					alerms.add(alert);
    				}
    			}

    		}
    	}catch (Exception e) {
    		// The exception is only printed; the list may hold a prefix of the result.
    		e.printStackTrace();
    	}finally{
    		try {
    			if(cursor != null){
    				cursor.close();
    			}
    		} catch (Exception e) {
    			// TODO: handle exception
    		}
    		try {
    			if(db != null){
    				db.close();
    				db = null;
    			}
    		} catch (Exception e) {
    			// TODO: handle exception
    		}
    	}
    	return alerms;
    }
    /**
     * Mirror of getSystemInfo reading health_system_info, with the same user filter, newest-first
     * order and first-row-per-broadcastId rule.
     */
    public ArrayList<SystemBean> getHealthInfo(){
    	Cursor cursor = null;
    	ArrayList<SystemBean> alerms = new ArrayList<SystemBean>();
    	Map<String, String> maps = new HashMap<String, String>();
    	try{
    		db = helper.getReadableDatabase();
    		String sql = "select broadcastId,broadcastType,createUserName,content,title,createTime,isRead from health_system_info where userid = '"+Constant.getUserBean().getUser_no()+"' order by createTime desc";
    		cursor = db.rawQuery(sql, null);
    		if(cursor != null){
    			while (cursor.moveToNext()) {
    				SystemBean alert = new SystemBean();
    				alert.setBroadcastId(Long.parseLong(cursor.getString(cursor.getColumnIndex("broadcastId"))));
    				alert.setBroadcastType(cursor.getInt(cursor.getColumnIndex("broadcastType")));
    				alert.setCreateUserName(cursor.getString(cursor.getColumnIndex("createUserName")));
    				alert.setTitle(cursor.getString(cursor.getColumnIndex("title")));
    				alert.setCreateTime(cursor.getLong(cursor.getColumnIndex("createTime")));
    				alert.setIsRead(cursor.getInt(cursor.getColumnIndex("isRead")));
    				alert.setContent(cursor.getString(cursor.getColumnIndex("content")));
    				if(!maps.containsKey(""+alert.getBroadcastId())){
    					maps.put(""+alert.getBroadcastId(), "hello");
    					alerms.add(alert);
    				}
    			}

    		}
    	}catch (Exception e) {
    		e.printStackTrace();
    	}finally{
    		try {
    			if(cursor != null){
    				cursor.close();
    			}
    		} catch (Exception e) {
    			// TODO: handle exception
    		}
    		try {
    			if(db != null){
    				db.close();
    				db = null;
    			}
    		} catch (Exception e) {
    			// TODO: handle exception
    		}
    	}
    	return alerms;
    }
    /**
     * Inserts the whole list into system_info inside one transaction, stamping each row with the
     * current user number and marking it unread.
     */
    public void setSystemInfo(List<SystemBean> mList){
    	try {
    		db =helper.getWritableDatabase();
    		db.beginTransaction();
    		for(SystemBean bb:mList){	
    			// The per-row try means an insert that throws is skipped and the loop moves on, so
    			// one bad bean does not cancel the rest of the batch.
    			try{
    				ContentValues values = new ContentValues();
    				values.put("broadcastId", bb.getBroadcastId());
    				values.put("broadcastType", bb.getBroadcastType());
    				values.put("createUserName", bb.getCreateUserName());
    				values.put("content", bb.getContent());
    				// onlyId joins broadcast id and user number with a dash, so broadcast 42 for
    				// user 1001 gives 42-1001; the same broadcast stored for two users gets two
    				// different keys.
    				values.put("onlyId", bb.getBroadcastId()+"-"+Constant.getUserBean().getUser_no());
    				values.put("title", bb.getTitle());
    				values.put("userid", Constant.getUserBean().getUser_no());
    				values.put("createTime", bb.getCreateTime());
    				// 1 is the value getSysUnreadCount counts as unread, so every newly stored
    				// broadcast starts unread until updateToRead sets 0.
    				values.put("isRead",1);
    				db.insert("system_info", null, values);
    			}catch (Exception e) {
    				// TODO: handle exception
    			}
    		}
    		// The commit and close run only when the loop finishes; if opening the handle or
    		// starting the transaction throws, the outer catch swallows it and nothing is written.
    		db.setTransactionSuccessful();
    		db.endTransaction();
    		db.close();
    	} catch (Exception e) {
    		// TODO: handle exception
    	}
    }
    /**
     * Mirror of setSystemInfo for health_system_info, with the same onlyId format, user stamping
     * and unread flag of 1.
     */
    public void setHealthInfo(List<SystemBean> mList){
    	try {
    		db =helper.getWritableDatabase();
    		db.beginTransaction();
    		for(SystemBean bb:mList){	
    			try{
    				ContentValues values = new ContentValues();
    				values.put("broadcastId", bb.getBroadcastId());
    				values.put("broadcastType", bb.getBroadcastType());
    				values.put("createUserName", bb.getCreateUserName());
    				values.put("content", bb.getContent());
    				values.put("onlyId", bb.getBroadcastId()+"-"+Constant.getUserBean().getUser_no());
    				values.put("title", bb.getTitle());
    				values.put("userid", Constant.getUserBean().getUser_no());
    				values.put("createTime", bb.getCreateTime());
    				values.put("isRead",1);
    				db.insert("health_system_info", null, values);
    			}catch (Exception e) {
    				// TODO: handle exception
    			}
    		}
    		db.setTransactionSuccessful();
    		db.endTransaction();
    		db.close();
    	} catch (Exception e) {
    		// TODO: handle exception
    	}
    }
    /**
     * Removes the current user's system_info rows whose broadcastId is zero or more; rows of other
     * users and negative ids stay.
     */
    public void delAllSys(){
    	 try{
    		 db =helper.getWritableDatabase();
    		 String sql = "delete from system_info where userid = '"+Constant.getUserBean().getUser_no()+"' AND broadcastId >= 0 ";
    		 db.execSQL(sql);
    		 db.close();
    	 } catch (Exception e) {
    		// TODO: handle exception
    	}
    }
    /**
     * Same delete as delAllSys against health_system_info.
     */
    public void delAllHealth(){
    	 try{
    		 db =helper.getWritableDatabase();
    		 String sql = "delete from health_system_info where userid = '"+Constant.getUserBean().getUser_no()+"' AND broadcastId >= 0 ";
    		 db.execSQL(sql);
    		 db.close();
    	 } catch (Exception e) {
    		// TODO: handle exception
    	}
    }
    /**
     * Deletes system_info rows by broadcastId alone, with no user filter, and reports false only
     * when an exception is thrown; matching no row still returns true.
     */
    public boolean deleteSysinfo(String id){
    	try {
			db =helper.getWritableDatabase();
			db.delete("system_info", "broadcastId = ?", new String[]{id+""}); 
			db.close();
		} catch (Exception e) {
			return false;
		}
    	return true;
    }
    /**
     * Same as deleteSysinfo against health_system_info.
     */
    public boolean deleteHealthInfo(String id){
    	try {
			db =helper.getWritableDatabase();
			db.delete("health_system_info", "broadcastId = ?", new String[]{id+""}); 
			db.close();
		} catch (Exception e) {
			return false;
		}
    	return true;
    }
    /**
     * Counts the current user's system_info rows with isRead = 1; returns 0 when the query fails.
     */
    public int getSysUnreadCount(){
    	Cursor cursor = null;
    	int count = 0;
    	try{
    		db = helper.getReadableDatabase();
    		String sql = "select count(*) as num from system_info where userid = '"+Constant.getUserBean().getUser_no()+"' AND isRead = 1";
    		cursor = db.rawQuery(sql, null);
    		if(cursor != null){
    			// count(*) always yields exactly one row, so the loop assigns count once, and 0 is
    			// returned when no rows match.
    			while (cursor.moveToNext()) {
    				count = cursor.getInt(cursor.getColumnIndex("num"));
    			}
    		}
    	}catch (Exception e) {
    		e.printStackTrace();
    	}finally{
    		try {
    			if(cursor != null){
    				cursor.close();
    			}
    		} catch (Exception e) {
    			// TODO: handle exception
    		}
    		try {
    			if(db != null){
    				db.close();
    				db = null;
    			}
    		} catch (Exception e) {
    			// TODO: handle exception
    		}
    	}
    	return count;
    }
    /**
     * Same count as getSysUnreadCount over health_system_info.
     */
    public int getHealthUnreadCount(){
    	Cursor cursor = null;
    	int count = 0;
    	try{
    		db = helper.getReadableDatabase();
    		String sql = "select count(*) as num from health_system_info where userid = '"+Constant.getUserBean().getUser_no()+"' AND isRead = 1";
    		cursor = db.rawQuery(sql, null);
    		if(cursor != null){
    			while (cursor.moveToNext()) {
    				count = cursor.getInt(cursor.getColumnIndex("num"));
    			}
    		}
    	}catch (Exception e) {
    		e.printStackTrace();
    	}finally{
    		try {
    			if(cursor != null){
    				cursor.close();
    			}
    		} catch (Exception e) {
    			// TODO: handle exception
    		}
    		try {
    			if(db != null){
    				db.close();
    				db = null;
    			}
    		} catch (Exception e) {
    			// TODO: handle exception
    		}
    	}
    	return count;
    }
    /**
     * 批量插入聊天数据
     */
    public void setChatInfo(List<HealthMsgDetailEntity> mList,long friendId){
    	// All messages go in under one transaction for the given friend and the current user
    	// number; an exception on any row skips the commit, so the batch is not marked successful.
    	try {
    		db =helper.getWritableDatabase();
    		db.beginTransaction();
    		for(HealthMsgDetailEntity bean:mList){	
    			ContentValues values = new ContentValues();
    			values.put("audioTime", bean.getAudioTime());
    			values.put("contentType", bean.getContentType());
    			values.put("sendState", bean.getSendState());
    			// friendId comes from the parameter, not from the bean, so every message in the
    			// list is filed under the same conversation.
    			values.put("friendId", friendId);
    			values.put("userid", Constant.getUserBean().getUser_no());
    			values.put("forself", bean.getForSelf());
    			values.put("localPath", bean.getLocalPath());
    			values.put("content", bean.getContent());
    			values.put("createTime", bean.getCreateTime());
    			// insertTime is the key the three updateChat overloads use to find this row again
    			// later.
    			values.put("insertTime", bean.getInsertTime());
    			db.insert("chat", null, values);
    		}
    		db.setTransactionSuccessful();
    		db.endTransaction();
    		db.close();
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }
    /**
     * Returns one conversation, oldest message first, for the current user and the given friend.
     */
    public List<HealthMsgDetailEntity> getChatHistoryInfo(long friendId){
    	Cursor cursor = null;
    	ArrayList<HealthMsgDetailEntity> alerms = new ArrayList<HealthMsgDetailEntity>();
    	try{
    		db = helper.getReadableDatabase();
    		// friendId is a long written straight into the SQL text, while the user number is
    		// quoted as text.
    		String sql = "select * from chat where userid = '"+Constant.getUserBean().getUser_no()+"' AND friendId = "+friendId+" order by createTime ASC";
    		cursor = db.rawQuery(sql, null);
    		if(cursor != null){
    			while (cursor.moveToNext()) {
    				HealthMsgDetailEntity alert = new HealthMsgDetailEntity();
    				alert.setAudioTime(cursor.getInt(cursor.getColumnIndex("audioTime")));
    				alert.setContent(cursor.getString(cursor.getColumnIndex("content")));
    				alert.setSendState(cursor.getInt(cursor.getColumnIndex("sendState")));
    				alert.setLocalPath(cursor.getString(cursor.getColumnIndex("localPath")));
    				alert.setForSelf(cursor.getInt(cursor.getColumnIndex("forself")));
    				alert.setContentType(cursor.getInt(cursor.getColumnIndex("contentType")));
    				alert.setCreateTime(cursor.getLong(cursor.getColumnIndex("createTime")));
    				alert.setInsertTime(cursor.getLong(cursor.getColumnIndex("insertTime")));
    				alerms.add(alert);
    			}
    		}
    		
    	}catch (Exception e) {
    		e.printStackTrace();
    	}finally{
    		try {
    			if(cursor != null){
    				cursor.close();
    			}
    		} catch (Exception e) {
    			// TODO: handle exception
    		}
    		try {
    			if(db != null){
    				db.close();
    				db = null;
    			}
    		} catch (Exception e) {
    			// TODO: handle exception
    		}
    	}
    	return alerms;
    }
	/**
	 * Finds chat rows by insertTime and changes only sendState; insertTime is bound as its decimal
	 * text, so 1234 is matched as '1234'.
	 */
	public void  updateChat(long insertTime, int state){
		 try{
			 db = helper.getWritableDatabase();
			 ContentValues values = new ContentValues();
			 values.put("sendState", state);
			 db.update("chat", values, "insertTime = ?", new String[]{insertTime+""});
			 db.close();
		 }catch (Exception e) {
			e.printStackTrace();
		}
    }
	/**
	 * Same lookup by insertTime, also replacing the message content along with sendState.
	 */
	public void  updateChat(long insertTime, int state,String content){
		 try{
			 db = helper.getWritableDatabase();
			 ContentValues values = new ContentValues();
			 values.put("sendState", state);
			 values.put("content", content);
			 db.update("chat", values, "insertTime = ?", new String[]{insertTime+""});
			 db.close();
		 }catch (Exception e) {
			e.printStackTrace();
		}
	 }
	/**
	 * Same lookup by insertTime, replacing sendState, content and createTime; the new createTime
	 * changes where the message sorts in getChatHistoryInfo.
	 */
	public void  updateChat(long insertTime, int state,long createTime,String content){
		 try{
			 db = helper.getWritableDatabase();
			 ContentValues values = new ContentValues();
			 values.put("sendState", state);
			 values.put("createTime", createTime);
			 values.put("content", content);
			 db.update("chat", values, "insertTime = ?", new String[]{insertTime+""});
			 db.close();
		 }catch (Exception e) {
			e.printStackTrace();
		}
    }
    /**
	 * 设置搜索历史记录
	 * 
	 * @param keyword
	 */
	public void setHistoryInfo(String keyword) {
		// Stores every search keyword as a new row stamped with the current time; repeats are not
		// merged here but in getHistoryInfo.
		try{
			db =helper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("keyword", keyword);
			values.put("createTime", System.currentTimeMillis());
			db.insert("search_history", null, values);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 获取搜索历史记录
	 * 
	 * @return
	 */
	public ArrayList<ClassSearchBean> getHistoryInfo() {
		// Returns up to 20 recent keywords with duplicates removed, newest first.
		Cursor cursor = null;
		ArrayList<ClassSearchBean> alerms = new ArrayList<ClassSearchBean>();
		Map<String, String> maps = new HashMap<String, String>();
		try {
			db = helper.getReadableDatabase();
			// The limit of 20 applies before duplicates are removed, so the result can be shorter:
			// 20 rows where one keyword appears three times give 18 entries.
			String sql = "select keyword from search_history order by createTime desc limit 20";
			cursor = db.rawQuery(sql, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					ClassSearchBean alert = new ClassSearchBean();
					alert.setName(cursor.getString(cursor
							.getColumnIndex("keyword")));
					// Keeping only the first occurrence of a keyword keeps its newest position,
					// because rows arrive in descending createTime order.
					if (!maps.containsKey(alert.getName())) {
						maps.put(alert.getName(), "hello");
						alerms.add(alert);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (cursor != null) {
					cursor.close();
				}
			} catch (Exception e) {
				// TODO: handle exception
			}
			try {
				if (db != null) {
					db.close();
					db = null;
				}
			} catch (Exception e) {
				// TODO: handle exception
			}

		}
		return alerms;
	}
	/**
	 * 获取所有的记录表
	 * @param table
	 * @param userId
	 * @param startTime
	 * @param endTime
	 * @param state
	 * @return
	 */
	public List<MainRecordBean> getRecordInfo(String table,String userId,long startTime,long endTime,int state){
		// The table name is placed into the SQL text directly, so it must name a table with
		// recordId, userId, device, timeBucket, record, recordDate, warning and state columns;
		// state picks one of three query shapes.
		Cursor cursor = null;
		List<MainRecordBean> mList = new ArrayList<MainRecordBean>();
		try {
			db = helper.getReadableDatabase();
			String sql = "";
			// State -1 reads a time window: the bounds arrive in milliseconds and are divided by
			// 1000 to match recordDate, so 86,400,000 to 172,800,000 becomes between 86400 and
			// 172800; rows in state 3 are left out.
			if(state == -1){
				sql = "select * from "+table+" where userId = ? AND state != 3 AND recordDate between "+startTime/1000+" AND "+endTime/1000+" order by recordDate desc";
			}else if(state == -2){
				// State -2 pages through all rows not in state 3, 20 at a time, using startTime as
				// the page index: startTime 2 gives offset 40, that is rows 41 to 60; endTime
				// plays no part here.
				sql = "select * from "+table+" where userId = ? AND state != 3 order by recordDate desc limit 20 offset "+20*startTime;
			}else{
				// Any other state value returns every row in state 2 or 0 for the user, ignoring
				// both time bounds and the state value passed in.
				sql = "select * from "+table+" where userId = ? AND (state = 2 or state = 0) "+" order by recordDate desc";
			}
			// Only userId is bound as a parameter; the time and paging numbers are already in the
			// SQL text.
			cursor = db.rawQuery(sql, new String[]{userId});
			if (cursor != null) {
				while (cursor.moveToNext()) {
					MainRecordBean bean = new MainRecordBean();
					bean.setRecordId(cursor.getString(cursor.getColumnIndex("recordId")));
					bean.setDevice(cursor.getString(cursor.getColumnIndex("device")));
					bean.setTimeBucket(cursor.getString(cursor.getColumnIndex("timeBucket")));
					bean.setContent(cursor.getString(cursor.getColumnIndex("record")));
					bean.setRecordDate(cursor.getLong(cursor.getColumnIndex("recordDate")));
					bean.setWarning(cursor.getString(cursor.getColumnIndex("warning")));
					bean.setState(cursor.getInt(cursor.getColumnIndex("state")));
					mList.add(bean);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (cursor != null) {
					cursor.close();
				}
			} catch (Exception e) {
				// TODO: handle exception
			}
			try {
				if (db != null) {
					db.close();
					db = null;
				}
			} catch (Exception e) {
				// TODO: handle exception
			}

		}
		return mList;
	}
	/**
	 * 获取所有的记录表
	 * @param table
	 * @param userId
	 * @param startTime
	 * @param endTime
	 * @return
	 */
	public List<MainRecordSync> getRecordInfoSync(String table,String userId,long startTime,long endTime){
		// Reads the same rows as the state 2 or 0 case of getRecordInfo, but packs them for
		// sending, with the record text Base64-encoded.
		Cursor cursor = null;
		List<MainRecordSync> mList = new ArrayList<MainRecordSync>();
		try {
			db = helper.getReadableDatabase();
			String sql = "select * from "+table+" where userId = ? AND (state = 2 or state = 0) "+" order by recordDate desc";
			cursor = db.rawQuery(sql, new String[]{userId});
			if (cursor != null) {
				while (cursor.moveToNext()) {
					MainRecordSync bean = new MainRecordSync();
					bean.setRecordId(cursor.getString(cursor.getColumnIndex("recordId")));
					bean.setDevice(cursor.getString(cursor.getColumnIndex("device")));
					bean.setTimeBucket(cursor.getString(cursor.getColumnIndex("timeBucket")));
					String data = cursor.getString(cursor.getColumnIndex("record"));
					// getBytes uses the platform's default charset, and Base64.DEFAULT output
					// carries line breaks; a null record makes getBytes throw, which ends the loop
					// and returns the rows gathered so far.
					bean.setContent(Base64.encodeToString(data.getBytes(),Base64.DEFAULT));
					bean.setRecordDate(cursor.getLong(cursor.getColumnIndex("recordDate")));
					mList.add(bean);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (cursor != null) {
					cursor.close();
				}
			} catch (Exception e) {
				// TODO: handle exception
			}
			try {
				if (db != null) {
					db.close();
					db = null;
				}
			} catch (Exception e) {
				// TODO: handle exception
			}

		}
		return mList;
	}
	/**
	 * 获取所有的记录表中需要删除的列表
	 * @param table
	 * @param userId
	 * @return
	 */
	public List<String> getDelList(String table,String userId){
		// Collects the recordIds of the user's rows in state 3, newest first; these are the same
		// rows that delRecordInfoByState removes.
		Cursor cursor = null;
		List<String> mList = new ArrayList<String>();
		try {
			db = helper.getReadableDatabase();
			String sql = "select recordId from "+table+" where userId = ? AND state = 3 "+" order by recordDate desc";
			cursor = db.rawQuery(sql, new String[]{userId});
			if (cursor != null) {
				while (cursor.moveToNext()) {
					mList.add(cursor.getString(cursor.getColumnIndex("recordId")));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (cursor != null) {
					cursor.close();
				}
			} catch (Exception e) {
				// TODO: handle exception
			}
			try {
				if (db != null) {
					db.close();
					db = null;
				}
			} catch (Exception e) {
				// TODO: handle exception
			}

		}
		return mList;
	}
	/**
	 * 获取时间段内记录的预警信息
	 * @param table
	 * @param userId
	 * @param startTime
	 * @param endTime
	 * @return
	 */
	public List<MainRecordBean> getSugarWarn(String table,String userId,long startTime,long endTime){
		// Like the state -1 case of getRecordInfo but fills only warning and recordDate, with the
		// millisecond bounds again divided by 1000 to match the stored seconds.
		Cursor cursor = null;
		List<MainRecordBean> mList = new ArrayList<MainRecordBean>();
		try {
			db = helper.getReadableDatabase();
			String sql = "select warning,recordDate from "+table+" where userId = ? AND state != 3 AND recordDate between "+startTime/1000+" AND "+endTime/1000+" order by recordDate desc";
			cursor = db.rawQuery(sql, new String[]{userId});
			if (cursor != null) {
				while (cursor.moveToNext()) {
					MainRecordBean bean = new MainRecordBean();
					bean.setRecordDate(cursor.getLong(cursor.getColumnIndex("recordDate")));
					bean.setWarning(cursor.getString(cursor.getColumnIndex("warning")));
					mList.add(bean);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (cursor != null) {
					cursor.close();
				}
			} catch (Exception e) {
				// TODO: handle exception
			}
			try {
				if (db != null) {
					db.close();
					db = null;
				}
			} catch (Exception e) {
				// TODO: handle exception
			}

		}
		return mList;
	}
	/**
	 * 更新或插入一条记录
	 * @param table
	 * @param userId
	 * @param bean
	 */
	public void insertUpdate(String table,String userId,MainRecordBean bean){
		 // Writes one record row, replacing any existing row that conflicts on the table's unique
		 // keys.
		 try{
			 db = helper.getWritableDatabase();
			 ContentValues values = new ContentValues();
			 values.put("recordId", bean.getRecordId());
			 values.put("userId", userId);
			 values.put("timeBucket", bean.getTimeBucket());
			 values.put("record", bean.getContent());
			 values.put("recordDate", bean.getRecordDate());
			 // Boolean.valueOf gives true only for the text true in any letter case; any other
			 // text, including null, stores false.
			 values.put("device", Boolean.valueOf(bean.getDevice()));
			 values.put("warning", bean.getWarning());
			 values.put("state", bean.getState());
			 // replace inserts when no row conflicts and otherwise deletes the conflicting row and
			 // inserts this one, so all columns are rewritten rather than merged.
			 db.replace(table, null, values);
			 db.close();
		 }catch (Exception e) {
			e.printStackTrace();
		}finally{
			// The close in the try body runs first; this finally closes again and then clears the
			// field, which also covers the path where an exception skipped the first close.
			try {
    			if(db != null){
    				db.close();
    				db = null;
    			}
    		} catch (Exception e) {
    			// TODO: handle exception
    		}
		}
	}
	/**
	 * 批量更新或插入记录，state为-1时保留记录自身的状态
	 * @param table
	 * @param userId
	 * @param state
	 * @param mList
	 */
	public void insertUpdateBath(String table,String userId,int state,List<MainRecordBean> mList){
		 // Replaces a list of record rows in one transaction; a state of -1 keeps each bean's own
		 // state, any other value is written to every row.
		 try{
			 db = helper.getWritableDatabase();
			 db.beginTransaction();
			 for(MainRecordBean bean:mList){
				 ContentValues values = new ContentValues();
				 values.put("recordId", bean.getRecordId());
				 values.put("userId", userId);
				 values.put("timeBucket", bean.getTimeBucket());
				 values.put("record", bean.getContent());
				 values.put("recordDate", bean.getRecordDate());
				 values.put("device", Boolean.valueOf(bean.getDevice()));
				 values.put("warning", bean.getWarning());
				 // With state 2 every row is stored in state 2; with state -1 a bean in state 3
				 // keeps 3.
				 values.put("state", state == -1 ? bean.getState(): state);
				 db.replace(table, null, values);
			 }
			 // If any replace throws, the catch skips setTransactionSuccessful, so the batch is
			 // not marked successful.
			 db.setTransactionSuccessful();
			 db.endTransaction();
			 db.close();
		 }catch (Exception e) {
			e.printStackTrace();
		}finally{
			try {
    			if(db != null){
    				db.close();
    				db = null;
    			}
    		} catch (Exception e) {
    			// TODO: handle exception
    		}
		}
	}
	/**
	 * 删除记录
	 * @param table
	 */
	public void delRecordInfoById(String table,String ids){
		 // Takes a comma-separated id list, binds each id as its own parameter and deletes the
		 // matching rows.
		 try{
			// Only one trailing comma is removed here; the split and empty check below drop any
			// others.
			if(ids.endsWith(",")){
				ids = ids.substring(0,ids.length()-1);
			}
			 List<String> args = new ArrayList<String>();
			 StringBuilder holders = new StringBuilder();
			 // Java's split discards trailing empty strings and the length check skips empty parts
			 // in the middle, so "a1,,b2," yields a1 and b2.
			 for(String part : ids.split(",")){
				 String id = part.trim();
				 if(id.length() == 0){
					 continue;
				 }
				 // Ids wrapped in matching single or double quotes are unwrapped, so 'a1' and "a1"
				 // both become a1; a lone quote on one side is kept.
				 if(id.length() >= 2 && ((id.startsWith("'") && id.endsWith("'")) || (id.startsWith("\"") && id.endsWith("\"")))){
					 id = id.substring(1, id.length()-1);
				 }
				 if(holders.length() > 0){
					 holders.append(",");
				 }
				 holders.append("?");
				 args.add(id);
			 }
			 db = helper.getWritableDatabase();
			 // For ids a1 and b2 the clause becomes recordId IN(?,?) with args a1, b2; if no id
			 // survives parsing, the IN list is empty.
			 db.delete(table, "recordId IN("+holders+")", args.toArray(new String[args.size()]));
			 db.close();
		 }catch (Exception e) {
			e.printStackTrace();
		}finally{
			try {
    			if(db != null){
    				db.close();
    				db = null;
    			}
    		} catch (Exception e) {
    			// TODO: handle exception
    		}
		}
	}
	/**
	 * 删除记录
	 * @param table
	 */
	public void delRecordInfoByState(String table,int state){
		 // Removes every row in state 3 from the named table, for all users; the state argument
		 // does not enter the SQL.
		 try{
			 db = helper.getWritableDatabase();
			 db.execSQL("DELETE FROM "+table+" where state = 3");
			 db.close();
		 }catch (Exception e) {
			e.printStackTrace();
		}finally{
			try {
    			if(db != null){
    				db.close();
    				db = null;
    			}
    		} catch (Exception e) {
    			// TODO: handle exception
    		}
		}
	}
	/**
	 * 更新记录
	 * @param table
	 * @param state
	 * @param recordId
	 */
	
	public void updateRecord(String table,int state,String recordId){
		 // Sets the state of the single row with the given recordId; on error the exception is
		 // printed and the handle may stay open.
		 try{
			 db = helper.getWritableDatabase();
			 ContentValues values = new ContentValues();
			 values.put("state", state);
			 db.update(table, values, "recordId = ?", new String[]{recordId});
			 db.close();
		 }catch (Exception e) {
			e.printStackTrace();
		}
    }
	/**
	 * 更新记录 批量操作
	 * @param table
	 * @param state
	 * @param list
	 */
	
	public void updateRecordBath(String table,int state,List<String> list){
		 // Applies one state to each recordId in the list inside one transaction; ids that match
		 // no row are passed over without error.
		 try{
			 db = helper.getWritableDatabase();
			 db.beginTransaction();
			 for(String s:list){
				 ContentValues values = new ContentValues();
				 values.put("state", state);
				 db.update(table, values, "recordId = ?", new String[]{s});
			 }
			 db.setTransactionSuccessful();
			 db.endTransaction();
			 db.close();
		 }catch (Exception e) {
			e.printStackTrace();
		}
    }
	/**
	 * 获取病
	 * @return
	 */
	public ArrayList<DiseaseBeanInfo> getHealthDeseaseSearch(String keyWord) {
		// Returns null, not an empty list, when Util.checkEmpty rejects the keyword, so callers
		// must handle null as well as an empty result.
		ArrayList<DiseaseBeanInfo> itemBeans = null;
		if(Util.checkEmpty(keyWord)){
			// Every space is removed, not only the ends, so "ab c" is searched as "abc".
			keyWord = keyWord.replace(" ", "").trim();
			itemBeans = new ArrayList<DiseaseBeanInfo>();
			Cursor cursor = null;
			try {
				db = helper.getReadableDatabase();
				// The keyword is matched anywhere in the disease name or its PINYIN column, and
				// results follow ID order.
				String sql = "select distinct(disease) from DMKBASE_DISEASE where disease like ? or "+"  PINYIN like ?"+" ORDER BY ID ASC";
				cursor = db.rawQuery(sql, new String[]{"%"+keyWord+"%", "%"+keyWord+"%"});
				if (cursor != null) {
					while (cursor.moveToNext()) {
						DiseaseBeanInfo alert = new DiseaseBeanInfo();
						alert.setDisease(cursor.getString(cursor
								.getColumnIndex("disease")));
						itemBeans.add(alert);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (cursor != null) {
						cursor.close();
					}
				} catch (Exception e) {
					// TODO: handle exception
				}
				try {
					if (db != null) {
						db.close();
						db = null;
					}
				} catch (Exception e) {
					// TODO: handle exception
				}
			}
		}
		return itemBeans;
	}
	/**
	 * 获取就诊指引中所有的症状的索引
	 * @return
	 */
	public List<BodyInfoBean> getHealthSyspomIndex() {
		// Lists the distinct catalog values of DMKBASE_SYMPTOM, leaving out three catalog values
		// named in the query.
		List<BodyInfoBean> itemBeans = new ArrayList<BodyInfoBean>();
		Cursor cursor = null;
		try {
			db = helper.getReadableDatabase();
			String sql = "select distinct(catalog) from DMKBASE_SYMPTOM where catalog !='女性' and catalog !='儿童' and catalog !='男'";
			cursor = db.rawQuery(sql, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					BodyInfoBean alert = new BodyInfoBean();
					alert.setPartName(cursor.getString(cursor
							.getColumnIndex("catalog")));
					itemBeans.add(alert);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (cursor != null) {
					cursor.close();
				}
			} catch (Exception e) {
				// TODO: handle exception
			}
			try {
				if (db != null) {
					db.close();
					db = null;
				}
			} catch (Exception e) {
				// TODO: handle exception
			}

		}
		return itemBeans;
	}
	/**
	 * 查询检验 分页
	 * @return
	 */
	public List<TestUnscrambleBean> getHealthSyspom(int page) {
		// Returns one page of distinct item and objective pairs from DMKBASE_EXAMINATION.
		List<TestUnscrambleBean> itemBeans = new ArrayList<TestUnscrambleBean>();
		Cursor cursor = null;
		try {
			db = helper.getReadableDatabase();
			// page counts from 1: with a pageNumber of 10, page 3 gives offset 20, rows 21 to 30.
			String sql = "select distinct(item),objective from DMKBASE_EXAMINATION limit "+Constant.pageNumber + " Offset "+(page-1)*Constant.pageNumber;
			cursor = db.rawQuery(sql, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					TestUnscrambleBean alert = new TestUnscrambleBean();
					alert.setItem(cursor.getString(cursor
							.getColumnIndex("item")));
					alert.setObjective(cursor.getString(cursor
							.getColumnIndex("objective")));
					itemBeans.add(alert);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (cursor != null) {
					cursor.close();
				}
			} catch (Exception e) {
				// TODO: handle exception
			}
			try {
				if (db != null) {
					db.close();
					db = null;
				}
			} catch (Exception e) {
				// TODO: handle exception
			}
		}
		return itemBeans;
	}
	/**
	 * 获取所有的病的列表
	 * @return
	 */
	public List<DiseaseBeanInfo> getHealthDesease(int page) {
		// Returns every disease in PINYIN order; the page argument does not enter the query.
		List<DiseaseBeanInfo> itemBeans = new ArrayList<DiseaseBeanInfo>();
		Map<String, String> maps = new HashMap<String, String>();
		Cursor cursor = null;
		try {
			db = helper.getReadableDatabase();
			// distinct covers the disease and ID pair, so one name stored under two IDs still
			// arrives twice here.
			String sql = "select distinct(disease),ID from DMKBASE_DISEASE ORDER BY PINYIN ASC";
			cursor = db.rawQuery(sql, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					DiseaseBeanInfo alert = new DiseaseBeanInfo();
					alert.setDisease(cursor.getString(cursor
							.getColumnIndex("disease")));
					alert.setID(cursor.getString(cursor
							.getColumnIndex("ID")));
					
					// The map keeps only the first row for each disease name, which is the one met
					// first in PINYIN order.
					if (!maps.containsKey(alert.getDisease())) {
						maps.put(alert.getDisease(), "hello");
						itemBeans.add(alert);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (cursor != null) {
					cursor.close();
				}
			} catch (Exception e) {
				// TODO: handle exception
			}
			try {
				if (db != null) {
					db.close();
					db = null;
				}
			} catch (Exception e) {
				// TODO: handle exception
			}
		}
		return itemBeans;
	}
	/**
	 * 获取一个病的详细资料
	 * @param name
	 * @return
	 */
	public DiseaseBeanInfo getHealthDeseaseDetail(String name) {
		// Builds one disease's detail, combining its introduction with the names of all linked
		// symptoms.
		DiseaseBeanInfo bean = null;
		Cursor cursor = null;
		try {
			db = helper.getReadableDatabase();
			// Both joins are LEFT, so a disease with no linked symptoms still comes back with
			// symptoms null; group_concat joins the symptom names with the separator shown, and
			// with no GROUP BY the query returns a single row.
			String sql = "SELECT DMKBASE_DISEASE.disease,DMKBASE_DISEASE.introduction, group_concat(DMKBASE_SYMPTOM.symptom,'、') as symptoms FROM (DMKBASE_DISEASE LEFT JOIN DMKBASE_SRD ON DMKBASE_SRD.disease_id = DMKBASE_DISEASE.ID) LEFT JOIN DMKBASE_SYMPTOM ON DMKBASE_SYMPTOM.id = DMKBASE_SRD.symptom_id WHERE DMKBASE_DISEASE.disease = ?";
			cursor = db.rawQuery(sql, new String[]{name});
			bean = new DiseaseBeanInfo();
			if (cursor != null) {
				while (cursor.moveToNext()) {
					bean.setDisease(cursor.getString(cursor
							.getColumnIndex("disease")));
					// The introduction column is stored encrypted and is decrypted before it
					// reaches the bean.
					bean.setIntroduction(AesUtil.decrypt(cursor.getString(cursor
							.getColumnIndex("introduction"))));
					bean.setSymptom(cursor.getString(cursor
							.getColumnIndex("symptoms")));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (cursor != null) {
					cursor.close();
				}
			} catch (Exception e) {
				// TODO: handle exception
			}
			try {
				if (db != null) {
					db.close();
					db = null;
				}
			} catch (Exception e) {
				// TODO: handle exception
			}
		}
		return bean;
	}
	/**
	 * 获取药品
	 * @return
	 */
	public List<DrupLibBean> getDrupQueryLib(int page) {
		// Returns one page of distinct trade names from ZPILLINSTRUCTION, with page counted from 1
		// as in getHealthSyspom.
		List<DrupLibBean> itemBeans = new ArrayList<DrupLibBean>();
		Cursor cursor = null;
		try {
			db = helper.getReadableDatabase();
			String sql = "select distinct(ZPILLNAMEINMERCHANDISE) from ZPILLINSTRUCTION limit "+Constant.pageNumber + " Offset "+(page-1)*Constant.pageNumber;
			cursor = db.rawQuery(sql, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					DrupLibBean alert = new DrupLibBean();
					alert.setName(cursor.getString(cursor
							.getColumnIndex("ZPILLNAMEINMERCHANDISE")));
					itemBeans.add(alert);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (cursor != null) {
					cursor.close();
				}
			} catch (Exception e) {
				// TODO: handle exception
			}
			try {
				if (db != null) {
					db.close();
					db = null;
				}
			} catch (Exception e) {
				// TODO: handle exception
			}
		}
		return itemBeans;
	}
	
	/**
	 * 获取单个详细的药品
	 * @param name
	 * @return
	 */
	public DrupLibBean getDrupQueryLibInfo(String name) {
		// Looks up a drug by exact trade name; each matching row overwrites the bean, so the last
		// row wins and the result is null when none match.
		DrupLibBean alert = null;
		Cursor cursor = null;
		try {
			db = helper.getReadableDatabase();
			String sql = "select ZPILLNAMEINMERCHANDISE,"+
					"ZPILLNAMEINCOMMON,"+
					"ZPRESCRIPTION,"+
					"ZEFFECT,"+
					"ZUNTOWARDEFFECT,"+
					"ZBAN,"+
					"ZCAUTION,"+
					"ZINTERATION,"+
					"ZDOSAGE,"+
					"ZSPEC from ZPILLINSTRUCTION where ZPILLNAMEINMERCHANDISE=?";
			cursor = db.rawQuery(sql, new String[]{name});
			if (cursor != null) {
				while (cursor.moveToNext()) {
					alert = new DrupLibBean();
					alert.setName(cursor.getString(cursor
							.getColumnIndex("ZPILLNAMEINMERCHANDISE")));
					alert.setGeneralName(cursor.getString(cursor
							.getColumnIndex("ZPILLNAMEINCOMMON")));
					alert.setYaofangleixing(cursor.getString(cursor
							.getColumnIndex("ZPRESCRIPTION")));
					alert.setShiyingsheng(cursor.getString(cursor
							.getColumnIndex("ZEFFECT")));
					alert.setBuliang(cursor.getString(cursor
							.getColumnIndex("ZUNTOWARDEFFECT")));
					alert.setJinji(cursor.getString(cursor
							.getColumnIndex("ZBAN")));
					alert.setZhuyi(cursor.getString(cursor
							.getColumnIndex("ZCAUTION")));
					alert.setYaowuxianghuzuoyong(cursor.getString(cursor
							.getColumnIndex("ZINTERATION")));
					alert.setYongfa(cursor.getString(cursor
							.getColumnIndex("ZDOSAGE")));
					alert.setGuige(cursor.getString(cursor
							.getColumnIndex("ZSPEC")));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (cursor != null) {
					cursor.close();
				}
			} catch (Exception e) {
				// TODO: handle exception
			}
			try {
				if (db != null) {
					db.close();
					db = null;
				}
			} catch (Exception e) {
				// TODO: handle exception
			}
		}
		return alert;
	}
	/**
	 * 获取药品搜索
	 * @return
	 */
	public ArrayList<DrupLibBean> getDrugQuerySearch(String keyWord) {
		// Matches the keyword anywhere in the trade name and returns Z_PK with the name, in no set
		// order.
		ArrayList<DrupLibBean> itemBeans = new ArrayList<DrupLibBean>();
		Cursor cursor = null;
		try {
			db = helper.getReadableDatabase();
			String sql = "SELECT Z_PK,ZPILLNAMEINMERCHANDISE from ZPILLINSTRUCTION where ZPILLNAMEINMERCHANDISE like ?";
			cursor = db.rawQuery(sql, new String[]{"%"+keyWord+"%"});
			if (cursor != null) {
				while (cursor.moveToNext()) {
					DrupLibBean alert = new DrupLibBean();
					alert.setId(cursor
							.getString(cursor
									.getColumnIndex("Z_PK")));
					alert.setName(cursor.getString(cursor
							.getColumnIndex("ZPILLNAMEINMERCHANDISE")));
					itemBeans.add(alert);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (cursor != null) {
					cursor.close();
				}
			} catch (Exception e) {
				// TODO: handle exception
			}
			try {
				if (db != null) {
					db.close();
					db = null;
				}
			} catch (Exception e) {
				// TODO: handle exception
			}
		}
		return itemBeans;
	}

	/**
	 * 获取运动搜索
	 * 
	 * @return
	 */
	public ArrayList<SportMoreBean> getSportSearch(String keyWord,
			String collect, String id) {
		// Each non-null argument adds one AND filter with its own bound parameter; all three null
		// returns every row of GETSPORTY_LOGPOINT.
		ArrayList<SportMoreBean> itemBeans = new ArrayList<SportMoreBean>();
		Cursor cursor = null;
		try {
			db = helper.getReadableDatabase();
			// Columns are renamed in the query (id to sportid, logpoint to name, strength to
			// type), and the cursor reads below use those aliases.
			String sql = "select id sportid, logpoint name , strength type , collect , calorie from GETSPORTY_LOGPOINT where 1=1 ";
			List<String> args = new ArrayList<String>();
			if (keyWord != null) {
				// The keyword matches anywhere in logpoint but only at the start of pinyin: "pb"
				// is bound as %pb% and pb%.
				sql += " and ( logpoint like ? or pinyin like ?) ";
				args.add("%" + keyWord + "%");
				args.add(keyWord + "%");
			}
			if (collect != null) {
				sql += " and collect = ?";
				args.add(collect);
			}
			if (id != null) {
				sql += " and id = ?";
				args.add(id);
			}
			// args is filled in the same order the placeholders were appended, which keeps each
			// value paired with its ?.
			cursor = db.rawQuery(sql, args.toArray(new String[args.size()]));
			if (cursor != null) {
				while (cursor.moveToNext()) {
					SportMoreBean alert = new SportMoreBean();
					alert.setId(cursor.getString(cursor.getColumnIndex("sportid")));
					alert.setName(cursor.getString(cursor.getColumnIndex("name")));
					alert.setType(cursor.getString(cursor.getColumnIndex("type")));
					alert.setCollect(cursor.getString(cursor.getColumnIndex("collect")));
					alert.setCalorie(cursor.getString(cursor.getColumnIndex("calorie")));
					itemBeans.add(alert);

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (cursor != null) {
					cursor.close();
				}
			} catch (Exception e) {
				// TODO: handle exception
			}
			try {
				if (db != null) {
					db.close();
					db = null;
				}
			} catch (Exception e) {
				// TODO: handle exception
			}
		}
		return itemBeans;
	}

	/**
	 * 获取除固定编号以外的其他运动
	 * @return
	 */
	public ArrayList<SportMoreBean> getSportSearchMore() {
		// Uses the same column aliases as getSportSearch but returns every sport whose id is not
		// among the twelve listed in the query.
		ArrayList<SportMoreBean> itemBeans = new ArrayList<SportMoreBean>();
		Cursor cursor = null;
		try {
			db = helper.getReadableDatabase();
			String sql = "select id sportid, logpoint name , strength type , collect , calorie from GETSPORTY_LOGPOINT where id NOT in ('22','3','13','14','16','17','18','21','20','19','27','28') ";
		
			cursor = db.rawQuery(sql, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					SportMoreBean alert = new SportMoreBean();
					alert.setId(cursor.getString(cursor.getColumnIndex("sportid")));
					alert.setName(cursor.getString(cursor.getColumnIndex("name")));
					alert.setType(cursor.getString(cursor.getColumnIndex("type")));
					alert.setCollect(cursor.getString(cursor.getColumnIndex("collect")));
					alert.setCalorie(cursor.getString(cursor.getColumnIndex("calorie")));
					itemBeans.add(alert);

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (cursor != null) {
					cursor.close();
				}
			} catch (Exception e) {
				// TODO: handle exception
			}
			try {
				if (db != null) {
					db.close();
					db = null;
				}
			} catch (Exception e) {
				// TODO: handle exception
			}
		}
		return itemBeans;
	}
	/**
	 * 获取检验解读搜索
	 * @return
	 */
	public ArrayList<TestUnscrambleBean> getTestUnscrambleSearch(String keyWord) {
		// Matches the keyword anywhere in item or pinyin and returns id, item and objective for
		// each hit.
		ArrayList<TestUnscrambleBean> itemBeans = new ArrayList<TestUnscrambleBean>();
		Cursor cursor = null;
		try {
			db = helper.getReadableDatabase();
			String sql = "SELECT id,item,objective from DMKBASE_EXAMINATION where (item like ? or pinyin like ?)";
			cursor = db.rawQuery(sql, new String[]{"%"+keyWord+"%", "%"+keyWord+"%"});
			if (cursor != null) {
				while (cursor.moveToNext()) {
					TestUnscrambleBean alert = new TestUnscrambleBean();
					alert.setId(cursor.getString(cursor
							.getColumnIndex("id")));
					alert.setItem(cursor.getString(cursor.getColumnIndex("item")));
					alert.setObjective(cursor.getString(cursor.getColumnIndex("objective")));
					itemBeans.add(alert);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (cursor != null) {
					cursor.close();
				}
			} catch (Exception e) {
				// TODO: handle exception
			}
			try {
				if (db != null) {
					db.close();
					db = null;
				}
			} catch (Exception e) {
				// TODO: handle exception
			}
		}
		return itemBeans;
	}
	/**
	 * 获取检验解读详细信息
	 * @param item
	 * @return
	 */
	public TestUnscrambleBean getTestUnscrambleInfo(String item) {
		// Looks up an examination by exact item name; the last matching row fills the bean, and
		// null is returned when nothing matches.
		TestUnscrambleBean alert = null;
		Cursor cursor = null;
		try {
			db = helper.getReadableDatabase();
			String sql = "select item,normal,clinical_high,clinical_low,objective from DMKBASE_EXAMINATION where item=?";
			cursor = db.rawQuery(sql, new String[]{item});
			if (cursor != null) {
				while (cursor.moveToNext()) {
					alert = new TestUnscrambleBean();
					alert.setItem(cursor.getString(cursor.getColumnIndex("item")));
					alert.setNormal(cursor.getString(cursor.getColumnIndex("normal")));
					// The clinical high and low texts are stored encrypted and are decrypted
					// before use; normal and objective are read as stored.
					alert.setClinical_high(AesUtil.decrypt(cursor.getString(cursor.getColumnIndex("clinical_high"))));
					alert.setClinical_low(AesUtil.decrypt(cursor.getString(cursor.getColumnIndex("clinical_low"))));
					alert.setObjective(cursor.getString(cursor.getColumnIndex("objective")));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (cursor != null) {
					cursor.close();
				}
			} catch (Exception e) {
				// TODO: handle exception
			}
			try {
				if (db != null) {
					db.close();
					db = null;
				}
			} catch (Exception e) {
				// TODO: handle exception
			}
		}
		return alert;
	}
	/**
	 * 获取所有的检验解读
	 * @return
	 */
	public List<TestUnscrambleBean> getTestUnscramble() {
		// Returns every distinct item, normal and objective combination from DMKBASE_EXAMINATION,
		// unpaged.
		List<TestUnscrambleBean> itemBeans = new ArrayList<TestUnscrambleBean>();
		Cursor cursor = null;
		try {
			db = helper.getReadableDatabase();
			String sql = "select distinct(item),normal,objective from DMKBASE_EXAMINATION ";
			cursor = db.rawQuery(sql, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					TestUnscrambleBean alert = new TestUnscrambleBean();
					alert.setItem(cursor.getString(cursor.getColumnIndex("item")));
					alert.setObjective(cursor.getString(cursor.getColumnIndex("objective")));
					alert.setNormal(cursor.getString(cursor.getColumnIndex("normal")));
					itemBeans.add(alert);

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (cursor != null) {
					cursor.close();
				}
			} catch (Exception e) {
				// TODO: handle exception
			}
			try {
				if (db != null) {
					db.close();
					db = null;
				}
			} catch (Exception e) {
				// TODO: handle exception
			}
		}
		return itemBeans;
	}
	/**
	 * 获取食谱搜索
	 * @return
	 */
	public ArrayList<CookBookBean> getCookBookCheckSearch(String keyWord) {
		// Matches the keyword anywhere in the dish name, its pinyin or its pinyin index, ordered
		// by pinyin.
		ArrayList<CookBookBean> itemBeans = new ArrayList<CookBookBean>();
		Cursor cursor = null;
		try {
			db = helper.getReadableDatabase();
			String sql = "SELECT DISH,img,kilocalorie,PRACTICE,GL_100G,GL_150G,GI from TCC_DISHES where (DISH like ? or DISH_PINYIN like ? or DISH_PINYIN_INDEX like ?) ORDER BY DISH_PINYIN ASC";
			cursor = db.rawQuery(sql, new String[]{"%"+keyWord+"%", "%"+keyWord+"%", "%"+keyWord+"%"});
			if (cursor != null) {
				while (cursor.moveToNext()) {
					CookBookBean alert = new CookBookBean();
					// Both soc and dish receive the DISH column here, so soc on these results
					// holds the dish name, not a cuisine.
					alert.setSoc(cursor.getString(cursor.getColumnIndex("DISH")));
					alert.setDish(cursor.getString(cursor.getColumnIndex("DISH")));
					alert.setImg(cursor.getString(cursor.getColumnIndex("img")));
					alert.setKilocalorie(cursor.getInt(cursor.getColumnIndex("kilocalorie")));
					// PRACTICE is stored encrypted and is decrypted per row.
					alert.setPractice(AesUtil.decrypt(cursor.getString(cursor.getColumnIndex("PRACTICE"))));
					alert.setGi(cursor.getFloat(cursor.getColumnIndex("GI")));
					alert.setGL_100G(cursor.getFloat(cursor.getColumnIndex("GL_100G")));
					alert.setGL_150G(cursor.getString(cursor.getColumnIndex("GL_150G")));
					itemBeans.add(alert);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (cursor != null) {
					cursor.close();
				}
			} catch (Exception e) {
				// TODO: handle exception
			}
			try {
				if (db != null) {
					db.close();
					db = null;
				}
			} catch (Exception e) {
				// TODO: handle exception
			}
		}
		return itemBeans;
	}
	/**
	 * 获取所有的急救类型
	 * @return
	 */
	public ArrayList<AidIndexBean> getFirstAidGroup() {
		// Returns the NAME of every DMKBASE_FIRSTAID row, in table order, with no de-duplication.
		Cursor cursor = null;
		ArrayList<AidIndexBean> alerms = new ArrayList<AidIndexBean>();
		try{
			db = helper.getReadableDatabase();
			String sql = "SELECT NAME FROM DMKBASE_FIRSTAID";
			cursor = db.rawQuery(sql, null);
			if(cursor != null){
				while (cursor.moveToNext()) {
					AidIndexBean alert = new AidIndexBean();
					alert.setName(cursor.getString(cursor.getColumnIndex("NAME")));
					alerms.add(alert);
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}finally{
			try {
				if(cursor != null){
					cursor.close();
				}
			} catch (Exception e) {
				// TODO: handle exception
			}
			try {
				if(db != null){
					db.close();
					db = null;						
				}
			} catch (Exception e) {
				// TODO: handle exception
			}
		}
		return alerms;
	}
	/**
	 * 获取急救指南索引列表
	 * @return
	 */
	public ArrayList<AidIndexBean> getFirstAidIndex(String foodClass) {
		ArrayList<AidIndexBean> itemBeans = new ArrayList<AidIndexBean>();
		Cursor cursor = null;
		try {
			db = helper.getReadableDatabase();
			// The parameter is matched anywhere inside CATALOG, so one call can pick up rows whose
			// catalog text merely contains it.
			String sql = "SELECT ID,NAME from DMKBASE_FIRSTAID where CATALOG like ?";
			cursor = db.rawQuery(sql, new String[]{"%"+foodClass+"%"});
			if (cursor != null) {
				while (cursor.moveToNext()) {
					AidIndexBean alert = new AidIndexBean();
					alert.setId(cursor.getString(cursor.getColumnIndex("ID")));
					alert.setName(cursor.getString(cursor.getColumnIndex("NAME")));
					itemBeans.add(alert);

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (cursor != null) {
					cursor.close();
				}
			} catch (Exception e) {
				// TODO: handle exception
			}
			try {
				if (db != null) {
					db.close();
					db = null;
				}
			} catch (Exception e) {
				// TODO: handle exception
			}
		}
		return itemBeans;
	} 
	/**
	 * 获取急救搜索
	 * @return
	 */
	public ArrayList<AidIndexBean> getFirstAidSearch(String keyWord) {
		// Matches the keyword anywhere in NAME or PINYIN and returns ID and NAME.
		ArrayList<AidIndexBean> itemBeans = new ArrayList<AidIndexBean>();
		Cursor cursor = null;
		try {
			db = helper.getReadableDatabase();
			String sql = "SELECT ID,NAME from DMKBASE_FIRSTAID where (NAME like ? or PINYIN like ?)";
			cursor = db.rawQuery(sql, new String[]{"%"+keyWord+"%", "%"+keyWord+"%"});
			if (cursor != null) {
				while (cursor.moveToNext()) {
					AidIndexBean alert = new AidIndexBean();
					alert.setId(cursor.getString(cursor.getColumnIndex("ID")));
					alert
							.setName(cursor.getString(cursor.getColumnIndex("NAME")));
					itemBeans.add(alert);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (cursor != null) {
					cursor.close();
				}
			} catch (Exception e) {
				// TODO: handle exception
			}
			try {
				if (db != null) {
					db.close();
					db = null;
				}
			} catch (Exception e) {
				// TODO: handle exception
			}
		}
		return itemBeans;
	}
	/**
	 * 搜索常见药品
	 * @param keyWord
	 * @return
	 */
	public ArrayList<FamilyPharmacyBean> getFirstFamComSearch(String keyWord) {
		// Matches the keyword anywhere in the drug name or pinyin1, ordered by pinyin1.
		ArrayList<FamilyPharmacyBean> itemBeans = new ArrayList<FamilyPharmacyBean>();
		Cursor cursor = null;
		try {
			db = helper.getReadableDatabase();
			String sql = "SELECT id,drug from DMKBASE_DRUG where (drug like ? or pinyin1 like ?) ORDER BY pinyin1 ASC";
			cursor = db.rawQuery(sql, new String[]{"%"+keyWord+"%", "%"+keyWord+"%"});
			if (cursor != null) {
				while (cursor.moveToNext()) {
					FamilyPharmacyBean alert = new FamilyPharmacyBean();
					alert.setId(cursor.getString(cursor.getColumnIndex("id")));
					alert.setName(cursor.getString(cursor.getColumnIndex("drug")));
					itemBeans.add(alert);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (cursor != null) {
					cursor.close();
				}
			} catch (Exception e) {
				// TODO: handle exception
			}
			try {
				if (db != null) {
					db.close();
					db = null;
				}
			} catch (Exception e) {
				// TODO: handle exception
			}
		}
		return itemBeans;
	}
	
	/**
	 * 获取食物字典搜索
	 * @return
	 */
	public ArrayList<FoodItemBean> getFoodLibItemSearch(String keyWord) {
		// Matches the keyword anywhere in t_food names and returns id and name.
		ArrayList<FoodItemBean> itemBeans = new ArrayList<FoodItemBean>();
		Cursor cursor = null;
		try {
			db = helper.getReadableDatabase();
			String sql = "SELECT id,name from t_food where name like ?";
			cursor = db.rawQuery(sql, new String[]{"%"+keyWord+"%"});
			if (cursor != null) {
				while (cursor.moveToNext()) {
					FoodItemBean alert = new FoodItemBean();
					alert.setId(cursor.getString(cursor.getColumnIndex("id")));
					alert.setFoodname(cursor.getString(cursor.getColumnIndex("name")));
					itemBeans.add(alert);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (cursor != null) {
					cursor.close();
				}
			} catch (Exception e) {
				// TODO: handle exception
			}
			try {
				if (db != null) {
					db.close();
					db = null;
				}
			} catch (Exception e) {
				// TODO: handle exception
			}
		}
		return itemBeans;
	}
	/**
	 * 
	 * 依据名称获取类型下的内容
	 *
	 */
	public AidContentBean getFirstAidContent(String name) {
		// Looks up a first-aid entry by exact name; the last matching row fills the bean and null
		// comes back when none match.
		AidContentBean alert = null;
		Cursor cursor = null;
		try {
			db = helper.getReadableDatabase();
			String sql = "SELECT ID,NAME,introduction,etiology,determine,monitor,treatment,contact,notice1,notice2,notice3,manifestations,principle,operation from DMKBASE_FIRSTAID where NAME = ?";
			cursor = db.rawQuery(sql, new String[]{name});
			if (cursor != null) {
				while (cursor.moveToNext()) {
					alert = new AidContentBean();
					alert.setId(cursor.getString(cursor.getColumnIndex("ID")));
					alert.setName(cursor.getString(cursor.getColumnIndex("NAME")));
					alert.setIntroduction(cursor.getString(cursor.getColumnIndex("introduction")));
					alert.setEtiology(cursor.getString(cursor.getColumnIndex("etiology")));
					alert.setDetermine(cursor.getString(cursor.getColumnIndex("determine")));
					alert.setMonitor(cursor.getString(cursor.getColumnIndex("monitor")));
					// Only treatment is decrypted; the other text columns are copied as stored.
					alert.setTreatment(AesUtil.decrypt(cursor.getString(cursor.getColumnIndex("treatment"))));
					alert.setContact(cursor.getString(cursor.getColumnIndex("contact")));
					alert.setNotice1(cursor.getString(cursor.getColumnIndex("notice1")));
					alert.setNotice2(cursor.getString(cursor.getColumnIndex("notice2")));
					alert.setNotice3(cursor.getString(cursor.getColumnIndex("notice3")));
					alert.setManifestations(cursor.getString(cursor.getColumnIndex("manifestations")));
					alert.setPrinciple(cursor.getString(cursor.getColumnIndex("principle")));
					alert.setOperation(cursor.getString(cursor.getColumnIndex("operation")));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (cursor != null) {
					cursor.close();
				}
			} catch (Exception e) {
				// TODO: handle exception
			}
			try {
				if (db != null) {
					db.close();
					db = null;
				}
			} catch (Exception e) {
				// TODO: handle exception
			}
			// By this point the previous block has already set db to null, so this repeat finds
			// nothing to close.
			try {
				if (db != null) {
					db.close();
					db = null;
				}
			} catch (Exception e) {
				// TODO: handle exception
			}
		}
		return alert;
	}
	/**
	 * 
	 * 获取家庭用药
	 *
	 */
	public ArrayList<FamilyPharmacyBean> getFamilyPharmacy() {
		// Returns every drug in DMKBASE_DRUG with id and name, ordered by pinyin1.
		ArrayList<FamilyPharmacyBean> itemBeans = new ArrayList<FamilyPharmacyBean>();
		Cursor cursor = null;
		try {
			db = helper.getReadableDatabase();
			String sql = "select id,drug from DMKBASE_DRUG ORDER BY pinyin1 ASC";
			cursor = db.rawQuery(sql, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					FamilyPharmacyBean alert = new FamilyPharmacyBean();
					alert.setName(cursor.getString(cursor.getColumnIndex("drug")));
					alert.setId(cursor.getString(cursor.getColumnIndex("id")));
					itemBeans.add(alert);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (cursor != null) {
					cursor.close();
				}
			} catch (Exception e) {
				// TODO: handle exception
			}
			try {
				if (db != null) {
					db.close();
					db = null;
				}
			} catch (Exception e) {
				// TODO: handle exception
			}
		}
		return itemBeans;
	}
	/**
	 * 获取家庭用药详细信息
	 * @return
	 */
	public FamilyPharmacyBean getFamilyPharmacyDetails(String id) {
		// Looks up one drug by id; the last matching row fills the bean, so an unknown id gives
		// null.
		FamilyPharmacyBean alert = null;
		Cursor cursor = null;
		try {
			db = helper.getReadableDatabase();
			String sql = "select drug,tips,elder,hypoglycemia,weight,usage,applicable,mechanism,catalog,feature,product from DMKBASE_DRUG where id =?";
			cursor = db.rawQuery(sql, new String[]{id});
			if (cursor != null) {
				while (cursor.moveToNext()) {
					alert = new FamilyPharmacyBean();
					alert.setTips(cursor.getString(cursor.getColumnIndex("tips")));
					alert.setElder(cursor.getString(cursor.getColumnIndex("elder")));
					alert.setHypoglycemia(cursor.getString(cursor.getColumnIndex("hypoglycemia")));
					alert.setWeight(cursor.getString(cursor.getColumnIndex("weight")));
					alert.setUsage(cursor.getString(cursor.getColumnIndex("usage")));
					// applicable and mechanism are the two columns stored encrypted and are
					// decrypted here.
					alert.setApplicable(AesUtil.decrypt(cursor.getString(cursor.getColumnIndex("applicable"))));
					alert.setMechanism(AesUtil.decrypt(cursor.getString(cursor.getColumnIndex("mechanism"))));
					alert.setCatalog(cursor.getString(cursor.getColumnIndex("catalog")));
					alert.setFeature(cursor.getString(cursor.getColumnIndex("feature")));
					alert.setProduct(cursor.getString(cursor.getColumnIndex("product")));
					alert.setName(cursor.getString(cursor.getColumnIndex("drug")));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (cursor != null) {
					cursor.close();
				}
			} catch (Exception e) {
				// TODO: handle exception
			}
			try {
				if (db != null) {
					db.close();
					db = null;
				}
			} catch (Exception e) {
				// TODO: handle exception
			}
		}
		return alert;
	}
	/**
	 * 获取菜谱的所有索引
	 * @return
	 */
	public ArrayList<CookBookBean> getHealthCookBook() {
		// Returns the distinct SOC values of TCC_DISHES; each can be passed to
		// getHealthCookBookSubPage as its soc.
		Cursor cursor = null;
		ArrayList<CookBookBean> alerms = new ArrayList<CookBookBean>();
		try{
			db = helper.getReadableDatabase();
			String sql = "SELECT distinct(SOC) FROM TCC_DISHES";
			cursor = db.rawQuery(sql, null);
			if(cursor != null){
				while (cursor.moveToNext()) {
					CookBookBean alert = new CookBookBean();
					alert.setSoc(cursor.getString(cursor.getColumnIndex("SOC")));
					alerms.add(alert);
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}finally{
			try {
				if(cursor != null){
					cursor.close();
				}
			} catch (Exception e) {
				// TODO: handle exception
			}
			try {
				if(db != null){
					db.close();
					db = null;						
				}
			} catch (Exception e) {
				// TODO: handle exception
			}
		}
		return alerms;
	}
	/**
	 * 获取食物分类下的食物列表
	 * @param code
	 * @return
	 */
	public ArrayList<FoodGroupBean> getHealthFoodSubPage(String code) {
		// Lists the ingredients of one food group, ordered by ingredient pinyin.
		ArrayList<FoodGroupBean> itemBeans = new ArrayList<FoodGroupBean>();
		Cursor cursor = null;
		try {
			db = helper.getReadableDatabase();
			// The argument is compared with TCC_IC.CATALOG, and that row's CODE is then matched
			// against the ingredients' own CATALOG column, so ingredients link to a group through
			// its code.
			String sql = "SELECT img,id,INGREDIENT,kilocalorie,GI,GL_150G,GL_100G FROM TCC_IC AS a,TCC_INGREDIENTS AS b WHERE a.CODE=b.CATALOG AND a.CATALOG=? ORDER BY b.PINYIN ASC";
			cursor = db.rawQuery(sql, new String[]{code});
			if (cursor != null) {
				while (cursor.moveToNext()) {
					
					FoodGroupBean alert = new FoodGroupBean();
					alert.setIngredient(cursor.getString(cursor.getColumnIndex("INGREDIENT")));
					alert.setImg(cursor.getString(cursor.getColumnIndex("img")));
					alert.setKilocalorie(cursor.getInt(cursor.getColumnIndex("kilocalorie")));
					alert.setId(cursor.getString(cursor.getColumnIndex("id")));
					alert.setGi(cursor.getFloat(cursor.getColumnIndex("GI")));
					alert.setGL_150(cursor.getString(cursor.getColumnIndex("GL_150G")));
					alert.setGL_100(cursor.getFloat(cursor.getColumnIndex("GL_100G")));
					itemBeans.add(alert);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (cursor != null) {
					cursor.close();
				}
			} catch (Exception e) {
				// TODO: handle exception
			}
			try {
				if (db != null) {
					db.close();
					db = null;
				}
			} catch (Exception e) {
				// TODO: handle exception
			}
		}
		return itemBeans;
	}
	/**
	 * 获取单个食物的详细信息 
	 * @param INGREDIENT
	 * @return
	 */
	public FoodGroupBean getHealthFoodSubPageDetails(String INGREDIENT) {
		FoodGroupBean alert = null;
		Cursor cursor = null;
		try {
			db = helper.getReadableDatabase();
			String sql = "SELECT GRAMS,RADIACL,MOISTURE,kilocalorie,kilojoules,protein,fat,carbohydrate,insoluble_fibre,cholesterol,crozzle,"+
			"vitamin_a,carotene,retinol,thiamine,riboflavin,niacin,vitamin_c,vitamin_e,"+
			"Ca,P,K,Na,Mg,Fe,Zn,Se,Cu,Mn,vitamin_d,folate,GL_50G,GL_100G,GL_150G from TCC_INGREDIENTS where INGREDIENT = ?";
			// The name must match exactly. Each row overwrites the bean, so the
			// last match wins, and the result is null when nothing matches.
			cursor = db.rawQuery(sql, new String[]{INGREDIENT});
			if (cursor != null) {
				while (cursor.moveToNext()) {
					alert = new FoodGroupBean();
					alert.setGrams(cursor.getString(cursor.getColumnIndex("GRAMS")));
					alert.setRadiacl(cursor.getString(cursor.getColumnIndex("RADIACL")));
					alert.setMoisture(cursor.getString(cursor.getColumnIndex("MOISTURE")));
					alert.setKilocalorie(cursor.getInt(cursor.getColumnIndex("kilocalorie")));
					alert.setKilojoules(cursor.getString(cursor.getColumnIndex("kilojoules")));
					alert.setProtein(cursor.getString(cursor.getColumnIndex("protein")));
					alert.setFat(cursor.getString(cursor.getColumnIndex("fat")));
					alert.setCarbohydrate(cursor.getFloat(cursor.getColumnIndex("carbohydrate")));
					alert.setInsoluble_fibre(cursor.getString(cursor.getColumnIndex("insoluble_fibre")));
					alert.setCholesterol(cursor.getString(cursor.getColumnIndex("cholesterol")));
					alert.setCrozzle(cursor.getString(cursor.getColumnIndex("crozzle")));
					alert.setVitamin_a(cursor.getString(cursor.getColumnIndex("vitamin_a")));
					alert.setCarotene(cursor.getString(cursor.getColumnIndex("carotene")));
					alert.setRetinol(cursor.getString(cursor.getColumnIndex("retinol")));
					alert.setThiamine(cursor.getString(cursor.getColumnIndex("thiamine")));
					alert.setRiboflavin(cursor.getString(cursor.getColumnIndex("riboflavin")));
					alert.setNiacin(cursor.getString(cursor.getColumnIndex("niacin")));
					alert.setVitamin_c(cursor.getString(cursor.getColumnIndex("vitamin_c")));
					alert.setVitamin_e(cursor.getString(cursor.getColumnIndex("vitamin_e")));
					alert.setCa(cursor.getString(cursor.getColumnIndex("Ca")));
					alert.setP(cursor.getString(cursor.getColumnIndex("P")));
					alert.setK(cursor.getString(cursor.getColumnIndex("K")));
					alert.setNa(cursor.getString(cursor.getColumnIndex("Na")));
					alert.setMg(cursor.getString(cursor.getColumnIndex("Mg")));
					alert.setFe(cursor.getString(cursor.getColumnIndex("Fe")));
					alert.setZn(cursor.getString(cursor.getColumnIndex("Zn")));
					alert.setSe(cursor.getString(cursor.getColumnIndex("Se")));
					alert.setCu(cursor.getString(cursor.getColumnIndex("Cu")));
					alert.setMn(cursor.getString(cursor.getColumnIndex("Mn")));
					alert.setVitamin_d(cursor.getString(cursor.getColumnIndex("vitamin_d")));
					alert.setFolate(cursor.getString(cursor.getColumnIndex("folate")));
					alert.setGL_50(cursor.getString(cursor.getColumnIndex("GL_50G")));
					alert.setGL_100(cursor.getFloat(cursor.getColumnIndex("GL_100G")));
					alert.setGL_150(cursor.getString(cursor.getColumnIndex("GL_150G")));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (cursor != null) {
					cursor.close();
				}
			} catch (Exception e) {
				// TODO: handle exception
			}
			try {
				if (db != null) {
					db.close();
					db = null;
				}
			} catch (Exception e) {
				// TODO: handle exception
			}
		}
		return alert;
	}
	/**
	 * 根据关键字在食物分类中搜索食物
	 * @param keyWord
	 * @param catalog
	 * @return
	 */
	public ArrayList<FoodGroupBean> getFoodCheckSecondSearch(String keyWord,String catalog) {
		// Searches ingredients inside one group: the keyword matches name or pinyin anywhere, and
		// the group is chosen by TCC_IC.CATALOG linked through its CODE as in
		// getHealthFoodSubPage.
		ArrayList<FoodGroupBean> itemBeans = new ArrayList<FoodGroupBean>();
		Cursor cursor = null;
		try {
			db = helper.getReadableDatabase();
			String sql = "SELECT INGREDIENT,img,kilocalorie,GI,GL_150G,GL_100G from TCC_INGREDIENTS as a,TCC_IC as b  where"+
			" (INGREDIENT like ? or a.PINYIN like ?)"+
			" and b.CATALOG=? and a.CATALOG=b.CODE";
			cursor = db.rawQuery(sql, new String[]{"%"+keyWord+"%", "%"+keyWord+"%", catalog});
			if (cursor != null) {
				while (cursor.moveToNext()) {
					FoodGroupBean alert = new FoodGroupBean();
					alert.setIngredient(cursor.getString(cursor.getColumnIndex("INGREDIENT")));
					alert.setImg(cursor.getString(cursor.getColumnIndex("img")));
					alert.setGL_150(cursor.getString(cursor.getColumnIndex("GL_150G")));
					alert.setGL_100(cursor.getFloat(cursor.getColumnIndex("GL_100G")));
					alert.setGi(cursor.getFloat(cursor.getColumnIndex("GI")));
					alert.setKilocalorie(cursor.getInt(cursor.getColumnIndex("kilocalorie")));
					itemBeans.add(alert);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (cursor != null) {
					cursor.close();
				}
			} catch (Exception e) {
				// TODO: handle exception
			}
			try {
				if (db != null) {
					db.close();
					db = null;
				}
			} catch (Exception e) {
				// TODO: handle exception
			}
		}
		return itemBeans;
	}
	/**
	 * 根据关键字搜索食谱
	 * @param keyWord
	 * @return
	 */
	public ArrayList<CookBookBean> getCookBookSearch(String keyWord) {
		// Matches the keyword anywhere in DISH and returns only the dish names.
		ArrayList<CookBookBean> itemBeans = new ArrayList<CookBookBean>();
		Cursor cursor = null;
		try {
			db = helper.getReadableDatabase();
			String sql = "SELECT DISH from TCC_DISHES where DISH like ?";
			cursor = db.rawQuery(sql, new String[]{"%"+keyWord+"%"});
			if (cursor != null) {
				while (cursor.moveToNext()) {
					CookBookBean alert = new CookBookBean();
					alert.setDish(cursor.getString(cursor.getColumnIndex("DISH")));
					itemBeans.add(alert);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (cursor != null) {
					cursor.close();
				}
			} catch (Exception e) {
				// TODO: handle exception
			}
			try {
				if (db != null) {
					db.close();
					db = null;
				}
			} catch (Exception e) {
				// TODO: handle exception
			}
		}
		return itemBeans;
	}

	/**
	 * 获取用到该食材的食谱列表
	 * @param name
	 * @return
	 */
	public ArrayList<CookBookBean> getTJCookBook(String name) {
		// Lists the dishes that use one ingredient, found by exact ingredient name.
		ArrayList<CookBookBean> itemBeans = new ArrayList<CookBookBean>();
		Cursor cursor = null;
		try {
			db = helper.getReadableDatabase();
			// TCC_RE links ingredient ids to dish ids; distinct covers every selected column, so
			// one dish appears once unless its columns differ.
			String sql = "SELECT distinct(DISHES),c.kilocalorie,c.[GI],c.[GL_100G],c.[img],c.[PRACTICE],c.[DISH] FROM TCC_RE as a,TCC_INGREDIENTS AS b,TCC_DISHES as c where a.INGREDIENTS_ID=b.id and c.[ID]=a.[DISHES_ID] and b.INGREDIENT=?";
			cursor = db.rawQuery(sql, new String[]{name});
			if (cursor != null) {
				while (cursor.moveToNext()) {
					CookBookBean alert = new CookBookBean();
					alert.setDISHES(cursor.getString(cursor.getColumnIndex("DISHES")));
					alert.setImg(cursor.getString(cursor.getColumnIndex("img")));
					alert.setPractice(AesUtil.decrypt(cursor.getString(cursor.getColumnIndex("PRACTICE"))));
					alert.setKilocalorie(cursor.getInt(cursor.getColumnIndex("kilocalorie")));
					alert.setGi(cursor.getFloat(cursor.getColumnIndex("GI")));
					alert.setGL_100G(cursor.getFloat(cursor.getColumnIndex("GL_100G")));
					alert.setDish(cursor.getString(cursor.getColumnIndex("DISH")));
					itemBeans.add(alert);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (cursor != null) {
					cursor.close();
				}
			} catch (Exception e) {
				// TODO: handle exception
			}
			try {
				if (db != null) {
					db.close();
					db = null;
				}
			} catch (Exception e) {
				// TODO: handle exception
			}
		}
		return itemBeans;
	}
	/**
	 * 获取食谱的用料列表
	 * @param dish
	 * @return
	 */
	public ArrayList<CookBookBean> getYLCookBook(String dish) {
		// Lists the ingredients and gram amounts of one dish, found by exact dish name.
		ArrayList<CookBookBean> itemBeans = new ArrayList<CookBookBean>();
		Cursor cursor = null;
		try {
			db = helper.getReadableDatabase();
			// distinct covers the GRAM and INGREDIENTS pair, so one ingredient with two different
			// amounts appears twice.
			String sql = "SELECT distinct(GRAM),INGREDIENTS FROM TCC_D2I AS a,TCC_DISHES AS b where a.DISHES_ID=b.ID AND b.DISH=?";
			cursor = db.rawQuery(sql, new String[]{dish});
			if (cursor != null) {
				while (cursor.moveToNext()) {
					CookBookBean alert = new CookBookBean();
					alert.setGram(cursor.getString(cursor.getColumnIndex("GRAM")));
					alert.setINGREDIENTS(cursor.getString(cursor.getColumnIndex("INGREDIENTS")));
					itemBeans.add(alert);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (cursor != null) {
					cursor.close();
				}
			} catch (Exception e) {
				// TODO: handle exception
			}
			try {
				if (db != null) {
					db.close();
					db = null;
				}
			} catch (Exception e) {
				// TODO: handle exception
			}
		}
		return itemBeans;
	}
	/**
	 * 根据食谱忌口类型搜索食谱
	 * @param keyWord,name
	 * @return
	 */
	public ArrayList<CookBookBean> getCookBookCheckSecondSearch(String keyWord,String name) {
		// Matches the keyword in dish name or pinyin, limited to the exact SOC value passed as
		// name, ordered by pinyin.
		ArrayList<CookBookBean> itemBeans = new ArrayList<CookBookBean>();
		Cursor cursor = null;
		try {
			db = helper.getReadableDatabase();
			String sql = "SELECT DISH,img,kilocalorie,PRACTICE,GL_150G,GL_100G,GI from TCC_DISHES where (DISH like ? or DISH_PINYIN like ?)"+
			" and SOC = ? ORDER BY DISH_PINYIN ASC";
			cursor = db.rawQuery(sql, new String[]{"%"+keyWord+"%", "%"+keyWord+"%", name});
			if (cursor != null) {
				while (cursor.moveToNext()) {
					CookBookBean alert = new CookBookBean();
					alert.setDish(cursor.getString(cursor.getColumnIndex("DISH")));
					alert.setImg(cursor.getString(cursor.getColumnIndex("img")));
					alert.setKilocalorie(cursor.getInt(cursor.getColumnIndex("kilocalorie")));
					alert.setPractice(AesUtil.decrypt(cursor.getString(cursor.getColumnIndex("PRACTICE"))));
					alert.setGi(cursor.getFloat(cursor.getColumnIndex("GI")));
					alert.setGL_150G(cursor.getString(cursor.getColumnIndex("GL_150G")));
					alert.setGL_100G(cursor.getFloat(cursor.getColumnIndex("GL_100G")));
					itemBeans.add(alert);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (cursor != null) {
					cursor.close();
				}
			} catch (Exception e) {
				// TODO: handle exception
			}
			try {
				if (db != null) {
					db.close();
					db = null;
				}
			} catch (Exception e) {
				// TODO: handle exception
			}
		}
		return itemBeans;
	}
	/**
	 * 获取单个食谱的详细信息
	 * @param dish
	 * @return
	 */
	public CookBookBean getHealthCookBookSubPageDetails(String dish) {
		CookBookBean alert = null;
		Cursor cursor = null;
		try {
			db = helper.getReadableDatabase();
			String sql = "SELECT distinct(ID),RADIACL,MOISTURE,kilocalorie,kilojoules,protein,fat,carbohydrate,insoluble_fibre,cholesterol,crozzle,"+
			"vitamin_a,carotene,retinol,thiamine,riboflavin,niacin,vitamin_c,vitamin_e,"+
			"Ca,P,K,Na,Mg,Fe,Zn,Se,Cu,Mn,vitamin_d,folate,GL_50G,GL_100G,GL_150G from TCC_DISHES where DISH = ?";
			// The name must match exactly. The last matching row fills the bean, and
			// the result is null when nothing matches.
			cursor = db.rawQuery(sql, new String[]{dish});
			if (cursor != null) {
				while (cursor.moveToNext()) {
					alert = new CookBookBean();
					alert.setRadiacl(cursor.getString(cursor.getColumnIndex("RADIACL")));
					alert.setMoisture(cursor.getString(cursor.getColumnIndex("MOISTURE")));
					alert.setKilocalorie(cursor.getInt(cursor.getColumnIndex("kilocalorie")));
					alert.setKilojoules(cursor.getString(cursor.getColumnIndex("kilojoules")));
					alert.setProtein(cursor.getString(cursor.getColumnIndex("protein")));
					alert.setFat(cursor.getString(cursor.getColumnIndex("fat")));
					alert.setCarbohydrate(cursor.getString(cursor.getColumnIndex("carbohydrate")));
					alert.setInsoluble_fibre(cursor.getString(cursor.getColumnIndex("insoluble_fibre")));
					alert.setCholesterol(cursor.getString(cursor.getColumnIndex("cholesterol")));
					alert.setCrozzle(cursor.getString(cursor.getColumnIndex("crozzle")));
					alert.setVitamin_a(cursor.getString(cursor.getColumnIndex("vitamin_a")));
					alert.setCarotene(cursor.getString(cursor.getColumnIndex("carotene")));
					alert.setRetinol(cursor.getString(cursor.getColumnIndex("retinol")));
					alert.setThiamine(cursor.getString(cursor.getColumnIndex("thiamine")));
					alert.setRiboflavin(cursor.getString(cursor.getColumnIndex("riboflavin")));
					alert.setNiacin(cursor.getString(cursor.getColumnIndex("niacin")));
					alert.setVitamin_c(cursor.getString(cursor.getColumnIndex("vitamin_c")));
					alert.setVitamin_e(cursor.getString(cursor.getColumnIndex("vitamin_e")));
					alert.setCa(cursor.getString(cursor.getColumnIndex("Ca")));
					alert.setP(cursor.getString(cursor.getColumnIndex("P")));
					alert.setK(cursor.getString(cursor.getColumnIndex("K")));
					alert.setNa(cursor.getString(cursor.getColumnIndex("Na")));
					alert.setMg(cursor.getString(cursor.getColumnIndex("Mg")));
					alert.setFe(cursor.getString(cursor.getColumnIndex("Fe")));
					alert.setZn(cursor.getString(cursor.getColumnIndex("Zn")));
					alert.setSe(cursor.getString(cursor.getColumnIndex("Se")));
					alert.setCu(cursor.getString(cursor.getColumnIndex("Cu")));
					alert.setMn(cursor.getString(cursor.getColumnIndex("Mn")));
					alert.setVitamin_d(cursor.getString(cursor.getColumnIndex("vitamin_d")));
					alert.setFolate(cursor.getString(cursor.getColumnIndex("folate")));
					alert.setGL_50G(cursor.getString(cursor.getColumnIndex("GL_50G")));
					alert.setGL_100G(cursor.getFloat(cursor.getColumnIndex("GL_100G")));
					alert.setGL_150G(cursor.getString(cursor.getColumnIndex("GL_150G")));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (cursor != null) {
					cursor.close();
				}
			} catch (Exception e) {
				// TODO: handle exception
			}
			try {
				if (db != null) {
					db.close();
					db = null;
				}
			} catch (Exception e) {
				// TODO: handle exception
			}
		}
		return alert;
	}
	/**
	 * 获取忌口
	 * @param name
	 * @return
	 */
	public ArrayList<FoodGroupBean> getHealthFoodXK(String name) {
		// Lists the restrictions linked to one ingredient by exact name, each with its decrypted
		// reason.
		Cursor cursor = null;
		ArrayList<FoodGroupBean> alerms = new ArrayList<FoodGroupBean>();
		try{
			db = helper.getReadableDatabase();
			// distinct covers restriction and REASON together, so one restriction with two reasons
			// gives two entries.
			String sql = "select distinct(restriction),REASON FROM TCC_IR as a,TCC_INGREDIENTS AS b where b.id=a.INGREDIENTS_ID AND INGREDIENT=?";
			cursor = db.rawQuery(sql, new String[]{name});
			if(cursor != null){
				while (cursor.moveToNext()) {
					FoodGroupBean alert = new FoodGroupBean();
					alert.setRestriction(cursor.getString(cursor.getColumnIndex("restriction")));
					alert.setREASON(AesUtil.decrypt(cursor.getString(cursor.getColumnIndex("REASON"))));
					alerms.add(alert);
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}finally{
			try {
				if(cursor != null){
					cursor.close();
				}
			} catch (Exception e) {
				// TODO: handle exception
			}
			try {
				if(db != null){
					db.close();
					db = null;						
				}
			} catch (Exception e) {
				// TODO: handle exception
			}
		}
		return alerms;
	}
	/**
	 * 获取菜系下的食谱列表
	 * @param soc
	 * @return
	 */
	public ArrayList<CookBookBean> getHealthCookBookSubPage(String soc) {
		// Lists the dishes of one SOC value with their decrypted PRACTICE text, ordered by dish
		// pinyin.
		ArrayList<CookBookBean> alerms = new ArrayList<CookBookBean>();
		Cursor cursor = null;
		try {
			db = helper.getReadableDatabase();
			String sql = "SELECT ID,DISH,PRACTICE,kilocalorie,img,GI,GL_150G,GL_100G FROM TCC_DISHES where SOC=? ORDER BY DISH_PINYIN ASC";
			cursor = db.rawQuery(sql, new String[]{soc});
			if (cursor != null) {
				while (cursor.moveToNext()) {
					CookBookBean alert = new CookBookBean();
					alert.setDish(cursor.getString(cursor.getColumnIndex("DISH")));
					alert.setId(cursor.getString(cursor.getColumnIndex("ID")));
					alert.setPractice(AesUtil.decrypt(cursor.getString(cursor.getColumnIndex("PRACTICE"))));
					alert.setImg(cursor.getString(cursor.getColumnIndex("img")));
					alert.setKilocalorie(cursor.getInt(cursor.getColumnIndex("kilocalorie")));
					alert.setGi(cursor.getFloat(cursor.getColumnIndex("GI")));
					alert.setGL_150G(cursor.getString(cursor.getColumnIndex("GL_150G")));
					alert.setGL_100G(cursor.getFloat(cursor.getColumnIndex("GL_100G")));
					alerms.add(alert);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (cursor != null) {
					cursor.close();
				}
			} catch (Exception e) {
				// TODO: handle exception
			}
			try {
				if (db != null) {
					db.close();
					db = null;
				}
			} catch (Exception e) {
				// TODO: handle exception
			}
		}
		return alerms;
	}
	/**
	 * Returns every food group's CODE and CATALOG from TCC_IC, in table order.
	 */
	public ArrayList<FoodGroupBean> getHealthFood() {
		Cursor cursor = null;
		ArrayList<FoodGroupBean> alerms = new ArrayList<FoodGroupBean>();
		try{
			db = helper.getReadableDatabase();
			String sql = "SELECT CODE,CATALOG FROM TCC_IC";
			cursor = db.rawQuery(sql, null);
			if(cursor != null){
				while (cursor.moveToNext()) {
					FoodGroupBean alert = new FoodGroupBean();
					alert.setCatalog(cursor.getString(cursor.getColumnIndex("CATALOG")));
					alert.setCODE(cursor.getString(cursor.getColumnIndex("CODE")));
					alerms.add(alert);
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}finally{
			try {
				if(cursor != null){
					cursor.close();
				}
			} catch (Exception e) {
				// TODO: handle exception
			}
			try {
				if(db != null){
					db.close();
					db = null;						
				}
			} catch (Exception e) {
				// TODO: handle exception
			}
		}
		return alerms;
	}
	/**
	 * 根据关键字搜索食物
	 * @param keyWord
	 * @return
	 */
	public ArrayList<FoodGroupBean> getFoodCheckSearch(String keyWord) {
		// Matches the keyword anywhere in ingredient name, pinyin or pinyin index, ordered by
		// pinyin.
		ArrayList<FoodGroupBean> itemBeans = new ArrayList<FoodGroupBean>();
		Cursor cursor = null;
		try {
			db = helper.getReadableDatabase();
			String sql = "SELECT INGREDIENT,img,id,kilocalorie,GI,GL_100G from TCC_INGREDIENTS where (INGREDIENT like ? or PINYIN like ? or PINYIN_INDEX like ?)"+" ORDER BY PINYIN ASC";
			cursor = db.rawQuery(sql, new String[]{"%"+keyWord+"%", "%"+keyWord+"%", "%"+keyWord+"%"});
			if (cursor != null) {
				while (cursor.moveToNext()) {
					FoodGroupBean alert = new FoodGroupBean();
					// catalog is filled from INGREDIENT, the same value as ingredient, so these
					// beans carry no group.
					alert.setCatalog(cursor.getString(cursor.getColumnIndex("INGREDIENT")));
					alert.setIngredient(cursor.getString(cursor.getColumnIndex("INGREDIENT")));
					alert.setImg(cursor.getString(cursor.getColumnIndex("img")));
					alert.setKilocalorie(cursor.getInt(cursor.getColumnIndex("kilocalorie")));
					alert.setId(cursor.getString(cursor.getColumnIndex("id")));
					alert.setGi(cursor.getFloat(cursor.getColumnIndex("GI")));
					alert.setGL_100(cursor.getFloat(cursor.getColumnIndex("GL_100G")));
					itemBeans.add(alert);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (cursor != null) {
					cursor.close();
				}
			} catch (Exception e) {
				// TODO: handle exception
			}
			try {
				if (db != null) {
					db.close();
					db = null;
				}
			} catch (Exception e) {
				// TODO: handle exception
			}
		}
		return itemBeans;
	}
	/**
	 * 根据部位获取症状
	 * 
	 * @param partid
	 * @param page
	 * @return
	 */
	public ArrayList<SymptomsInfoBean> getSymptomsinfoBybodyPart(String partid,int page) {
		// Returns one page of symptoms whose catalog contains the argument, with page counted from
		// 1.
		Cursor cursor = null;
		Map<String, String> maps = new HashMap<String, String>();
		ArrayList<SymptomsInfoBean> alerms = new ArrayList<SymptomsInfoBean>();
		try {
			db = helper.getReadableDatabase();
			String sql = "SELECT symptom,id FROM DMKBASE_SYMPTOM WHERE catalog LIKE ? limit "+Constant.pageNumber + " Offset "+(page-1)*Constant.pageNumber;
			cursor = db.rawQuery(sql, new String[]{"%"+partid+"%"});
			if (cursor != null) {
				while (cursor.moveToNext()) {
					SymptomsInfoBean alert = new SymptomsInfoBean();
					alert.setId(cursor.getString(cursor.getColumnIndex("id")));
					alert.setSymptomName(cursor.getString(cursor
							.getColumnIndex("symptom")));
					// Duplicate symptom names are dropped only within the fetched page, so the
					// same name can still appear on two pages and a page can hold fewer than
					// pageNumber entries.
					if (!maps.containsKey(alert.getSymptomName())) {
						maps.put(alert.getSymptomName(), "hello");
						alerms.add(alert);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (cursor != null) {
					cursor.close();
				}
			} catch (Exception e) {
				// TODO: handle exception
			}
			try {
				if (db != null) {
					db.close();
					db = null;
				}
			} catch (Exception e) {
				// TODO: handle exception
			}

		}
		return alerms;
	}
	
	/**
	 * 根据人群获取分诊
	 * @param partid
	 * @param page
	 */
	public ArrayList<RelatedBean> getSymptomsinfoByCrowd(String partid,int page) {
		// Returns one page of symptom_info rows whose CROWD_ID text contains the argument, with
		// page counted from 1.
		Cursor cursor = null;
		ArrayList<RelatedBean> alerms = new ArrayList<RelatedBean>();
		try {
			db = helper.getReadableDatabase();
			// The match is on text, so an argument of 1 also matches any CROWD_ID containing 1,
			// such as 12.
			String sql = "SELECT ID,SYMPTOM_NAME,ALIAS_NAME,CROWD_ID,INITIAL,URL FROM symptom_info WHERE "+"CROWD_ID"+" LIKE ? limit "+Constant.pageNumber + " Offset "+(page-1)*Constant.pageNumber;
			cursor = db.rawQuery(sql, new String[]{"%"+partid+"%"});
			if (cursor != null) {
				while (cursor.moveToNext()) {
					RelatedBean alert = new RelatedBean();
					alert.setId(cursor.getString(cursor
							.getColumnIndex("ID")));
					alert.setSymptomName(cursor.getString(cursor.getColumnIndex("SYMPTOM_NAME")));
					alert.setAliasName(cursor.getString(cursor
							.getColumnIndex("ALIAS_NAME")));
					alert.setInitial(cursor.getString(cursor
							.getColumnIndex("INITIAL")));
					alerms.add(alert);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (cursor != null) {
					cursor.close();
				}
			} catch (Exception e) {
				// TODO: handle exception
			}
			try {
				if (db != null) {
					db.close();
					db = null;
				}
			} catch (Exception e) {
				// TODO: handle exception
			}

		}
		return alerms;
	}
	/**
	 * 根据id获取疾病详情
	 * @param partid
	 */
	public DiseaseInfoBean getSymptomDiseaseByid(String partid) {
		// Looks up one symptom_disease row by ID; the last matching row fills the bean and null
		// comes back when none match.
		Cursor cursor = null;
		DiseaseInfoBean bean = null;
		try {
			db = helper.getReadableDatabase();
			String sql = "SELECT ID,DISEASE_NAME,ALIAS_NAME,INITIAL,URL,DISEASE_INFO,DISEASE_CAUSE,SYMPTOM,DIAGNOSE,EXAMINATION_INFO,COMPLICATION,CURE,PREVENTION,BODY_PART_ID,DEPARTMENT_ID,SYMPTOM_ID,EXAMINATION_ID,RELATED_DISEASE_ID FROM symptom_disease WHERE ID = ?";
			cursor = db.rawQuery(sql, new String[]{partid});
			if (cursor != null) {
				while (cursor.moveToNext()) {
					bean = new DiseaseInfoBean();
					bean.setId(cursor.getString(cursor.getColumnIndex("ID")));
					bean.setDiseaseName(cursor.getString(cursor.getColumnIndex("DISEASE_NAME")));
					bean.setSymptom(cursor.getString(cursor.getColumnIndex("SYMPTOM")));
					bean.setUrl(cursor.getString(cursor.getColumnIndex("URL")));
					bean.setDiseaseInfo(cursor.getString(cursor.getColumnIndex("DISEASE_INFO")));
					bean.setDiseaseCause(cursor.getString(cursor.getColumnIndex("DISEASE_CAUSE")));
					bean.setDiagnose(cursor.getString(cursor.getColumnIndex("DIAGNOSE")));
					bean.setExaminationInfo(cursor.getString(cursor
							.getColumnIndex("EXAMINATION_INFO")));
					bean.setInitial(cursor.getString(cursor
							.getColumnIndex("INITIAL")));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (cursor != null) {
					cursor.close();
				}
			} catch (Exception e) {
				// TODO: handle exception
			}
			try {
				if (db != null) {
					db.close();
					db = null;
				}
			} catch (Exception e) {
				// TODO: handle exception
			}

		}
		return bean;
	}
	/**
	 * 根据id获取症状详情
	 * @param partid
	 */
	public DiseaseInfoBean getSymptomsinfoById(String partid) {
		// Looks up one symptom_info row by ID and returns it in a DiseaseInfoBean; null comes back
		// when none match.
		Cursor cursor = null;
		DiseaseInfoBean bean = null;
		try {
			db = helper.getReadableDatabase();
			String sql = "SELECT ID, SYMPTOM_NAME,SYMPTOM_INFO,URL,CROWD_ID,INITIAL,SYMPTOM_CAUSE, EXAMINATION_INFO, DIAGNOSE,BODY_PART_ID, DEPARTMENT_ID,EXAMINATION_ID FROM symptom_info WHERE ID = ?";
			cursor = db.rawQuery(sql, new String[]{partid});
			if (cursor != null) {
				while (cursor.moveToNext()) {
					bean = new DiseaseInfoBean();
					bean.setId(cursor.getString(cursor.getColumnIndex("ID")));
					// The symptom name is stored in the bean's diseaseName field, so callers read
					// it through getDiseaseName.
					bean.setDiseaseName(cursor.getString(cursor.getColumnIndex("SYMPTOM_NAME")));
					bean.setSymptomInfo(cursor.getString(cursor.getColumnIndex("SYMPTOM_INFO")));
					bean.setSymptomCause(cursor.getString(cursor.getColumnIndex("SYMPTOM_CAUSE")));
					bean.setExaminationInfo(cursor.getString(cursor.getColumnIndex("EXAMINATION_INFO")));
					bean.setDiagnose(cursor.getString(cursor.getColumnIndex("DIAGNOSE")));
					bean.setInitial(cursor.getString(cursor
							.getColumnIndex("INITIAL")));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (cursor != null) {
					cursor.close();
				}
			} catch (Exception e) {
				// TODO: handle exception
			}
			try {
				if (db != null) {
					db.close();
					db = null;
				}
			} catch (Exception e) {
				// TODO: handle exception
			}

		}
		return bean;
	}
	/**
	 * 获取所有的症状根据关键字
	 * 
	 * @param name
	 * @return
	 */
	public ArrayList<SymptomInfo> getSymptomsinfoByName(String name) {
		// Matches the argument anywhere in a symptom's name, info or cause text, one entry per ID.
		ArrayList<SymptomInfo> mList = new ArrayList<SymptomInfo>();
		Cursor cursor = null;
		Map<String, String> maps = new HashMap<String, String>();
		try {
			db = helper.getReadableDatabase();
			String sql = "SELECT ID,SYMPTOM_NAME,ALIAS_NAME,CROWD_ID,INITIAL,URL FROM symptom_info t1 WHERE 1 = 1 AND ((t1.SYMPTOM_NAME LIKE ?) OR (t1.SYMPTOM_INFO LIKE ?)OR (t1.SYMPTOM_CAUSE LIKE ?))";
			cursor = db.rawQuery(sql, new String[]{"%"+name+"%", "%"+name+"%", "%"+name+"%"});
			if (cursor != null) {
				while (cursor.moveToNext()) {
					SymptomInfo bean = new SymptomInfo();
					bean.setId(cursor.getString(cursor.getColumnIndex("ID")));
					bean.setSymptomName(cursor.getString(cursor.getColumnIndex("SYMPTOM_NAME")));
					bean.setUrl(cursor.getString(cursor.getColumnIndex("URL")));
					bean.setInitial(cursor.getString(cursor.getColumnIndex("INITIAL")));
					bean.setAliasName(cursor.getString(cursor.getColumnIndex("ALIAS_NAME")));
					// A symptom matching on several columns is still one row, and the ID map also
					// drops any repeated ID.
					if (!maps.containsKey(bean.getId())) {
						maps.put(bean.getId(), "hello");
						mList.add(bean);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (cursor != null) {
					cursor.close();
				}
			} catch (Exception e) {
				// TODO: handle exception
			}
			try {
				if (db != null) {
					db.close();
					db = null;
				}
			} catch (Exception e) {
				// TODO: handle exception
			}
		}
		return mList;
	}
	/**
	 * 获取所有的搜索相关的病
	 * 
	 * @param name
	 * @return
	 */
	public ArrayList<RelatedBean> getSymptomsDiseaseByName(String name) {
		// Matches the argument anywhere in six text columns of symptom_disease and keeps one entry
		// per disease name.
		ArrayList<RelatedBean> mList = new ArrayList<RelatedBean>();
		Cursor cursor = null;
		Map<String, String> maps = new HashMap<String, String>();
		try {
			db = helper.getReadableDatabase();
			String sql = "SELECT ID,DISEASE_NAME,ALIAS_NAME,INITIAL,URL"
					+ " FROM symptom_disease t1"
					+ " WHERE 1 = 1"
					+ " AND (t1.DISEASE_NAME LIKE ?"
							+ " OR t1.ALIAS_NAME LIKE ?"
							+ " OR t1.DISEASE_INFO LIKE ?"
							+ " OR t1.DISEASE_CAUSE LIKE ?"
							+ " OR t1.SYMPTOM LIKE ?"
							+ " OR t1.DIAGNOSE LIKE ?)";
			// One pattern string is built and bound to all six placeholders.
			String like = "%" + name + "%";
			cursor = db.rawQuery(sql, new String[]{like, like, like, like, like, like});
			if (cursor != null) {
				while (cursor.moveToNext()) {
					RelatedBean bean = new RelatedBean();
					bean.setId(cursor.getString(cursor.getColumnIndex("ID")));
					bean.setDiseaseName(cursor.getString(cursor
							.getColumnIndex("DISEASE_NAME")));
					bean.setAliasName(cursor.getString(cursor
							.getColumnIndex("ALIAS_NAME")));
					bean.setAliasName(cursor.getString(cursor
							.getColumnIndex("ALIAS_NAME")));
					bean.setInitial(cursor.getString(cursor.getColumnIndex("INITIAL")));
					bean.setUrl(cursor.getString(cursor.getColumnIndex("URL")));
					if (!maps.containsKey(bean.getDiseaseName())) {
						maps.put(bean.getDiseaseName(), "hello");
						mList.add(bean);
					}

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (cursor != null) {
					cursor.close();
				}
			} catch (Exception e) {
				// TODO: handle exception
			}
			try {
				if (db != null) {
					db.close();
					db = null;
				}
			} catch (Exception e) {
				// TODO: handle exception
			}
		}
		return mList;
	}
	/**
	 * 根据症状id获取相关的病
	 * 
	 * @param name
	 * @return
	 */
	public ArrayList<RelatedBean> getSymptomsDiseaseBysymptomids(String name) {
		// Returns diseases whose SYMPTOM_ID text contains the argument, one entry per disease
		// name.
		ArrayList<RelatedBean> mList = new ArrayList<RelatedBean>();
		Cursor cursor = null;
		Map<String, String> maps = new HashMap<String, String>();
		try {
			db = helper.getReadableDatabase();
			String sql = "SELECT ID,DISEASE_NAME,ALIAS_NAME,INITIAL,URL"
					+ " FROM symptom_disease"
					+ " WHERE SYMPTOM_ID LIKE ?";
			cursor = db.rawQuery(sql, new String[]{"%"+name+"%"});
			if (cursor != null) {
				while (cursor.moveToNext()) {
					RelatedBean bean = new RelatedBean();
					bean.setId(cursor.getString(cursor.getColumnIndex("ID")));
					bean.setDiseaseName(cursor.getString(cursor.getColumnIndex("DISEASE_NAME")));
					bean.setAliasName(cursor
							.getString(cursor.getColumnIndex("ALIAS_NAME")));
					bean.setInitial(cursor.getString(cursor.getColumnIndex("INITIAL")));
					bean.setUrl(cursor.getString(cursor.getColumnIndex("URL")));
					if (!maps.containsKey(bean.getDiseaseName())) {
						maps.put(bean.getDiseaseName(), "hello");
						mList.add(bean);
					}

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (cursor != null) {
					cursor.close();
				}
			} catch (Exception e) {
				// TODO: handle exception
			}
			try {
				if (db != null) {
					db.close();
					db = null;
				}
			} catch (Exception e) {
				// TODO: handle exception
			}
		}
		return mList;
	}
	/**
	 * 根据症状id搜索相关的病
	 * 
	 * @param id
	 * @return
	 */
	public ArrayList<RelatedBean> getHealthSelfDessaseSearch(String id) {
		// Joins symptoms to diseases through DMKBASE_SRD and returns each disease once with an
		// odds value.
		ArrayList<RelatedBean> mList = new ArrayList<RelatedBean>();
		Map<String, String> maps = new HashMap<String, String>();
		Cursor cursor = null;
		try{
			db = helper.getReadableDatabase();
			// The argument is placed inside quotes in the IN list, so id 12 becomes in('12').
			String sql = "SELECT distinct(a.[disease]),b.[odds] from DMKBASE_DISEASE as a,DMKBASE_SRD as b,DMKBASE_SYMPTOM as c where c.[id]in('"+id+"') and c.[id]=b.[symptom_id] and b.[disease_id]=a.[ID]";
			cursor = db.rawQuery(sql, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					RelatedBean bean = new RelatedBean();
					bean.setDiseaseName(cursor.getString(cursor
							.getColumnIndex("disease")));
					bean.setRadio(cursor.getString(cursor.getColumnIndex("odds")));
					// distinct covers disease and odds together; the map then keeps the first odds
					// met for each disease, and with no ORDER BY that row order is left to SQLite.
					if (!maps.containsKey(bean.getDiseaseName())) {
						maps.put(bean.getDiseaseName(), "hello");
						mList.add(bean);
					}
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (cursor != null) {
					cursor.close();
				}
			} catch (Exception e) {
				// TODO: handle exception
			}
			try {
				if (db != null) {
					db.close();
					db = null;
				}
			} catch (Exception e) {
				// TODO: handle exception
			}
		}
		return mList;
	}
	/**
	 * 获取所有的运动的大类
	 * @return
	 */
	public ArrayList<SportsBean> getSpost() {
		// Returns every sport category row with its CATALOG and CODE; a CODE can be passed to
		// getSportByCode.
		ArrayList<SportsBean> arr = new ArrayList<SportsBean>();
		Cursor cursor = null;
		try {
			db = helper.getReadableDatabase();
			String sql = "select *from getsporty_catalog ";
			cursor = db.rawQuery(sql, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					SportsBean alert = new SportsBean();
					alert.setCATALOG(cursor.getString(cursor
							.getColumnIndex("CATALOG")));
					alert.setCODE(cursor
							.getString(cursor.getColumnIndex("CODE")));
					arr.add(alert);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (cursor != null) {
					cursor.close();
				}
			} catch (Exception e) {
				// TODO: handle exception
			}
			try {
				if (db != null) {
					db.close();
					db = null;
				}
			} catch (Exception e) {
				// TODO: handle exception
			}
		}
		return arr;
	}
	/**
	 * 获取运动详细信息
	 * @param id
	 * @return
	 */
	public SportsBean getSportByID(String id) {
		Cursor cursor = null;
		// The bean is created before the query, so an id with no row returns an empty SportsBean
		// rather than null, unlike the other detail lookups.
		SportsBean alert = new SportsBean();
		try {
			db = helper.getReadableDatabase();
			String sql = "select * from getsporty_items"
					+ " where id= ?";
			cursor = db.rawQuery(sql, new String[]{id});
			if (cursor != null) {
				while (cursor.moveToNext()) {

					alert.setID(cursor.getString(cursor.getColumnIndex("ID")));
					alert.setCATALOG(cursor.getString(cursor
							.getColumnIndex("CATALOG")));
					alert.setAttention(cursor.getString(cursor
							.getColumnIndex("attention")));
					// motion is the only column here stored encrypted.
					alert.setMotion(AesUtil.decrypt(cursor.getString(cursor.getColumnIndex("motion"))));
					alert.setITEM(cursor.getString(cursor.getColumnIndex("ITEM")));
					alert.setStrength(cursor.getString(cursor
							.getColumnIndex("strength")));
					alert.setDuration(cursor.getString(cursor
							.getColumnIndex("duration")));
					alert.setFrequency(cursor.getString(cursor
							.getColumnIndex("frequency")));
					alert.setEffect(cursor.getString(cursor
							.getColumnIndex("effect")));
					alert.setCalorie(cursor.getString(cursor
							.getColumnIndex("calorie")));
					alert.setApplicable(cursor.getString(cursor
							.getColumnIndex("applicable")));
					alert.setImg1(cursor.getString(cursor.getColumnIndex("img1")));
					alert.setImg2(cursor.getString(cursor.getColumnIndex("img2")));
					alert.setImg3(cursor.getString(cursor.getColumnIndex("img3")));
					alert.setITEM_TITLE(cursor.getString(cursor.getColumnIndex("ITEM_TITLE")));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (cursor != null) {
					cursor.close();
				}
			} catch (Exception e) {
				// TODO: handle exception
			}
			try {
				if (db != null) {
					db.close();
					db = null;
				}
			} catch (Exception e) {
				// TODO: handle exception
			}
		}
		return alert;
	}
	/**
	 * 根据分类获取运动列表
	 * @param code
	 * @return
	 */
	public ArrayList<SportsBean> getSportByCode(String code) {
		// Lists the sports whose catalog equals the given code, with id, item and title only.
		ArrayList<SportsBean> arr = new ArrayList<SportsBean>();
		Cursor cursor = null;
		try {
			db = helper.getReadableDatabase();
			String sql = "select ID,ITEM,ITEM_TITLE from getsporty_items"
					+ " where catalog= ?";
			cursor = db.rawQuery(sql, new String[]{code});
			if (cursor != null) {
				while (cursor.moveToNext()) {
					SportsBean alert = new SportsBean();
					alert.setID(cursor.getString(cursor.getColumnIndex("ID")));
					alert.setITEM(cursor.getString(cursor
							.getColumnIndex("ITEM")));
					alert.setITEM_TITLE(cursor.getString(cursor
							.getColumnIndex("ITEM_TITLE")));
					arr.add(alert);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (cursor != null) {
					cursor.close();
				}
			} catch (Exception e) {
				// TODO: handle exception
			}
			try {
				if (db != null) {
					db.close();
					db = null;
				}
			} catch (Exception e) {
				// TODO: handle exception
			}
		}
		return arr;
	}
	/**
	 *  获取所有的症状部位列表
	 */
	public ArrayList<BodyInfoBean> getAllSymptomBodyPartByType(String type) {
		ArrayList<BodyInfoBean> alerms = new ArrayList<BodyInfoBean>();
		Cursor cursor = null;
		// The LEVEL condition is built as SQL text: "-3" means every level except -3, and any
		// other value is compared for equality, so "2" gives LEVEL = 2. A null type throws here,
		// before the try, and reaches the caller.
		String s = "";
		if(type.equals("-3")){
			s = "!=-3";
		}else{
			s = "= "+type;
		}
		try {
			db = helper.getReadableDatabase();
			// Rows come back in ascending PRIORITY order.
			String sql = "SELECT ID,PART_ID,PART_NAME,PARENT_ID,LEVEL,PRIORITY FROM symptom_body_part WHERE LEVEL "+s+" ORDER BY PRIORITY ASC";
			cursor = db.rawQuery(sql, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					BodyInfoBean alert = new BodyInfoBean();
					alert.setId(cursor.getString(cursor.getColumnIndex("ID")));
					alert.setLevel(cursor.getString(cursor.getColumnIndex("LEVEL")));
					alert.setParentId(cursor.getString(cursor
							.getColumnIndex("PARENT_ID")));
					alert.setPartName(cursor.getString(cursor
							.getColumnIndex("PART_NAME")));
					alert.setPartId(cursor.getString(cursor.getColumnIndex("PART_ID")));
					alert.setPriority(cursor.getString(cursor.getColumnIndex("PRIORITY")));
					alerms.add(alert);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (cursor != null) {
					cursor.close();
				}
			} catch (Exception e) {
				// TODO: handle exception
			}
			try {
				if (db != null) {
					db.close();
					db = null;
				}
			} catch (Exception e) {
				// TODO: handle exception
			}
		}
		return alerms;
	}
	/**
	 * Returns the child parts whose PARENT_ID equals the argument, in ascending PRIORITY order,
	 * with the same fields as getAllSymptomBodyPartByType.
	 */
	public ArrayList<BodyInfoBean> getAllSymptomBodyPartParentPart(String partId){
		ArrayList<BodyInfoBean> alerms = new ArrayList<BodyInfoBean>();
		Cursor cursor = null;
		try {
			db = helper.getReadableDatabase();
			String sql = "SELECT ID,PART_ID,PART_NAME,PARENT_ID,LEVEL,PRIORITY FROM symptom_body_part WHERE PARENT_ID = ? ORDER BY PRIORITY ASC";
			cursor = db.rawQuery(sql, new String[]{partId});
			if (cursor != null) {
				while (cursor.moveToNext()) {
					BodyInfoBean alert = new BodyInfoBean();
					alert.setId(cursor.getString(cursor.getColumnIndex("ID")));
					alert.setLevel(cursor.getString(cursor.getColumnIndex("LEVEL")));
					alert.setParentId(cursor.getString(cursor
							.getColumnIndex("PARENT_ID")));
					alert.setPartName(cursor.getString(cursor
							.getColumnIndex("PART_NAME")));
					alert.setPartId(cursor.getString(cursor.getColumnIndex("PART_ID")));
					alert.setPriority(cursor.getString(cursor.getColumnIndex("PRIORITY")));
					alerms.add(alert);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (cursor != null) {
					cursor.close();
				}
			} catch (Exception e) {
				// TODO: handle exception
			}
			try {
				if (db != null) {
					db.close();
					db = null;
				}
			} catch (Exception e) {
				// TODO: handle exception
			}
		}
		return alerms;
	}
	
}
