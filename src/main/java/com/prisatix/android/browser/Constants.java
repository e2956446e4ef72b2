/*
 * Holds the option-menu item IDs and the preference keys shared by the browser activities. The IDs
 * are passed to Menu.add and then matched in onOptionsItemSelected, so each one must stay
 * distinct.
 */
package com.prisatix.android.browser;

public class Constants
{
	public static final int MENU_ITEM_ID_HELP = 1;
	public static final int MENU_ITEM_ID_SETTINGS = 2;
	public static final int MENU_ITEM_ID_ALL_PRISATIX_APPS = 3;
	public static final int MENU_ITEM_ID_SET_WALLPAPER = 4;
	public static final int MENU_ITEM_ID_GO_TO_WEB_LINK = 5;
	public static final int MENU_ITEM_ID_GO_TO_BOOKMARK = 6;
	public static final int MENU_ITEM_ID_SET_BOOKMARK = 7;
	public static final int MENU_ITEM_ID_INFO = 8;
	
	/**
	 * TableOfContentsActivity reads these through Program's preference getters when going to a
	 * bookmark. Missing values default to the root subdirectory, item 0 and text offset 0.
	 */
	public static final String KEY_BOOKMARK_ITEM = "BookmarkItem";
	public static final String KEY_BOOKMARK_TEXT_OFFSET = "BookmarkTextOffset";
	public static final String KEY_BOOKMARK_SUBDIRECTORY = "BookmarkSubdirectory";
	
	public static final String KEY_INTERNAL_BOOKMARK_ITEM = "InternalBookmarkItem";
	public static final String KEY_INTERNAL_BOOKMARK_TEXT_OFFSET = "InternalBookmarkTextOffset";
	public static final String KEY_INTERNAL_BOOKMARK_SUBDIRECTORY = "InternalBookmarkSubdirectory";
}
