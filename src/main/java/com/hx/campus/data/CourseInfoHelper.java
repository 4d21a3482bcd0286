/*
 * Reads and writes course timetable rows in the local SQLite table named by
 * Config.DB_COURSE_TABLE. The constructor opens a writable database through
 * DBHelper.DatabaseHelper and keeps it for the object's lifetime, so Close must be called when the
 * caller is done, and no method works after that. Reads map each cursor row to a CourseInfo.
 * Writes stamp updateTime with the current time and run inside a transaction guarded by
 * _writeLock.
 */
package com.hx.campus.data;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.hx.android.util.AppUtil;
import com.hx.campus.entity.CourseInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * Description: 课程表帮助类
 */
@SuppressLint("ParserError")
public class CourseInfoHelper {
	private DBHelper.DatabaseHelper dbHelper;
	private SQLiteDatabase db;
	Context context;
	/**
	 * Static, so writes from every instance and thread take turns; it is a different object from
	 * DBHelper._writeLock and does not order writes made through DBHelper.Insert.
	 */
	public final static byte[] _writeLock = new byte[0];
	
	public CourseInfoHelper(Context context)
	{
		dbHelper = new DBHelper.DatabaseHelper(context);
		// On the first use of the database file, getWritableDatabase runs DatabaseHelper.onCreate,
		// which creates the CourseInfo table.
		db = dbHelper.getWritableDatabase();
	}
	
	public void Close()
	{
		dbHelper.close();
	}
	
	/**
	 * True when at least one row has this id; the int is bound as text to match the NVARCHAR id
	 * column.
	 */
	private boolean Exist(int id) {
		String selection = "id=?";
		String[] selectionArgs = { String.valueOf(id) };
		Cursor cursor = db.query(Config.DB_COURSE_TABLE, null, selection,
				selectionArgs, null, null, null);
		boolean exist = (cursor != null && cursor.moveToNext());
		cursor.close();
		return exist;
	}
	
	public CourseInfo GetCourseInfoEntity(int recordId) {
		String whereCondition = "id=?";
		String[] params = new String[] { String.valueOf(recordId)};
		
		// Page 1 with size 1 becomes limit "0,1", so if several rows share the id, the most
		// recently updated one is returned.
		List<CourseInfo> list = GetCourseInfoListByWhere(1, 1, whereCondition,
				params);
		return list.size() > 0 ? list.get(0) : null;
	}
	/**
	 * 根据where查询
	 * 
	 * @param pIndex
	 *            页码
	 * @param pSize
	 *            页面数量
	 * @param whereCondition
	 *            查询条件where
	 * @param params
	 *            参数params
	 * @return
	 */
	public List<CourseInfo> GetCourseInfoListByWhere(int pIndex, int pSize, String whereCondition,
			String[] params) {
		// SQLite reads this as "offset,count": page 3 with size 10 gives "20,10", which skips 20
		// rows and returns the next 10.
		String limit = (pIndex - 1) * pSize + "," + pSize;
		List<CourseInfo> listCourseInfo = new ArrayList<CourseInfo>();
		// updateTime is stored as text, so "newest first" is the string order of the values that
		// AppUtil.ParseDateToString writes.
		String orderBy = "updateTime desc";
		
		Cursor cursor = db.query(Config.DB_COURSE_TABLE,
				null, whereCondition, params, null, null,orderBy,limit);
		while (cursor != null && cursor.moveToNext()) {
			CourseInfo entity = new CourseInfo();
			
			String dateString= cursor.getString(cursor.getColumnIndex("updateTime"));
			Date dDate=AppUtil.ParseDate(dateString);
			
			entity.setUpdateTime(dDate);
			entity.setCourseType(AppUtil.returnStringValue(cursor.getString(cursor.getColumnIndex("courseType"))));
			entity.setCourseName(AppUtil.returnStringValue(cursor.getString(cursor.getColumnIndex("courseName"))));
			entity.setCourseNature(AppUtil.returnStringValue(cursor.getString(cursor.getColumnIndex("courseNature"))));
			entity.setPeriod(AppUtil.returnStringValue(cursor.getString(cursor.getColumnIndex("period"))));
			entity.setCredits(AppUtil.returnStringValue(cursor.getString(cursor.getColumnIndex("credits"))));
			entity.setCourseAddr(AppUtil.returnStringValue(cursor.getString(cursor.getColumnIndex("courseAddr"))));
			entity.setCourseTime(AppUtil.returnStringValue(cursor.getString(cursor.getColumnIndex("courseTime"))));
			entity.setTeacherNo(AppUtil.returnStringValue(cursor.getString(cursor.getColumnIndex("teacherNo"))));
			entity.setTeacherName(AppUtil.returnStringValue(cursor.getString(cursor.getColumnIndex("teacherName"))));
			// Unlike the other columns, id is copied as stored, without going through
			// AppUtil.returnStringValue.
			entity.setId(cursor.getString(cursor.getColumnIndex("id")));
			entity.setCourseYear(AppUtil.returnStringValue(cursor.getString(cursor.getColumnIndex("courseYear"))));
			entity.setCourseTerm(AppUtil.returnStringValue(cursor.getString(cursor.getColumnIndex("courseTerm"))));
			
			listCourseInfo.add(entity);
		}
		cursor.close();
		return listCourseInfo;
	}
	
