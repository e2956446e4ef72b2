/*
 * Looks up Android resource IDs by type and name in the app's own package, using Resources and a
 * package name captured by initialize.
 */
package com.prisatix.android;

import android.content.Context;
import android.content.res.Resources;

public abstract class ResId {

	private static boolean s_isInitialized = false;
	private static Resources s_resources = null;
	private static String s_packageName = null;

	/**
	 * Only the first call stores anything, and it must happen before any lookup, since the lookups
	 * use s_resources without a null check.
	 */
	public static void initialize(Context context) {
		if (!s_isInitialized) {
			s_resources = context.getResources();
			s_packageName = context.getPackageName();
			s_isInitialized = true;
		}
	}

	public static int get(String type, String name) {
		// getIdentifier returns 0 when no resource matches.
		return s_resources.getIdentifier(name, type, s_packageName);
	}

	public static int string(String name) {
		return s_resources.getIdentifier(name, "string", s_packageName);
	}

	public static int raw(String name) {
		return s_resources.getIdentifier(name, "raw", s_packageName);
	}
}
