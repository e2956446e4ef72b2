/*
 * Writes messages at error level to the Android log, but only after setLogging(true). Until then,
 * calls are dropped.
 */
package com.prisatix.android;

import android.util.Log;

public class Logging
{
	private static boolean s_doLogging = false;

	public static void log(String message)
	{
		if (s_doLogging)
			Log.e("", message);
	}
	
	public static void log(String tag, String message)
	{
		if (s_doLogging)
			Log.e(tag, message);
	}
	
	public static void setLogging(boolean logging)
	{
		s_doLogging = logging;
	}
}
