package com.prisatix.android;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app's start under Robolectric, not a test (surefire's patterns leave it out): starts the
 * manifest's launcher as Android does, lets it load, prints the texts on the screen and writes
 * target/StartApp.png. Run it with: mvn -q test -Dtest=StartApp
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppScreens
{
	@Test
	public void start() throws Exception
	{
		// Returns once the loading dialog is gone, so the texts printed are the loaded ones.
		Activity activity = startLauncher();

		System.out.println("Screen of " + activity.getClass().getName() + ":");
		View decorView = activity.getWindow().getDecorView();
		printTexts(decorView);
		// Shown dialogs include dismissed ones; only those still showing are printed.
		for (Dialog dialog : ShadowDialog.getShownDialogs())
		{
			if (dialog.isShowing())
			{
				System.out.println("Dialog:");
				printTexts(dialog.getWindow().getDecorView());
			}
		}

		// NATIVE graphics mode makes the canvas draw real pixels; the target directory must exist,
		// as it does after a Maven build.
		Bitmap bitmap = Bitmap.createBitmap(decorView.getWidth(), decorView.getHeight(), Bitmap.Config.ARGB_8888);
		decorView.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/StartApp.png"))
		{
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: target/StartApp.png");
	}

	private static void printTexts(View view)
	{
		for (TextView text : views(view, TextView.class))
		{
			if (text.getText().length() > 0)
				System.out.println("  " + text.getText().toString().replace("\n", "\n  "));
		}
	}
}
