/*
 * Looks up string resources by name: ResId turns the name into an id, and the stored context reads
 * the text. initialize must run before string().
 */
package com.prisatix.android;

import android.content.Context;

public abstract class Res
{
	private static boolean s_isInitialized = false;
	private static Context s_context = null;

	public static void initialize(Context context)
	{
		if (!s_isInitialized)
		{
			ResId.initialize(context);
			s_context = context;
		}
	}
	
	public static String string(String resourceName)
	{
		return s_context.getString(ResId.string(resourceName));
	}
}
