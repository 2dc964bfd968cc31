/*
 * Defines the schema of a single favorites table in favorites.db and lets SQLiteOpenHelper create
 * it or rebuild it. The table has an autoincrement _id key plus one TEXT column for each vehicle
 * attribute. InventoryDataSource reads and writes rows using these column names and builds its
 * delete clause from VIN. When the version changes, onUpgrade throws away the old table and
 * creates an empty one.
 */
package com.ralbedor.dealerapp.pro.inventory;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class InventoryDbHelper extends SQLiteOpenHelper {

    /**
     * Changing the file name makes the app start with a new empty database and leaves the old file
     * untouched.
     */
    public static final String DATABASE_NAME = "favorites.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on devices that still have the
     * older file, which discards all saved rows.
     */
    public static int DATABASE_VERSION = 2;
    public static final String INVENTORY_TABLE_NAME = "favorites";
    /**
     * SQLite assigns _id on insert; InventoryDataSource never writes or reads it.
     */
    public static final String COLUMN_ID = "_id";

    public static final String BODY = "body";
    public static final String CERTIFIED = "certified";
    public static final String DESCRIPTION = "description";
    public static final String DOORS = "doors";
    public static final String ENGINE = "engine";
    public static final String EXTERIOR_COLOR = "exterior_color";
    public static final String INTERIOR_COLOR = "interior_color";
    public static final String MAKE = "make";
    public static final String MILEAGE = "mileage";
    public static final String MODEL = "model";
    public static final String NEW_USED = "new_used";
    public static final String OPTIONS = "options";
    public static final String RETAIL_PRICE = "retail_price";
    public static final String SALE_PRICE = "sale_price";
    public static final String SALE_PRICE_DISPLAY = "sale_price_display";
    public static final String TRANSMISSION = "transmission";
    public static final String TRIM = "trim";
    public static final String STOCK = "stock";
    public static final String URL = "url";
    public static final String VIN = "vin";
    public static final String YEAR = "year";
    public static final String INVENTORY_ID = "inv_id";
    public static final String PHOTOS_THUMB = "photos_thumb";
    public static final String PHOTOS_NORMAL = "photos_normal";
    public static final String PHOTOS_LARGE = "photos_large";
    public static final String VIDEOS = "videos";

    // Database creation sql statement.
    private static final String INVENTORY_TABLE_CREATE = "CREATE TABLE " + INVENTORY_TABLE_NAME
            + "( "
            + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + INVENTORY_ID + " TEXT, "
            + VIN + " TEXT, "
            + STOCK + " TEXT, "
            + NEW_USED + " TEXT, "
            + CERTIFIED + " TEXT, "
            + MILEAGE + " TEXT, "
            + YEAR + " TEXT, "
            + MAKE + " TEXT, "
            + MODEL + " TEXT, "
            + BODY + " TEXT, "
            + DOORS + " TEXT, "
            + ENGINE + " TEXT, "
            + TRANSMISSION + " TEXT, "
            + EXTERIOR_COLOR + " TEXT, "
            + INTERIOR_COLOR + " TEXT, "
            + TRIM + " TEXT, "
            + RETAIL_PRICE + " TEXT, "
            + SALE_PRICE + " TEXT, "
            + SALE_PRICE_DISPLAY + " TEXT, "
            + DESCRIPTION + " TEXT, "
            + OPTIONS + " TEXT, "
            + PHOTOS_THUMB + " TEXT, "
            + PHOTOS_NORMAL + " TEXT, "
            + PHOTOS_LARGE + " TEXT, "
            + VIDEOS + " TEXT, "
            + URL + " TEXT"
            + ");";

    /**
     * Passing a null cursor factory makes queries return the default cursor type.
     */
    public InventoryDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Called only when the database file has no schema yet, on the first getWritableDatabase or
     * getReadableDatabase call.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        createTable(db);
    }

    private void createTable(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL(INVENTORY_TABLE_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // IF EXISTS keeps this from failing when the table is missing. Every row is lost: for
        // example, a device moving from version 1 to 2 ends up with an empty favorites table.
        db.execSQL("DROP TABLE IF EXISTS " + INVENTORY_TABLE_NAME);
        onCreate(db);
    }
}
