/*
 * Reads and writes service history rows in the servicehistory table of the database that
 * MySQLiteHelper provides. Callers must call open before any query or write and close afterwards,
 * because every operation uses the database obtained in open. Rows become ServiceHistory objects
 * by column position, following the order of allColumns.
 */
package com.ralbedor.dealerapp.pro.mygarage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.ralbedor.dealerapp.shared.ServiceHistory;

import java.util.ArrayList;

public class ServiceHistoryDataSource {
	// Database fields
	private SQLiteDatabase database;
	private MySQLiteHelper dbHelper;
	/**
	 * The order matters: cursorToServiceHistory reads columns 0 to 5 by index in exactly this
	 * order.
	 */
	private String[] allColumns = { "customerservicehistoryid", 
			"servicehistoryname", "comments",
			"completed", "service", 
			"servicedate" };

	public ServiceHistoryDataSource(Context context) {
		dbHelper = new MySQLiteHelper(context);
	}

	public void open() throws SQLException {
		database = dbHelper.getWritableDatabase();
	}

	public void close() {
		dbHelper.close();
	}

	public ServiceHistory createServiceHistory(ServiceHistory serviceHistory) {
		ContentValues values = new ContentValues();
		// The id column is not written, so the database assigns it and any id set on the argument
		// is ignored.
		values.put("servicehistoryname", serviceHistory.getName());
		values.put("comments", serviceHistory.getComments());
		values.put("completed", serviceHistory.getCompleted());
		values.put("service", serviceHistory.getService());
		values.put("servicedate", serviceHistory.getServiceDate());

		long insertId = database.insert("servicehistory", null,
				values);
		// Reads the new row back by the id that insert returned, so the caller gets the stored
		// values along with the assigned id. insert returns -1 on failure, and then this query
		// matches no row.
		Cursor cursor = database.query("servicehistory", allColumns, 
				MySQLiteHelper.CUSTOMERSERVICEHISTORYID + " = " + insertId, null,
				null, null, null);
		cursor.moveToFirst();
		ServiceHistory newServiceHistory = cursorToServiceHistory(cursor);
		cursor.close();
		return newServiceHistory;
	}

	private ServiceHistory cursorToServiceHistory(Cursor cursor) {
		ServiceHistory serviceHistory = new ServiceHistory();
		serviceHistory.setCustomerServiceHistoryId(cursor.getLong(0));
		serviceHistory.setName(cursor.getString(1));
		serviceHistory.setComments(cursor.getString(2));
		serviceHistory.setCompleted(cursor.getString(3));
		serviceHistory.setService(cursor.getString(4));
		serviceHistory.setServiceDate(cursor.getString(5));
		return serviceHistory;
	}

	/**
	 * Removes the row with this entry's id.
	 */
	public void deleteServiceHistory(ServiceHistory serviceHistory) {
		String date = serviceHistory.getServiceDate();
		System.out
				.println("Entry deleted with date: " + date);
		// Matches on the id alone, passed as a bound argument; the date is only printed to
		// standard output.
		database.delete("servicehistory",
				MySQLiteHelper.CUSTOMERSERVICEHISTORYID + " =  ?",
				new String[] { String.valueOf(serviceHistory.getCustomerServiceHistoryId()) });
	}
	
	public ArrayList<ServiceHistory> getServiceHistoryByName(String name) {
		ArrayList<ServiceHistory> shList = new ArrayList<ServiceHistory>();

		// The name is bound as a parameter rather than joined into the SQL text.
		String searchString = MySQLiteHelper.SERVICEHISTORYNAME + " = ?";

		Cursor cursor = database.query("servicehistory", allColumns, 
				searchString, new String[] { name },
				null, null, null);
		// On an empty result the cursor is already past the end after moveToFirst, so the loop is
		// skipped and an empty list is returned.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			ServiceHistory serviceHistory = cursorToServiceHistory(cursor);
			shList.add(serviceHistory);
			cursor.moveToNext();
		}
		cursor.close();
		return shList;
	}
}
