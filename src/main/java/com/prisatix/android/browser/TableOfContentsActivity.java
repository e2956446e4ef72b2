/*
 * Shows a scrollable table of contents for one asset subdirectory: an optional header image, a
 * caption, a description and one button per item. Item names come from
 * BrowserActivity.getItemFileNames. A button opens BrowserActivity at that item when its path is a
 * file, or opens a new instance of this activity for a nested directory. Navigation works by
 * setting static fields on the target class before starting it. initializeImage and the index code
 * add views to _linearLayoutIndex, so initializeContentView must have created that layout first.
 */
package com.prisatix.android.browser;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.prisatix.android.AdActivity;
import com.prisatix.android.AndroidTools;
import com.prisatix.android.Button;
import com.prisatix.android.Program;
import com.prisatix.android.SettingsActivity;
import com.prisatix.android.Tools;

public class TableOfContentsActivity extends AdActivity
{
	protected final static String TAG = "TableOfContentsActivity";
	
	
	/**
	 * The caption uses 1.25 times the button factor. Both factors multiply the view's current text
	 * size in pixels.
	 */
	protected final static float TEXT_SIZE_FACTOR_CAPTION = Button.TEXT_SIZE_FACTOR * 1.25f;
	protected final static float TEXT_SIZE_FACTOR_DESCRIPTION = 1.32f;
	
	/**
	 * getButtons puts DIRECTORY_PREFIX before directory buttons and BULLET before file buttons.
	 */
	protected final static String DIRECTORY_PREFIX = "\u203a ";
	protected final static String BULLET = "";
	
	protected final static String IMAGE_ROOT = "images";
	
	/**
	 * The image is looked up under IMAGE_ROOT joined with the subdirectory. IMAGE_FILE_NAME_1 is
	 * the same name with a png extension, used when the first image can't be loaded.
	 */
	protected final static String IMAGE_FILE_NAME_0 = "table_of_contents.jpg";
	protected final static String IMAGE_FILE_NAME_1 =
			Tools.replaceExtension(IMAGE_FILE_NAME_0, "png");
	
	/**
	 * When true, initializeContent builds the buttons in AsyncTaskInitializeIndex while the
	 * loading dialog shows. When false, it builds them synchronously in initializeIndex.
	 */
	protected static boolean s_loadIndexInBackground = true;

	/**
	 * Read by getButtons to pick centered or left-aligned text. It is static, so it applies to
	 * every button built after it is set.
	 */
	protected static boolean s_doCenterButtonText = false;
	protected final static boolean DEFAULT_DO_CENTER_BUTTON_TEXT = false;

	protected static String s_subdirectory = "";
	protected final static String DEFAULT_SUBDIRECTORY = "";
	
	/**
	 * Bottom padding in pixels under the description and the header image.
	 */
	protected final static int SPACER_PADDING = 3;
	
	protected int _currentItem = 0;
	
	protected String[] _itemFileNames = null;
	/**
	 * _buttons is set only on the synchronous path. The background task adds its buttons to the
	 * layout without storing them here.
	 */
	protected Button[] _buttons = null;
	
	protected String _caption = "";
	/**
	 * Copies the shared subdirectory when the instance is built, so each table-of-contents
	 * instance keeps its own directory. buttonTableOfContentsActivity sets that shared value just
	 * before starting a new instance.
	 */
	protected String _subdirectory = s_subdirectory;

	protected ScrollView _scrollView = null;
	protected LinearLayout _linearLayoutIndex = null;
	protected TextView _textViewCaption = null;
	protected TextView _textViewDescription = null;

	protected ImageView _imageView = null;
	protected Bitmap _bitmap = null;
	
	/**
	 * Created in initializeContent and null until then, which is why the show and dismiss methods
	 * check for null.
	 */
	protected AlertDialog _progressDialogLoading = null;



	public static void setLoadIndexInBackground(boolean loadIndexInBackground)
	{
		s_loadIndexInBackground = loadIndexInBackground;
	}



	public static void setSubdirectory(String subdirectory)
	{
		s_subdirectory = subdirectory;
	}



	public void showLoadProgressDialog()
	{
		if (_progressDialogLoading != null)
			_progressDialogLoading.show();
	}



	public void dismissLoadProgressDialog()
	{
		if (_progressDialogLoading != null)
			_progressDialogLoading.dismiss();
	}



	public static void setCenteredButtonText(boolean doCenterButtonText)
	{
		s_doCenterButtonText = doCenterButtonText;
	}



