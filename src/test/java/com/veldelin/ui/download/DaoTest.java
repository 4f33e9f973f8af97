/*
 * Robolectric test of Dao's shouquan queries. Three rows are written directly through Dao's
 * writable database; the first two belong to o'neil, whose apostrophe must reach the query intact.
 * The query must return only that user's rows, and the update must change timesleft only on the
 * row with the given course id.
 */
package com.veldelin.ui.download;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DaoTest {

	// Dao: the query keeps only the user's rows; the update changes only that course content.
	@Test
	public void searchesByUserAndUpdatesByContent() {
		Dao dao = new Dao(RuntimeEnvironment.getApplication());
		SQLiteDatabase db = dao.getWritableDatabase();
		String[][] rows = { { "o'neil", "sc", "7", "501" }, { "o'neil", "cc", "8", "502" }, { "other", "sc", "9", "503" } };
		for (String[] row : rows) {
			ContentValues values = new ContentValues();
			values.put("username", row[0]);
			values.put("type", row[1]);
			values.put("snapid", row[2]);
			values.put("courseid", row[3]);
			values.put("timesleft", 5);
			db.insert("shouquan", null, values);
		}
		Cursor cursor = dao.searchshouquanleft("o'neil");
		StringBuilder found = new StringBuilder();
		while (cursor.moveToNext()) {
			found.append(cursor.getString(cursor.getColumnIndex("type")) + cursor.getString(cursor.getColumnIndex("snapid"))
					+ cursor.getString(cursor.getColumnIndex("courseid")) + " ");
		}
		// Each match adds type, snapid and courseid followed by a space. o'neil's two rows give
		// "sc7501 cc8502 ", and the other user's row is left out.
		assertEquals("sc7501 cc8502 ", found.toString());
		// Course 502 is the middle row, so with all three rows starting at 5, only that row drops
		// to 2, giving "5 2 5" by _id.
		dao.updateshouquanbycourseid(2, "502");
		assertEquals("5 2 5", DatabaseUtils.stringForQuery(db, "select group_concat(timesleft, ' ') from shouquan order by _id", null));
	}
}
