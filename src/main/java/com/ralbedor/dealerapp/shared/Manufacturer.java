/*
 * Holds one manufacturer's id, name, icon, location ids and roadside numbers.
 */
package com.ralbedor.dealerapp.shared;

public class Manufacturer {
	public String id = "";
	public String name = "";
	public String icon = "";
	public String[] locations;
	public RoadSide roadside_numbers;
}