	/**
	 * Adds five entries whose IDs come from Constants; onOptionsItemSelected dispatches on these
	 * same IDs.
	 */
	public boolean onCreateOptionsMenu(Menu menu)
	{
		super.onCreateOptionsMenu(menu);
		
		menu.add(Menu.NONE, Constants.MENU_ITEM_ID_HELP,
				Menu.NONE, Text.get("Help"));
		menu.add(Menu.NONE, Constants.MENU_ITEM_ID_INFO,
				Menu.NONE, Text.get("Info"));
		menu.add(Menu.NONE, Constants.MENU_ITEM_ID_SETTINGS,
				Menu.NONE, Text.get("Settings"));
		menu.add(Menu.NONE, Constants.MENU_ITEM_ID_ALL_PRISATIX_APPS,
				Menu.NONE, Text.get("All Apps"));
		menu.add(Menu.NONE, Constants.MENU_ITEM_ID_GO_TO_BOOKMARK,
				Menu.NONE, Text.get("Go to Bookmark"));

		return true;
	}



	/**
	 * Returns true for the IDs handled here and leaves any other ID to the superclass.
	 */
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean returnValue = true;
		
		int itemId = item.getItemId();
		
		switch (itemId)
		{
			case Constants.MENU_ITEM_ID_HELP:
				AndroidTools.startActivity(this, HelpActivity.class);
				break;
			case Constants.MENU_ITEM_ID_INFO:
				AndroidTools.startActivity(this, InfoActivity.class);
				break;
			case Constants.MENU_ITEM_ID_SETTINGS:
				AndroidTools.startActivity(this, SettingsActivity.class);
				break;
			case Constants.MENU_ITEM_ID_ALL_PRISATIX_APPS:
				// Opens a store search URI through a view action rather than starting an activity
				// class.
				AndroidTools.startActionView(this,
						"market://search?q=pub:ExampleSoft");
				break;
			case Constants.MENU_ITEM_ID_GO_TO_BOOKMARK:
				// Opens the saved bookmark with the same routine the item buttons use. Unset
				// preferences give the root directory, item 0 and offset 0.
				buttonBrowserActivity(this,
						Program.getStringPreference(
								Constants.KEY_BOOKMARK_SUBDIRECTORY, ""),
						Program.getIntPreference(
								Constants.KEY_BOOKMARK_ITEM, 0),
						Program.getIntPreference(
								Constants.KEY_BOOKMARK_TEXT_OFFSET, 0));
				break;
				
			default:
				returnValue = super.onOptionsItemSelected(item);
		}

