/*
 * The root settings object, holding the locations, manufacturers, push messages and analytics
 * keys. Its fixed serialVersionUID keeps its serialized form stable.
 */
package com.ralbedor.dealerapp.shared;

import java.io.Serializable;
import java.util.ArrayList;

public class MainSettings implements Serializable {

	private static final long serialVersionUID = -251718483082886622L;
	public String base_background_style = "";
	public String project_id = "";
	public ArrayList<PushMessage> push_messages = new ArrayList<PushMessage>();
	public String flurryKey = "";
	public String bugSenseKey = "";
	public Location[] locations;
	public Manufacturer[] manufacturers;
}
