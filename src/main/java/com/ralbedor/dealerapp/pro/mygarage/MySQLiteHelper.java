/*
 * Defines the local SQLite schema for saved vehicles and service history and hands it to Android's
 * SQLiteOpenHelper. The helper runs onCreate when vehicles.db is first created and onUpgrade when
 * DATABASE_VERSION is raised. The public constants are the table and column names that queries
 * use. An upgrade drops both tables and rebuilds them empty, so any version bump erases every
 * stored vehicle and service record.
 */
package com.ralbedor.dealerapp.pro.mygarage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class MySQLiteHelper extends SQLiteOpenHelper {

	public static final String TABLE_VEHICLES = "vehicles";
	/**
	 * Integer primary key with autoincrement, so SQLite assigns the ids and does not reuse ids of
	 * deleted rows.
	 */
	public static final String CUSTOMERVEHICLEID = "customervehicleid";
	public static final String CURRENTDROPOFFID = "currentdropoffid";
	/**
	 * Apart from the id, the drop-off id and the image flag, every vehicle column is text or blob,
	 * so year, mileage and price are stored as strings.
	 */
	public static final String RADIOCODE = "radiocode";
	public static final String POLICYNUMBER = "policynumber";
	public static final String KEYCODE = "keycode";
	public static final String INITIALMILEAGE = "initialmileage";
	public static final String ESTIMATEDANNUALMILEAGE = "estimatedannualmileage";
	public static final String OILTYPE = "oiltype";
	/**
	 * The only blob column; whether an image is present is recorded separately in the integer
	 * HASPRIMARYIMAGE.
	 */
	public static final String PRIMARYIMAGE = "primaryimage";
	public static final String VIN = "vin";
	public static final String ISDEFAULT = "isdefault";
	public static final String MAKE = "make";
	public static final String YEAR = "year";
	public static final String UPDATEDAT = "updatedat";
	public static final String NAME = "name";
	public static final String TIRESIZE = "tiresize";
	public static final String PRICEPAID = "pricepaid";
	public static final String INSURANCECOMPANY = "insurancecompany";
	public static final String DATEPURCHASED = "datepurchased";
	public static final String HASPRIMARYIMAGE = "hasprimaryimage";
	public static final String LICENSEPLATENUMBER = "licenseplatenumber";
	public static final String MODEL = "model";
	public static final String NOTES = "notes";
	public static final String ACODE = "acode";
	public static final String STYLE = "style";
	/**
	 * Shares the name servicehistory with TABLE_SERVICE_HISTORY: one is a text column inside
	 * vehicles, the other a separate table.
	 */
	public static final String SERVICEHISTORY = "servicehistory";
	public static final String MILEAGEHISTORY = "mileagehistory";
	public static final String MAINTENANCEITEMS = "maintenanceitems";
	private static final String DATABASE_NAME = "vehicles.db";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on existing installs, which wipes
	 * the data.
	 */
	private static final int DATABASE_VERSION = 1;
	
	/**
	 * Main database create statement.
	 */
	private static final String VEHICLE_TABLE_CREATE = 
		"create table " 
		+ TABLE_VEHICLES
		+ "( " 
		+ CUSTOMERVEHICLEID + " integer primary key autoincrement"
		+ ", " + CURRENTDROPOFFID + " integer"
		+ " , " + RADIOCODE + " text"
		+ " , " + POLICYNUMBER + " text"
		+ " , " + KEYCODE + " text"
		+ " , " + INITIALMILEAGE + " text"
		+ " , " + ESTIMATEDANNUALMILEAGE + " text"
		+ " , " + OILTYPE + " text"
		+ " , " + PRIMARYIMAGE + " blob"
		+ " , " + VIN + " text"
		+ " , " + ISDEFAULT + " text"
		+ " , " + MAKE + " text"
		+ " , " + YEAR + " text"
		+ " , " + UPDATEDAT + " text"
		+ " , " + NAME + " text"
		+ " , " + TIRESIZE + " text"
		+ " , " + PRICEPAID + " text"
		+ " , " + INSURANCECOMPANY + " text"
		+ " , " + DATEPURCHASED + " text"
		+ " , " + HASPRIMARYIMAGE + " integer"
		+ " , " + LICENSEPLATENUMBER + " text"
		+ " , " + MODEL + " text"
		+ " , " + NOTES + " text"
		+ " , " + ACODE + " text"
		+ " , " + STYLE + " text"
		+ ", " + SERVICEHISTORY + " text"
		+ ", " + MILEAGEHISTORY + " text"
		+ ", " + MAINTENANCEITEMS + " text"
		+ " );";

	// ********************************** Service table stuff *********************************************
	/**
	 * Constant strings for the service history table and its columns.
	 */
	public static final String TABLE_SERVICE_HISTORY = "servicehistory";
	public static final String CUSTOMERSERVICEHISTORYID = "customerservicehistoryid";
	public static final String SERVICEHISTORYNAME = "servicehistoryname";
	public static final String COMMENTS = "comments";
	public static final String COMPLETED = "completed";
	public static final String SERVICE = "service";
	public static final String SERVICEDATE = "servicedate";
	
	/**
	 * Sub database create statement for service table.
	 */
	private static final String SERVICE_TABLE_CREATE = 
		"create table " 
		+ TABLE_SERVICE_HISTORY
		+ "( " + CUSTOMERSERVICEHISTORYID + " integer primary key autoincrement"
		+ " , " + SERVICEHISTORYNAME + " text"
		+ " , " + COMMENTS + " text"
		+ " , " + COMPLETED + " text"
		+ " , " + SERVICE + " text"
		+ " , " + SERVICEDATE + " text "
		+ "); ";

	/**
	 * A null factory means the default cursor factory; the file is opened only on the first
	 * getReadableDatabase or getWritableDatabase call.
	 */
	public MySQLiteHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		// Both tables are created in the same callback, which SQLiteOpenHelper runs inside one
		// transaction.
		database.execSQL(VEHICLE_TABLE_CREATE);
		database.execSQL(SERVICE_TABLE_CREATE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
		Log.w(MySQLiteHelper.class.getName(),
				"Upgrading database from version " + oldVersion + " to "
				+ newVersion + ", which will destroy all old data");
		// IF EXISTS lets each drop succeed even when the table is absent, and onCreate then
		// rebuilds the current schema.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_VEHICLES);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_SERVICE_HISTORY);
		onCreate(db);
		
	}

}
