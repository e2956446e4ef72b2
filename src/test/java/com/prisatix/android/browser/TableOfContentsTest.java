/*
 * Robolectric tests of the table-of-contents screen. Each test starts it through helpers inherited
 * from AppScreens and checks the loading dialog, caption, description, cover image and index
 * buttons. Tests then click an index button or a menu item and inspect the screen started next.
 * The buttonTexts helper joins an index's button labels into one string, so a whole index is
 * compared in a single assertion. One test repeats the checks under German resources.
 */
package com.prisatix.android.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Menu;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import com.prisatix.android.AppScreens;
import com.prisatix.android.SettingsActivity;

public class TableOfContentsTest extends AppScreens
{
	/**
	 * The texts of the index's buttons.
	 */
	private static String buttonTexts(TableOfContentsActivity tableOfContents)
	{
		// Only Button children are collected, so the cover image at child 0 is skipped. Each label
		// gets a trailing '|': buttons "Cover" and "Kapitel 1" give "Cover|Kapitel 1|", and an
		// index without buttons gives "".
		StringBuilder result = new StringBuilder();
		for (int i = 0; i < tableOfContents._linearLayoutIndex.getChildCount(); i++)
		{
			if (tableOfContents._linearLayoutIndex.getChildAt(i) instanceof Button)
				result.append(((Button) tableOfContents._linearLayoutIndex.getChildAt(i)).getText()).append('|');
		}
		return result.toString();
	}

	@Test
	public void startShowsTheTableOfContents() throws Exception
	{
		TableOfContentsActivity tableOfContents = startLauncher();
		assertEquals("Loading index...", shadowOf(ShadowDialog.getLatestDialog()).getTitle());
		// The cover image is expected as the index layout's first child, ahead of every button.
		assertEquals(tableOfContents._imageView, tableOfContents._linearLayoutIndex.getChildAt(0));
		assertEquals(320, tableOfContents._bitmap.getWidth());
		assertEquals("Karl May\nSatan und Ischariot", tableOfContents._textViewCaption.getText().toString());
		assertEquals("Table of Contents", tableOfContents._textViewDescription.getText().toString());
		// Robolectric lists the folder's file by its path, and no folder.
		assertEquals("Cover|Kapitel 1|Kapitel 2|Nachwort|", buttonTexts(tableOfContents));
	}

	@Test
	public void folderWithoutItemsShowsMissingData() throws Exception
	{
		// The static setter picks the folder before the screen starts. "Leer" holds no items, so
		// the caption shows the folder name, a dialog reports missing data and no buttons appear.
		TableOfContentsActivity.setSubdirectory("Leer");
		TableOfContentsActivity tableOfContents = start(new Intent(RuntimeEnvironment.getApplication(), TableOfContentsActivity.class));
		assertEquals("Leer", tableOfContents._textViewCaption.getText().toString());
		assertNotNull(view(ShadowDialog.getShownDialogs().get(0).getWindow().getDecorView(), "MISSING DATA"));
		assertEquals("", buttonTexts(tableOfContents));
	}

	@Test
	public void folderButtonOpensItsTableOfContents() throws Exception
	{
		TableOfContentsActivity tableOfContents = startLauncher();
		Button folder = TableOfContentsActivity.getButtons(tableOfContents, "", new String[] {"Zugabe"})[0];
		assertEquals("\u203a Zugabe", folder.getText().toString());
		folder.performClick();

		TableOfContentsActivity nested = startNext(tableOfContents);
		assertEquals("Zugabe", nested._textViewCaption.getText().toString());
		assertEquals("Nachwort|", buttonTexts(nested));
		view(nested, "Nachwort").performClick();
		BrowserActivity reader = startNext(nested);
		assertEquals("Zugabe", reader._subdirectory);
		// "Nachwort" is the folder's only item, so the reader opens at index 0 of the "Zugabe"
		// subdirectory.
		assertEquals(0, reader._currentItem);
	}

