package com.ixlato.healthmap.model;

import org.json.JSONObject;

/**
 * One item of the news feed, as the server sends it.
 */
public class NewsItem
{
	private String title;
	private String body;
	private String created;
	private String link;
	private String imageUrl;
	
	public NewsItem(JSONObject o)
	{
		this.title = o.optString("title");
		this.body = o.optString("body");
		this.created = o.optString("created");
		this.link = o.optString("link");
		// An item without an image keeps a null url, which the news list checks for.
		this.imageUrl = o.isNull("image") || o.optString("image").length() == 0 ? null : o.optString("image");
	}
	
	/**
	 * All fields are immutable strings, so sharing them leaves the two items independent.
	 */
	public NewsItem(NewsItem item)
	{
		this.title = item.title;
		this.body = item.body;
		this.created = item.created;
		this.link = item.link;
		this.imageUrl = item.imageUrl;
	}

	public String getTitle()
	{
		return title;
	}

	public String getBody()
	{
		return body;
	}

	/**
	 * The creation date as shown to the user.
	 */
	public String getCreated()
	{
		// created stays as the server's string, and each call formats it again.
		return Model.formatDate(created);
	}

	public String getLink()
	{
		return link;
	}

	public String getImageUrl()
	{
		return imageUrl;
	}
}
