/*
 * Stores and reads garage vehicles in a SQLite table named vehicles, mapping each Vehicle to one
 * row field by field. Callers must call open() before any other method, because every query and
 * write goes through the database field it sets, and call close() when done. Writes build
 * ContentValues from the Vehicle getters. Reads pass allColumns as the projection and hand each
 * cursor row to cursorToVehicle, which reads values by position. Rows are matched and deleted by
 * the name column, and the default flag is changed by deleting and re-inserting rows rather than
 * updating them.
 */
package com.ralbedor.dealerapp.pro.mygarage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.ralbedor.dealerapp.shared.Vehicle;

import java.util.ArrayList;
import java.util.List;

public class VehiclesDataSource {
  // Database fields
  private SQLiteDatabase database;
  private MySQLiteHelper dbHelper;
  /**
   * Projection for every query. Its order fixes the column indexes that cursorToVehicle reads, so
   * adding, removing or moving a name here needs the same change there.
   */
  private String[] allColumns = { "customervehicleid",
		  						  "currentdropoffid",
      							  "radiocode",
      							  "policynumber",
      		      				  "keycode",
      		      				  "initialmileage",
      		      				  "estimatedannualmileage",
      		      				  "oiltype",
      		      				  "primaryimage",
      							  "vin",
      							  "isdefault",
      							  "make",
      							  "year",
      							  "updatedat",
      							  "name",
      							  "tiresize",
      							  "pricepaid",
      							  "insurancecompany",
      							  "datepurchased",
      							  "hasprimaryimage",
      							  "licenseplatenumber",
      							  "model",
      							  "notes",
      							  "acode",
      							  "style",
      							  "servicehistory",
      							  "mileagehistory",
      							  "maintenanceitems" };
  

  
  public VehiclesDataSource(Context context) 
  {
	  dbHelper = new MySQLiteHelper(context);
  }

  public void open() throws SQLException 
  {
	  	  database = dbHelper.getWritableDatabase();
  }

  public void close() 
  {
	  	  dbHelper.close();
  }

  /**
   * Inserts the vehicle and returns a new object read back from the table, so the result carries
   * the customervehicleid stored with the row rather than any id set on the argument.
   */
  public Vehicle createVehicle( Vehicle vehicle ) 
  { 
	  // customervehicleid is not put here, so the argument's id is never written by this method.
	  ContentValues values = new ContentValues();  
	  
	  values.put( "currentdropoffid",		    	vehicle.getCurrentDropOffId() );
	  values.put( "radiocode",						vehicle.getRadioCode() );
	  values.put( "policynumber",					vehicle.getPolicyNumber() );
	  values.put( "keycode",						vehicle.getKeyCode() ); 
	  values.put( "initialmileage",					vehicle.getInitialMileage() );
	  values.put( "estimatedannualmileage",			vehicle.getEstimatedAnnualMileage() );
	  values.put( "oiltype",						vehicle.getOilType() );
	  values.put( "primaryimage",					vehicle.getPrimaryImage() );
	  values.put( "vin",							vehicle.getVin() );
	  values.put( "isdefault",						vehicle.getIsDefault() );
	  values.put( "make",							vehicle.getMake() );
	  values.put( "year",							vehicle.getYear() );
	  values.put( "updatedat",						vehicle.getUpdatedAt() );
	  values.put( "name",							vehicle.getName() );
	  values.put( "tiresize",						vehicle.getTireSize() );
	  values.put( "pricepaid",						vehicle.getPricePaid() );
	  values.put( "insurancecompany",				vehicle.getInsuranceCompany() );
	  values.put( "datepurchased",					vehicle.getDatePurchased() );
	  values.put( "hasprimaryimage",				vehicle.getHasPrimaryImage() );
	  values.put( "licenseplatenumber",				vehicle.getLicensePlateNumber() );
	  values.put( "model",							vehicle.getModel() );
	  values.put( "notes",							vehicle.getNotes() );
	  values.put( "acode",							vehicle.getAcode() );
	  values.put( "style",							vehicle.getStyle() );
	  values.put( "servicehistory",					vehicle.getServicehistory() );
	  values.put( "mileagehistory",					vehicle.getMileageHistory() );
	  values.put( "maintenanceitems",				vehicle.getMaintenanceItems() );
	  
	  // insert returns the new row id, and the follow-up query looks for the row whose
	  // customervehicleid equals that id.
	  long insertId = database.insert( "vehicles", null, values );
	  Cursor cursor = database.query( "vehicles",
	        								allColumns, 
	        								"customervehicleid = " + insertId, 
	        								null,
	        								null, null, null );
	  
	  cursor.moveToFirst();
	  Vehicle newVehicle = cursorToVehicle( cursor );
	  cursor.close();

	  return newVehicle;
  }

  /**
   * Deletes by name, not by id, so every row sharing the vehicle's name is removed.
   */
  public void deleteVehicle( Vehicle vehicle ) 
  {
	  String name = vehicle.getName();
	  System.out.println("Comment deleted with vin: " + name);
	  
	  database.delete( "vehicles", 
			  	   "name =  ?", new String[] { name } );
  }

  public List<Vehicle> getAllVehicles() 
  {
	  List<Vehicle> vehicles = new ArrayList<Vehicle>();

	  // No selection, so every row in the table comes back, in the order the database returns
	  // them.
	  Cursor cursor = database.query( "vehicles",
	        								allColumns, null, null, null, null, null);

	  // On an empty table moveToFirst fails and isAfterLast is already true, so the loop is
	  // skipped and an empty list is returned.
	  cursor.moveToFirst();
	  while( !cursor.isAfterLast() ) 
	  {
		  Vehicle vehicle = cursorToVehicle( cursor );
		  vehicles.add( vehicle );
		  cursor.moveToNext();
	  }
	  // make sure to close the cursor
	  cursor.close();
	  
	  return vehicles;
  }
  