	@Test
	public void fileButtonOpensTheReaderAtItsItem() throws Exception
	{
		TableOfContentsActivity tableOfContents = startLauncher();
		view(tableOfContents, "Kapitel 2").performClick();
		BrowserActivity reader = startNext(tableOfContents);
		// "Kapitel 2" is the third button, after "Cover" and "Kapitel 1", so its item index is 2.
		assertEquals(2, reader._currentItem);
		assertTrue(((TextView) reader._textView.getChildAt(0)).getText().toString().startsWith("Kapitel 2"));
	}

	@Test
	public void menuOffersHelpInfoSettingsAppsAndBookmark() throws Exception
	{
		TableOfContentsActivity tableOfContents = startLauncher();
		Menu menu = menu(tableOfContents);
		// Five entries are expected, with Info in position 1, so order matters here, not just
		// presence.
		assertEquals(5, menu.size());
		assertEquals("Help", menu.findItem(Constants.MENU_ITEM_ID_HELP).getTitle().toString());
		assertEquals(Constants.MENU_ITEM_ID_INFO, menu.getItem(1).getItemId());
		assertEquals("Info", menu.getItem(1).getTitle().toString());
		assertEquals("Go to Bookmark", menu.findItem(Constants.MENU_ITEM_ID_GO_TO_BOOKMARK).getTitle().toString());
		// getNextStartedActivity takes the latest intent off the shadow's queue, so each menu
		// click is checked against its own intent.
		shadowOf(tableOfContents).clickMenuItem(Constants.MENU_ITEM_ID_ALL_PRISATIX_APPS);
		assertEquals("market://search?q=pub:ExampleSoft", shadowOf(tableOfContents).getNextStartedActivity().getDataString());
		shadowOf(tableOfContents).clickMenuItem(Constants.MENU_ITEM_ID_SETTINGS);
		assertEquals(SettingsActivity.class.getName(), shadowOf(tableOfContents).getNextStartedActivity().getComponent().getClassName());
		shadowOf(tableOfContents).clickMenuItem(Constants.MENU_ITEM_ID_HELP);

		HelpActivity help = startNext(tableOfContents);
		assertNotNull(view(help, "Help"));
		assertNotNull(view(help, "Hide or unhide the buttons"));
	}

	@Test
	public void infoScreenShowsTheAppsInfo() throws Exception
	{
		TableOfContentsActivity tableOfContents = startLauncher();
		shadowOf(tableOfContents).clickMenuItem(Constants.MENU_ITEM_ID_INFO);
		InfoActivity info = startNext(tableOfContents);
		assertNotNull(view(info, "Info"));
		assertNotNull(view(info, "Karl May: Satan und Ischariot\n\nAn e-book"));
		view(info, "Back").performClick();
		// Pressing Back must leave the info screen finishing.
		assertTrue(info.isFinishing());
	}

	/**
	 * The "de" qualifier loads German resources, so the cover button reads "Titelseite" and
	 * dialog, description and menu texts change, while chapter names stay the same.
	 */
	@Test
	@Config(qualifiers = "de")
	public void germanDeviceGetsGermanTexts() throws Exception
	{
		TableOfContentsActivity tableOfContents = startLauncher();
		assertEquals("Lade Index...", shadowOf(ShadowDialog.getLatestDialog()).getTitle());
		assertEquals("Inhaltsverzeichnis", tableOfContents._textViewDescription.getText().toString());
		assertEquals("Titelseite|Kapitel 1|Kapitel 2|Nachwort|", buttonTexts(tableOfContents));
		assertEquals("Hilfe", menu(tableOfContents).findItem(Constants.MENU_ITEM_ID_HELP).getTitle().toString());

		view(tableOfContents, "Kapitel 1").performClick();
		BrowserActivity reader = startNext(tableOfContents);
		assertTrue(((TextView) reader._textView.getChildAt(0)).getText().toString().startsWith("Kapitel 1\n\nPlatzhalter"));
		// The first-item button moves the reader to item 0, whose text starts with the German
		// cover title.
		reader._buttonFirst.performClick();
		assertTrue(reader._info.startsWith("Titelseite\n\nPlatzhalter"));
		reader._buttonInfo.performClick();
		// The info screen opened from the reader shows its back button as "Zurück".
		assertNotNull(view(startNext(reader), "Zur\u00fcck"));
	}
}
