/*
 * Owns the SQLite database that holds the course timetable. The nested DatabaseHelper names the
 * database file, creates the CourseInfo table the first time it opens, and is also used directly
 * by CourseInfoHelper. The outer DBHelper wraps it to replace a table's contents in bulk. OpenDB
 * must be called before Insert, because the constructor leaves db null.
 */
package com.hx.campus.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.hx.zsdndx.R;

import java.util.List;

/**
 * Description: 数据库帮助类
 */
public class DBHelper {
	private DatabaseHelper dbHelper;
	private SQLiteDatabase db;
	/**
	 * A different lock object from CourseInfoHelper._writeLock.
	 */
	public final static byte[] _writeLock = new byte[0];

	public DBHelper(Context context) {
		dbHelper = new DatabaseHelper(context);
	}

	public void OpenDB(Context context) {

		dbHelper = new DatabaseHelper(context);
		// Replaces the helper created by the constructor with a new one for the given context.
		db = dbHelper.getWritableDatabase();
	}

	/** 关闭数据库 */
	public void Close() {
		dbHelper.close();
		// db is still null if OpenDB was never called.
		if (db != null) {
			db.close();
		}
	}

	/**
	 * 清空数据表后插入数据
	 * 
	 * @param list
	 * @param dbName
	 */
	public void Insert(List<ContentValues> list, String dbName) {

		synchronized (_writeLock) {
			db.beginTransaction();
			try {
				// Clearing and refilling share one transaction: if any step throws, endTransaction
				// rolls back and the old rows stay. An empty list leaves the table empty.
				db.delete(dbName, null, null);
				for (int i = 0, len = list.size(); i < len; i++) {
					// insert returns -1 on failure instead of throwing, so a rejected row neither
					// stops the loop nor rolls back the batch.
					db.insert(dbName, null, list.get(i));
				}
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		}
	}

	/** 数据库管理类 */
	public static class DatabaseHelper extends SQLiteOpenHelper {
		private static final int DB_VERSION =  1;

		public DatabaseHelper(Context context) {
			// The file name is the current_school string resource followed by "_DB", so it changes
			// with that resource value; onUpgrade is called only when DB_VERSION goes up.
			super(context,context.getResources().getString(R.string.current_school)+"_DB", null, DB_VERSION);
		}


		@Override
		public void onOpen(SQLiteDatabase db) {
			super.onOpen(db);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			this.CreateCourseDb(db);
			Log.i("DBHelper","创建CourseInfo表成功");
		}

		/**
		 * id has no primary key or unique constraint, so callers keep ids distinct; the first four
		 * columns default to an empty string.
		 */
		private void CreateCourseDb(SQLiteDatabase db) {
			StringBuilder sql = new StringBuilder();
			
			sql.append("CREATE TABLE [CourseInfo] (");
			sql.append("[id] NVARCHAR(50) NOT NULL DEFAULT (''), ");
			sql.append("[teacherName] NVARCHAR(50) NOT NULL DEFAULT (''), ");
			sql.append("[courseTerm] NVARCHAR(50) NOT NULL DEFAULT (''), ");
			sql.append("[courseYear] NVARCHAR(50) NOT NULL DEFAULT (''), ");
			sql.append("[teacherNo] NVARCHAR(50), ");
			sql.append("[college] NVARCHAR(100), ");
			sql.append("[courseTime] NVARCHAR(100), ");
			sql.append("[courseAddr] NVARCHAR(100), ");
			sql.append("[credits] NVARCHAR(10), ");
			sql.append("[period] NVARCHAR(10), ");
			sql.append("[courseNature] NVARCHAR(10), ");
			sql.append("[courseName] NVARCHAR(100), ");
			sql.append("[courseType] NVARCHAR(10), ");
			
			sql.append("[updateTime] NVARCHAR(50)) ");
			
			db.execSQL(sql.toString());
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}

		private void DropTable(SQLiteDatabase db) {
			// 将课程表表删除掉
			StringBuilder dropTable = new StringBuilder();
			dropTable.append("DROP TABLE IF EXISTS CourseInfo;");
			db.execSQL(dropTable.toString());
		}

		/**
		 * Opens and closes its own helper, so it needs no DBHelper instance; it deletes every
		 * course row but keeps the table.
		 */
		public static void ClearData(Context context) {
			DatabaseHelper dbHelper = new DatabaseHelper(context);
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			StringBuilder deleteTable = new StringBuilder();
			deleteTable.append("DELETE FROM CourseInfo");
			db.execSQL(deleteTable.toString());
			dbHelper.close();
		}
	}
}
