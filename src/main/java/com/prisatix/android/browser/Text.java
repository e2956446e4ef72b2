/*
 * Holds English texts paired with German translations and serves them through one lazily created
 * instance. The constructor registers short phrases with addShortText and the long help and info
 * bodies with addLongText. get creates the instance on its first call and passes every lookup to
 * the inherited getText, so the tables are filled only once.
 */
package com.prisatix.android.browser;

public class Text extends com.prisatix.android.Text
{
	/**
	 * Set by the first get call and reused by every later call.
	 */
	protected static Text s_instance = null;
	
	
	
	protected Text()
	{
		// Each pair is the English key followed by its German text. Both title-case and
		// sentence-case spellings are registered, so either one used as a key finds the same
		// German text. getButtons looks up the first item's label here, so such labels can be
		// translated as well.
		addShortText("All Apps", "Alle Apps");
		addShortText("All apps", "Alle Apps");
		addShortText("Cover", "Titelseite");
		addShortText("Cover Page", "Startseite");
		addShortText("Cover page", "Startseite");
		addShortText("Front Page", "Startseite");
		addShortText("Front page", "Startseite");
		addShortText("Go to Bookmark", "Gehe zu Lesezeichen");
		addShortText("Go to bookmark", "Gehe zu Lesezeichen");
		addShortText("Go to Web Link", "Gehe zu Web Link");
		addShortText("Go to web link", "Gehe zu Web Link");
		addShortText("Image", "Bild");
		addShortText("Set Bookmark", "Lesezeichen setzen");
		addShortText("Set bookmark", "Lesezeichen setzen");
		addShortText("Set Wallpaper", "Hintergrundbild setzen");
		addShortText("Set wallpaper", "Hintergrundbild setzen");
		addShortText("Table of Contents", "Inhaltsverzeichnis");
		addShortText("Table of contents", "Inhaltsverzeichnis");
		addShortText("Web Link", "Web Link");
		addShortText("Web link", "Web Link");

		// Registers the HelpActivity body under "HelpText", with the English text as the first
		// argument and the German text as the second, in the same order as the short texts.
		addLongText("HelpText",
			"Hide or unhide the buttons while image is being shown:\n" +
			"Click the image lengthy." +
			"\n\n" +
			"Go to previous/next item when buttons are hidden:\n" +
			"Click the lower/upper half of the image shortly, no matter " +
			"how the device is rotated." +
			"\n\n" +
			"Buttons:\n" +
			"[ ? ]\t\tInfo on the current item\n" +
			"[ |< ]\tBack to 1st item\n" +
			"[ << ]\tGo to previous item\n" +
			"[ >> ]\tGo to next item" +
			"\n\n\n" +
			"ABOUT THIS SOFTWARE:" +
			"\n\n" +
			"Copyright \u00a9\n" +
			"Alex Example\n" + 
			"ExampleSoft\n" +
			"2010\n" +
			"All rights reserved" +
			"\n\n\n" +
			"ABOUT THE CONTENTS:\n\n" +
			
			"The contents are either public domain or subject to different licenses such as:\n\n" +
			
			"GNU Free Documentation License\n" +
			"http://en.wikipedia.org/wiki/GNU_Free_Documentation_License" + "\n\n" +
			
			"Creative Commons Attribution-Share Alike 2.0 Generic license\n" +
			"(http://en.wikipedia.org/wiki/en:Creative_Commons)" + "\n\n" +
			
			"or others." + "\n\n" +
			
			"Take notice of the particular license information on the single items."
			,
			
			"Buttons ein- oder ausblenden w\u00e4hrend Bild angezeigt wird:\n" +
			"Klicken sie l\u00e4nger auf das Bild." +
			"\n\n" +
			"Nach vor/zur\u00fcck bl\u00e4ttern:\n" +
			"Klicken sie kurz auf die obere/untere Bildh\u00e4lfte, egal wie das Ger\u00e4t gedreht ist." +
			"\n\n" +
			"Buttons:\n" +
			"[ ? ]\t\tInfo zum Element\n" +
			"[ |< ]\tZur\u00fcck zum 1. Element\n" +
			"[ << ]\tEin Element zur\u00fcck\n" +
			"[ >> ]\tEin Element vorw\u00e4rts" +
			"\n\n\n" +
			"\u00dcBER DIESE SOFTWARE:" +
			"\n\n" +
			"Copyright \u00a9\n" +
			"Alex Example\n" +
			"ExampleSoft\n" +
			"2010\n" +
			"Alle Rechte vorbehalten" +
			"\n\n\n" +
			"\u00dcBER DIE INHALTE:\n\n" +
			
			"Die Inhalte sind entweder gemeinfrei oder unterliegen verschiedenen Lizenzen, wie z.B.:\n\n" +
			
			"GNU Free Documentation License\n" +
			"http://en.wikipedia.org/wiki/GNU_Free_Documentation_License" + "\n\n" +
			
			"Creative Commons Attribution-Share Alike 2.0 Generic license\n" +
			"(http://en.wikipedia.org/wiki/en:Creative_Commons)" + "\n\n" +
			
			"oder anderen." + "\n\n" +
			
			"Beachten sie die jeweilige Lizenz-Info zu den einzelnen Inhalten."
		);

		// Registers the InfoActivity body under "InfoText", again with English first and German
		// second.
		addLongText("InfoText",
			"Karl May: Satan und Ischariot\n\n" +
			"An e-book of the novel. Choose an item in the table of contents, " +
			"then browse the items with the buttons.",

			"Karl May: Satan und Ischariot\n\n" +
			"Ein E-Book des Romans. W\u00e4hlen sie einen Eintrag im Inhaltsverzeichnis " +
			"und bl\u00e4ttern sie dann mit den Buttons durch die Eintr\u00e4ge."
		);
	}
	
	
	
	/**
	 * Builds the shared instance if it doesn't exist yet, so the constructor's tables are filled
	 * before the first lookup, then returns getText's result for the key.
	 */
	public static String get(String key)
	{
		if (s_instance == null)
			s_instance = new Text();
		
		return s_instance.getText(key);
	}
}