		return returnValue;
	}



	public void onConfigurationChanged(Configuration newConfig)
	{
		// Ads are refreshed before the base handler runs. Anything thrown by the base handler is
		// shown in an alert and logged rather than passed on.
		updateAds();
		
		try
		{
			super.onConfigurationChanged(newConfig);
		}
		catch (Throwable e)
		{
			AndroidTools.showAlertDialog(this, e);
			Log.e(TAG + ".onConfigurationChanged", e.getMessage(), e);
		}
	}



	public void initializeClasses()
	{
		super.initializeClasses();
		
		// Resets the shared subdirectory to its default. The caption below uses the instance copy
		// in _subdirectory instead. For example, an empty copy gives the app name as caption,
		// while "part_two" gives Tools.toButtonText("part_two").
		s_subdirectory = DEFAULT_SUBDIRECTORY;

		if (_subdirectory == null ||
				_subdirectory.length() < 1)
			setCaption(Program.getAppName());
		else
			setCaption(Tools.toButtonText(_subdirectory));
		
		Text.initialize();
	}



	protected void initializeContent()
	{
		super.initializeContent();
		
		// The dialog has only a title and can't be cancelled, so it stays up until onPostExecute
		// dismisses it. It is built before the task starts because onPreExecute shows it.
		_progressDialogLoading = new AlertDialog.Builder(this).create();
		_progressDialogLoading.setTitle(Text.get("Loading index") + "...");
		_progressDialogLoading.setCancelable(false);
		
		_currentItem = 0;

		// Runs before initializeItems and the index code. The image is inserted at position 0 and
		// the buttons are appended after the caption and description.
		initializeImage();
		initializeItems();
		
		if (s_loadIndexInBackground)
		{
			AsyncTaskInitializeIndex asyncTaskInitializeIndex =
					new AsyncTaskInitializeIndex();
			// The argument order must match the CONTEXT, SUBDIRECTORY and ITEM_FILE_NAMES indexes
			// read in doInBackground.
			asyncTaskInitializeIndex.execute(this, _subdirectory, _itemFileNames);
		}
		else
			initializeIndex();
	}



	/**
	 * Builds content layout → scroll view → vertical index layout. The index layout first holds
	 * the caption and description; the image and item buttons are added later by
	 * initializeContent.
	 */
	protected void initializeContentView()
	{
		super.initializeContentView();
		
		_scrollView = new ScrollView(this);
		_scrollView.setBackgroundColor(Color.TRANSPARENT);
		_scrollView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));

		_textViewCaption = new TextView(this);
		_textViewCaption.setText(_caption);
		_textViewCaption.setBackgroundColor(Color.TRANSPARENT);
		_textViewCaption.setGravity(Gravity.CENTER_VERTICAL |
				Gravity.CENTER_HORIZONTAL);
		// Scales the current pixel size, so a 20 px default becomes 20 × TEXT_SIZE_FACTOR_CAPTION
		// px. COMPLEX_UNIT_PX keeps the product from being scaled again.
		_textViewCaption.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				_textViewCaption.getTextSize() * TEXT_SIZE_FACTOR_CAPTION);
		_textViewCaption.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		
		_textViewDescription = new TextView(this);
		_textViewDescription.setText(Text.get("Table of Contents"));
		_textViewDescription.setBackgroundColor(Color.TRANSPARENT);
		_textViewDescription.setPadding(0, 0, 0, SPACER_PADDING);
		_textViewDescription.setGravity(Gravity.CENTER_VERTICAL |
				Gravity.CENTER_HORIZONTAL);
		_textViewDescription.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				_textViewDescription.getTextSize() * TEXT_SIZE_FACTOR_DESCRIPTION);
		_textViewDescription.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		
		_linearLayoutIndex = new LinearLayout(this);
		_linearLayoutIndex.setOrientation(LinearLayout.VERTICAL);
		_linearLayoutIndex.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		_linearLayoutContent.addView(_scrollView);
		_scrollView.addView(_linearLayoutIndex);

		_linearLayoutIndex.addView(_textViewCaption);
		_linearLayoutIndex.addView(_textViewDescription);
	}



	/**
	 * The views may not exist yet when this is called, hence the null checks.
	 */
	public void setTextColor(int textColor)
	{
		super.setTextColor(textColor);
		
		if (_textViewCaption != null)
			_textViewCaption.setTextColor(textColor);
		
		if (_textViewDescription != null)
			_textViewDescription.setTextColor(textColor);
	}



	/**
	 * Loads the header image downscaled to fit _maxDisplayDimension in both directions. If neither
	 * image file loads, no ImageView is created and the index starts with the caption.
	 */
	protected void initializeImage()
	{
		String imageDirectory = Tools.appendPath(IMAGE_ROOT, _subdirectory);
		String imageFile = Tools.appendPath(imageDirectory, IMAGE_FILE_NAME_0);
		
		_bitmap = AndroidTools.getDownscaledBitmap(_assetManager, imageFile,
				_maxDisplayDimension, _maxDisplayDimension);

		// fall back to the PNG variant of the image
		if (_bitmap == null)
		{
			imageFile = Tools.appendPath(imageDirectory, IMAGE_FILE_NAME_1);
			
			_bitmap = AndroidTools.getDownscaledBitmap(_assetManager, imageFile,
					_maxDisplayDimension, _maxDisplayDimension);
		}
		
		if (_bitmap != null)
		{
			_imageView = new ImageView(this);

			_imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			_imageView.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));

			_imageView.setImageBitmap(_bitmap);
			_imageView.setAdjustViewBounds(true);
			_imageView.setPadding(0, 0, 0, SPACER_PADDING);

			// Position 0 puts the image above the caption that initializeContentView has already
			// added.
			_linearLayoutIndex.addView(_imageView, 0);
		}
	}



	protected void initializeItems()
	{
		_itemFileNames = BrowserActivity.getItemFileNames(this,
				_assetManager, _subdirectory, false);

		// An empty list only triggers an alert; the activity keeps running and shows no buttons.
		if (_itemFileNames.length < 1)
			AndroidTools.showAlertDialog(this, "MISSING DATA",
					"Can't find any items to show!");
	}



	/**
	 * Returns null when itemFileNames is null, otherwise one button per name in the same order.
	 * Each path is DATA_ROOT joined with the subdirectory and the name. For subdirectory "a" and
	 * name "b", a file at that path gives a bullet button that opens the browser at index i, and a
	 * directory gives a prefixed button that opens a nested table for appendPath("a", "b").
	 */
	protected static Button[] getButtons(Context context,
			String subdirectory, String[] itemFileNames)
	{
		if (subdirectory == null)
			subdirectory = "";
		
		Button[] result = null;
		
		if (itemFileNames != null)
		{
			int gravity;
			
			if (s_doCenterButtonText)
				gravity = Gravity.CENTER_VERTICAL |
						Gravity.CENTER_HORIZONTAL;
			else
				gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
			
			// The anonymous click listener can only use final locals, so the parameters are copied
			// here.
			final String capturedSubdirectory = subdirectory;
			final Context capturedContext = context;
			
			AssetManager assetManager = context.getAssets();
			
			result = new Button[itemFileNames.length];
			
			for (int i = 0; i < itemFileNames.length; i++)
			{
				String itemFileName = itemFileNames[i];
				String path = Tools.appendPath(Tools.appendPath(
						BrowserActivity.DATA_ROOT, subdirectory), itemFileName);
				
				// files open in the browser, directories open a nested table of contents
				final boolean isFile =
						AndroidTools.isFileAvailable(path, assetManager);
				
				result[i] = new Button(context);
				
				// This changes only the label. The listener builds paths from the raw name kept in
				// itemFileNameCopy.
				itemFileName = Tools.toButtonText(itemFileName);
				
				// only the first item's name is localized
				if (i == 0)
					itemFileName = Text.get(itemFileName);

				String prefix = isFile ? BULLET : DIRECTORY_PREFIX;
				result[i].setGravity(gravity);
				result[i].setText(prefix + itemFileName);
				
				result[i].setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
				
				final int itemIndex = i;
				// Holds the unconverted name for building the nested directory path, since the
				// label may have been converted and localized.
				final String itemFileNameCopy = itemFileNames[itemIndex];
				
				result[i].setOnClickListener(
						new View.OnClickListener()
						{
					        public void onClick(View view)
					        {
					        	if (isFile)
							        buttonBrowserActivity(
							        		capturedContext, capturedSubdirectory,
							        		itemIndex, 0);
					        	else
							        buttonTableOfContentsActivity(
							        		capturedContext,
							        		Tools.appendPath(
							        				capturedSubdirectory,
							        				itemFileNameCopy));
					        }
						});
			}
		}
		
		return result;
	}



	/**
	 * Does nothing when either argument is null; otherwise appends the buttons after the views
	 * already in the layout.
	 */
	protected static void addButtonsToLinearLayout(
			LinearLayout linearLayout, Button[] buttons)
	{
		if (linearLayout != null &&
				buttons != null)
			for (int i = 0; i < buttons.length; i++)
				linearLayout.addView(buttons[i]);
	}



	/**
	 * The synchronous counterpart of AsyncTaskInitializeIndex, used when s_loadIndexInBackground
	 * is false.
	 */
	protected void initializeIndex()
	{
		_buttons = getButtons(this, _subdirectory, _itemFileNames);
		addButtonsToLinearLayout(_linearLayoutIndex, _buttons);
	}



	protected static void buttonBrowserActivity(Context context,
			String subdirectory, int itemIndex, int textOffset)
	{
		// Sets the browser's subdirectory, start item and text offset before starting it, with ads
		// refreshed first.
		updateAds();
		BrowserActivity.setSubdirectory(subdirectory);
		BrowserActivity.setStartItem(itemIndex);
		BrowserActivity.setStartTextOffset(textOffset);
		AndroidTools.startActivity(context, BrowserActivity.class);
	}



	protected static void buttonTableOfContentsActivity(Context context,
			String subdirectory)
	{
		updateAds();
		// Sets the shared subdirectory that the new instance copies into _subdirectory.
		setSubdirectory(subdirectory);
		AndroidTools.startActivity(context, TableOfContentsActivity.class);
	}



	protected void setCaption(String caption)
	{
		if (caption == null)
			_caption = "";
		else
			_caption = Tools.replaceIfPartLengthNotExceeded(
					caption, " - ", "\n", 26);
	}



	/**
	 * onPreExecute and onPostExecute run on the UI thread and doInBackground on a worker thread,
	 * as AsyncTask defines. The buttons built in the background are attached only in
	 * onPostExecute.
	 */
	private class
			AsyncTaskInitializeIndex
			extends AsyncTask<Object, Integer, Button[]>
	{
		/**
		 * Positions of the context, subdirectory and item names in the execute arguments.
		 */
		private final static int CONTEXT = 0;
		private final static int SUBDIRECTORY = 1;
		private final static int ITEM_FILE_NAMES = 2;



		protected void onPreExecute()
		{
			showLoadProgressDialog();
		}



		protected Button[] doInBackground(Object... params)
		{
			Button[] result = null;
			
			// With fewer than three arguments, or when getButtons throws, the result is null.
			if (params != null &&
					params.length > 2)
				try
				{
					result = getButtons((Context)params[CONTEXT],
							(String)params[SUBDIRECTORY],
							(String[])params[ITEM_FILE_NAMES]);
				}
				catch (Throwable e) {}
			
			return result;
		}



		protected void onPostExecute(Button[] result)
		{
			// A null result adds nothing, but the dialog is still dismissed, so it never stays up
			// after a failure.
			addButtonsToLinearLayout(_linearLayoutIndex, result);
			dismissLoadProgressDialog();
		}
	}
}
