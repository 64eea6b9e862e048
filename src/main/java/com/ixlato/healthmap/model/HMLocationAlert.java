package com.ixlato.healthmap.model;

import org.json.JSONObject;

/**
 * One alert of a place, as the server sends it; the section is the name of the place it belongs to.
 */
public class HMLocationAlert
{
	private String title;
	private String link;
	private String date;
	private String section;
	
	public HMLocationAlert(JSONObject o, String placeName)
	{
		// optString gives "" for a missing key, so a row never shows "null".
		this.title = o.optString("title");
		this.link = o.optString("link");
		// The date is kept as the server's string; the list formats it with Model.formatDate.
		this.date = o.optString("date");
		// The section is the place name the caller passes, not a field of the alert's JSON.
		this.section = placeName;
	}

	public String getTitle()
	{
		return title;
	}

	public String getLink()
	{
		return link;
	}

	public String getDate()
	{
		return date;
	}

	public String getSection()
	{
		return section;
	}
}
