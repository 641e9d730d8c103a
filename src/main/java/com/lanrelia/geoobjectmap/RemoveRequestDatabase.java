/*
 * Records remove requests per coordinate id in a local SQLite table. It opens a writable
 * connection in the constructor and keeps it for lookups and inserts until close.
 */
package com.lanrelia.geoobjectmap;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

public class RemoveRequestDatabase extends SQLiteOpenHelper {

	private SQLiteDatabase db;

	public RemoveRequestDatabase(Context context) {
		super(context, "db", null, 1);
		this.db = getWritableDatabase();
	}

	public boolean hasRemoveRequest(String coordinateId)
	{
		// Limit "1" caps the cursor at one row, so the count only tells present or absent.
		Cursor curCheck = db.query("remove_request", new String[] {"_id"}, "coordinate_id=?", new String[] {coordinateId}, null, null, null, "1");
		boolean contains = curCheck.getCount() > 0;
		curCheck.close();
		return contains;
	}

	public boolean addRemoveRequest(String coordinateId)
	{
		SQLiteStatement stmRemoveRequest = db.compileStatement("INSERT INTO remove_request VALUES (?, ?, ?);");
		// A null first column lets SQLite assign the INTEGER PRIMARY KEY; the third column stores
		// the current time in milliseconds.
		stmRemoveRequest.bindNull(1);
		stmRemoveRequest.bindString(2, coordinateId);
		stmRemoveRequest.bindLong(3, System.currentTimeMillis());
		// executeInsert returns -1 when the insert fails, which becomes false. Nothing here stops
		// two rows for the same coordinate id; callers can check hasRemoveRequest first.
		long result = stmRemoveRequest.executeInsert();
		stmRemoveRequest.close();
		return result != -1;
	}

	@Override
	public void close() {
		if (db.isOpen()) {
			db.close();
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs only when the database file is first created at version 1.
		db.execSQL("CREATE TABLE remove_request (_id INTEGER PRIMARY KEY, coordinate_id VERCHAR, datetime INTEGER ) ;");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
}
