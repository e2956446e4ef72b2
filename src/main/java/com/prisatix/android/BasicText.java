package com.prisatix.android;

import android.util.Log;

import java.util.TreeMap;

/**
 * Text lookup for English and German, keyed by language code; the current language is static and
 * shared.
 */
public class BasicText
{

// PRIVATE STATIC DATA MEMBERS

	private static final String DEFAULT_LANGUAGE = "en"; // English is default
	private static String s_language = DEFAULT_LANGUAGE;


// INSTANCE DATA MEMBERS

/* Key is a language code, such as "en" or "de".  The value maps text keys to the text in that language. */
	protected TreeMap<String, TreeMap<String, String>> _strings = new TreeMap<String, TreeMap<String, String>>();
	

// PROTECTED METHODS

/*	Constructor. Adds the languages, sets the current language and adds the text. */
	protected BasicText()
	{
		;
		addLanguage(DEFAULT_LANGUAGE);
		addLanguage("de");

		// Languages are added first, because addShortText and addLongText read the maps without
		// null checks.
		setLanguage();
		addText();
	}


/*	Initialize. */
	public static void initialize()
	{
		setLanguage();
	}


/*	Add a language. */
	public void addLanguage(String language)
	{
		try
		{
			if (language != null && _strings.get(language) == null)
			{
				TreeMap<String, String> treeMap = new TreeMap<String, String>();
				_strings.put(language, treeMap);
			}
		}
		catch (final Throwable error)
		{
			Log.e("BasicText.addLanguage", "Can't add language!", error);
		}
	}


/* Create the text shared among apps. */
	protected void addText()
	{
		addShortText("About", "Über");
		addShortText("Back", "Zurück");
		addShortText("Cancel", "Abbrechen");
		addShortText("Help", "Hilfe");
		addShortText("Info", "Info");
		addShortText("OK", "OK");
		addShortText("Options", "Optionen");

// Both title case and lower case keys are added for these phrases.
		addShortText("Other Apps", "Andere Apps");
		addShortText("Other apps", "Andere Apps");

		addShortText("Program Version", "Programmversion");
		addShortText("Program version", "Programmversion");

		addShortText("Release Date", "Erscheinungsdatum");
		addShortText("Release date", "Erscheinungsdatum");

		addShortText("Settings", "Einstellungen");
		addShortText("Start", "Start");
	}


/* Set language. */
	private static void setLanguage()
	{
		// An empty code keeps the previous language, which starts as English.
		String language = Tools.getLanguage();

		if (!language.equals(""))
		{
			s_language = language;
		}
		else
		{
			Log.e("BasicText.setLanguage", "Can't set language!");
		}
	}


/*	Get a text resource. */
	protected String getText(String key)
	{
		if (key == null) key = "";
		String result = key;

		try
		{
			// A language with no map throws here, and the text then comes from English. A key
			// missing in a language that does exist gives null and falls back to the key itself,
			// not to English.
			result = _strings.get(s_language).get(key);
		}
		catch (final Throwable error)
		{
			if (s_language.compareToIgnoreCase(DEFAULT_LANGUAGE) != 0)
			{
				try
				{
					result = _strings.get(DEFAULT_LANGUAGE).get(key);
				}
				catch (final Throwable error2)
				{
					Log.e("BasicText.get", "Can't get the text resource with the key '" + key + "'!", error);
				}
			}
		}

		if (result == null) result = key;

		return result;
	}

/*	Short text uses the English text as its key. */
	protected void addShortText(String textEN, String textDE)
	{
		// Used as keys, the English strings map to themselves in English.
		_strings.get(DEFAULT_LANGUAGE).put(textEN, textEN);
		_strings.get("de").put(textEN, textDE);
	}


/*	Long text has a key of its own. */
	protected void addLongText(String key, String textEN, String textDE)
	{
		_strings.get(DEFAULT_LANGUAGE).put(key, textEN);
		_strings.get("de").put(key, textDE);
	}
}
