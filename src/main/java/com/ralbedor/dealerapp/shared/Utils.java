/*
 * Static helpers that fetch dealer configuration and content over HTTP and load it into the shared
 * settings object SplashScreen.msMain. The main path is loadXML: saveXmlFromDev copies the remote
 * XML into the app-private file apps.xml, getDocFromDevice parses that file into a DOM document,
 * and parseDocument walks the document to fill keys, locations and manufacturers. DownloadPushXML
 * does the same for push messages, using a pull parser. compareDevDate decides whether a reload is
 * needed by comparing the server's last-updated string with one kept in SharedPreferences, and
 * isNetworkAvailable probes the server and shows a dialog when it cannot reach it. Several methods
 * need SplashScreen.getAppContext() to return a context, and many failures are printed and turned
 * into null or false rather than thrown.
 */
package com.ralbedor.dealerapp.shared;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Log;

import com.flurry.android.FlurryAgent;
import com.ralbedor.dealerapp.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.util.NoSuchElementException;
import java.util.Scanner;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class Utils {

	/**
	 * Name of the SharedPreferences file in which compareDevDate keeps the last seen server date
	 * under the key XMLDate.
	 */
	public final static String PREFS_NAME = "MyPrefsFile";
	/**
	 * The parsing methods below fill SplashScreen.msMain, not this field.
	 */
	public static MainSettings msMain = new MainSettings();
	/**
	 * Read once when the class loads; parseDocument compares it with Froyo to choose how many
	 * array slots a list of child elements gets.
	 */
	public static int version = Build.VERSION.SDK_INT;

	/**
	 * Issues an HTTP GET, not a POST, through the Apache client and reports only whether the
	 * request completed. It returns true for any response, whatever its status, and false when the
	 * string is not a valid URI or the call throws. The response body is never read.
	 */
	public static boolean postData(String strURL) {
		HttpClient httpclient = new DefaultHttpClient();
		HttpGet request = new HttpGet();

		try {
			request.setURI(new URI(strURL));
		} catch (URISyntaxException e) {
			e.printStackTrace();
			return false;
		}
		try {
			httpclient.execute(request);
			return true;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Downloads and decodes an image in one step: fetch returns the URL's content object, which is
	 * cast to an InputStream and handed to BitmapFactory. The stream is closed in the finally
	 * block even if decoding throws. The result is null when the URL is malformed, the download
	 * fails or the bytes are not a decodable image.
	 */
	public static Bitmap BitmapImageOperations(String url) {
		Bitmap bitmap = null;
		try {
			InputStream is = (InputStream) Utils.fetch(url);
			try {
				bitmap = BitmapFactory.decodeStream(is);
			} finally {
				is.close();
			}

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Decodes an image file downsampled so that its larger side lands near maxSize, using two
	 * passes over the file. The scale is a power of two chosen by rounding log2(largerSide /
	 * maxSize). For a 4000x3000 image and maxSize 1024, 1024/4000 = 0.256 and log(0.256)/log(0.5)
	 * ≈ 1.97, which rounds to 2, so scale 4 gives 1000x750. Rounding can keep the result above
	 * maxSize: a 1400 side gives ≈ 0.45, which rounds to 0, so scale is 1. An IOException yields
	 * null.
	 */
	public static Bitmap compressImageFile(File f, int maxSize) {
		Bitmap b = null;
		int IMAGE_MAX_SIZE = maxSize;
		try {
			// Decode image size

			BitmapFactory.Options o = new BitmapFactory.Options();
			// The first pass only fills outWidth and outHeight, without allocating pixels. That
			// pass consumes the stream, so the file is opened again for the second pass. An
			// undecodable file leaves both sizes at -1, so scale stays 1 and the second decode
			// returns null.
			o.inJustDecodeBounds = true;
			FileInputStream fis = new FileInputStream(f);
			BitmapFactory.decodeStream(fis, null, o);
			fis.close();

			// When neither side exceeds maxSize, the image is decoded at full size.
			int scale = 1;
			if (o.outHeight > IMAGE_MAX_SIZE || o.outWidth > IMAGE_MAX_SIZE) {
				scale = (int) Math.pow(
						2,
						(int) Math.round(Math.log(IMAGE_MAX_SIZE
								/ (double) Math.max(o.outHeight, o.outWidth))
								/ Math.log(0.5)));
			}

			// Decode with inSampleSize
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			// The decoder keeps every scale-th pixel in each direction, so scale 4 cuts each side
			// to a quarter and pixel memory to a sixteenth.
			o2.inSampleSize = scale;
			FileInputStream fis1 = new FileInputStream(f);
			b = BitmapFactory.decodeStream(fis1, null, o2);
			fis1.close();
		} catch (IOException e) {
		}
		return b;
	}

	/**
	 * Returns whatever URLConnection.getContent() produces for the address. Callers in this class
	 * cast the result to InputStream, so they depend on the content arriving as a stream.
	 */
	public static Object fetch(String address) throws MalformedURLException,
			IOException {
		URL url = new URL(address);
		Object content = url.getContent();
		return content;
	}

	/**
	 * Logs a Flurry event named after the chosen location: location "Downtown" with args
	 * {"Service"} gives "Downtown - Service". Only args[0] is used, and an empty array logs
	 * nothing. SplashScreen.msMain.locations must already be parsed, and nChosenLocation must be
	 * inside its bounds.
	 */
	public static void pushToFlurryAPI(String[] args) {
		if (args.length > 0)
			FlurryAgent.logEvent(SplashScreen.msMain.locations[SplashScreen.nChosenLocation].name
					+ " - " + args[0]);
	}

	/**
	 * Downloads the configuration into apps.xml and then parses the saved copy, so the parse sees
	 * the file just written. If the download throws, control jumps to the catch before
	 * parseDocument runs, so nothing is parsed and the settings keep their previous values.
	 */
	public static void loadXML(String Url) {
		try {
			Utils.saveXmlFromDev("apps.xml",Url);
			parseDocument(getDocFromDevice());
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Streams the URL's bytes into an app-private file of the given name; MODE_PRIVATE replaces
	 * any earlier content of that file. Both streams are closed in the finally block, and
	 * exceptions pass to the caller, so a failure mid-copy can leave a partial file.
	 */
	public static void saveXmlFromDev(String filename, String urlString)
			throws MalformedURLException, IOException {
		BufferedInputStream in = null;
		FileOutputStream fout = null;
		try {
			in = new BufferedInputStream(new URL(urlString).openStream());
			fout = SplashScreen.getAppContext().openFileOutput(filename,
					Context.MODE_PRIVATE);

			final byte data[] = new byte[1024];
			int count;
			// read returns up to 1024 bytes, or -1 at end of stream. Only count bytes are written,
			// so a short last chunk of, say, 300 bytes is not padded.
			while ((count = in.read(data, 0, 1024)) != -1) {
				fout.write(data, 0, count);
			}
		} finally {
			if (in != null) {
				in.close();
			}
			if (fout != null) {
				fout.close();
			}
		}
	}

	/**
	 * Parses the stored apps.xml into a namespace-aware DOM. Any failure, including a missing
	 * file, a parser configuration error or malformed XML, is swallowed by the outer catch and
	 * yields null, which parseDocument treats as nothing to do.
	 */
	public static Document getDocFromDevice() {
		Document doc = null;
		try {
			FileInputStream test = SplashScreen.getAppContext().openFileInput("apps.xml");
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			dbf.setNamespaceAware(true);
			DocumentBuilder db;
			try {
				db = dbf.newDocumentBuilder();
				doc = db.parse(test);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// Closes the file whether parsing succeeded or threw, before any exception reaches
				// the outer catch.
				test.close();
			}
		} catch (Exception e) {
		}
		return doc;
	}

	/**
	 * Walks the DOM built from apps.xml and writes app keys, locations and manufacturers into
	 * SplashScreen.msMain; a null document is ignored. Elements are reached through raw child
	 * lists that also hold whitespace text nodes, and the array sizes assume one text node between
	 * and around each element. Optional fields are wrapped in try blocks. An empty required
	 * element, however, makes getFirstChild() return null, and the NullPointerException leaves the
	 * method with the settings half filled.
	 */
	public static void parseDocument(Document doc) {
		if (doc != null) {
			doc.getDocumentElement().normalize();
			NodeList childNodes = doc.getDocumentElement().getChildNodes();
			// Index 1 is taken as the app element. In indented XML the root's children are
			// [whitespace, app, whitespace], so item(0) is text. A root written without whitespace
			// would put a different node at this index.
			Element appElement = (Element) childNodes.item(1);
			NodeList appNodes = appElement.getChildNodes();
			for (int i = 0; i < appNodes.getLength(); i++) {
				String strNodeName = appNodes.item(i).getNodeName();
				// These top-level keys store the text of the element's first child. An empty
				// base_background_style, gcm_project_id or flurry_api_key_android element throws,
				// while an empty bug sense key is caught and only printed.
				if (strNodeName.contentEquals("base_background_style")) {
					String strbgStyle = appNodes.item(i).getFirstChild()
							.getNodeValue();
					SplashScreen.msMain.base_background_style = strbgStyle;
				} else if (strNodeName.contentEquals("gcm_project_id")) {
					String projectId = appNodes.item(i).getFirstChild()
							.getNodeValue();
					SplashScreen.msMain.project_id = projectId;
				}else if (strNodeName.contentEquals("flurry_api_key_android")) {
					String flurryAPIKey = appNodes.item(i).getFirstChild()
							.getNodeValue();
					SplashScreen.msMain.flurryKey = flurryAPIKey;
				}else if (strNodeName.contentEquals("bug_sense_api_key_android")) {
					try{
						String bugSenseApiKey = appNodes.item(i).getFirstChild()
								.getNodeValue();
						SplashScreen.msMain.bugSenseKey = bugSenseApiKey;
					}catch(Exception e){
						System.out.println("Bug Sense Api Key not available");
					}

				}
				// A plain if, not part of the chain above, so every child is tested here as well;
				// contains matches any name with "locations" in it.
				if (strNodeName.contains("locations")) {
					NodeList locationNodes = appNodes.item(i)
							.getChildNodes();
					int nLocations = locationNodes.getLength();
					// With whitespace text nodes, n location elements give 2n+1 children, so
					// (2n+1-1)/2 = n; for example, 7 children give 3 slots. Below Froyo the count
					// is children minus one, which is 6 for the same list, and unused slots at the
					// end stay null.
					int nLocs = (nLocations - 1) / 2;
					if (version < Build.VERSION_CODES.FROYO) {
						nLocs = nLocations - 1;
					}
					SplashScreen.msMain.locations = new Location[nLocs];
					int nCurrentLocation = 0;
					// Only children named exactly location fill a slot, in document order; text
					// nodes are skipped.
					for (int locationIndex = 0; locationIndex < nLocations; locationIndex++) {
						if (locationNodes.item(locationIndex).getNodeName()
								.contentEquals("location")) {
							Location location = new Location();
							// These arrays stay null unless the location has the matching section.
							// They are attached to the stored location after all of its children
							// are read.
							Department departments[] = null;
							Social_media_feed social_media_feeds[] = null;
							ToolKitItem toolKitItemArray[] = null;
							Link links[] = null;
							Element locElement = (Element) locationNodes
									.item(locationIndex);
							NodeList locNodes = locElement.getChildNodes();
							for (int locNodeIndex = 0; locNodeIndex < locNodes
									.getLength(); locNodeIndex++) {
								String locNodeName = locNodes
										.item(locNodeIndex).getNodeName();
								// Fields parsed without a try block are treated as required: if
								// the element is empty, getFirstChild() is null and the exception
								// ends the whole parse.
								if (locNodeName.contentEquals("name")) {
									String strLocationName = locNodes
											.item(locNodeIndex).getFirstChild()
											.getNodeValue();
									location.name = strLocationName;
								} else if (locNodeName
										.contentEquals("location_id")) {
									String strLocationName = locNodes
											.item(locNodeIndex).getFirstChild()
											.getNodeValue();
									location.location_id = strLocationName;
								} else if (locNodeName
										.contentEquals("inventory_id")) {
									// inventory_id may be empty; the failure is only printed, and
									// the field keeps its default.
									try{
										String strLocationName = locNodes
												.item(locNodeIndex).getFirstChild()
												.getNodeValue();
										location.inventory_id = strLocationName;

									}catch(Exception e){
										System.out.println("Inventory_id's not available");
									}
								} else if (locNodeName
										.contentEquals("manufacturer_ids")) {
									String strLocationName = locNodes
											.item(locNodeIndex).getFirstChild()
											.getNodeValue();
									location.manufacturer_ids = strLocationName;
								} else if (locNodeName
										.contentEquals("about_text")) {
									String strLocationName = locNodes
											.item(locNodeIndex).getFirstChild()
											.getNodeValue();
									location.about_text = strLocationName;
								} else if (locNodeName
										.contentEquals("background_style")) {
									String strBackgroundStyle = locNodes
											.item(locNodeIndex).getFirstChild()
											.getNodeValue();
									location.background_style = strBackgroundStyle;
								} else if (locNodeName
										.contentEquals("button_theme")) {
									String strButtonTheme = locNodes
											.item(locNodeIndex).getFirstChild()
											.getNodeValue();
									location.button_theme = strButtonTheme;
								} else if (locNodeName
										.contentEquals("override_manufacturer_roadside_numbers")) {
									String boolOverrideManuNums = locNodes
											.item(locNodeIndex).getFirstChild()
											.getNodeValue();
									// True when the text contains "true": "true" gives true, while
									// "false" or "1" give false.
									location.override_manufacturer_roadside_numbers = boolOverrideManuNums
											.contains("true");
								} else if (locNodeName.contentEquals("slogan")) {
									String strLocationName = locNodes
											.item(locNodeIndex).getFirstChild()
											.getNodeValue();
									location.slogan = strLocationName;
								} else if (locNodeName
										.contentEquals("main_phone")) {
									String strLocationName = locNodes
											.item(locNodeIndex).getFirstChild()
											.getNodeValue();
									location.main_phone = strLocationName;
								} else if (locNodeName
										.contentEquals("main_email")) {
									String strLocationName = locNodes
											.item(locNodeIndex).getFirstChild()
											.getNodeValue();
									location.main_email = strLocationName;
								} else if (locNodeName
										.contentEquals("main_email_format")) {
									String strLocationName = locNodes
											.item(locNodeIndex).getFirstChild()
											.getNodeValue();
									location.main_email_format = strLocationName;
								} else if (locNodeName
										.contentEquals("dealer_logo")) {
									String strLocationName = locNodes
											.item(locNodeIndex).getFirstChild()
											.getNodeValue();
									location.dealer_logo = strLocationName;
								} else if (locNodeName
										.contentEquals("main_address")) {
									String strLocationName = locNodes
											.item(locNodeIndex).getFirstChild()
											.getNodeValue();
									location.main_address = strLocationName;
								} else if (locNodeName
										.contentEquals("main_button_order")) {
									// This and the following single-value fields up to
									// custom_image are optional: an empty element is caught and
									// leaves the field unset, and only main_button_order logs the
									// error.
									try {
										String strLocationName = locNodes
												.item(locNodeIndex)
												.getFirstChild().getNodeValue();
										location.main_button_order = strLocationName;
									} catch (Exception e) {
										Log.e("Main Parser", e.toString());
									}
								} else if (locNodeName.contentEquals("phone_field_text")) {
									try {
										String strPhoneFieldText = locNodes
												.item(locNodeIndex)
												.getFirstChild().getNodeValue();
										location.phone_field_text = strPhoneFieldText;
									} catch (Exception e) {
									}
								} else if (locNodeName
										.contentEquals("website_url")) {
									try {
										String strLocationName = locNodes
												.item(locNodeIndex)
												.getFirstChild().getNodeValue();
										location.website_url = strLocationName;
									} catch (Exception e) {
									}
								} else if (locNodeName
										.contentEquals("max_price_interval")) {
									try {
										String strLocationName = locNodes
												.item(locNodeIndex)
												.getFirstChild().getNodeValue();
										location.max_price_interval = strLocationName;
									} catch (Exception e) {
									}
								} else if (locNodeName.contentEquals("inventory_override_url")) {
									try {
									String strLocationName = locNodes
											.item(locNodeIndex).getFirstChild()
											.getNodeValue();
									location.inventory_override_url = strLocationName;
									} catch (Exception e) {
									}
								} else if (locNodeName.contentEquals("new_sales_inventory_fallback")) {
									try {
									String strLocationName = locNodes
											.item(locNodeIndex).getFirstChild()
											.getNodeValue();
									location.new_sales_inventory_fallback = strLocationName;
									} catch (Exception e) {
									}
								} else if (locNodeName.contentEquals("used_sales_inventory_fallback")) {
									try {
									String strLocationName = locNodes
											.item(locNodeIndex).getFirstChild()
											.getNodeValue();
									location.used_sales_inventory_fallback = strLocationName;
									} catch (Exception e) {
									}
								} else if (locNodeName.contentEquals("vehicle_history_report_url")) {
									try {
									String strLocationName = locNodes
											.item(locNodeIndex).getFirstChild()
											.getNodeValue();
									location.vehicle_history_report_url = strLocationName;
									} catch (Exception e) {}
								} else if (locNodeName.contentEquals("about_us_image")) {
									try {
									String strLocationName = locNodes
											.item(locNodeIndex).getFirstChild()
											.getNodeValue();
									location.about_us_image = strLocationName;
									} catch (Exception e) {}
								} else if (locNodeName.contentEquals("custom_image")) {
									try {
									String strLocationName = locNodes
											.item(locNodeIndex).getFirstChild()
											.getNodeValue();
									location.custom_image = strLocationName;
									} catch (Exception e) {}
								}else if (locNodeName
										.contentEquals("location_roadside_numbers")) {
									// Every location_roadside_number entry writes into this one
									// RoadSide, so with two entries the second one's name and
									// number replace the first's.
									NodeList lrnNodes = locNodes
											.item(locNodeIndex).getChildNodes();
									int roadsideCount = (lrnNodes.getLength() - 1) / 2;
									if (version < Build.VERSION_CODES.FROYO) {
										roadsideCount = lrnNodes.getLength() - 1;
									}
									location.roadsides = new RoadSide();
									int nCurrentRN = 0;
									for (int lrnIndex = 0; lrnIndex < lrnNodes
											.getLength(); lrnIndex++) {
										if (lrnNodes
												.item(lrnIndex)
												.getNodeName()
												.contentEquals(
														"location_roadside_number")) {
											Element lElement = (Element) lrnNodes
													.item(lrnIndex);
											NodeList lDetailsNode = lElement
													.getChildNodes();
											for (int lrnDetailIndex = 0; lrnDetailIndex < lDetailsNode
													.getLength(); lrnDetailIndex++) {
												String lDetailNodeName = lDetailsNode
														.item(lrnDetailIndex)
														.getNodeName();
												// Defaults to an empty string when the detail node
												// has no child. That covers empty elements and also
												// the whitespace text nodes between them, which are
												// named #text and match no field.
												String lVal = "";
												try {
													lVal = lDetailsNode
															.item(lrnDetailIndex)
															.getFirstChild()
															.getNodeValue();
												} catch (Exception e) {
												}
												if (lDetailNodeName
														.contentEquals("name")) {
													location.roadsides.name = lVal;
												} else if (lDetailNodeName
														.contentEquals("number")) {
													location.roadsides.number = lVal;
												}
											}
											nCurrentRN++;
										}
									}
								} else if (locNodeName
										.contentEquals("social_media_feeds")) {
									NodeList smfNodes = locNodes
											.item(locNodeIndex).getChildNodes();
									// Sized the same way as the location list, so 2n+1 children
									// give n slots. Matching uses contains, so any element whose
									// name includes social_media_feed takes a slot, and more
									// matches than slots would run past the array.
									int nSmf = (smfNodes.getLength() - 1) / 2;
									if (version < Build.VERSION_CODES.FROYO) {
										nSmf = smfNodes.getLength() - 1;
									}
									social_media_feeds = new Social_media_feed[nSmf];
									int nCurrentSmf = 0;
									for (int smfIndex = 0; smfIndex < smfNodes
											.getLength(); smfIndex++) {
										if (smfNodes.item(smfIndex)
												.getNodeName()
												.contains("social_media_feed")) {
											Social_media_feed Smf1 = new Social_media_feed();
											Element smfElement = (Element) smfNodes
													.item(smfIndex);
											NodeList smfDetailsNode = smfElement
													.getChildNodes();
											for (int smfDetailIndex = 0; smfDetailIndex < smfDetailsNode
													.getLength(); smfDetailIndex++) {
												String smfDetailNodeName = smfDetailsNode
														.item(smfDetailIndex)
														.getNodeName();
												String smfVal = "";
												try {
													smfVal = smfDetailsNode
															.item(smfDetailIndex)
															.getFirstChild()
															.getNodeValue();
												} catch (Exception e) {
												}
												if (smfDetailNodeName
														.contentEquals("site")) {
													Smf1.site = smfVal;
												} else if (smfDetailNodeName
														.contentEquals("url")) {
													Smf1.url = smfVal;
												}
											}
											// nCurrentSmf counts only matched elements, so entries
											// are packed from index 0 in document order.
											social_media_feeds[nCurrentSmf] = Smf1;
											nCurrentSmf++;
										}
									}
								} else if (locNodeName.contentEquals("links")) {
									NodeList lNodes = locNodes
											.item(locNodeIndex).getChildNodes();
									int nL = (lNodes.getLength() - 1) / 2;
									if (version < Build.VERSION_CODES.FROYO)
										nL = lNodes.getLength() - 1;
									// Links are sized and filled like the feeds, but only elements
									// named exactly link are counted.
									links = new Link[nL];
									int nCurrentL = 0;
									for (int linkIndex = 0; linkIndex < lNodes
											.getLength(); linkIndex++) {
										if (lNodes.item(linkIndex)
												.getNodeName()
												.contentEquals("link")) {
											Link link1 = new Link();
											Element lElement = (Element) lNodes
													.item(linkIndex);
											NodeList lDetailsNode = lElement
													.getChildNodes();
											for (int linkDetailIndex = 0; linkDetailIndex < lDetailsNode
													.getLength(); linkDetailIndex++) {
												String lDetailNodeName = lDetailsNode
														.item(linkDetailIndex)
														.getNodeName();
												String lVal = "";
												try {
													lVal = lDetailsNode
															.item(linkDetailIndex)
															.getFirstChild()
															.getNodeValue();
												} catch (Exception e) {
												}
												if (lDetailNodeName
														.contentEquals("link_type")) {
													link1.link_type = lVal;
												} else if (lDetailNodeName
														.contentEquals("type_of_icon")) {
													link1.type_of_icon = lVal;
												} else if (lDetailNodeName
														.contentEquals("url")) {
													link1.url = lVal;
												} else if (lDetailNodeName
														.contentEquals("name")) {
													link1.name = lVal;
												} else if (lDetailNodeName
														.contentEquals("icon")) {
													link1.icon = lVal;
												} else if (lDetailNodeName
														.contentEquals("manufacturer_icon_id")) {
													link1.manufacturer_icon_id = lVal;
												}
											}
											links[nCurrentL] = link1;
											nCurrentL++;
										}
									}
								} else if (locNodeName
										.contentEquals("departments")) {
									NodeList deptNodes = locNodes
											.item(locNodeIndex).getChildNodes();
									int nDept = (deptNodes.getLength() - 1) / 2;
									if (version < Build.VERSION_CODES.FROYO)
										nDept = deptNodes.getLength() - 1;

									// Matching uses contains("department"), so any child whose
									// name contains that word takes a slot; each detail defaults
									// to an empty string when its element is empty.
									departments = new Department[nDept];
									int nCurrentDept = 0;
									for (int deptIndex = 0; deptIndex < deptNodes
											.getLength(); deptIndex++) {
										if (deptNodes.item(deptIndex)
												.getNodeName()
												.contains("department")) {
											Department department = new Department();
											Element depElement = (Element) deptNodes
													.item(deptIndex);
											NodeList deptDetailsNode = depElement
													.getChildNodes();
											for (int deptDetailIndex = 0; deptDetailIndex < deptDetailsNode
													.getLength(); deptDetailIndex++) {
												String deptDetailNodeName = deptDetailsNode
														.item(deptDetailIndex)
														.getNodeName();
												String deptVal = "";
												try {
													deptVal = deptDetailsNode
															.item(deptDetailIndex)
															.getFirstChild()
															.getNodeValue();
												} catch (Exception e) {
												}
												if (deptDetailNodeName
														.contentEquals("name")) {
													department.name = deptVal;
												} else if (deptDetailNodeName
														.contentEquals("type")) {
													department.type = deptVal;
												} else if (deptDetailNodeName
														.contentEquals("hours")) {
													department.hours = deptVal;
												} else if (deptDetailNodeName
														.contentEquals("email_address")) {
													department.email_address = deptVal;
												} else if (deptDetailNodeName
														.contentEquals("email_format")) {
													department.email_format = deptVal;
												} else if (deptDetailNodeName
														.contentEquals("form_url")) {
													department.form_url = deptVal;
												} else if (deptDetailNodeName
														.contentEquals("website_url")) {
													department.website_url = deptVal;
												} else if (deptDetailNodeName
														.contentEquals("phone_field_text")) {
													department.phone_field_text = deptVal;
												} else if (deptDetailNodeName
														.contentEquals("extra_1_name")) {
													department.extra_1_name = deptVal;
												} else if (deptDetailNodeName.contentEquals("service_types")) {													
													department.service_types = deptVal;
												}else if (deptDetailNodeName
														.contentEquals("custom_image")) {
													department.custom_image = deptVal;
												}else if (deptDetailNodeName
														.contentEquals("hide_title_overlay")) {
													department.hide_title_overlay = deptVal;
												}else if (deptDetailNodeName
														.contentEquals("extra_1_url")) {
													department.extra_1_url = deptVal;
												} else if (deptDetailNodeName
														.contentEquals("extra_2_name")) {
													department.extra_2_name = deptVal;
												}else if (deptDetailNodeName
														.contentEquals("extra_2_url")) {
													department.extra_2_url = deptVal;
												} else if (deptDetailNodeName
														.contentEquals("extra_3_name")) {
													department.extra_3_name = deptVal;
												}else if (deptDetailNodeName
														.contentEquals("extra_3_url")) {
													department.extra_3_url = deptVal;
												}else if (deptDetailNodeName
														.contentEquals("phone_number")) {
													department.phone_number = deptVal;
												}else if (deptDetailNodeName
														.contentEquals("department_id")) {
													department.department_id = deptVal;
												}else if (deptDetailNodeName
														.contentEquals("address")) {
													department.address = deptVal;
												}
											}
											departments[nCurrentDept] = department;
											nCurrentDept++;
										}
									}
								}
								// A plain if outside the chain, checked for every child node.
								// Toolkit items are parsed only when the liteOrPro string resource
								// equals "pro", ignoring case; in other builds tool_kit_items
								// stays null.
								if (SplashScreen.getAppContext()
										.getResources()
										.getString(R.string.liteOrPro)
										.equalsIgnoreCase("pro")) {
									if (locNodeName
											.contentEquals("toolkit_items")) {
										NodeList toolNodes = locNodes
												.item(locNodeIndex)
												.getChildNodes();
										// Sized like the other lists; elements whose names contain
										// toolkit_item fill the slots in order.
										int nTool = (toolNodes.getLength() - 1) / 2;
										if (version < Build.VERSION_CODES.FROYO)
											nTool = toolNodes.getLength() - 1;
										toolKitItemArray = new ToolKitItem[nTool];
										int nCurrentToolKit = 0;
										for (int tkIndex = 0; tkIndex < toolNodes
												.getLength(); tkIndex++) {
											if (toolNodes.item(tkIndex)
													.getNodeName()
													.contains("toolkit_item")) {
												ToolKitItem tk1 = new ToolKitItem();
												Element toolKitElement = (Element) toolNodes
														.item(tkIndex);
												NodeList toolKitDetailsNode = toolKitElement
														.getChildNodes();

												for (int tkDetailIndex = 0; tkDetailIndex < toolKitDetailsNode
														.getLength(); tkDetailIndex++) {
													String toolKitDetailNodeName = toolKitDetailsNode
															.item(tkDetailIndex)
															.getNodeName();
													String toolKitVal = "";
													try {
														toolKitVal = toolKitDetailsNode
																.item(tkDetailIndex)
																.getFirstChild()
																.getNodeValue();
													} catch (Exception e) {
													}
													// Separate ifs rather than else-if; because the
													// names differ, at most one of them matches a given
													// node.
													if (toolKitDetailNodeName
															.contentEquals("name")) {
														tk1.name = toolKitVal;
													}
													if (toolKitDetailNodeName
															.contentEquals("position")) {
														tk1.position = toolKitVal;
													}
													if (toolKitDetailNodeName
															.contentEquals("type")) {
														tk1.type = toolKitVal;
													}
													if (toolKitDetailNodeName
															.contentEquals("icon")) {
														tk1.icon = toolKitVal;
													}
													if (toolKitDetailNodeName
															.contentEquals("url")) {
														tk1.url = toolKitVal;
													}
												}
												toolKitItemArray[nCurrentToolKit] = tk1;
												nCurrentToolKit++;
											}
										}
									}
								}
							}
							// Stores the location at the next packed index, then attaches the
							// arrays collected for it. When there are fewer location elements than
							// slots, the trailing slots stay null.
							SplashScreen.msMain.locations[nCurrentLocation] = location;
							SplashScreen.msMain.locations[nCurrentLocation].departments = departments;
							SplashScreen.msMain.locations[nCurrentLocation].social_media_feeds = social_media_feeds;
							SplashScreen.msMain.locations[nCurrentLocation].links = links;
							SplashScreen.msMain.locations[nCurrentLocation].tool_kit_items = toolKitItemArray;
							nCurrentLocation++;
						}
					}

				} else if (strNodeName.contains("manufacturers")) {
					NodeList manufacturerNodes = appNodes.item(i)
							.getChildNodes();
					int nManufacturers = manufacturerNodes.getLength();
					// Uses the same whitespace rule, so 2n+1 children give n manufacturer slots.
					int nManufs = (nManufacturers - 1) / 2;
					if (version < Build.VERSION_CODES.FROYO)
						nManufs = nManufacturers - 1;
					SplashScreen.msMain.manufacturers = new Manufacturer[nManufs];
					int nCurrentManufacturer = 0;
					for (int manufacturerIndex = 0; manufacturerIndex < nManufacturers; manufacturerIndex++) {
						if (manufacturerNodes.item(manufacturerIndex)
								.getNodeName().contentEquals("manufacturer")) {
							Manufacturer manufacturer = new Manufacturer();
							Element manufElement = (Element) manufacturerNodes
									.item(manufacturerIndex);
							NodeList manufNodes = manufElement.getChildNodes();
							for (int manufNodeIndex = 0; manufNodeIndex < manufNodes
									.getLength(); manufNodeIndex++) {
								String manufNodeName = manufNodes
										.item(manufNodeIndex).getNodeName();
								// name, id and icon are read without a try, so an empty one ends
								// the parse with an exception.
								if (manufNodeName.contentEquals("name")) {
									String strManufacturerName = manufNodes
											.item(manufNodeIndex)
											.getFirstChild().getNodeValue();
									manufacturer.name = strManufacturerName;
								}
								if (manufNodeName.contentEquals("id")) {
									String strManufacturerName = manufNodes
											.item(manufNodeIndex)
											.getFirstChild().getNodeValue();
									manufacturer.id = strManufacturerName;
								}
								if (manufNodeName.contentEquals("icon")) {
									String strManufacturerName = manufNodes
											.item(manufNodeIndex)
											.getFirstChild().getNodeValue();
									manufacturer.icon = strManufacturerName;
								}
								if (manufNodeName
										.contentEquals("roadside_numbers")) {
									NodeList mrnNodes = manufNodes
											.item(manufNodeIndex)
											.getChildNodes();
									int roadsideCount = (mrnNodes.getLength() - 1) / 2;
									if (version < Build.VERSION_CODES.FROYO) {
										roadsideCount = mrnNodes.getLength() - 1;
									}
									// As for locations, every roadside_number entry writes into
									// this single RoadSide, and the last entry's values remain.
									manufacturer.roadside_numbers = new RoadSide();
									int nCurrentRN = 0;
									for (int mrnIndex = 0; mrnIndex < mrnNodes
											.getLength(); mrnIndex++) {
										if (mrnNodes
												.item(mrnIndex)
												.getNodeName()
												.contentEquals(
														"roadside_number")) {
											Element lElement = (Element) mrnNodes
													.item(mrnIndex);
											NodeList lDetailsNode = lElement
													.getChildNodes();
											for (int mrnDetailIndex = 0; mrnDetailIndex < lDetailsNode
													.getLength(); mrnDetailIndex++) {
												String lDetailNodeName = lDetailsNode
														.item(mrnDetailIndex)
														.getNodeName();
												String lVal = "";
												try {
													lVal = lDetailsNode
															.item(mrnDetailIndex)
															.getFirstChild()
															.getNodeValue();
												} catch (Exception e) {
												}
												if (lDetailNodeName
														.contentEquals("name")) {
													manufacturer.roadside_numbers.name = lVal;
												} else if (lDetailNodeName
														.contentEquals("number")) {
													manufacturer.roadside_numbers.number = lVal;
												}
											}
											nCurrentRN++;
										}
									}
								}
							}
							SplashScreen.msMain.manufacturers[nCurrentManufacturer] = manufacturer;
							nCurrentManufacturer++;
						}
					}
				}
			}
			// Reads each location's department count only so that a location whose departments
			// array or slot is null prints a stack trace; nothing is changed.
			int nL = SplashScreen.msMain.locations.length;
			for (int locationCheckIndex = 0; locationCheckIndex < nL; locationCheckIndex++) {
				try {
					int length = SplashScreen.msMain.locations[locationCheckIndex].departments.length;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	// Parses the push message feed and adds each message to the main settings
	public static void DownloadPushXML(String url)
			throws XmlPullParserException, IOException, NullPointerException {
		// Reads the feed with a pull parser, straight from the URL's content as a stream. A
		// push_message start tag creates a fresh PushMessage, field tags fill it, and its end tag
		// appends it to SplashScreen.msMain.push_messages. Messages from earlier calls stay in the
		// list, so calling twice adds each message again.
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		factory.setNamespaceAware(true);
		XmlPullParser xpp;

		xpp = factory.newPullParser();
		URL invData = new URL(url);

		InputStream in = (InputStream) invData.getContent();

		Reader reader = new InputStreamReader(in);
		// Holds the message being built between its start and end tags.
		PushMessage pm1 = null;

		xpp.setInput(reader);
		int eventType = xpp.getEventType();

		while (eventType != XmlPullParser.END_DOCUMENT) {
			if (eventType == XmlPullParser.START_DOCUMENT) {
				// detect start of XML document
			} else if (eventType == XmlPullParser.START_TAG) {
				// detect a start tag
				String name = xpp.getName();
				if (name.equals("push_message")) {
					pm1 = new PushMessage();
				}
				// A field tag that comes before any push_message start finds pm1 null, and the
				// resulting NullPointerException leaves the method, which declares it.
				if (name.equals("updated_at")) {
					// nextText returns the element's text and leaves the parser on that element's
					// end tag. The following next() moves past it, so the END_TAG branch never
					// sees field end tags.
					pm1.updated_at = xpp.nextText();
				}
				if (name.equals("location_ids")) {
					pm1.location_ids = xpp.nextText();
				}
				if (name.equals("general_message_or_select_department")) {
					pm1.general_message_or_select_department = xpp.nextText();
				}
				if (name.equals("department_ids")) {
					pm1.department_ids = xpp.nextText();
				}
				if (name.equals("icon_type")) {
					pm1.icon_type = xpp.nextText();
				}
				if (name.equals("message_style")) {
					pm1.message_style = xpp.nextText();
				}
				if (name.equals("attachment_url")) {
					pm1.attachment_url = xpp.nextText();
				}
				if (name.equals("attachment_file_name")) {
					pm1.attachment_file_name = xpp.nextText();
				}
				if (name.equals("subject")) {
					pm1.subject = xpp.nextText();
				}
				if (name.equals("body")) {
					pm1.body = xpp.nextText();
				}
				if (name.equals("expiration_date")) {
					pm1.expiration_date = xpp.nextText();
				}
			} else if (eventType == XmlPullParser.END_TAG) {
				// Only end tags not consumed by nextText arrive here; the end of a push_message
				// adds the current object.
				if (xpp.getName().equals("push_message")) {
					SplashScreen.msMain.push_messages.add(pm1);
				}
			}

			eventType = xpp.next();
		}
	}

	// Opens a GET connection and returns its stream, or null unless the response is 200
	public static InputStream openHttpConnection(String urlStr) {
		InputStream in = null;
		int response = -1;

		try {
			URL url = new URL(urlStr);
			URLConnection urlConn = url.openConnection();

			// Schemes other than http, such as file:, produce another connection type. The
			// IOException thrown here is caught below, so the method returns null.
			if (!(urlConn instanceof HttpURLConnection))
				throw new IOException("URL is not an Http URL");

			HttpURLConnection httpConn = (HttpURLConnection) urlConn;
			httpConn.setAllowUserInteraction(false);
			httpConn.setInstanceFollowRedirects(true);
			httpConn.setRequestMethod("GET");
			httpConn.connect();
			response = httpConn.getResponseCode();

			// Only status 200 yields a stream, which the caller must close; 204, 404 or 500 return
			// null. Redirects are followed first, so a same-protocol 301 to a page that answers
			// 200 still returns that page's body.
			if (response == HttpURLConnection.HTTP_OK)
				in = httpConn.getInputStream();

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return in;
	}

	// check network connection
	public static boolean isNetworkAvailable(Context context) {

		// Checks the app center server rather than the device's connectivity state. It reads
		// appcenter + "/is_server_online" and treats the body "yes" as online. The network read
		// runs on the caller's thread, and the context must be able to show dialogs, such as an
		// Activity.
		boolean connected = true;
		InputStream source = null;

		try {
			source = new URL(context.getString(R.string.appcenter)
					+ "/is_server_online").openStream();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		try{
			// The \A delimiter makes the whole body one token. If opening failed, source is null
			// and the Scanner constructor throws NullPointerException; an empty body throws
			// NoSuchElementException; both cases lead to the No Network dialog. Any other body,
			// including "yes" followed by a newline, shows the server dialog.
			if (!(new Scanner(source).useDelimiter("\\A").next()
					.equals("yes"))) {

				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setMessage("Some data in the app may not be up to date.")
						.setCancelable(true)
						.setTitle("Can't connect to Server")
						.setNegativeButton("OK",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										dialog.cancel();
									}
								});
				AlertDialog alertDialog = builder.create();
				alertDialog.show();
	
				connected = false;
			}
		}catch(NullPointerException | NoSuchElementException e){
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setMessage("Some functionality will be unavailable.")
					.setCancelable(true)
					.setTitle("No Network Detected")
					.setNegativeButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
								}
							});
			AlertDialog alertDialog = builder.create();
			alertDialog.show();

			connected = false;
			
		}finally{
			// Closes the stream if one was opened; close errors are ignored because the result is
			// already decided.
			try {
				if (source != null)
					source.close();
			} catch (IOException e) {
			}
		}
		return connected;
	}

	public static Boolean compareDevDate() {
		// Returns true when the server's last-updated string matches the one saved under XMLDate,
		// ignoring case, meaning the stored data is current. On a mismatch it saves the new string
		// and returns false, so the next call returns true unless the server has changed again. On
		// first run the default "0" differs from any real date, which gives false.
		String dateFromDev = "";
		Context context = SplashScreen.getAppContext();
		SharedPreferences userSettings = context.getSharedPreferences(
				Utils.PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = userSettings.edit();

		// The URL is built by plain concatenation of resource strings, with no encoding of the key
		// or the bundle id.
		String dateApiCall = context.getString(R.string.appcenter)
				+ context.getString(R.string.api_last_updated) + "api_key="
				+ context.getString(R.string.api_key) + "&bundle_id="
				+ context.getString(R.string.bundle_id);

		try { // fetch the last-updated date from the server
			URL dateURL = new URL(dateApiCall);
			InputStream in = (InputStream) dateURL.getContent();
			try {
				dateFromDev = new Scanner(in).useDelimiter("\\A").next();
			} finally {
				in.close();
			}
		} catch (MalformedURLException e1) {
			// A malformed URL is only printed. dateFromDev stays empty, which differs from any
			// non-empty stored date, so the empty string is saved and false is returned.
			e1.printStackTrace();
		} catch (IOException | NoSuchElementException e) {
			// The server's date is unknown: the stored date stays, and everything is loaded again.
			return false;
		}

		String dateLocal = userSettings.getString("XMLDate", "0");
		Boolean b;
		if (dateFromDev.equalsIgnoreCase(dateLocal)) {
			b = true;

		} else {
			editor.putString("XMLDate", dateFromDev);
			// commit writes synchronously and returns only after the new date is stored.
			editor.commit();
			b = false;
		}
		return b;
	}
	/**
	 * Checks if the device has the given system feature.
	 * @param activity The calling activity
	 * @param feature The feature name to look up
	 * @return true if the package manager reports the feature
	 */
	public static final boolean isFeatureAvailable(Activity activity, String feature) {
		// Logs each lookup under the tag TEST. The feature string is passed unchanged to
		// PackageManager.hasSystemFeature, for example PackageManager.FEATURE_CAMERA.
		Log.d("TEST", "testing :"+feature);
		return activity.getPackageManager().hasSystemFeature(feature);
	}
}
