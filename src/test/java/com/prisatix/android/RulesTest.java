/*
 * Checks the app's plain rules without starting screens: file names and paths, caption and
 * line-number rewriting, text fallback by language, rotation snapping, drawable sizing, the
 * slider's value-to-position mapping and the edition taken from a package name. Each test calls
 * the helpers directly with small inputs whose expected outputs spell out the rules, while the
 * runner still supplies assets, a context and resource qualifiers.
 */
package com.prisatix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ShapeDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.lang.reflect.Method;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.prisatix.android.browser.BrowserActivity;

@RunWith(RobolectricTestRunner.class)
public class RulesTest
{
	@Test
	public void pathsAndNamesOfItems()
	{
		// appendPath drops an empty side, and with both null it returns the null path, since a
		// null name hands back path unchanged.
		assertEquals("data", Tools.appendPath("data", ""));
		assertEquals("Zugabe", Tools.appendPath("", "Zugabe"));
		assertEquals("data/Zugabe", Tools.appendPath("data", "Zugabe"));
		assertNull(Tools.appendPath(null, null));

		// toButtonText keeps what follows the last '/', cuts at the last dot and turns '_' into
		// spaces; a name without a dot stays whole.
		assertEquals("Kapitel 1", Tools.toButtonText("Kapitel_1.txt"));
		assertEquals("Nachwort", Tools.toButtonText("Zugabe/Nachwort.txt"));
		assertEquals("Zugabe", Tools.toButtonText("Zugabe"));
		assertEquals("table_of_contents.png", Tools.replaceExtension("table_of_contents.jpg", "png"));

		// Extension checks lowercase the name first, so ".PNG" and ".HTM" match, and the extension
		// must end the name, so "html.txt" does not.
		assertTrue(Tools.hasImageFileExtension("Cover.PNG"));
		assertTrue(Tools.hasImageFileExtension("a.jpeg"));
		assertFalse(Tools.hasImageFileExtension("Kapitel_1.txt"));
		assertTrue(Tools.hasHtmlFileExtension("Kapitel_2.HTM"));
		assertFalse(Tools.hasHtmlFileExtension("Kapitel_2.html.txt"));
		assertFalse(Tools.hasHtmlFileExtension(null));

		// Link and info files are an item's full name plus a bracketed suffix, optionally followed
		// by a second bracket; the bare item name is neither.
		assertTrue(BrowserActivity.hasLinkFileOrInfoFileExtension("Cover.png.[infotext]"));
		assertTrue(BrowserActivity.hasLinkFileOrInfoFileExtension("Cover.png.[infotext][en]"));
		assertTrue(BrowserActivity.hasLinkFileOrInfoFileExtension("Kapitel_1.txt.[weblink]"));
		assertFalse(BrowserActivity.hasLinkFileOrInfoFileExtension("Cover.png"));
	}

	@Test
	public void captionsLineBreaksAndLineNumbers() throws Exception
	{
		// The parts around " - " are 8 and 19 characters long: a limit of 26 lets the line break
		// in, while 18 is below 19 and leaves the text unchanged.
		assertEquals("Karl May\nSatan und Ischariot", Tools.replaceIfPartLengthNotExceeded("Karl May - Satan und Ischariot", " - ", "\n", 26));
		assertEquals("Karl May - Satan und Ischariot", Tools.replaceIfPartLengthNotExceeded("Karl May - Satan und Ischariot", " - ", "\n", 18));
		// A CR LF pair is replaced before a lone LF, so it becomes one tag; two LFs give two tags.
		assertEquals("a<br>b<br><br>c", Tools.replaceNewlinesWithBrTags("a\r\nb\n\nc"));
		// With multiple 5, the leading 5 and 10 are removed while 6 and 16 stay; multiple 0 is
		// below 1 and changes nothing.
		assertEquals(" a\n6 b\n c\n16", Tools.replaceLeadingLineNumbersWhichAreMultiplesOf("5 a\n6 b\n10 c\n16", 5, ""));
		assertEquals("5 a", Tools.replaceLeadingLineNumbersWhichAreMultiplesOf("5 a", 0, ""));
		assertEquals("B\na\nc\nk", Tools.verticalText("Back", "\n"));
		assertEquals(5, Tools.clamp(9, 0, 5));
		assertEquals(0.5f, Tools.clamp(0.1f, 0.5f, 2.0f), 0);

		// Null passes through the String helpers, and a missing asset gives null rather than an
		// exception.
		assertNull(Tools.replaceIfPartLengthNotExceeded(null, " - ", "\n", 26));
		assertNull(Tools.replaceNewlinesWithBrTags(null));
		assertNull(Tools.replaceLeadingLineNumbersWhichAreMultiplesOf(null, 5, ""));
		assertNull(Tools.toButtonText(null));
		assertNull(Tools.fileToString(RuntimeEnvironment.getApplication().getAssets(), "data/Fehlt.txt"));
		assertTrue(Tools.fileToString(RuntimeEnvironment.getApplication().getAssets(), "data/Kapitel_1.txt").contains("f\u00fcr das erste Kapitel"));
	}

