package com.prisatix.android;

import android.content.res.AssetManager;
import android.os.SystemClock;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Text, path and number tools. The String methods hand a null text on as null.
 */
public class Tools
{
	/**
	 * Seconds since boot, a clock that never jumps back.
	 */
	public static double getSeconds()
	{
		// elapsedRealtime also counts deep sleep, and dividing by 1000.0 keeps the fraction: 1500
		// ms give 1.5.
		return SystemClock.elapsedRealtime() / 1000.0;
	}

	/**
	 * The characters of text joined by separator, e.g. "OK" and "\n" give "O\nK".
	 */
	public static String verticalText(String text, String separator)
	{
		if (text == null)
			return null;

		StringBuilder result = new StringBuilder();
		// The separator goes only between characters, so "" gives "" and a single character comes
		// back alone.
		for (int i = 0; i < text.length(); i++)
		{
			if (i > 0)
				result.append(separator);
			result.append(text.charAt(i));
		}
		return result.toString();
	}

	public static float clamp(float value, float min, float max)
	{
		// Where min is above max, the result is always min.
		return Math.max(min, Math.min(max, value));
	}

	public static int clamp(int value, int min, int max)
	{
		return Math.max(min, Math.min(max, value));
	}

	/**
	 * Reads the whole stream as UTF-8 text and closes it.
	 */
	public static String inputStreamToString(InputStream inputStream) throws IOException
	{
		try
		{
			ByteArrayOutputStream result = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int length;
			while ((length = inputStream.read(buffer)) != -1)
				result.write(buffer, 0, length);
			// Bytes that are not valid UTF-8 come out as replacement characters rather than an
			// exception.
			return result.toString("UTF-8");
		}
		finally
		{
			// Closed in finally, so a failing read still closes the stream.
			inputStream.close();
		}
	}

	/**
	 * The asset's UTF-8 text, or null where it can't be read.
	 */
	public static String fileToString(AssetManager assetManager, String fileName)
	{
		try
		{
			// Any failure, a missing asset included, ends in the null below.
			return inputStreamToString(assetManager.open(fileName));
		}
		catch (Throwable e)
		{
			return null;
		}
	}

	/**
	 * The default locale's language code, such as "en" or "de"; "" where there is none.
	 */
	public static String getLanguage()
	{
		return Locale.getDefault().getLanguage();
	}

	/**
	 * path + "/" + name; an empty or null side adds nothing.
	 */
	public static String appendPath(String path, String name)
	{
		// name is checked first, so two nulls give null and ("data", "") gives "data".
		if (name == null || name.length() == 0)
			return path;
		if (path == null || path.length() == 0)
			return name;
		return path + "/" + name;
	}

	public static boolean hasImageFileExtension(String fileName)
	{
		// matches takes the whole name, so the extension must end it: "a.png.txt" fails.
		return fileName != null && fileName.toLowerCase().matches(".*\\.(png|jpg|jpeg|gif|bmp|webp)");
	}

	public static boolean hasHtmlFileExtension(String fileName)
	{
		return fileName != null && fileName.toLowerCase().matches(".*\\.html?");
	}

	/**
	 * E.g. "table_of_contents.jpg" and "png" give "table_of_contents.png".
	 */
	public static String replaceExtension(String fileName, String extension)
	{
		if (fileName == null)
			return null;

		int dot = fileName.lastIndexOf('.');
		// A name without a dot gets the extension added: "Cover" and "png" give "Cover.png".
		return (dot < 0 ? fileName : fileName.substring(0, dot)) + "." + extension;
	}

	/**
	 * The last path segment without its file extension, each '_' a space: "Kapitel_1.txt" gives
	 * "Kapitel 1".
	 */
	public static String toButtonText(String name)
	{
		if (name == null)
			return null;

		// Without a '/' lastIndexOf gives -1, and the whole name stays.
		name = name.substring(name.lastIndexOf('/') + 1);
		int dot = name.lastIndexOf('.');
		// dot > 0, so a name that only starts with a dot keeps it.
		if (dot > 0)
			name = name.substring(0, dot);
		return name.replace('_', ' ');
	}

	/**
	 * Replaces every separator, unless a part of text between them is longer than maxPartLength.
	 */
	public static String replaceIfPartLengthNotExceeded(String text, String separator, String replacement, int maxPartLength)
	{
		if (text == null)
			return null;

		// Quoting makes the separator literal; the limit -1 keeps empty parts at the end. "Karl
		// May - Satan und Ischariot" with " - " gives parts of 8 and 19 characters.
		for (String part : text.split(Pattern.quote(separator), -1))
		{
			if (part.length() > maxPartLength)
				return text;
		}
		return text.replace(separator, replacement);
	}

	public static String replaceNewlinesWithBrTags(String text)
	{
		// "\r\n" goes first; the other order would leave a '\r' before each <br>.
		return text == null ? null : text.replace("\r\n", "<br>").replace("\n", "<br>");
	}

	/**
	 * Replaces a number that opens a line and is a multiple of multiple; below 1 nothing is
	 * replaced.
	 */
	public static String replaceLeadingLineNumbersWhichAreMultiplesOf(String text, int multiple, String replacement)
	{
		if (text == null || multiple < 1)
			return text;

		StringBuffer result = new StringBuffer();
		// MULTILINE lets ^ match at every line start, so only digits opening a line count.
		Matcher matcher = Pattern.compile("^\\d+", Pattern.MULTILINE).matcher(text);
		while (matcher.find())
		{
			// BigInteger takes numbers of any length without overflow; other numbers stay as they
			// are.
			if (new BigInteger(matcher.group()).mod(BigInteger.valueOf(multiple)).signum() == 0)
				matcher.appendReplacement(result, Matcher.quoteReplacement(replacement));
		}
		matcher.appendTail(result);
		return result.toString();
	}

	/**
	 * The shipped data is plain text, so it is handed back unchanged.
	 */
	public static String decodeText(String text)
	{
		return text;
	}
}
