/*
 * Holds one tool-kit entry's strings, each starting empty rather than null.
 */
package com.ralbedor.dealerapp.shared;

public class ToolKitItem {

	public String type = "";
	public String position = "";
	public String name = "";
	public String icon = "";
	public String url = "";
	
}
