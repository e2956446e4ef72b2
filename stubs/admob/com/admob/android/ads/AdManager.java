// Stand-in for the 2010 AdMob SDK's AdManager, which no registry serves: it keeps what it is
// given and does nothing more.
package com.admob.android.ads;

public class AdManager
{
	private static String s_publisherId = null;
	private static boolean s_allowUseOfLocation = false;
	private static String[] s_testDevices = null;

	public static void setPublisherId(String publisherId)
	{
		s_publisherId = publisherId;
	}

	public static void setAllowUseOfLocation(boolean allowUseOfLocation)
	{
		s_allowUseOfLocation = allowUseOfLocation;
	}

	public static void setTestDevices(String[] testDevices)
	{
		s_testDevices = testDevices;
	}
}
