/*
 * Creates and versions the local SQLite database through SQLiteOpenHelper. The version given to
 * the constructor decides whether onCreate or onUpgrade runs when the database is opened.
 */
package com.pelmevia.devices;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens pelmevia.db, which holds the "model" table of remote brand/model rows.
 */
public class RemoteDBHepler extends SQLiteOpenHelper {

	private static final String DBNAME = "pelmevia.db";
	public static final String TABLE_MODEL = "model";
	/**
	 * Static, so it is shared by every instance. The second constructor overwrites it, and
	 * getDBVERSION then returns the last version passed.
	 */
	private  static int DBVERSION = 6;

	public RemoteDBHepler(Context context) {
		super(context, DBNAME, null, DBVERSION);
	}

	public RemoteDBHepler(Context context, int dbVersion) {
		super(context, DBNAME, null, dbVersion);
		DBVERSION  = dbVersion;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The brand/model name column is declared without a type.
		db.execSQL("create table " + TABLE_MODEL + " (_id integer primary key autoincrement,"
				+ "remoterBrandModelCname,remoterModelId int,remoterTypeId int)");

		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Creates a table named model2 only if it is absent; the existing model table and its rows
		// are left unchanged.
		db.execSQL("create table if not exists " + TABLE_MODEL + "2 (_id integer primary key autoincrement,"
				+ "remoterBrandModelCname,remoterModelId int,remoterTypeId int)");
		
	}

	public static int getDBVERSION() {
		return DBVERSION;
	}


}
