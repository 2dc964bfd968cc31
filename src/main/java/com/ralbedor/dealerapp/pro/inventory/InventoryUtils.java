package com.ralbedor.dealerapp.pro.inventory;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Log;

import com.ralbedor.dealerapp.R;
import com.ralbedor.dealerapp.shared.Location;
import com.ralbedor.dealerapp.shared.SplashScreen;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Static helpers that build inventory query URLs and read vehicle counts from the XML replies.
 */
public class InventoryUtils 
{
	/**
	 * parseUsedNewXml (String countDataUrl) - method to parse through new and used new vehicle data
	 * 
	 * @param countDataUrl - URL stream for xml of count data
	 * @return - returns array of ints where 
	 * int[0] = number of new vehicles, int[1] = number of used vehicles
	 * @throws XmlPullParserException
	 * @throws IOException
	 */
	public static int[] parseUsedNewXml (String countDataUrl)
	throws XmlPullParserException, IOException, NullPointerException
	{
		// Both counts stay 0 when their tag is absent from the reply.
		int numOfNewVehicles = 0, numOfUsedVehicles = 0;
		int numOfVehicles[] = new int[2];
		
		//get a factory
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance ();
		
		//get a new XmlPullParser object from the factory 
		factory.setNamespaceAware(true);
		XmlPullParser xpp = factory.newPullParser();
		
		URL countData = new URL(countDataUrl);
		
		InputStream in = (InputStream) countData.getContent();
		Reader reader = new InputStreamReader(in);
		xpp.setInput(reader);
		
				
		int eventType = xpp.getEventType();
		
		while(eventType != XmlPullParser.END_DOCUMENT)
		{
			switch(eventType)
			{
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					
					// check item tags
					String name = xpp.getName();
					
					if (name.equalsIgnoreCase("new"))
					{
						// Moves to the event after the start tag. getText() is null unless that
						// event carries text, such as for an empty element.
						xpp.next();
						
						if (xpp.getText() != null)
							numOfNewVehicles = Integer.valueOf(xpp.getText());
					}
					
					if (name.equalsIgnoreCase("used"))
					{
						xpp.next();
						
						if (xpp.getText() != null)
							numOfUsedVehicles = Integer.valueOf(xpp.getText());
					}
				
					break;
			}
			// Also runs after the inner next() above, so the parser advances twice for a matched
			// tag.
			eventType = xpp.next();
		}
		Log.d("TEST", "Value of numOfNewVehicles is: " + numOfNewVehicles);
		Log.d("TEST", "Value of numOfUsedVehicles is: " + numOfUsedVehicles);
		
		numOfVehicles[0] = numOfNewVehicles;
		numOfVehicles[1] = numOfUsedVehicles;
		
		return numOfVehicles;
	}
	
    /**
     * isNetworkAvailable(String url) - check to see if there is an available network connection 
     * 
     * @param url - not used
     * @return true if internet connection is available or false if not
     */
    public static boolean isNetworkAvailable(String url) 
    {
        ConnectivityManager connectivityManager 
              = (ConnectivityManager) SplashScreen.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        
        // Only the presence of an active network is tested; the url argument is not read.
        return activeNetworkInfo != null;
    }

	
	/**
	 * buildCountQuery(Context context, ArrayList<String> invIds, List<Integer> chosenLocation) - build
	 * query string for searching new and used # of vehicles for given inventory id's
	 * 
	 * @param context - application context
	 * @param invIds - list of inventory id's
	 * @param chosenLocation - list of indexes into invIds for the chosen locations
	 */
	public static String buildCountQuery(Context context,ArrayList<String> invIds, List<Integer> chosenLocation)
	{
		String locationString = "";
		
		// Joins the selected ids with commas. For invIds ["101","205","330"] and chosenLocation
		// [0,2], the result is "101,330". An empty chosenLocation leaves inventory_id empty.
		for (int i = 0; i < chosenLocation.size(); i++)
		{
			if (i > 0)
				locationString += ",";
			
			// Each chosenLocation value must be a valid index into invIds, or get() throws.
			locationString += invIds.get(chosenLocation.get(i));
			
			Log.d("TEST", "ID's are: " + invIds.get(chosenLocation.get(i)));
		}
		
		String countQuery = // start of appcenter queryString
				context.getString(R.string.appcenter) + "/api/inventory_items/" + 
		    	"new_used_counts?" + "api_key=" + context.getString(R.string.api_key) + 
		    	"&bundle_id=" + context.getString(R.string.bundle_id);
		
		countQuery += "&inventory_id=" + locationString;
		
		return countQuery;
	}
	

