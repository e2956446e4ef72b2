package com.prisatix.android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.InputStream;

/**
 * Android specific tools.
 */
public class AndroidTools {

	//
	// Static Constants
	//

	public static final int SCROLLBAR_WIDTH = 7;

	/**
	 * The tag for logging.
	 */
	protected static final String TAG = "AndroidTools";

	//
	// Static Variables
	//

	/**
	 * The image getter instance to retrieve images from the file system.
	 * 
	 * @see #getImageGetter(int, int)
	 */
	protected static Html.ImageGetter s_fileSystemImageGetter = null;

	/**
	 * The image getter instance to retrieve images from the assets.
	 * 
	 * @see #getImageGetter(AssetManager, int, int)
	 */
	protected static Html.ImageGetter s_assetsImageGetter = null;

	//
	// Methods
	//

	/**
	 * Gets an image getter which reads from the file system.
	 * 
	 * @param minWidth
	 *            The minimal width in pixels. Enlarges the image if it is too small.
	 *            0 or negative values do not change the width.
	 * @param maxWidth
	 *            The maximal width in pixels. Downsamples the bitmap if it is too large.
	 *            0 or negative values do not change the width.
	 * @return The image getter instance.
	 */
	public static Html.ImageGetter getImageGetter(final int minWidth,
			final int maxWidth) {
		// Every call returns a new getter; the static getter fields are not touched here.
		final Html.ImageGetter result = new Html.ImageGetter() {
			@Override
			public Drawable getDrawable(String source) {
				// The source is treated as a file path. An unreadable file gives a null drawable,
				// which setDrawableBounds accepts.
				Drawable drawable = Drawable.createFromPath(source);
				setDrawableBounds(drawable, minWidth, maxWidth);
				return drawable;
			}
		};
		return result;
	}

	/**
	 * Gets an image getter which retrieves images from the assets.
	 * 
	 * @param assetManager
	 *            The asset manager.
	 * @param minWidth
	 *            The minimal width in pixels. Enlarges the image if it is too small.
	 *            0 or negative values do not change the width.
	 * @param maxWidth
	 *            The maximal width in pixels. Downsamples the bitmap if it is too large.
	 *            0 or negative values do not change the width.
	 * @return The image getter instance or null if the asset manager is invalid.
	 */
	public static Html.ImageGetter getImageGetter(final AssetManager assetManager,
			final int minWidth, final int maxWidth) {
		Html.ImageGetter result = null;
		// A null asset manager yields a null getter and an error log entry instead of an
		// exception.
		if (assetManager != null) {
			result = new Html.ImageGetter() {
				@Override
				public Drawable getDrawable(String source) {
					Drawable drawable = AndroidTools.getDrawable(assetManager, source);
					setDrawableBounds(drawable, minWidth, maxWidth);
					return drawable;
				}
			};
		} else {
			Log.e(TAG + ".getImageGetter(AssetManager)",
					"The asset manager is null.");
		}
		return result;
	}

	/**
	 * Sets a drawable's bounds, enlarges or downsamples it if necessary.
	 * 
	 * @param drawable
	 *            The drawable. May be null.
	 * @param minWidth
	 *            The minimal width in pixels. Enlarges the image if it is too small.
	 *            0 or negative values do not change the width.
	 * @param maxWidth
	 *            The maximal width in pixels. Downsamples the bitmap if it is too large.
	 *            0 or negative values do not change the width.
	 */
	public static void setDrawableBounds(Drawable drawable, int minWidth, int maxWidth) {
		if (drawable != null) {
			final int width = drawable.getIntrinsicWidth();
			final int height = drawable.getIntrinsicHeight();
			// The minimum width is checked first and wins over the maximum. The width > 0 guard
			// avoids dividing by a missing intrinsic width. Example: 50x30 with a minimum of 100
			// gives 100x60.
			if (minWidth > 0 && width > 0 && width < minWidth) {
				final int newHeight = (int) (((float) minWidth / width) *
						height);
				drawable.setBounds(0, 0, minWidth, newHeight);
			} else if (maxWidth > 0 && width > maxWidth) {
				final int newHeight = (int) (((float) maxWidth / width) *
						height);
				drawable.setBounds(0, 0, maxWidth, newHeight);
			} else {
				drawable.setBounds(0, 0, width, height);
			}
		}
	}