	@Test
	@Config(qualifiers = "fr")
	public void textsFallBackToEnglishAndToTheirKey()
	{
		// The device language is French, for which the test expects the English texts, both from
		// this Text and from the browser package's own Text class.
		Text.initialize();
		assertTrue(com.prisatix.android.browser.Text.get("HelpText").startsWith("Hide or unhide"));
		assertEquals("Settings", Text.get("Settings"));

		// Changing the default locale takes effect only through initialize; an unknown key comes
		// back as itself and null as "".
		Locale.setDefault(Locale.GERMAN);
		Text.initialize();
		assertEquals("Einstellungen", Text.get("Settings"));
		assertEquals("No such text", Text.get("No such text"));
		assertEquals("", Text.get(null));

		// With the root locale, whose language is empty, the test still expects the German text
		// loaded before.
		Locale.setDefault(Locale.ROOT);
		Text.initialize();
		assertEquals("Einstellungen", Text.get("Settings"));
	}

	@Test
	public void rotationAnglesAndDrawableBounds()
	{
		// Angles are wrapped first, -90 to 270 and 450 to 90, then snapped to a quarter turn: 45
		// and 225 go down, 46, 134, 135 and 226 go up, and 315 goes round to 0.
		int[] angles = {-90, 450, 45, 46, 134, 135, 225, 226, 314, 315};
		int[] allowed = {270, 90, 0, 90, 90, 180, 180, 270, 270, 0};
		for (int i = 0; i < angles.length; i++)
			assertEquals(allowed[i], AndroidTools.allowedRotationAngle(angles[i]));

		// The 50x30 shape at width 100 keeps its aspect, 100*30/50 giving 60; with width 0 the
		// expected height 12 equals 20*30/50, with both 0 the intrinsic 50 stays, and a null
		// drawable must not throw.
		ShapeDrawable drawable = new ShapeDrawable();
		drawable.setIntrinsicWidth(50);
		drawable.setIntrinsicHeight(30);
		AndroidTools.setDrawableBounds(drawable, 100, 20);
		assertEquals(100, drawable.getBounds().width());
		assertEquals(60, drawable.getBounds().height());
		AndroidTools.setDrawableBounds(drawable, 0, 20);
		assertEquals(12, drawable.getBounds().height());
		AndroidTools.setDrawableBounds(drawable, 0, 0);
		assertEquals(50, drawable.getBounds().width());
		AndroidTools.setDrawableBounds(null, 100, 20);
	}

	@Test
	public void sliderMapsValuesAndPositionsAtItsEnds()
	{
		HorizontalSlider slider = new HorizontalSlider(RuntimeEnvironment.getApplication());
		// 1.25 lies halfway between 0.5 and 2.0 and reads as progress 490 of the 980 at the top;
		// values past the ends clamp, step 5 turns 3 into 5, and an empty range puts progress at
		// 980.
		slider.setValues(1.25f, 2.0f, 0.5f, 0.001f);
		assertEquals(490, slider.getProgress());
		slider.setValue(5.0f);
		assertEquals(2.0f, slider.getValue(), 0);
		assertEquals(980, slider.getProgress());
		slider.setValue(0.1f);
		assertEquals(0, slider.getProgress());
		slider.setValues(3, 0, 20, 5);
		assertEquals(5, slider.getValue(), 0);
		slider.setValues(7, 7, 7, 1);
		assertEquals(980, slider.getProgress());

		// Laid out 220 pixels wide with range 0..20 and step 1, a touch at the middle gives 10 and
		// progress 100, and past the right edge 20 and progress 200.
		slider.measure(View.MeasureSpec.makeMeasureSpec(220, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
		slider.layout(0, 0, 220, 40);
		slider.setValues(1, 0, 20, 1);
		long time = SystemClock.uptimeMillis();
		slider.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 5, 1, 0));
		assertEquals(0, slider.getValue(), 0);
		slider.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, 110, 1, 0));
		assertEquals(10, slider.getValue(), 0);
		assertEquals(100, slider.getProgress());
		slider.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, 300, 1, 0));
		assertEquals(20, slider.getValue(), 0);
		assertEquals(200, slider.getProgress());
	}

	@Test
	public void editionComesFromThePackageNamesEnd() throws Exception
	{
		// The method is private, so reflection opens it, and the null receiver works only because
		// it is static; a name ending in ".Pro" is PRO and an unrelated one is LITE.
		Method edition = Program.class.getDeclaredMethod("getEditionByPackageName", String.class);
		edition.setAccessible(true);
		assertEquals(Program.Edition.FREE, edition.invoke(null, "com.prisatix.android.ebook.roman.karl_may.satan_und_ischariot"));
		assertEquals(Program.Edition.PRO, edition.invoke(null, "com.prisatix.android.ebook.roman.karl_may.satan_und_ischariot.Pro"));
		assertEquals(Program.Edition.LITE, edition.invoke(null, "com.example.lite"));
	}
}
