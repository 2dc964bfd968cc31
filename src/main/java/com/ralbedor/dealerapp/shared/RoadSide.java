package com.ralbedor.dealerapp.shared;

public class RoadSide 
{
	// Creating relevant variables for RoadSide assistance data
	public String			name;						// A location name for this number.
	public String			number;						// A roadside contact number.
	
	public RoadSide()
	{
		name = "";
		number = "";
	}
}