  /**
   * Moves the vehicle whose isDefault reads "true" (in any case) to the front and keeps the rest
   * in table order. For [A, B, C, D] with C as default, index 2 is recorded and the result is [C,
   * A, B, D]. With no default, the list from getAllVehicles is returned unchanged.
   */
  public List<Vehicle> getAllVehiclesDefaultFirst()
  {
	  List<Vehicle> vehicles = getAllVehicles();
	  List<Vehicle> sortedVehicles;
	  
	  int defaultVehicle = -1;
	  sortedVehicles = new ArrayList<Vehicle>( vehicles.size() );

	  for( int i = 0; i < vehicles.size(); i++ )
	  {
		  if( vehicles.get( i ).getIsDefault().equalsIgnoreCase( "true" ) )
		  {
			  sortedVehicles.add( vehicles.get( i ) );
			  defaultVehicle = i;
		  }
	  }
	  
	  if( defaultVehicle != -1 )
	  {
		  for( int i = 0; i < vehicles.size(); i++ )
		  {
			  if( i != defaultVehicle )
			  {
				  sortedVehicles.add( vehicles.get( i ) );
			  }
		  }
	  }
	  else
	  {
		  sortedVehicles = vehicles;
	  }
	  
	  return sortedVehicles;
  }
  
  /**
   * Clears every current default, then writes newDefVehicle exactly as given. This method does not
   * set that vehicle's flag, so the caller must mark it "true" first. Each failure is printed and
   * swallowed, and the loop goes on to the next vehicle.
   */
  public void changeDefault( Vehicle newDefVehicle )
  {
	  List<Vehicle> vehicles = getAllVehicles();
	  
	  for( int i = 0; i < vehicles.size(); i++ )
	  {
		  if( vehicles.get( i ).getIsDefault().equalsIgnoreCase( "true" ) )
		  {
			  try
			  {
				  Vehicle tmp = vehicles.get( i );
				  // Delete plus insert stands in for an update. The delete matches by name, so the
				  // re-inserted row replaces all rows with that name.
				  deleteVehicle( tmp );
				  tmp.setIsDefault( "" );
				  createVehicle( tmp );
			  }
			  catch( Exception e )
			  {
				  e.printStackTrace();
			  }
		  }
	  }
	  
	  try
	  {
		  // Runs after the loop, so if newDefVehicle was itself a default, the row written here
		  // comes last and keeps the caller's isDefault value.
		  deleteVehicle( newDefVehicle );
		  createVehicle( newDefVehicle );
	  }
	  catch( Exception e )
	  {
		  e.printStackTrace();
	  }
	  
	  return;
  }
  
  /**
   * Returns the first row whose name equals nameEntered exactly. The name is bound as a query
   * argument, so it needs no quoting.
   */
  public Vehicle getVehicleByName( String nameEntered )
  {
	  String searchString = "name = ?";
	  Cursor cursor = database.query( "vehicles", allColumns,
			  					      searchString, new String[] { nameEntered },
			  					      null, null, null );
	  
	  cursor.moveToFirst();
	  Vehicle vehicle = new Vehicle();
	  vehicle = cursorToVehicle( cursor );
	  cursor.close();
	  
	  return vehicle;
  }

  /**
   * Reads the cursor's current row by position, so the cursor must sit on a row and its columns
   * must be in allColumns order. The ids come back as longs, primaryimage as a blob,
   * hasprimaryimage as an int and everything else as strings.
   */
  private Vehicle cursorToVehicle(Cursor cursor) 
  {
	  Vehicle vehicle = new Vehicle();
	  
	  vehicle.setCustomerVehicleId( cursor.getLong( 0 ) );
	  vehicle.setCurrentDropOffId( cursor.getLong( 1 ) );
	  vehicle.setRadioCode( cursor.getString( 2 ) );
	  vehicle.setPolicyNumber( cursor.getString( 3 ) );
	  vehicle.setKeyCode( cursor.getString( 4 ) );
	  vehicle.setInitialMileage( cursor.getString( 5 ) );
	  vehicle.setEstimatedAnnualMileage( cursor.getString( 6 ) );
	  vehicle.setOilType( cursor.getString( 7 ) );
	  vehicle.setPrimaryImage( cursor.getBlob( 8 ) );
	  vehicle.setVin( cursor.getString( 9 ) );
	  vehicle.setIsDefault( cursor.getString( 10 ) );
	  vehicle.setMake( cursor.getString( 11 ) );
	  vehicle.setYear( cursor.getString( 12 ) );
	  vehicle.setUpdatedAt( cursor.getString( 13 ) );
	  vehicle.setName( cursor.getString( 14 ) );
	  vehicle.setTireSize( cursor.getString( 15 ) );
	  vehicle.setPricePaid( cursor.getString( 16 ) );
	  vehicle.setInsuranceCompany( cursor.getString( 17 ) );
	  vehicle.setDatePurchased( cursor.getString( 18 ) );
	  vehicle.setHasPrimaryImage( cursor.getInt( 19 ) );
	  vehicle.setLicensePlateNumber( cursor.getString( 20 ) );
	  vehicle.setModel( cursor.getString( 21 ) );
	  vehicle.setNotes( cursor.getString( 22 ) );
	  vehicle.setAcode( cursor.getString( 23 ) );
	  vehicle.setStyle( cursor.getString( 24 ) );
	  vehicle.setServicehistory( cursor.getString( 25 ) );
	  vehicle.setMileageHistory( cursor.getString( 26 ) );
	  vehicle.setMaintenanceItems( cursor.getString( 27 ) );
	  
	  return vehicle;
  }
} // end public class
