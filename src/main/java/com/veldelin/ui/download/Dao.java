/*
 * Opens download.db at version 1 and creates the shouquan table on first use; rows are read by
 * user name and their play count is rewritten by course content id.
 */
package com.veldelin.ui.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Download authorisations ("shouquan"): per user, the course contents and how many plays are left.
 */
public class Dao extends SQLiteOpenHelper {

	public Dao(Context context) {
		super(context, "download.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table shouquan (_id integer primary key autoincrement, username text, type text, snapid text, courseid text, timesleft INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * The user's authorisations, with columns type, snapid and courseid.
	 */
	public Cursor searchshouquanleft(String username) {
		// The caller owns the cursor and must close it; timesleft is not among the returned
		// columns.
		return getReadableDatabase().query("shouquan", new String[] { "type", "snapid", "courseid" }, "username = ?", new String[] { username }, null, null, null);
	}

	public void updateshouquanbycourseid(int timesLeft, String courseContentId) {
		ContentValues values = new ContentValues();
		values.put("timesleft", timesLeft);
		// Every row with that courseid is updated, whatever its user; with no matching row nothing
		// changes and no row is added.
		getWritableDatabase().update("shouquan", values, "courseid = ?", new String[] { courseContentId });
	}
}
