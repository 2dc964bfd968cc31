/*
 * Holds one vehicle listing. Numbers such as mileage, year and prices are kept as strings, and the
 * photos and videos are string fields too. Every field starts as an empty string, not null.
 */
package com.ralbedor.dealerapp.shared;

public class Inventory {
	public String inventory_id = "";
	public String vin = "";
	public String stock = "";
	public String new_used = "";
	public String certified = "";
	public String mileage = "";
	public String year = "";
	public String make = "";
	public String model = "";
	public String body = "";
	public String doors = "";
	public String engine = "";
	public String transmission = "";
	public String exterior_color = "";
	public String interior_color = "";
	public String trim = "";
	public String retail_price = "";
	public String sale_price = "";
	public String sale_price_display = "";
	public String description = "";
	public String options = "";
	public String photos_thumb = "";
	public String photos_normal = "";
	public String photos_large = "";
	public String videos = "";
	public String url = "";
}