	/**
	 * getSearchCount(Context context, String appendString) - builds original query string, combines it
	 * with dynamic appendString and finds the total # of vehicles found
	 * 
	 * @param appendString - string to append to main query string
	 * @return - int representing total # of vehicles found for search
	 */
	public static int getSearchCount(Context context, String appendString)
	{
		int numOfVehicles = 0;
		
		String countQuery = // start of appcenter queryString
				context.getString(R.string.appcenter) + "/api/inventory_items?" + 
		    	"api_key=" + context.getString(R.string.api_key) + 
		    	"&bundle_id=" + context.getString(R.string.bundle_id);
		
		// appendString is joined directly after page=1, so it must begin with "&" to add
		// parameters.
		countQuery += "&sort=year_DESC" +
				"&page=1" + appendString;
		
		getSearchAsync task = new getSearchAsync();
		
		try 
		{
			// get() blocks the calling thread until the background parse finishes. The task
			// returns "0" on any failure it catches.
			numOfVehicles = Integer.parseInt(task.execute(countQuery).get());
		} 
		catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
		
		return numOfVehicles;
	}
	
	/**
	 * getSearchAsync extends AsyncTask<String, Void, String> - AsyncTask class to handle parsing of
	 * XML in another thread than main
	 */
	private static class getSearchAsync extends AsyncTask<String, Void, String>
	{

		@Override
		protected String doInBackground(String... params) 
		{
			int numOfVehicles = 0;
			InputStream in = null;
			
			try 
			{
				//get a factory
				XmlPullParserFactory factory = XmlPullParserFactory.newInstance ();
				
				//get a new XmlPullParser object from the factory 
				factory.setNamespaceAware(true);
				XmlPullParser xpp = factory.newPullParser();
				
				// add on count=true to request the count of all the vehicles found
				URL countData = new URL(params[0] + "&count=true");
				
				in = (InputStream) countData.getContent();
				Reader reader = new InputStreamReader(in);
				xpp.setInput(reader);
				
				int eventType = xpp.getEventType();
				
				while(eventType != XmlPullParser.END_DOCUMENT)
				{
					switch(eventType)
					{
						case XmlPullParser.START_DOCUMENT:
							break;
						case XmlPullParser.START_TAG:
							
							// Case-sensitive match, unlike the tag checks in parseUsedNewXml.
							// nextText() reads the element's text and leaves the parser on its end
							// tag.
							if (xpp.getName().equals("item_count"))
								numOfVehicles = Integer.valueOf(xpp.nextText());
						
							break;
					}
					eventType = xpp.next();
				}
				
				Log.d("TEST", "Value of numOfVehicles is: " + numOfVehicles);
			} 
			catch (IOException ioex) {
				ioex.printStackTrace();
				Log.d("TEST", ioex.getMessage());
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				try {
					if (in != null)
						in.close();
				} catch (IOException e) {
				}
			}
			
			// Holds the last item_count parsed, or 0 if none was read before an exception.
			return String.valueOf(numOfVehicles);
		}
		
	}
	
	/**
	 * Ids of 2 characters or fewer are skipped. Indexes into the returned list then stop matching
	 * indexes into locations.
	 */
	public static ArrayList<String> buildInvIdArray()
	{
		Location[] location = SplashScreen.msMain.locations;
		ArrayList<String> invIds = new ArrayList<String>();
		
		for (int i = 0; location.length > i; i++)
		{
			// add all inventory ID's to the invIds ArrayList
			if (location[i].inventory_id.length() > 2)
			{
				invIds.add(location[i].inventory_id);
			}
		}
		
		for (String id : invIds)
		{
			Log.d("TEST", id);
		}
		
		return invIds;
	}

}
