/*
 * Saves, lists, looks up and deletes vehicle inventory records in a local SQLite table, using an
 * InventoryDbHelper to get the database. populateDb and deleteVehicle work through the shared
 * database field, so open() must run first. getItems and getItemsBasedOnVin fetch a readable
 * handle themselves and store it in that same field. Every Inventory field is kept in a text
 * column of the same name, except inventory_id, which is stored as inv_id.
 */
package com.ralbedor.dealerapp.pro.inventory;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.ralbedor.dealerapp.shared.Inventory;

import java.util.ArrayList;

public class InventoryDataSource {

    // Database fields
    private SQLiteDatabase database;
    /**
     * The helper owns the underlying connection, so close() goes through it rather than through
     * the database field.
     */
    private InventoryDbHelper dbHelper;

    /**
     * Building the helper does not touch the file; SQLiteOpenHelper creates or upgrades it on the
     * first getWritableDatabase or getReadableDatabase call.
     */
    public InventoryDataSource(Context context) {
        dbHelper = new InventoryDbHelper(context);
    }

    /**
     * Must be called before populateDb or deleteVehicle, because both use the database field
     * assigned here.
     */
    public void open() throws SQLException {
        database = dbHelper.getWritableDatabase();
    }

    /**
     * After this the database field still holds the closed handle until open() or one of the read
     * methods assigns a new one.
     */
    public void close() {
        dbHelper.close();
    }

    /**
     * Inserts one row built from inv into tableName. The column names are literal strings that
     * must match the InventoryDbHelper constants, so renaming a column means changing both places.
     * A null inv throws at the first put, outside the try.
     */
    public void populateDb(Inventory inv, String tableName) {

        ContentValues values = new ContentValues();

        values.put("body", inv.body);
        values.put("certified", inv.certified);
        values.put("description", inv.description);
        values.put("doors", inv.doors);
        values.put("engine", inv.engine);
        values.put("exterior_color", inv.exterior_color);
        values.put("interior_color", inv.interior_color);
        values.put("inv_id", inv.inventory_id);
        values.put("make", inv.make);
        values.put("mileage", inv.mileage);
        values.put("model", inv.model);
        values.put("new_used", inv.new_used);
        values.put("options", inv.options);
        values.put("photos_large", inv.photos_large);
        values.put("photos_normal", inv.photos_normal);
        values.put("photos_thumb", inv.photos_thumb);
        values.put("retail_price", inv.retail_price);
        values.put("sale_price", inv.sale_price);
        values.put("sale_price_display", inv.sale_price_display);
        values.put("stock", inv.stock);
        values.put("transmission", inv.transmission);
        values.put("trim", inv.trim);
        values.put("url", inv.url);
        values.put("vin", inv.vin);
        values.put("videos", inv.videos);
        values.put("year", inv.year);

        // Only the insert is guarded. If it throws a NullPointerException, for example because
        // open() was never called and database is null, the message is printed, no row is added
        // and the caller carries on.
        try {
            database.insert(tableName, null, values);

        } catch (NullPointerException e) {

            System.out.println("Some of the inventory fields are null");

        }

    }

    // Read from the database
    public ArrayList<Inventory> getItems() {

        // Stores the readable handle in the shared field, so later populateDb and deleteVehicle
        // calls use this handle.
        database = dbHelper.getReadableDatabase();

        String SearchString = null;

        // A null selection with every other argument null returns all columns of all rows, with no
        // ORDER BY, so row order is whatever SQLite yields.
        Cursor cursor = database.query(InventoryDbHelper.INVENTORY_TABLE_NAME,
                null, SearchString, null, null, null, null);

        ArrayList<Inventory> invList = new ArrayList<>();

        // Start at the first row
        cursor.moveToFirst();

        // Walk every row until past the last one
        while (!cursor.isAfterLast()) {

            // Columns are looked up by name, so their order in the schema does not matter.
            // getColumnIndexOrThrow throws IllegalArgumentException if a name is absent from the
            // table. On an empty table moveToFirst leaves the cursor after the last row, the loop
            // never runs and an empty list is returned.
            Inventory inv = new Inventory();

            inv.body = cursor.getString(cursor.getColumnIndex("body"));
            inv.certified = cursor.getString(cursor.getColumnIndex("certified"));
            inv.description = cursor.getString(cursor.getColumnIndexOrThrow("description"));
            inv.doors = cursor.getString(cursor.getColumnIndexOrThrow("doors"));
            inv.engine = cursor.getString(cursor.getColumnIndexOrThrow("engine"));
            inv.exterior_color = cursor.getString(cursor.getColumnIndexOrThrow("exterior_color"));
            inv.interior_color = cursor.getString(cursor.getColumnIndexOrThrow("interior_color"));
            inv.inventory_id = cursor.getString(cursor.getColumnIndexOrThrow("inv_id"));
            inv.make = cursor.getString(cursor.getColumnIndexOrThrow("make"));
            inv.mileage = cursor.getString(cursor.getColumnIndexOrThrow("mileage"));
            inv.model = cursor.getString(cursor.getColumnIndexOrThrow("model"));
            inv.new_used = cursor.getString(cursor.getColumnIndexOrThrow("new_used"));
            inv.options = cursor.getString(cursor.getColumnIndexOrThrow("options"));
            inv.photos_large = cursor.getString(cursor.getColumnIndexOrThrow("photos_large"));
            inv.photos_normal = cursor.getString(cursor.getColumnIndexOrThrow("photos_normal"));
            inv.photos_thumb = cursor.getString(cursor.getColumnIndexOrThrow("photos_thumb"));
            inv.retail_price = cursor.getString(cursor.getColumnIndexOrThrow("retail_price"));
            inv.sale_price = cursor.getString(cursor.getColumnIndexOrThrow("sale_price"));
            inv.sale_price_display = cursor.getString(cursor.getColumnIndexOrThrow("sale_price_display"));
            inv.stock = cursor.getString(cursor.getColumnIndexOrThrow("stock"));
            inv.transmission = cursor.getString(cursor.getColumnIndexOrThrow("transmission"));
            inv.trim = cursor.getString(cursor.getColumnIndexOrThrow("trim"));
            inv.url = cursor.getString(cursor.getColumnIndexOrThrow("url"));
            inv.videos = cursor.getString(cursor.getColumnIndexOrThrow("videos"));
            inv.vin = cursor.getString(cursor.getColumnIndexOrThrow("vin"));
            inv.year = cursor.getString(cursor.getColumnIndexOrThrow("year"));

            invList.add(inv);

            cursor.moveToNext();

        }

        // The cursor is closed only after every row has been copied into Inventory objects, so the
        // returned list stays usable.
        cursor.close();

        return invList;

    }

