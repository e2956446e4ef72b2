/*
 * Tests the reader screen end to end with native graphics: items are opened from the table of
 * contents, browsed with buttons, taps and long presses, shown as text, HTML or images, and
 * bookmarked by folder, item and text offset. Helpers draw frames and scroll the text so that
 * getTextOffset reflects a real layout, and tap sends finger events through the view. Screens are
 * stacked by AppScreens, so back returns to the screen that started the current one, and settings
 * can be opened and closed between steps.
 */
package com.prisatix.android.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import com.prisatix.android.AppScreens;
import com.prisatix.android.BackButtonTextActivity;
import com.prisatix.android.Program;
import com.prisatix.android.SettingsActivity;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReaderTest extends AppScreens
{
	private BrowserActivity openFromTableOfContents(String item) throws Exception
	{
		// Each call starts a new table of contents from the launcher, on top of any screens
		// already running.
		TableOfContentsActivity tableOfContents = startLauncher();
		view(tableOfContents, item).performClick();
		return startNext(tableOfContents);
	}

	private static String text(BrowserActivity reader)
	{
		// The reader's text lives in the first child of _textView.
		return ((TextView) reader._textView.getChildAt(0)).getText().toString();
	}

	/**
	 * Draws the screen a few frames, as the display does: the text view applies a scroll position
	 * only once it has been drawn.
	 */
	private static void draw(Activity activity)
	{
		View window = activity.getWindow().getDecorView();
		// The bitmap takes the window's size, so the window must already be laid out; a zero width
		// or height makes createBitmap throw.
		Canvas canvas = new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888));
		for (int frame = 0; frame < 3; frame++)
		{
			window.draw(canvas);
			// The 200 ms of looper time between frames lets layout and posted scroll work run
			// before the next draw.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		}
	}

	/**
	 * Scrolls the text to y pixels and gives the text offset that the reader keeps for it.
	 */
	private static int scroll(BrowserActivity reader, int y)
	{
		// Drawing before scrolling gives the text a layout to scroll in, and drawing after lets
		// the reader record the offset of the new position.
		draw(reader);
		reader._textView.scrollTo(0, y);
		draw(reader);
		return reader.getTextOffset();
	}

	/**
	 * Touches the view at the given height, with a long press where asked, as a finger does.
	 */
	private static void tap(View view, float y, boolean isLong)
	{
		long time = SystemClock.uptimeMillis();
		// x stays at 10 and only the height chooses the part of the view; for a long press a
		// second of looper time passes between down and up.
		view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 10, y, 0));
		if (isLong)
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		view.dispatchTouchEvent(MotionEvent.obtain(time, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void showsTextHtmlAndImageItems() throws Exception
	{
		BrowserActivity reader = openFromTableOfContents("Kapitel 1");
		// The title shows that the text loads in the background behind a progress dialog.
		assertEquals("Loading text...", shadowOf(ShadowDialog.getLatestDialog()).getTitle());
		assertEquals(View.VISIBLE, reader._textView.getVisibility());
		// data-en wins for an English device; the line breaks stay.
		assertTrue(text(reader).startsWith("Chapter 1\n\nPlaceholder for the first chapter of the novel.\n"));

		// Next shows the HTML chapter, whose one inline image is scaled to the display width.
		reader._buttonNext.performClick();
		idleUntilLoaded();
		assertTrue(text(reader).startsWith("Kapitel 2"));
		Spanned html = (Spanned) ((TextView) reader._textView.getChildAt(0)).getText();
		ImageSpan[] images = html.getSpans(0, html.length(), ImageSpan.class);
		assertEquals(1, images.length);
		assertEquals(reader.getWindowManager().getDefaultDisplay().getWidth(), images[0].getDrawable().getBounds().width());

		// First goes to item 0, an image 300 pixels wide that replaces the text view and is scaled
		// to fit inside.
		reader._buttonFirst.performClick();
		assertEquals(View.VISIBLE, reader._imageView.getVisibility());
		assertEquals(View.GONE, reader._textView.getVisibility());
		assertEquals(300, ((BitmapDrawable) reader._imageView.getDrawable()).getBitmap().getWidth());
		assertEquals(ImageView.ScaleType.CENTER_INSIDE, reader._imageView.getScaleType());
	}

	@Test
	public void folderWithoutItemsShowsMissingData() throws Exception
	{
		BrowserActivity reader = openFromTableOfContents("Kapitel 1");
		// The folder "Leer" holds no items, so a MISSING DATA dialog appears and First is
		// disabled.
		reader.setSubdirectoryItemAndOffset("Leer", 0, 0);
		assertNotNull(view(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "MISSING DATA"));
		assertEquals(0, reader._numberOfItems);
		assertFalse(reader._buttonFirst.isEnabled());
	}

	@Test
	public void browsesWithButtonsTapsAndLongPress() throws Exception
	{
		BrowserActivity reader = openFromTableOfContents("Kapitel 1");
		// Item 0 disables First, Previous from 0 wraps to the last item 3, and Next from 3 wraps
		// back to 0.
		assertEquals(1, reader._currentItem);
		assertTrue(reader._buttonFirst.isEnabled());
		reader._buttonNext.performClick();
		assertEquals(2, reader._currentItem);
		reader._buttonPrevious.performClick();
		reader._buttonPrevious.performClick();
		assertEquals(0, reader._currentItem);
		assertFalse(reader._buttonFirst.isEnabled());
		reader._buttonPrevious.performClick();
		assertEquals(3, reader._currentItem);
		reader._buttonNext.performClick();
		assertEquals(0, reader._currentItem);
		idleUntilLoaded();

		ImageView image = reader._imageView;
		// A short tap in the top quarter of the image goes forward to 1; one in the bottom quarter
		// goes back from 0, wrapping to 3.
		tap(image, image.getHeight() / 4, false);
		assertEquals(1, reader._currentItem);
		reader._buttonFirst.performClick();
		tap(image, image.getHeight() * 3 / 4, false);
		assertEquals(3, reader._currentItem);
		reader._buttonFirst.performClick();

		View buttonBar = (View) reader._buttonNext.getParent();
		// A long press toggles the button bar instead of browsing, so the item stays 0.
		tap(image, image.getHeight() / 4, true);
		assertEquals(View.GONE, buttonBar.getVisibility());
		assertEquals(0, reader._currentItem);
		tap(image, image.getHeight() / 4, true);
		assertEquals(View.VISIBLE, buttonBar.getVisibility());
	}

	@Test
	public void infoButtonShowsTheItemsInfo() throws Exception
	{
		BrowserActivity reader = openFromTableOfContents("Kapitel 1");
		// Info is off for the chapter and on for item 0, whose info screen shows the info text and
		// finishes on Back.
		assertFalse(reader._buttonInfo.isEnabled());
		reader._buttonFirst.performClick();
		assertTrue(reader._buttonInfo.isEnabled());
		reader._buttonInfo.performClick();

		BackButtonTextActivity info = startNext(reader);
		assertNotNull(view(info, "Info"));
		assertNotNull(view(info, "Cover\n\nPlaceholder for the cover of Karl May's novel \"Satan und Ischariot\"."));
		view(info, "Back").performClick();
		assertTrue(info.isFinishing());
	}

	@Test
	public void menuOffersTheReadersCommands() throws Exception
	{
		BrowserActivity reader = openFromTableOfContents("Cover");
		Menu menu = menu(reader);
		// Menu items carry ids 1 to 7 in this order.
		String[] titles = {"Help", "Settings", "All Apps", "Set Wallpaper", "Web Link", "Go to Bookmark", "Set Bookmark"};
		for (int id = 1; id <= 7; id++)
			assertEquals(titles[id - 1], menu.findItem(id).getTitle().toString());
		// The wallpaper item shows only for the image item and sets the system wallpaper from it.
		assertTrue(menu.findItem(Constants.MENU_ITEM_ID_SET_WALLPAPER).isVisible());
		assertFalse(menu.findItem(Constants.MENU_ITEM_ID_GO_TO_WEB_LINK).isVisible());
		shadowOf(reader).clickMenuItem(Constants.MENU_ITEM_ID_SET_WALLPAPER);
		assertNotNull(shadowOf(WallpaperManager.getInstance(reader)).getBitmap(WallpaperManager.FLAG_SYSTEM));

		reader._buttonNext.performClick();
		idleUntilLoaded();
		// On the next item, which has a web link, the wallpaper item hides and the link item
		// starts a view of the link's address.
		assertFalse(menu.findItem(Constants.MENU_ITEM_ID_SET_WALLPAPER).isVisible());
		assertTrue(menu.findItem(Constants.MENU_ITEM_ID_GO_TO_WEB_LINK).isVisible());
		shadowOf(reader).clickMenuItem(Constants.MENU_ITEM_ID_GO_TO_WEB_LINK);
		assertEquals("https://de.wikipedia.org/wiki/Satan_und_Ischariot", shadowOf(reader).getNextStartedActivity().getDataString());
		// All Apps sends a view intent for a market search, and Help starts the help screen.
		shadowOf(reader).clickMenuItem(Constants.MENU_ITEM_ID_ALL_PRISATIX_APPS);
		Intent market = shadowOf(reader).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://search?q=pub:ExampleSoft", market.getDataString());
		shadowOf(reader).clickMenuItem(Constants.MENU_ITEM_ID_HELP);
		assertEquals(HelpActivity.class.getName(), shadowOf(reader).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void bookmarksKeepFolderItemAndTextOffset() throws Exception
	{
		BrowserActivity reader = openFromTableOfContents("Kapitel 1");
		// The bookmark stores item 1 and the offset of a 300-pixel scroll; going to it from item 0
		// restores both.
		int offset = scroll(reader, 300);
		assertTrue(offset > 0);
		shadowOf(reader).clickMenuItem(Constants.MENU_ITEM_ID_SET_BOOKMARK);
		assertEquals(1, Program.getIntPreference(Constants.KEY_BOOKMARK_ITEM, -1));
		assertEquals(offset, Program.getIntPreference(Constants.KEY_BOOKMARK_TEXT_OFFSET, -1));

		reader._buttonFirst.performClick();
		shadowOf(reader).clickMenuItem(Constants.MENU_ITEM_ID_GO_TO_BOOKMARK);
		idleUntilLoaded();
		draw(reader);
		assertEquals(1, reader._currentItem);
		assertEquals(offset, reader.getTextOffset());

		// Settings keeps an inner bookmark that the reader goes back to on return.
		int innerOffset = scroll(reader, 600);
		// Scrolling back to 0 while settings is open must not matter: OK and back return the
		// reader to the offset it had when settings opened.
		shadowOf(reader).clickMenuItem(Constants.MENU_ITEM_ID_SETTINGS);
		SettingsActivity settings = startNext(reader);
		reader._textView.scrollTo(0, 0);
		settings.buttonOk(null);
		back();
		draw(reader);
		assertEquals(1, reader._currentItem);
		assertEquals(innerOffset, reader.getTextOffset());

		// Settings opened in a folder leaves the bookmark alone; going to it from there changes the
		// folder, and the root's items can be browsed.
		back();
		// One back leaves the root table in front; its "Zugabe" button opens a folder table, whose
		// "Nachwort" reader has Next disabled.
		TableOfContentsActivity tableOfContents = (TableOfContentsActivity) _screens.peek().get();
		TableOfContentsActivity.getButtons(tableOfContents, "", new String[] {"Zugabe"})[0].performClick();
		TableOfContentsActivity folder = startNext(tableOfContents);
		view(folder, "Nachwort").performClick();
		BrowserActivity inFolder = startNext(folder);
		assertFalse(inFolder._buttonNext.isEnabled());
		// Settings opened and closed in the folder leave the bookmark unchanged, so going to it
		// moves this reader to the root folder "" at the stored offset, with Next and Previous
		// enabled again.
		shadowOf(inFolder).clickMenuItem(Constants.MENU_ITEM_ID_SETTINGS);
		startNext(inFolder);
		back();
		shadowOf(inFolder).clickMenuItem(Constants.MENU_ITEM_ID_GO_TO_BOOKMARK);
		idleUntilLoaded();
		draw(inFolder);
		assertEquals("", inFolder._subdirectory);
		assertEquals(offset, inFolder.getTextOffset());
		assertTrue(inFolder._buttonNext.isEnabled() && inFolder._buttonPrevious.isEnabled());

		// The table of contents goes to the bookmark too.
		back();
		back();
		// The second back leaves the root table, whose menu starts a new reader at item 1 and the
		// stored offset.
		shadowOf(tableOfContents).clickMenuItem(Constants.MENU_ITEM_ID_GO_TO_BOOKMARK);
		BrowserActivity bookmarked = startNext(tableOfContents);
		draw(bookmarked);
		assertEquals(1, bookmarked._currentItem);
		assertEquals(offset, bookmarked.getTextOffset());
	}

	@Test
	public void rotationMovesTheButtonsAndKeepsThePosition() throws Exception
	{
		BrowserActivity reader = openFromTableOfContents("Kapitel 1");
		// Landscape turns the root horizontal and the button bar vertical and makes the bar the
		// last child, on the same activity instance and at the same text offset.
		int offset = scroll(reader, 300);
		LinearLayout buttonBar = (LinearLayout) reader._buttonNext.getParent();
		LinearLayout root = (LinearLayout) buttonBar.getParent();
		assertEquals(LinearLayout.VERTICAL, root.getOrientation());
		assertEquals(LinearLayout.HORIZONTAL, buttonBar.getOrientation());

		rotate("land");
		draw(reader);
		assertEquals(reader, _screens.peek().get());
		assertEquals(LinearLayout.HORIZONTAL, root.getOrientation());
		assertEquals(LinearLayout.VERTICAL, buttonBar.getOrientation());
		assertEquals(root.getChildCount() - 1, root.indexOfChild(buttonBar));
		assertEquals(offset, reader.getTextOffset());

		// In landscape the help screen's Back label reads one letter per line, as verticalText
		// with "\n" builds it, and returns to one line in portrait.
		shadowOf(reader).clickMenuItem(Constants.MENU_ITEM_ID_HELP);
		HelpActivity help = startNext(reader);
		assertNotNull(view(help, "B\na\nc\nk"));
		rotate("port");
		assertNotNull(view(help, "Back"));
	}
}
