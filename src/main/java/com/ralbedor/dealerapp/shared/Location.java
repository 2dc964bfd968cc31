/*
 * Holds the settings for one dealer location: its branding, contact details, text overrides and
 * inventory sources. The String fields start empty, while the nested arrays and roadsides stay
 * null until they are set. Screens match location_id against a message's location_ids, and they
 * read manufacturer_ids as one id or a comma-separated list.
 */
package com.ralbedor.dealerapp.shared;

public class Location {
	public String location_id = "";
	public String inventory_id = "";
	public String manufacturer_ids = "";
	public String background_style = "";
	public String button_theme = "";
	public String cell_background_style = "";
	public String name = "";
	public String slogan = "";
	public String main_phone = "";
	public String main_address = "";
	public String main_email = "";
	public String main_email_format = "";
	public String reply_to_format = "";
	public String website_url = "";
	public String dealer_logo = "";
	public String about_us_image = "";
	public String custom_image = "";
	public String main_button_order = "";
	public String phone_field_text = "";
	public String message_field_text = "";
	public String service_field_text = "";
	public String website_field_text = "";
	public String max_price_interval = "";
	public String mileage_text_override = "";
	public String inventory_override_url = "";
	public String new_sales_inventory_fallback = "";
	public String used_sales_inventory_fallback = "";
	public String vehicle_history_report_url = "";
	public String roadside_field_text = "";
	public String about_text = "";

	/**
	 * When true, the roadside screen shows only roadsides. When false, it lists every
	 * manufacturer's numbers.
	 */
	public boolean override_manufacturer_roadside_numbers;
	public RoadSide roadsides;
	public Department[] departments;
	public Link[] links;
	public Social_media_feed[] social_media_feeds;
	public ToolKitItem[] tool_kit_items;
}
