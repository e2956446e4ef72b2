/*
 * Static holder for app-wide state: the context, the edition, resource strings and typed
 * SharedPreferences access. initialize must run once before the rest; until then, getters return
 * empty strings or the caller's defaults, and saves do nothing. Reads catch exceptions, such as a
 * stored value of another type, log them and return the default. Every save commits at once
 * through one shared editor.
 */
package com.prisatix.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Map;
import java.util.Set;

public final class Program
{
	protected static final String TAG = "Program";
	
	public enum Edition {LITE, FREE, PRO};
	private static boolean s_isInitialized = false;
	private static Edition s_edition = Edition.FREE;
	private static String s_preferencesFileName = "SavedPreferences.txt";

	private static String s_versionName = null;
	private static String s_releaseDate = null;
	private static Context s_context = null;
	private static SharedPreferences s_sharedPreferences = null;
	private static SharedPreferences.Editor s_sharedPreferencesEditor = null;
	private static String s_packageName = null;
	private static String s_appName = null;

	public static void initialize(Context context)
	{
		//Initialize only once.
		if (!s_isInitialized)
		{
			// Res must be ready before the Res.string lookups below.
			Res.initialize(context);
			//Get a global context that can be used for anything.
			s_context = context;
			//Determine edition of this executable
			s_packageName = context.getPackageName();
			// Example: a package name ending in "pro" gives PRO.
			s_edition = getEditionByPackageName(s_packageName);
			s_appName = Res.string("appName");
			s_versionName = Res.string("versionName");
			s_releaseDate = Res.string("releaseDate");
			// Mode 0 is Context.MODE_PRIVATE.
			s_sharedPreferences = s_context.getSharedPreferences(s_preferencesFileName, 0);
			// One editor is shared by every save and delete; each of them commits right away.
			s_sharedPreferencesEditor = s_sharedPreferences.edit(); 
			s_isInitialized = true;
		}
	}
	
	public static String getAppName()
	{
		return s_appName != null ? s_appName : "";
	}
	
	public static Context getContext()
	{
		return s_context;
	}
	
	//Edition whose name ends the package name, FREE if none does.
	private static Edition getEditionByPackageName(String packageName)
	{
		// Editions are checked in declared order (LITE, FREE, PRO), and the first suffix match
		// wins, case-insensitively.
		for (Edition edition : Edition.values())
		{
			if (packageName.toLowerCase().endsWith(edition.toString().toLowerCase()))
				return edition;
		}
		
		return Edition.FREE;
	}
	
	public static void deleteAllSavedPreferences()
	{
		// Before initialize, there is nothing to delete.
		if (s_sharedPreferences == null || s_sharedPreferencesEditor == null)
			return;
		
		Map<String, ?> preferences = s_sharedPreferences.getAll();
		if (preferences == null)
			return;
		Set<String> prefsKeys = preferences.keySet();
		if (prefsKeys == null)
			return;
		
		for (String key : prefsKeys)
		{
			// Removals collect in the editor, and the single commit below applies them all.
			s_sharedPreferencesEditor.remove(key);
		}
		
		s_sharedPreferencesEditor.commit();
	}
	
	public static Edition getEdition()
	{
		return s_edition;
	}

	public final static String getVersionName()
	{
		return s_versionName != null ? s_versionName : "";
	}
	
	public static String getReleaseDate()
	{
		return s_releaseDate != null ? s_releaseDate : "";
	}
	
	public static String getStringPreference(String key, String defaultValue)
	{
		// A stored value of another type makes the getter throw; the catch turns that into the
		// default.
		try
		{
			if (s_sharedPreferences != null)
				return s_sharedPreferences.getString(key, defaultValue);
		}
		catch(Exception e)
		{
			Log.e(TAG + ".getStringPreference", e.getMessage(), e);
		}
		
		return defaultValue;
	}
	
	public static float getFloatPreference(String key, float defaultValue)
	{
		try
		{
			if (s_sharedPreferences != null)
				return s_sharedPreferences.getFloat(key, defaultValue);
		}
		catch(Exception e)
		{
			Log.e(TAG + ".getFloatPreference", e.getMessage(), e);
		}
		
		return defaultValue;
	}
	
	public static int getIntPreference(String key, int defaultValue)
	{
		try
		{
			if (s_sharedPreferences != null)
				return s_sharedPreferences.getInt(key, defaultValue);
		}
		catch(Exception e)
		{
			Log.e(TAG + ".getIntPreference", e.getMessage(), e);
		}
		
		return defaultValue;
	}
	
	public static boolean getBooleanPreference(String key, boolean defaultValue)
	{
		try
		{
			if (s_sharedPreferences != null)
				return s_sharedPreferences.getBoolean(key, defaultValue);
		}
		catch(Exception e)
		{
			Log.e(TAG + ".getBooleanPreference", e.getMessage(), e);
		}
		
		return defaultValue;
	}
	
	public static void saveStringPreference(String key, String value)
	{
		// Before initialize, the value is silently not saved.
		if (s_sharedPreferencesEditor != null)
		{
			s_sharedPreferencesEditor.putString(key, value);
			s_sharedPreferencesEditor.commit();
		}
	}
	
	public static void saveFloatPreference(String key, float value)
	{
		if (s_sharedPreferencesEditor != null)
		{
			s_sharedPreferencesEditor.putFloat(key, value);
			s_sharedPreferencesEditor.commit();
		}
	}
	
	public static void saveIntPreference(String key, int value)
	{
		if (s_sharedPreferencesEditor != null)
		{
			s_sharedPreferencesEditor.putInt(key, value);
			s_sharedPreferencesEditor.commit();
		}
	}
	
	public static void saveBooleanPreference(String key, boolean value)
	{
		if (s_sharedPreferencesEditor != null)
		{
			s_sharedPreferencesEditor.putBoolean(key, value);
			s_sharedPreferencesEditor.commit();
		}
	}
	
	private Program()
	{}
	
}
