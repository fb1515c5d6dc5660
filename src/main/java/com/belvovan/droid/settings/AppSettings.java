/*
 * Holds app-wide mutable state in public static fields; AdManager reads adsDisabled.
 */
package com.belvovan.droid.settings;

public class AppSettings {
	public static boolean adsDisabled = false;
	public static int selectedTab = 0;
	public static String selectedTeam = "";
	public static String selectedLeague = "";
}
