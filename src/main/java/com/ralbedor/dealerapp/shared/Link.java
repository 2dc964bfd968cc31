/*
 * Holds one link entry: its type, name, URL and icon fields, all starting empty.
 */
package com.ralbedor.dealerapp.shared;

public class Link {
	public String link_type = "";
	public String type_of_icon = "";
	public String name = "";
	public String url = "";
	public String icon = "";
	public String manufacturer_icon_id = "";
}
