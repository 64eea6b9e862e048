/*
 * Holds one key string and a set of event-name string constants, with no methods. Because every
 * field is a static final String literal, the Java compiler copies each value into the classes
 * that reference it. Changing a value therefore only takes effect in those classes once they are
 * recompiled too.
 */
package com.ixlato.healthmap;

public class Flurry {
	public static final String API_KEY = "YOUR_FLURRY_API_KEY";
	
	/**
	 * The string value, not the constant name, is what reaches any consumer. Renaming a constant
	 * only changes Java references, while editing a value changes the recorded name.
	 */
	public static final String EVENT_TEAM_VIEWED = "team_viewed";
	public static final String EVENT_SOURCES_VIEWED = "sources_viewed";
	public static final String EVENT_AWARDS_VIEWED = "awards_viewed";
	public static final String EVENT_VIDEO_VIEWED = "video_viewed";
	public static final String EVENT_MY_REPORT_ITEM_CLICKED = "my_report_item_clicked";
	public static final String EVENT_MAP_BALLOON_CLICKED = "map_balloon_clicked";
	public static final String EVENT_MAP_LOCATION_CLICKED = "map_location_clicked";
	public static final String EVENT_MAP_ALERT_ITEM_CLICKED = "map_alert_item_clicked";
	/**
	 * The value does not mirror the constant name here: it adds a "location_" prefix, so search
	 * for events by value.
	 */
	public static final String EVENT_LIST_ITEM_CLICKED = "location_list_item_clicked";
	public static final String EVENT_NEWS_ITEM_CLICKED = "news_item_clicked";
	public static final String EVENT_REPORT_CLICKED_HUMAN = "report_clicked_human";
	public static final String EVENT_REPORT_CLICKED_ANIMAL = "report_clicked_animal";
	public static final String EVENT_ATTACH_PICTURE_CLICKED = "attach_picture_clicked";
	public static final String EVENT_ATTACH_PICTURE_SUCCESS = "attach_picture_success";
	/**
	 * The values of these two MAP_MENU constants do not contain "menu"; they read
	 * map_my_location_clicked and map_refresh_clicked.
	 */
	public static final String EVENT_MAP_MENU_MY_LOCATION = "map_my_location_clicked";
	public static final String EVENT_MAP_MENU_REFRESH = "map_refresh_clicked";
	public static final String EVENT_APP_OPEN = "app_open";
	public static final String EVENT_TAB_CLICK_LIST = "tab_click_list";
	public static final String EVENT_TAB_CLICK_MAP = "tab_click_map";
	public static final String EVENT_TAB_CLICK_NEWS = "tab_click_news";
	public static final String EVENT_TAB_CLICK_SUBMIT = "tab_click_submit";
	public static final String EVENT_TAB_CLICK_ABOUT = "tab_click_about";
	public static final String EVENT_NEWS_PULL_DOWN = "news_pull_down";
	/**
	 * The constant name says REPORTS, but the value uses the singular "submit_report_clicked".
	 */
	public static final String EVENT_SUBMIT_REPORTS_CLICKED = "submit_report_clicked";
	public static final String EVENT_MY_REPORTS_CLICKED = "my_reports_clicked";

}
