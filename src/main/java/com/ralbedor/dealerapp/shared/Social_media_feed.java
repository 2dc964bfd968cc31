package com.ralbedor.dealerapp.shared;

public class Social_media_feed 
{
	// Creating relevant variables for social media feeds
	public String site;				// The site that created this feed (e.g. Facebook).
	public String url;				// The feed URL.
	
	// Default constructor
	public Social_media_feed()
	{
		site = "";
		url = "";
	}
}