	public List<CourseInfo> GetCourseInfos(String[] params) {
		List<CourseInfo> listCourseInfo = new ArrayList<CourseInfo>();
		
		// params must hold exactly the course year and then the term, matching the two
		// placeholders; "1=1" does not change the result.
		Cursor cursor = db.rawQuery("select * from CourseInfo where 1=1 and courseYear=? and courseTerm=?", params);
		
		while (cursor != null && cursor.moveToNext()) {
			CourseInfo entity = new CourseInfo();
			
			String dateString= cursor.getString(cursor.getColumnIndex("updateTime"));
			Date dDate=AppUtil.ParseDate(dateString);
			
			entity.setUpdateTime(dDate);
			entity.setCourseType(AppUtil.returnStringValue(cursor.getString(cursor.getColumnIndex("courseType"))));
			entity.setCourseName(AppUtil.returnStringValue(cursor.getString(cursor.getColumnIndex("courseName"))));
			entity.setCourseNature(AppUtil.returnStringValue(cursor.getString(cursor.getColumnIndex("courseNature"))));
			entity.setPeriod(AppUtil.returnStringValue(cursor.getString(cursor.getColumnIndex("period"))));
			entity.setCredits(AppUtil.returnStringValue(cursor.getString(cursor.getColumnIndex("credits"))));
			entity.setCourseAddr(AppUtil.returnStringValue(cursor.getString(cursor.getColumnIndex("courseAddr"))));
			entity.setCourseTime(AppUtil.returnStringValue(cursor.getString(cursor.getColumnIndex("courseTime"))));
			entity.setTeacherNo(AppUtil.returnStringValue(cursor.getString(cursor.getColumnIndex("teacherNo"))));
			entity.setTeacherName(AppUtil.returnStringValue(cursor.getString(cursor.getColumnIndex("teacherName"))));
			// Unlike GetCourseInfoListByWhere, this also fills college and applies no ORDER BY or
			// limit.
			entity.setCollege(AppUtil.returnStringValue(cursor.getString(cursor.getColumnIndex("college"))));
			entity.setId(cursor.getString(cursor.getColumnIndex("id")));
			entity.setCourseYear(AppUtil.returnStringValue(cursor.getString(cursor.getColumnIndex("courseYear"))));
			entity.setCourseTerm(AppUtil.returnStringValue(cursor.getString(cursor.getColumnIndex("courseTerm"))));
			
			listCourseInfo.add(entity);
		}
		cursor.close();
		return listCourseInfo;
	}
	
	public void SynchronyContent2DB(int recordId,String recordContent)
	{
		// An empty recordContent leaves the row unchanged.
		if(!recordContent.equals("")){
			String sql = "update CourseInfo set Content=?,IsFull=1 where id=?";
			String[] bindArgs = new String[] { recordContent, String.valueOf(recordId) };
			db.execSQL(sql, bindArgs);
		}
	}
	