    /**
     * Returns every row whose vin exactly equals vinNo. If the same vehicle was saved twice, the
     * list has two entries; if there is no match, the list is empty.
     */
    public ArrayList<Inventory> getItemsBasedOnVin(String vinNo) {

        database = dbHelper.getReadableDatabase();

        // The ? placeholder binds vinNo as an argument, so its text is matched as a value and is
        // never parsed as SQL.
        Cursor cursor = database.rawQuery("select * from " + InventoryDbHelper.INVENTORY_TABLE_NAME + " where vin = ?", new String[]{vinNo});

        ArrayList<Inventory> invList = new ArrayList<>();

        // Start at the first row
        cursor.moveToFirst();

        // Walk every row until past the last one
        while (!cursor.isAfterLast()) {

            Inventory inv = new Inventory();

            inv.body = cursor.getString(cursor.getColumnIndex("body"));
            inv.certified = cursor.getString(cursor.getColumnIndex("certified"));
            inv.description = cursor.getString(cursor.getColumnIndexOrThrow("description"));
            inv.doors = cursor.getString(cursor.getColumnIndexOrThrow("doors"));
            inv.engine = cursor.getString(cursor.getColumnIndexOrThrow("engine"));
            inv.exterior_color = cursor.getString(cursor.getColumnIndexOrThrow("exterior_color"));
            inv.interior_color = cursor.getString(cursor.getColumnIndexOrThrow("interior_color"));
            inv.inventory_id = cursor.getString(cursor.getColumnIndexOrThrow("inv_id"));
            inv.make = cursor.getString(cursor.getColumnIndexOrThrow("make"));
            inv.mileage = cursor.getString(cursor.getColumnIndexOrThrow("mileage"));
            inv.model = cursor.getString(cursor.getColumnIndexOrThrow("model"));
            inv.new_used = cursor.getString(cursor.getColumnIndexOrThrow("new_used"));
            inv.options = cursor.getString(cursor.getColumnIndexOrThrow("options"));
            inv.photos_large = cursor.getString(cursor.getColumnIndexOrThrow("photos_large"));
            inv.photos_normal = cursor.getString(cursor.getColumnIndexOrThrow("photos_normal"));
            inv.photos_thumb = cursor.getString(cursor.getColumnIndexOrThrow("photos_thumb"));
            inv.retail_price = cursor.getString(cursor.getColumnIndexOrThrow("retail_price"));
            inv.sale_price = cursor.getString(cursor.getColumnIndexOrThrow("sale_price"));
            inv.sale_price_display = cursor.getString(cursor.getColumnIndexOrThrow("sale_price_display"));
            inv.stock = cursor.getString(cursor.getColumnIndexOrThrow("stock"));
            inv.transmission = cursor.getString(cursor.getColumnIndexOrThrow("transmission"));
            inv.trim = cursor.getString(cursor.getColumnIndexOrThrow("trim"));
            inv.url = cursor.getString(cursor.getColumnIndexOrThrow("url"));
            inv.videos = cursor.getString(cursor.getColumnIndexOrThrow("videos"));
            inv.vin = cursor.getString(cursor.getColumnIndexOrThrow("vin"));
            inv.year = cursor.getString(cursor.getColumnIndexOrThrow("year"));

            invList.add(inv);

            cursor.moveToNext();

        }

        cursor.close();

        return invList;

    }

    /**
     * Removes every row whose vin equals vehicle.vin. For example, a VIN saved twice loses both
     * rows. It uses the shared database field, so open() or a read method must have run first.
     */
    public void deleteVehicle(Inventory vehicle) {
        String vin = vehicle.vin;
        // Only a log line; the number of rows that delete removed is not checked.
        System.out.println("Comment deleted with vin: " + vin);
        database.delete(InventoryDbHelper.INVENTORY_TABLE_NAME, InventoryDbHelper.VIN
                + " =  ?", new String[]{vin});
    }
}