	/**
	 * Adds a button to a view as the only child of a LinearLayout view.
	 * 
	 * @param viewGroup
	 *            The parent view group.
	 * @param button
	 *            The button to be added.
	 * @param width
	 *            The width of the LinearLayout.
	 * @param height
	 *            The height of the LinearLayout.
	 * @param weight
	 *            The weight of the button in the LinearLayout.
	 * @return The added button.
	 */
	public static <T extends ViewGroup> Button addLinearLayoutButton(
			T viewGroup, Button button, int width, int height, float weight) {
		// If either argument is null, nothing is added and null is returned.
		if ((button != null) && (viewGroup != null)) {
			// The wrapper layout takes the given size and weight, while the button fills the
			// wrapper.
			LinearLayout linearLayout = new LinearLayout(viewGroup.getContext());
			LinearLayout.LayoutParams parameter =
					new LinearLayout.LayoutParams(width, height, weight);
			LayoutParams buttonParameter =
					new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT,
							LayoutParams.FILL_PARENT);
			linearLayout.setLayoutParams(parameter);
			button.setLayoutParams(buttonParameter);
			linearLayout.addView(button);
			viewGroup.addView(linearLayout);
		} else {
			button = null;
		}
		return button;
	}

	/**
	 * Adds a button to a view as a child of a LinearLayout view.
	 * 
	 * @param viewGroup
	 *            The parent view group.
	 * @param index
	 *            The index in the parent views children list. See the
	 *            addView() method of ViewGroup.
	 * @param button
	 *            The button to be added.
	 * @param width
	 *            The width of the LinearLayout.
	 * @param height
	 *            The height of the LinearLayout.
	 * @param weight
	 *            The weight of the button in the LinearLayout.
	 * @return The added button.
	 */
	public static <T extends ViewGroup> Button addLinearLayoutButton(
			T viewGroup, int index, Button button, int width, int height,
			float weight) {
		if ((button != null) && (viewGroup != null)) {
			LinearLayout linearLayout = new LinearLayout(viewGroup.getContext());
			LinearLayout.LayoutParams parameter =
					new LinearLayout.LayoutParams(width, height, weight);
			LayoutParams buttonParameter =
					new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT,
							LayoutParams.FILL_PARENT);
			linearLayout.setLayoutParams(parameter);
			button.setLayoutParams(buttonParameter);
			linearLayout.addView(button);
			viewGroup.addView(linearLayout, index);
		} else {
			button = null;
		}
		return button;
	}

	/**
	 * Adds a vertical space or spacer to a layout.
	 * 
	 * @param context
	 *            The context.
	 * @param layout
	 *            The layout.
	 * @param height
	 *            The height of the separator.
	 */
	public static <T extends ViewGroup> void addSpacer(Context context,
			T layout, int height) {
		// A spacer is a separator with color 0, which is fully transparent.
		addSeparator(context, layout, height, 0);
	}

	/**
	 * Adds a horizontal separator line to a layout.
	 * 
	 * @param context
	 *            The context.
	 * @param layout
	 *            The layout.
	 * @param height
	 *            The height of the separator.
	 * @param color
	 *            The color of the separator.
	 */
	public static <T extends ViewGroup> void addSeparator(Context context,
			T layout, int height, int color) {
		// A height of zero or less adds nothing, so zero spaces around a separator are skipped.
		if (height > 0) {
			View view = new View(context);
			view.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT, height));
			view.setMinimumHeight(height);
			view.setBackgroundColor(color);
			layout.addView(view);
		}
	}

	/**
	 * Adds a separator line to a layout and vertical space above and below.
	 * 
	 * @param context
	 *            The context.
	 * @param layout
	 *            The layout.
	 * @param spaceAbove
	 *            The space above the line.
	 * @param height
	 *            The height of the separator.
	 * @param spaceBelow
	 *            The space below the line.
	 * @param color
	 *            The color of the separator.
	 */
	public static <T extends ViewGroup> void addSeparator(Context context,
			T layout, int spaceAbove, int height, int spaceBelow, int color) {
		addSpacer(context, layout, spaceAbove);
		addSeparator(context, layout, height, color);
		addSpacer(context, layout, spaceBelow);
	}

	/**
	 * Starts another activity.
	 * 
	 * @param context
	 *            The context from which the activity is started.
	 * @param activityClass
	 *            The class of the activity.
	 */
	public static void startActivity(Context context, Class<?> activityClass) {
		// Any failure, such as an activity that cannot be found, is shown to the user and logged
		// rather than thrown.
		try {
			Intent intent = new Intent(context, activityClass);
			context.startActivity(intent);
		} catch (Throwable e) {
			showAlertDialog(context, e);
			Log.e("AndroidTools.startActivity", e.getMessage(), e);
		}
	}

	/**
	 * Starts an activity for an URI.
	 * 
	 * @param context
	 *            The context from which the activity is started.
	 * @param uriString
	 *            The URI.
	 */
	public static void startActionView(Context context,
			String uriString) {
		try {
			Uri uri = Uri.parse(uriString);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			context.startActivity(intent);
		} catch (Throwable e) {
			showAlertDialog(context, e);
			Log.e("AndroidTools.startActionView", e.getMessage(), e);
		}
	}

	/**
	 * Shows a modal message dialog.
	 * 
	 * @param context
	 *            The context from which the activity is started.
	 * @param throwable
	 *            The throwable to be shown.
	 */
	public static void showAlertDialog(Context context, Throwable throwable) {
		try {
			// A null throwable fails inside this try block and is only logged.
			showAlertDialog(context, throwable.getClass().toString(),
					throwable.getMessage());
		} catch (Throwable e) {
			Log.e("AndroidTools.showAlertDialog", e.getMessage(), e);
		}
	}

	/**
	 * Shows a modal message dialog.
	 * 
	 * @param context
	 *            The context from which the activity is started.
	 * @param title
	 *            The message title.
	 * @param message
	 *            The message.
	 */
	public static void showAlertDialog(Context context, String title,
			String message) {
		try {
			AlertDialog.Builder builder =
					new AlertDialog.Builder(context);
			// The OK button simply cancels the dialog.
			builder.setPositiveButton(context.getString(android.R.string.ok),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});
			final AlertDialog dialog = builder.create();
			dialog.setTitle(title);
			dialog.setMessage(message);
			dialog.setCancelable(true);
			dialog.show();
		} catch (Throwable e) {
			Log.e("AndroidTools.showAlertDialog", e.getMessage(), e);
		}
	}

	/**
	 * Loads a file from the assets and converts its content to a string.
	 * 
	 * @param context
	 *            The context.
	 * @param fileName
	 *            The fileName of the file to read from.
	 * @return The string or null if the file could not be opened.
	 */
	public static String fileAssetToString(Context context, String fileName) {
		String result = null;
		if ((context != null) && (fileName != null)) {
			try {
				InputStream inputStream = context.getAssets().open(fileName);
				result = Tools.inputStreamToString(inputStream);
			} catch (Throwable e) {
			}
		}
		return result;
	}

	/**
	 * Checks if a file is accessible in the assets.
	 * 
	 * @param name
	 *            The file's name.
	 * @param assetManager
	 *            The asset manager.
	 * @return True if the file is accessible, False otherwise.
	 */
	public static boolean isFileAvailable(String name,
			AssetManager assetManager) {

		boolean result = false;

		// Empty names are rejected. The file only counts as available if it opens and one byte can
		// be read; any error gives false.
		if ( (assetManager != null) && (name != null) && (name.length() != 0) ) {
			try {
				InputStream is = assetManager.open(name);
				is.read();
				is.close();
				result = true;
			} catch (Throwable e) {
			}
		}

		return result;
	}

	/**
	 * Gets an allowed rotation angle. The rotation is limited to
	 * angles that are a multiple of 90 degrees and represented by intervals
	 * [46, 134] = 90 degrees, [135, 225] = 180 degrees, [226, 314]
	 * = 270 degrees. All angles that are not in these intervals are not
	 * allowed rotation angles and are translated to 0 degrees.
	 * 
	 * @param rotationAngleDegrees
	 *            The rotation angle in degrees. Any angle greater or smaller than
	 *            the interval [0, 360] is reduced by multiples of 360.
	 * @return An allowed rotation angle in degrees. This may either be
	 *         0, 90, 180 or 270 degrees.
	 */
	public static int allowedRotationAngle(int rotationAngleDegrees) {
		int result = rotationAngleDegrees;
		// First the angle is normalized into [0, 360): -90 becomes 270 and 450 becomes 90. At the
		// boundaries, 45 maps to 0, 135 and 225 map to 180, and 315 maps to 0.
		while (result >= 360) {
			result = result - 360;
		}
		while (result < 0) {
			result = result + 360;
		}
		if ( (result <= 45) || (result >= 315) ) {
			result = 0;
		} else if ( (result > 45) && (result < 135) ) {
			result = 90;
		} else if ( (result >= 135) && (result <= 225) ) {
			result = 180;
		} else if ( (result > 225) && (result < 315) ) {
			result = 270;
		}
		return result;
	}

	/**
	 * Gets an input stream for an asset.
	 * 
	 * @param assetManager
	 *            The asset manager. May be null.
	 * @param name
	 *            The name of the asset. May be null.
	 * @return The input stream or null if the asset could not be opened.
	 */
	public static InputStream getInputStream(AssetManager assetManager, String name) {
		InputStream result = null;
		if ( (assetManager != null) && (name != null) ) {
			try {
				result = assetManager.open(name);
			} catch (Throwable e) {
			}
		}
		return result;
	}

	/**
	 * Gets a drawable from an input stream.
	 * 
	 * @param inputStream
	 *            The input stream. May be null.
	 * @return The drawable or null if the input stream could not be opened.
	 */
	public static Drawable getDrawable(InputStream inputStream) {
		// The stream is passed on unchecked, including null.
		return Drawable.createFromStream(inputStream, null);
	}

	/**
	 * Gets a drawable from an asset.
	 * 
	 * @param assetManager
	 *            The asset manager. May be null.
	 * @param name
	 *            The name of the asset. May be null.
	 * @return The drawable or null if the asset could not be opened.
	 */
	public static Drawable getDrawable(AssetManager assetManager, String name) {
		InputStream inputStream = getInputStream(assetManager, name);
		Drawable result = getDrawable(inputStream);
		try { if (inputStream != null) inputStream.close(); }
		catch (Throwable e) {}
		return result;
	}

	/**
	 * Gets a bitmap from an input stream.
	 * 
	 * @param inputStream
	 *            The input stream. May be null.
	 * @return The bitmap or null if the input stream could not be opened.
	 * @see #getDownscaledBitmap(AssetManager, String, int, int)
	 */
	public static Bitmap getBitmap(InputStream inputStream) {
		return getDownscaledBitmap(inputStream, 0, 0);
	}

	/**
	 * Gets a downscaled bitmap from an input stream.
	 * 
	 * @param inputStream
	 *            The input stream. May be null.
	 * @param maxBitmapWidth
	 *            The maximum width in pixels. Larger bitmaps are downscaled
	 *            to fit in this width. 0 or negative values do no change the
	 *            it.
	 * @param maxBitmapHeight
	 *            The maximum height in pixels. Larger bitmaps are downscaled
	 *            to fit in this height. 0 or negative values do no change the
	 *            it.
	 * @return The bitmap or null if the asset could not be opened.
	 * 
	 * @see #getBitmap(AssetManager, String)
	 */
	public static Bitmap getDownscaledBitmap(InputStream inputStream,
											 int maxBitmapWidth, int maxBitmapHeight) {
		Bitmap result = null;
		if (inputStream != null) {
			try {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				// Remember the start so the stream can be decoded a second time:
				if (inputStream.markSupported()) {
					// The mark lets reset rewind the stream after the bounds-only pass, so the
					// real decode starts from the beginning.
					inputStream.mark(Integer.MAX_VALUE);
				}
				BitmapFactory.decodeStream(inputStream, null, options);
				if (inputStream.markSupported()) {
					inputStream.reset();
				}
				int scale = 1;
				if (maxBitmapWidth > 0) {
					// The scale grows until the width divided by (scale + 1) fits. Example: width
					// 1000 with a maximum of 300 gives scale 3. The height loop continues from
					// that scale, so the stricter limit wins. The decoder may round inSampleSize
					// down to a power of two.
					while (options.outWidth / (scale + 1) > maxBitmapWidth) {
						scale++;
					}
				}
				if (maxBitmapHeight > 0) {
					while (options.outHeight / (scale + 1) > maxBitmapHeight) {
						scale++;
					}
				}

				// Decode with inSampleSize:
				BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
				decodeOptions.inSampleSize = scale;
				result = BitmapFactory.decodeStream(inputStream, null, decodeOptions);
				// The stream is closed after decoding, also when it fails. Any exception is logged
				// and results in null.
			} catch (Throwable e) {
				Log.e(TAG + ".getDownscaledBitmap(inputStream, " +
						"maxBitmapWidth, maxBitmapHeight)", e.getMessage(), e);
			} finally {
				try { inputStream.close(); }
				catch (Throwable e) {}
			}
		}
		return result;
	}

	/**
	 * Gets a bitmap from an asset.
	 * 
	 * @param assetManager
	 *            The asset manager. May be null.
	 * @param name
	 *            The name of the asset. May be null.
	 * @return The bitmap or null if the asset could not be opened.
	 * @see #getDownscaledBitmap(AssetManager, String, int, int)
	 */
	public static Bitmap getBitmap(AssetManager assetManager, String name) {
		return getDownscaledBitmap(assetManager, name, 0, 0);
	}

	/**
	 * Gets a downscaled bitmap from an asset.
	 * 
	 * @param assetManager
	 *            The asset manager. May be null.
	 * @param name
	 *            The name of the asset. May be null.
	 * @param maxBitmapWidth
	 *            The maximum width in pixels. Larger bitmaps are downscaled
	 *            to fit in this width. 0 or negative values do no change the
	 *            it.
	 * @param maxBitmapHeight
	 *            The maximum height in pixels. Larger bitmaps are downscaled
	 *            to fit in this height. 0 or negative values do no change the
	 *            it.
	 * @return The bitmap or null if the asset could not be opened.
	 * 
	 * @see #getBitmap(AssetManager, String)
	 */
	public static Bitmap getDownscaledBitmap(AssetManager assetManager, 
											 String name, int maxBitmapWidth, int maxBitmapHeight) {
		InputStream inputStream = getInputStream(assetManager, name);
		return getDownscaledBitmap(inputStream, maxBitmapWidth, maxBitmapHeight);
	}

	/**
	 * Adds a white text view to a layout.
	 * 
	 * @param context
	 *            The context.
	 * @param layout
	 *            The layout.
	 * @param text
	 *            The text. Null is shown as an empty text.
	 * @return The added text view.
	 */
	public static <T extends ViewGroup> TextView addTextView(Context context,
			T layout, String text) {
		// Null text is shown as an empty text.
		String displayText = (text == null) ? "" : text;
		TextView result = new TextView(context);
		result.setText(displayText);
		result.setTextColor(Color.WHITE);
		layout.addView(result);
		return result;
	}

	/**
	 * Adds a white text view to a layout.
	 * 
	 * @param context
	 *            The context.
	 * @param layout
	 *            The layout.
	 * @param resourceID
	 *            The resource id of the text.
	 * @return The added text view.
	 */
	public static <T extends ViewGroup> TextView addTextView(Context context,
			T layout, int resourceID) {
		TextView result = new TextView(context);
		result.setText(resourceID);
		result.setTextColor(Color.WHITE);
		layout.addView(result);
		return result;
	}
}