	/**
	 * 根据id删除课程表
	 * @param recordId
	 */
	public void deleteCourse(String recordId){
		String whereClause = "id=?";
		String[] whereArgs = new String[] { recordId };
		// Deletes every row with this id, because the id column is not unique.
		db.delete(Config.DB_COURSE_TABLE, whereClause, whereArgs);
	}
	
	public String SynchronyData2DB(CourseInfo entity) {
		String success = "true";
		ContentValues values = new ContentValues();
		// A blank id marks a new record: it gets a random UUID here and is inserted below. A
		// non-blank id updates the existing row. The entity itself is not given the generated id.
		if (AppUtil.isStringNull(entity.getId())) {
			values.put("id", UUID.randomUUID().toString());
		}
		values.put("teacherName", entity.getTeacherName());
		values.put("courseTerm", entity.getCourseTerm());
		values.put("courseYear", entity.getCourseYear());
		values.put("teacherNo", entity.getTeacherNo());
		values.put("college", entity.getCollege());
		values.put("courseTime", entity.getCourseTime());
		values.put("courseAddr", entity.getCourseAddr());
		values.put("credits", entity.getCredits());
		values.put("period", entity.getPeriod());
		values.put("courseNature", entity.getCourseNature());
		values.put("courseName", entity.getCourseName());
		values.put("courseType", entity.getCourseType());
		
		// Each save restamps updateTime, which moves the row to the front of
		// GetCourseInfoListByWhere results.
		String updateTime = AppUtil.ParseDateToString(new Date());			
		values.put("updateTime", updateTime);

		synchronized (_writeLock) {
			db.beginTransaction();
			try {
				// Checks the entity again, not values, because values holds an id only for a new
				// record.
				if (AppUtil.isStringNull(entity.getId())) {
					db.insert(Config.DB_COURSE_TABLE, null, values);
				} else {
					String whereClause = "id=?";
					String[] whereArgs = new String[] { entity.getId() };
					db.update(Config.DB_COURSE_TABLE, values, whereClause, whereArgs);
				}
				db.setTransactionSuccessful();
			} catch (Exception ex) {
				// After an exception the transaction is never marked successful, so endTransaction
				// rolls it back and the caller gets "false" instead of an exception.
				success = "false";
			} finally {
				db.endTransaction();
			}
		}
		return success;
	}
	
	/**
	 * Upsert by id: it updates the matching rows, or inserts when none match. Unlike
	 * SynchronyData2DB, it puts no id into values and lets exceptions reach the caller after the
	 * rollback.
	 */
	public void UpdateData2DB(CourseInfo entity) {
		ContentValues values = new ContentValues();
		values.put("teacherName", entity.getTeacherName());
		values.put("courseTerm", entity.getCourseTerm());
		values.put("courseYear", entity.getCourseYear());
		values.put("teacherNo", entity.getTeacherNo());
		values.put("college", entity.getCollege());
		values.put("courseTime", entity.getCourseTime());
		values.put("courseAddr", entity.getCourseAddr());
		values.put("credits", entity.getCredits());
		values.put("period", entity.getPeriod());
		values.put("courseNature", entity.getCourseNature());
		values.put("courseName", entity.getCourseName());
		values.put("courseType", entity.getCourseType());
		
		String updateTime = AppUtil.ParseDateToString(new Date());			
		values.put("updateTime", updateTime);
		
		synchronized (_writeLock) {
			db.beginTransaction();
			try {
				String whereClause = "id=?";
				String[] whereArgs = new String[] { String.valueOf(entity.getId()) };
				// update returns the number of changed rows; 0 means no row had this id, so the
				// same values are inserted as a new row.
				if (db.update(Config.DB_COURSE_TABLE, values, whereClause, whereArgs) == 0)
					db.insert(Config.DB_COURSE_TABLE, null, values);
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		}
	}
}
