/*
 * Holds an English-to-German table of interface strings, registered in the constructor through
 * BasicText, and serves lookups through a lazily created single instance.
 */
package com.prisatix.android;

public class Text extends BasicText {

	protected static Text s_instance = null;

	protected Text() {
		// Keys are the exact English strings that callers pass to get, so each capitalization in
		// use is registered separately with the same German text.
		addShortText("OK", "OK");
		addShortText("Back", "Zurück");
		addShortText("Background Color", "Hintergrundfarbe");
		addShortText("Background color", "Hintergrundfarbe");
		addShortText("Blue", "Blau");
		addShortText("Brightness", "Helligkeit");
		addShortText("Cancel", "Abbrechen");
		addShortText("Green", "Grün");
		addShortText("Loading data", "Lade Daten");
		addShortText("Loading image", "Lade Bild");
		addShortText("Loading index","Lade Index");
		addShortText("Loading text", "Lade Text");
		addShortText("Red", "Rot");
		addShortText("Reset All Settings", "Alle Einstellungen zurücksetzen");
		addShortText("Reset all Settings", "Alle Einstellungen zurücksetzen");
		addShortText("Reset all settings", "Alle Einstellungen zurücksetzen");
		addShortText("Text Color", "Textfarbe");
		addShortText("Text color", "Textfarbe");
		addShortText("Text Padding", "Text-Randabstand");
		addShortText("Text padding", "Text-Randabstand");
		addShortText("Text Size Factor", "Textgrößen-Faktor");
		addShortText("Text size factor", "Textgrößen-Faktor");

		// A long text is keyed by an identifier and carries both an English and a German version.
		addLongText("SettingsSlidersDescriptionText", "Draw the sliders to change the global text size factor and padding.", "Bewegen sie den Schieberegler um den globalen Textgrößen-Faktor und Text-Randabstand zu ändern.");
	}

	public static String get(String id) {
		// The table is built on the first call and reused by every later call.
		if (s_instance == null) {
			s_instance = new Text();
		}
		return s_instance.getText(id);
	}

}
