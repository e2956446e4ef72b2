/*
 * Browses a list of asset files one item at a time. Images go to an ImageView and text or HTML
 * goes to a ScrollTextView, both inside the content layout supplied by AdActivity.
 * initializeContent builds the views, and initializeItems lists the items under
 * data/<subdirectory>. Every item is loaded by setItem, which looks in a data-<lang> folder before
 * the default one and also reads optional [weblink] and [infotext] companion files. Navigation
 * comes from the buttons, from taps on the image (upper or lower half), or from bookmarks kept as
 * preferences. Text may be read on an AsyncTask whose callbacks run on the UI thread and share
 * _currentTextOffset with the synchronous path.
 */
package com.prisatix.android.browser;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.prisatix.android.AdActivity;
import com.prisatix.android.AndroidTools;
import com.prisatix.android.BackButtonTextActivity;
import com.prisatix.android.Button;
import com.prisatix.android.Program;
import com.prisatix.android.ScrollTextView;
import com.prisatix.android.SettingsActivity;
import com.prisatix.android.Tools;

import java.util.Vector;

public class BrowserActivity extends AdActivity
{
	protected static final String TAG = "BrowserActivity";

	/**
	 * Tracks which of the two content views is showing; setContentType stores NONE for any value
	 * other than IMAGE or TEXT.
	 */
	protected enum ContentType { NONE, IMAGE, TEXT, HTML };
	
	/**
	 * When true, setItem reads text files on an AsyncTask behind a progress dialog; when false,
	 * readText reads them on the calling thread. Being static, the setting is shared by all
	 * instances.
	 */
	protected static boolean s_loadTextInBackground = true;
	
	public static void setLoadTextInBackground(boolean loadTextInBackground)
	{
		s_loadTextInBackground = loadTextInBackground;
	}
	
	/**
	 * Set by setInternalBookmark just before the settings screen opens, and consumed once by
	 * goToInternalBookmark.
	 */
	protected boolean _hasInternalBookmark = false;
	protected boolean _showButtons = true;
	/**
	 * Set on long press so that the click delivered afterwards does not also turn the page.
	 */
	protected boolean _isLongClick = false;
	/**
	 * Chosen on touch-down from where the finger lands, and read later by contentViewClick.
	 */
	protected boolean _isGoingToNext = true;
	/**
	 * Passed with _lineNumberReplacement to Tools.replaceLeadingLineNumbersWhichAreMultiplesOf for
	 * every text read. The defaults are 0 and empty.
	 */
	protected int _lineNumberMultiple = 0;
  protected int _numberOfItems = 0;
  /**
   * Field initializers copy the static start values at construction, and initializeContent copies
   * them again. setStartItem and setStartTextOffset therefore take effect only if called before
   * content is initialized.
   */
  protected int _currentItem = s_startItem;
  /**
   * Scroll position for the next text shown. displayText resets it to 0 after applying it, so
   * later items open at the top.
   */
  protected int _currentTextOffset = s_startTextOffset;
	
  protected String _subdirectory = s_subdirectory; 
  protected String _lineNumberReplacement = "";
  protected String _info = null;
  protected String _link = null;
	
  protected Button _buttonFirst = null;
  protected Button _buttonPrevious = null;
  protected Button _buttonInfo = null;
  protected Button _buttonNext = null;
	
	/**
	 * Item names in the current subdirectory, indexed by _currentItem. initializeItems rebuilds it
	 * whenever the subdirectory changes.
	 */
	protected String[] _itemFileNames = null;

	protected Html.ImageGetter _imageGetter = null;
	protected ImageView _imageView = null;
	protected ScrollTextView _textView = null;
	
	/**
	 * The on-screen copy sized for the display; _bitmapWallpaper is a larger decode of the same
	 * file. setItem clears both before loading.
	 */
	protected Bitmap _bitmapDisplayed = null;
	protected Bitmap _bitmapWallpaper = null;
  
	protected static Object s_sensorMutex = new Object();
	
	protected ContentType _contentType = ContentType.NONE;
	protected MenuItem _menuItemWallpaper = null;
	protected MenuItem _menuItemLink = null;
	protected MenuItem _menuItemGoToBookmark = null;
	protected MenuItem _menuItemSetBookmark = null;

	public static final String DEFAULT_SUBDIRECTORY = "";
  protected static final String DATA_ROOT = "data";
  public static final String IMAGE_ROOT = "images";
  /**
   * Companion files are named <item>.[infotext] or <item>.[weblink], optionally followed by a
   * language tag such as [de].
   */
  protected static final String INFO_FILE_EXTENSION = "[infotext]";
  protected static final String LINK_FILE_EXTENSION = "[weblink]";

  protected static String s_subdirectory = DEFAULT_SUBDIRECTORY;
  
  /**
   * The setters clamp both values to 0 or more; they are read when an activity initializes its
   * content.
   */
  protected static int s_startItem = 0;
  protected static int s_startTextOffset = 0;
  
  protected AlertDialog _progressDialogLoading = null;
  
  /**
   * Pipeline shared by readText and the background task: load the asset as a string, replace
   * leading line numbers that are multiples of lineNumberMultiple, then decode. It is static, so
   * doInBackground can call it without touching any views.
   */
  protected static String readAndDecodeText(AssetManager assetManager, String fileName, int lineNumberMultiple, String lineNumberReplacement)
  {
		String text = Tools.fileToString(assetManager, fileName);
		text = Tools.replaceLeadingLineNumbersWhichAreMultiplesOf(text, lineNumberMultiple, lineNumberReplacement);
		text = Tools.decodeText(text);
		return text;
  }
    
	public static void setSubdirectory(String subdirectory) 
	{ 
		s_subdirectory = subdirectory;
	}
	
	/**
	 * The dialog is created in initializeContent; before that, this and dismissLoadProgressDialog
	 * do nothing.
	 */
	public void showLoadProgressDialog()
	{
		if (_progressDialogLoading != null) {
			_progressDialogLoading.show();
		}
	}

	public void dismissLoadProgressDialog()
	{
		if (_progressDialogLoading != null) {
			_progressDialogLoading.dismiss();
		}
	}
 
	/**
	 * Null means the top-level data folder. Only an actual change reloads the list and refreshes
	 * the browse buttons. The item index is kept, so callers follow with setItem, which wraps an
	 * index that is now out of range.
	 */
	public void changeSubdirectory(String subdirectory)
	{
		if (subdirectory == null) {
			subdirectory = "";
		}
		if (subdirectory.compareTo(_subdirectory) != 0) {
			_subdirectory = subdirectory;
			initializeItems();
			setBrowseButtonEnabledStates();
		}
	}
	
  @Override 
  public void onPause() 
  { 
  	super.onPause(); 
  }

  @Override 
  public void onResume() 
  { 
  	super.onResume(); 
  }

  /**
   * Once the base class has applied the saved settings, the position stored by setInternalBookmark
   * is restored if one is pending.
   */
  @Override
  public void applySavedSettings()
  {
  	super.applySavedSettings();
  	goToInternalBookmark();
  }

	public static void setStartItem(int startItem)
	{
		s_startItem = (startItem < 0) ? 0 : startItem;
	}
	
	public static void setStartTextOffset(int startOffset)
	{
		s_startTextOffset = (startOffset < 0) ? 0 : startOffset;
	}
	
	/**
	 * Matches names ending in .[infotext] or .[weblink], with or without a trailing language tag.
	 * For example, "a.jpg.[infotext]" and "a.jpg.[weblink][de]" match, but "a.jpg" does not.
	 * getItemFileNames uses this to keep companion files out of the item list.
	 */
	public static boolean hasLinkFileOrInfoFileExtension (String fileName)
	{
  	return (fileName.endsWith("." + INFO_FILE_EXTENSION) ||
  					(fileName.contains("." + INFO_FILE_EXTENSION + "[") && fileName.endsWith("]")) ||
  					fileName.endsWith("." + LINK_FILE_EXTENSION) ||
  					(fileName.contains("." + LINK_FILE_EXTENSION + "[") && fileName.endsWith("]")));
	}
	
  /**
   * Keeps references to the menu items so setItem can show or hide the wallpaper and link entries
   * as each item loads. They start visible only if the current item already has a wallpaper bitmap
   * or a non-empty link.
   */
  @Override
  public boolean onCreateOptionsMenu(Menu menu) 
  {
  	super.onCreateOptionsMenu(menu);
    menu.add(Menu.NONE, Constants.MENU_ITEM_ID_HELP, Menu.NONE, Text.get("Help"));
    menu.add(Menu.NONE, Constants.MENU_ITEM_ID_SETTINGS, Menu.NONE, Text.get("Settings"));
    menu.add(Menu.NONE, Constants.MENU_ITEM_ID_ALL_PRISATIX_APPS, Menu.NONE, Text.get("All Apps"));
    _menuItemGoToBookmark = menu.add(Menu.NONE, Constants.MENU_ITEM_ID_GO_TO_BOOKMARK, Menu.NONE, Text.get("Go to Bookmark"));
    _menuItemSetBookmark = menu.add(Menu.NONE, Constants.MENU_ITEM_ID_SET_BOOKMARK, Menu.NONE, Text.get("Set Bookmark"));
    _menuItemWallpaper = menu.add(Menu.NONE, Constants.MENU_ITEM_ID_SET_WALLPAPER, Menu.NONE, Text.get("Set Wallpaper"));
    _menuItemLink = menu.add(Menu.NONE, Constants.MENU_ITEM_ID_GO_TO_WEB_LINK, Menu.NONE, Text.get("Web Link"));
    _menuItemWallpaper.setVisible(_bitmapWallpaper != null);
    _menuItemLink.setVisible(_link != null && _link.length() > 0);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  {
  	boolean result;
  	
    switch(item.getItemId()) 
    {
    case Constants.MENU_ITEM_ID_HELP:
      AndroidTools.startActivity(this, HelpActivity.class);
      result = true;
      break;
    case Constants.MENU_ITEM_ID_SETTINGS:
    	// Saves the current position first, so goToInternalBookmark can return to it once settings
    	// are applied.
    	setInternalBookmark();
      AndroidTools.startActivity(this, SettingsActivity.class);
      result = true;
      break;
    case Constants.MENU_ITEM_ID_ALL_PRISATIX_APPS:
    	AndroidTools.startActionView(this, "market://search?q=pub:ExampleSoft");
    	result = true;
    	break;
    case Constants.MENU_ITEM_ID_SET_WALLPAPER:
    	buttonWallpaper();
    	result = true;
    	break;
    case Constants.MENU_ITEM_ID_GO_TO_WEB_LINK:
    	buttonLink();
    	result = true;
    	break;
    case Constants.MENU_ITEM_ID_GO_TO_BOOKMARK:
    	goToBookmark();
    	result = true;
    	break;
    case Constants.MENU_ITEM_ID_SET_BOOKMARK:
    	setBookmark();
    	result = true;
    	break;
    default:
    	result = super.onOptionsItemSelected(item);
    	break;
    }
    return result;
  }

  /**
   * After the base class handles the change, the text view adjusts its layout and ad visibility is
   * recomputed, since it depends on orientation.
   */
  @Override
  public void onConfigurationChanged(Configuration config) 
  {
  	updateAds();
    super.onConfigurationChanged(config);
    if (_textView != null)
    {
    	_textView.onConfigurationChanged();
    }
    setBrowserAdVisibility(_showButtons);
  }

  @Override
  protected void initializeContent()
  {
  	super.initializeContent();
  	
  	// Not cancelable, so the dialog stays up for the whole background read until onPostExecute
  	// dismisses it.
  	_progressDialogLoading = new AlertDialog.Builder(this).create();
  	_progressDialogLoading.setTitle(Text.get("Loading text") + "...");
  	_progressDialogLoading.setCancelable(false);
  	
  	_hasInternalBookmark = false;
  	_numberOfItems = 0;
  	_currentItem = s_startItem;
  	_currentTextOffset = s_startTextOffset;
  		
  	// Only the image view gets the tap and long-press handlers; the text view gets none here.
  	_imageView = new ImageView(this);
    _imageView.setBackgroundColor(Color.BLACK);
    _imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
    _imageView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
    setContentTouchingBehavior(_imageView);

    _textView = new ScrollTextView(this, _savedInstanceState);
    _textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
  	
  	// Both views stay in the layout, and setContentType decides which one is visible.
  	_linearLayoutContent.addView(_imageView);
  	_linearLayoutContent.addView(_textView);
  	
  	// Order matters here. Text display needs the image getter, setItem needs the item list, and
  	// the button states depend on both the list and the current item.
  	initializeImageGetter();
    initializeItems();
    setItem(_currentItem);    
    setBrowseButtonEnabledStates();
  }

  protected void initializeImageGetter() 
  { 
  	// Inline images are fitted into a square box as wide as the narrower screen side minus padding
  	// on both sides. For example, 480 with padding 12 gives a 456-pixel box.
  	int imageWidth = _minDisplayDimension - Program.getIntPreference(KEY_TEXT_PADDING, DEFAULT_TEXT_PADDING) * 2;
  	_imageGetter = AndroidTools.getImageGetter(_assetManager, imageWidth, imageWidth);
  }
  
  @Override
  public void setTextColor(int textColor)
  {
    super.setTextColor(textColor);
    if (_textView != null)
    {
    	_textView.setTextColor(textColor);
    }
  }

  @Override
  public void setTextSizeFactor(float textSizeFactor)
  {
    super.setTextSizeFactor(textSizeFactor);
    if (_textView != null)
    {
    	_textView.setTextSizeFactor(textSizeFactor);
    }
  }

  @Override
  public void setTextPadding(int textPadding)
  {
    super.setTextPadding(textPadding);
    if (_textView != null)
    {
    	_textView.setTextPadding(textPadding);
    }
    // Padding changes the width available to inline images, so the image getter is rebuilt.
    initializeImageGetter();
  }
	
	/**
	 * Both views are hidden first and then only the requested one is shown; passing the current
	 * type does nothing. TEXT and NONE force the button bar visible. IMAGE leaves it as the long
	 * press last set it.
	 */
	protected void setContentType(ContentType contentType)
	{
		if (contentType != _contentType)
		{
			_textView.setVisibility(View.GONE);
	  	_imageView.setVisibility(View.GONE);
			switch (contentType)
			{
			case IMAGE:
		  	_imageView.setVisibility(View.VISIBLE);
				_contentType = contentType;
				break;
			case TEXT:
		  	_textView.setVisibility(View.VISIBLE);
				_contentType = contentType;
  			setButtonsVisibility(true);
				break;
			default:
				_contentType = ContentType.NONE;
  			setButtonsVisibility(true);
				break;
			}
		}
		
	}
	
	/**
	 * Tries one file name in each folder in order and returns the first path the asset manager
	 * has, or null if none. Backslashes become slashes, a missing trailing slash is added, and a
	 * null folder means the asset root. For example, ("p.txt", "data-de/x", "data/x") yields
	 * "data-de/x/p.txt" if that exists, otherwise "data/x/p.txt" if that exists.
	 */
	public String availableFilePath(String fileName, String...paths)
	{
		String result = null;
		if (fileName != null && paths != null && fileName.length() != 0) 
		{
			for (String path : paths)
			{
				if (path == null) {
					path = "";
				}
				
				path = path.replace('\\', '/');
				if (path.length() > 0 && !path.endsWith("/")) {
					path = path + '/';
				}
				
				result = path + fileName;
				if (AndroidTools.isFileAvailable(result, _assetManager)) {
					break;
				}
				result = null;
			}
		}
		return result;
	}
	
	/**
	 * Counterpart of availableFilePath: one folder and several candidate names, tried in order,
	 * skipping null or empty names. setItem lists the language-tagged name first so it wins over
	 * the plain one.
	 */
	public String availableFile(String path, String...fileNames)
	{
		String result = null;
		if (fileNames != null && fileNames.length != 0) 
		{
			if (path == null) {
				path = "";
			}
			
			path = path.replace('\\', '/');
			if (path.length() > 0 && !path.endsWith("/")) {
				path = path + '/';
			}
			
			for (String fileName : fileNames)
			{
				if (fileName != null && fileName.length() != 0)
				{
					result = path + fileName;
					if (AndroidTools.isFileAvailable(result, _assetManager)) {
						break;
					}
					result = null;
				}
			}
		}
		return result;
	}
	
  public void setContentTouchingBehavior(View contentView)
  {
  	contentView.setOnTouchListener(new View.OnTouchListener()
  	{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				return contentViewTouch(v, event);
			}
		});
  	contentView.setOnClickListener(new View.OnClickListener()
  	{
			@Override
			public void onClick(View v)
			{
		    contentViewClick(v);
			}
		});
  	contentView.setOnLongClickListener(new View.OnLongClickListener()
  	{
			@Override
			public boolean onLongClick(View v)
			{
		    return contentViewLongClick(v);
			}
		});
  }
  
  /**
   * Returns false so the event still reaches the view's click and long-click handling, which uses
   * the direction chosen here.
   */
  public boolean contentViewTouch(View v, MotionEvent event)
  {
    updateAds();
    switch (event.getAction())
    {
    case MotionEvent.ACTION_DOWN:
      _isLongClick = false;
      // a touch in the upper half goes forward, in the lower half backward
  	  if (event.getY() < v.getHeight() / 2) {
  	  	_isGoingToNext = true;
	    }
  	  else {
  	  	_isGoingToNext = false;
	    }
      break;
    }
    return false;
  }
  
  /**
   * Navigation happens on click, not on touch-down, using the half chosen in contentViewTouch.
   * Because onLongClick returns false, Android still delivers a click on release, and the flag
   * turns that click into a no-op.
   */
  public void contentViewClick(View v)
  {
    updateAds();
    if (!_isLongClick)
    {
	    if (_isGoingToNext) {
	      buttonNext();
	    }
	    else {
	      buttonPrevious();
	    }
    }
  }

  public boolean contentViewLongClick(View v)
  {
  	updateAds();
  	_isLongClick = true;
  	toggleButtonsVisibility();
  	return false;
  }

  public void toggleButtonsVisibility()
  {
  	setButtonsVisibility(!_showButtons);
  }

  /**
   * The button bar's visibility also drives ad visibility. The app layout is invalidated so the
   * change is redrawn.
   */
  public void setButtonsVisibility(boolean show)
  {
  	_showButtons = show;
  	if (_linearLayoutButtons != null) {
  		int visibility = show ? View.VISIBLE : View.GONE;
  		_linearLayoutButtons.setVisibility(visibility);
  	}
  	setBrowserAdVisibility(_showButtons);
  	if (_linearLayoutApp != null) {
  		_linearLayoutApp.invalidate();
  	}
  }
  	  
  private void setBrowserAdVisibility(boolean showButtons)
	{
    updateAds();
    // Ads are hidden only when the buttons are hidden in landscape.
    setAdVisibility(showButtons || _configurationOrientation != Configuration.ORIENTATION_LANDSCAPE);
    if (_linearLayoutApp != null) {
    	_linearLayoutApp.invalidate();
    }
	}

  @Override
  public void initializeClasses()
  {
  	super.initializeClasses();
    
    // Puts any subdirectory set through setSubdirectory back to the default.
    s_subdirectory = DEFAULT_SUBDIRECTORY;
 
    Text.initialize();
  }

  /**
   * Wraps the index in both directions: with 5 items, 5 becomes 0 and -1 becomes 4. The item is
   * then looked up in data-<lang>/<subdir> before data/<subdir>. Image files are decoded, and
   * other files are read as text. Finally the link and info companions are read.
   */
  public void setItem(int item)
  { 
		System.gc(); 
		updateAds();
    
		_currentItem = item;
    
		// Per-item state is cleared first, so a failed load leaves no wallpaper, link or info from
		// the previous item.
		_bitmapDisplayed = null;
		_bitmapWallpaper = null;
		_info = null;
		_link = null;
    
    if (_itemFileNames != null && _numberOfItems > 0) 
		{
      if (_currentItem >= _numberOfItems) 
      	_currentItem = 0;
      
      if (_currentItem < 0) 
      	_currentItem = _numberOfItems - 1;

      try 
      {
      	String lang = Tools.getLanguage();
      	String suffix = "[" + lang + "]";
      	
        String pathDefault = Tools.appendPath(DATA_ROOT, _subdirectory);
      	String pathDesired = Tools.appendPath(DATA_ROOT + "-" + lang, _subdirectory);
        
        String fileName = availableFilePath(_itemFileNames[_currentItem], pathDesired, pathDefault);
        
        if (fileName != null && fileName.length() > 0) 
        {
        	if (Tools.hasImageFileExtension(fileName)) {
          	readImage(fileName);
          }
        	else if (s_loadTextInBackground) {
        		AsyncTaskReadText asyncTaskReadText = new AsyncTaskReadText();
        		// The parameters go in the order asset manager, path, multiple, replacement,
        		// matching the parameter index constants in AsyncTaskReadText.
        		asyncTaskReadText.execute(_assetManager, fileName, _lineNumberMultiple, _lineNumberReplacement);
        	}
        	else {
          	readText(fileName);
        	}
          
          // Companions are looked up only in the default folder, with the language-tagged name
          // first. For item "p.jpg" and language "de", the order is "p.jpg.[weblink][de]" then
          // "p.jpg.[weblink]".
          fileName = _itemFileNames[_currentItem] + "." + LINK_FILE_EXTENSION;
          fileName = availableFile(pathDefault, fileName + suffix, fileName);
          _link = AndroidTools.fileAssetToString(this, fileName);
          if (_link != null) _link = _link.trim();
          
          fileName = _itemFileNames[_currentItem] + "." + INFO_FILE_EXTENSION;
          fileName = availableFile(pathDefault, fileName + suffix, fileName);
          _info = AndroidTools.fileAssetToString(this, fileName);
          if (_info != null) 
          {
            _info = Tools.decodeText(_info);
            _info = _info.trim();
          }
        }
      } 
      catch (Throwable t) {}
    }
    
    // Info is enabled only for non-empty info text. First is enabled only when there are several
    // items and this one is not the first.
    _buttonInfo.setEnabled(_info != null && _info.length() > 0);
    _buttonFirst.setEnabled(_itemFileNames.length > 1 && _currentItem != 0);

    if (_menuItemWallpaper != null) 
    {
    	_menuItemWallpaper.setVisible(_bitmapWallpaper != null);
    }
    if (_menuItemLink != null) {
    	_menuItemLink.setVisible(_link != null && _link.length() > 0);
    }
  }

  /**
   * Decodes the file twice: a large copy for the wallpaper and a smaller one for the screen. If
   * the on-screen decode fails, the previous content type stays in place.
   */
  protected void readImage(String fileName) 
  {
    // The wallpaper copy is decoded at up to four times the larger screen side.
    _bitmapWallpaper = AndroidTools.getDownscaledBitmap(_assetManager, fileName, _maxDisplayDimension * 4, _maxDisplayDimension * 4);
    if (_bitmapWallpaper == null)
    {
    	// An image that cannot be decoded shows nothing, like text that cannot be read.
    	setContentType(ContentType.NONE);
    	return;
    }
    int w = _bitmapWallpaper.getWidth();
    int h = _bitmapWallpaper.getHeight();
    
    // The factor is the long side over the short side, whatever the orientation. An 800×1200 image
    // gives 1.5; on a 480×800 screen the bound is min(720, 800) = 720.
    float factor = (float)w / h;
    if (factor < 1) factor = 1f / factor;
    int maxDisplayedImageDimension = Math.min((int)(_minDisplayDimension * factor), _maxDisplayDimension);
    
    _bitmapDisplayed = AndroidTools.getDownscaledBitmap(_assetManager, fileName, maxDisplayedImageDimension, maxDisplayedImageDimension);
    if (_bitmapDisplayed != null)
    {
	  	_imageView.setImageBitmap(_bitmapDisplayed);
	  	setContentType(ContentType.IMAGE);
    }
  }

  /**
   * Synchronous path. Plain-text files have their newlines turned into br tags inside setHtmlText,
   * while HTML files are used as they are.
   */
  protected void readText(String fileName) 
  {
  	try
  	{
			String text = readAndDecodeText(_assetManager, fileName, _lineNumberMultiple, _lineNumberReplacement);
			displayText(text, _imageGetter, _currentTextOffset, !Tools.hasHtmlFileExtension(fileName));
  	}
  	catch (Throwable t) 
  	{ 
  		Log.e("BrowserActivity.readText(" + fileName + ")", t.getMessage(), t);
  		setContentType(ContentType.NONE);
  	}
  }
  
  /**
   * The pending scroll offset is applied and then zeroed. Any failure while setting the text
   * leaves the content type at NONE.
   */
  protected void displayText(String text, Html.ImageGetter imageGetter, final int scrollTextOffset, boolean replaceNewlinesWithBrTags) 
  {
  	try
  	{
  		_textView.setHtmlText(text, _imageGetter, replaceNewlinesWithBrTags);
  		_textView.setScrollTextOffset(_currentTextOffset);
  		_currentTextOffset = 0;
			setContentType(ContentType.TEXT);
  	}
  	catch (Throwable t) 
  	{ 
  		Log.e("BrowserActivity.displayText(" + text + ", ...)", t.getMessage(), t);
  		setContentType(ContentType.NONE);
  	}
  }
  
  /**
   * The browse buttons need more than one item. Previous and Next wrap around, so they stay
   * enabled on the first and last item.
   */
  protected void setBrowseButtonEnabledStates() 
  {
  	boolean showBrowseButtons = _itemFileNames.length > 1;
    _buttonFirst.setEnabled(showBrowseButtons && _currentItem != 0);
    _buttonPrevious.setEnabled(showBrowseButtons);
    _buttonNext.setEnabled(showBrowseButtons);
  }
  
  /**
   * With no items, _numberOfItems stays 0 and setItem skips loading.
   */
  protected void initializeItems()
  {
    _itemFileNames = getItemFileNames(this, _assetManager, _subdirectory, true);
    _numberOfItems = _itemFileNames.length;
    if (_numberOfItems < 1) {
      AndroidTools.showAlertDialog(this, "MISSING DATA", "Can't find any items to show!");
    }
  }

  /**
   * Lists data/<subdirectory>, drops companion files and, when considerFilesOnly is set, any entry
   * that isFileAvailable rejects. It returns bare names, not paths, in the asset manager's order.
   * An alert is shown if the listing cannot be read.
   */
  public static String[] getItemFileNames(Context context, AssetManager assetManager, String subdirectory, boolean considerFilesOnly)
  {
  	String[] assetNames = null;
  	String path = null;

  	try 
  	{
	    path = Tools.appendPath(DATA_ROOT, subdirectory);
	    assetNames = assetManager.list(path);
  	}
  	catch (Throwable t) {
  		assetNames = null;
  	}

  	try 
  	{
      if (assetNames == null) {
        AndroidTools.showAlertDialog(context, "MISSING DATA", "Can't read item names!");
      }
      
      Vector<String> itemNamesVector = new Vector<String>();
      for (String assetName : assetNames) 
      {
        if (!hasLinkFileOrInfoFileExtension (assetName)) 
        {
          String itemPath = Tools.appendPath(path, assetName);
          if (!considerFilesOnly || AndroidTools.isFileAvailable(itemPath, assetManager)) {
          	itemNamesVector.add(assetName);
          }
        }
      }
    	assetNames = new String[itemNamesVector.size()];
    	assetNames = itemNamesVector.toArray(assetNames);
  	}
  	catch (Throwable t) {
      Log.e(TAG, t.getMessage(), t);
  	}
  	return assetNames;
  }
  
  @Override
  public void setPortraitOrLandscape(boolean portrait)
  {
  	super.setPortraitOrLandscape(portrait);
  	
  	// Minimum width scales with each button's text size. A text size of 20 with a factor of 3
  	// gives 60 pixels.
  	float minWidthFactor = portrait ? MIN_RELATIVE_BUTTON_WIDTH_PORTRAIT : MIN_RELATIVE_BUTTON_WIDTH_LANDSCAPE;
  	
  	_buttonPrevious.setMinWidth((int)(_buttonPrevious.getTextSize() * minWidthFactor));
  	_buttonFirst.setMinWidth((int)(_buttonFirst.getTextSize() * minWidthFactor));
  	_buttonInfo.setMinWidth((int)(_buttonInfo.getTextSize() * minWidthFactor));
  	_buttonNext.setMinWidth((int)(_buttonNext.getTextSize() * minWidthFactor));
  }
  
  @Override
  protected void addButtons(boolean isPortrait)
  {
  	super.addButtons(isPortrait);
  	// Portrait adds Previous, First, Info, Next with equal weight; landscape adds them in reverse
  	// order and fills the space.
  	if (isPortrait)
    {
    	_linearLayoutButtons.addView(_buttonPrevious, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
    	_linearLayoutButtons.addView(_buttonFirst, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
    	_linearLayoutButtons.addView(_buttonInfo, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
    	_linearLayoutButtons.addView(_buttonNext, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
    }
    else 
    {
    	_linearLayoutButtons.addView(_buttonNext, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT, 1f));
    	_linearLayoutButtons.addView(_buttonInfo, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT, 1f));
    	_linearLayoutButtons.addView(_buttonFirst, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT, 1f));
    	_linearLayoutButtons.addView(_buttonPrevious, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT, 1f));
    }
  	
  	
  }
  
  @Override
  protected void initializeButtons()
  {
    // Buttons are only created and wired here. addButtons places them, and
    // setBrowseButtonEnabledStates and setItem enable them.
    _buttonInfo = new Button(this);
    _buttonInfo.setText("?");
    _buttonInfo.setOnClickListener(new View.OnClickListener() {
    	@Override
      public void onClick(View view) {
        buttonInfo();
      }
    });

    _buttonFirst = new Button(this);
    _buttonFirst.setText("|<");
    _buttonFirst.setOnClickListener(new View.OnClickListener() {
    	@Override
      public void onClick(View view) {
        buttonFirst();
      }
    });

    _buttonPrevious = new Button(this);
    _buttonPrevious.setText("<<");
    _buttonPrevious.setTypeface(_buttonPrevious.getTypeface(), Typeface.BOLD);
    _buttonPrevious.setOnClickListener(new View.OnClickListener() {
    	@Override
      public void onClick(View view) {
        buttonPrevious();
      }
    });

    _buttonNext = new Button(this);
    _buttonNext.setText(">>");
    _buttonNext.setTypeface(_buttonNext.getTypeface(), Typeface.BOLD);
    _buttonNext.setOnClickListener(new View.OnClickListener() {
    	@Override
      public void onClick(View view) {
        buttonNext();
      }
    });
  }

  public void buttonFirst() 
  { 
  	updateAds();
    setItem(0); 
  }
  public void buttonPrevious() 
  { 
  	updateAds();
    setItem(_currentItem - 1); 
  }
  public void buttonInfo() 
  { 
  	updateAds();
    if (_info != null) {
      BackButtonTextActivity.start(this, "Info", _info);
    } 
  }
  public void buttonLink() 
  { 
  	updateAds();
    if (_link != null) {
      AndroidTools.startActionView(this, _link);
    }
  }
  public void buttonNext() 
  { 
  	updateAds();
    setItem(_currentItem + 1); 
  }
  /**
   * Acts only when an image is on screen, and sets the larger wallpaper decode rather than the
   * displayed copy. Failures are logged.
   */
  public void buttonWallpaper() 
  { 
  	updateAds();
    if (_bitmapDisplayed != null) 
    {
      try { setWallpaper(_bitmapWallpaper); }
      catch (Throwable t) { Log.e("BrowserActivity.buttonWallpaper", t.getMessage(), t); }
    }
  }
  
  /**
   * Only text has a scroll position; images and empty content report 0.
   */
  public int getTextOffset()
  {
  	int result = 0;
  	if (_contentType == ContentType.TEXT && _textView != null) {
  		result = _textView.getScrollTextOffset();
  	}
  	return result;
  }
  
  /**
   * Uses different preference keys from setBookmark, so opening settings never overwrites the
   * user's bookmark.
   */
  protected void setInternalBookmark()
  {
  	updateAds();
  	Program.saveStringPreference(Constants.KEY_INTERNAL_BOOKMARK_SUBDIRECTORY, _subdirectory);
  	Program.saveIntPreference(Constants.KEY_INTERNAL_BOOKMARK_ITEM, _currentItem);
  	Program.saveIntPreference(Constants.KEY_INTERNAL_BOOKMARK_TEXT_OFFSET, getTextOffset());
  	_hasInternalBookmark = true;
  }
  
  public void setBookmark()
  {
  	updateAds();
  	Program.saveStringPreference(Constants.KEY_BOOKMARK_SUBDIRECTORY, _subdirectory);
  	Program.saveIntPreference(Constants.KEY_BOOKMARK_ITEM, _currentItem);
  	Program.saveIntPreference(Constants.KEY_BOOKMARK_TEXT_OFFSET, getTextOffset());
  }
  
  public void goToBookmark()
  {
  	// With nothing saved, this goes to the top-level folder, item 0, offset 0.
  	setSubdirectoryItemAndOffset(Program.getStringPreference(Constants.KEY_BOOKMARK_SUBDIRECTORY, DEFAULT_SUBDIRECTORY), Program.getIntPreference(Constants.KEY_BOOKMARK_ITEM, 0), Program.getIntPreference(Constants.KEY_BOOKMARK_TEXT_OFFSET, 0));
  }

  public void goToInternalBookmark()
  {
  	updateAds();
  	if (_hasInternalBookmark) {
    	setSubdirectoryItemAndOffset(Program.getStringPreference(Constants.KEY_INTERNAL_BOOKMARK_SUBDIRECTORY, DEFAULT_SUBDIRECTORY), Program.getIntPreference(Constants.KEY_INTERNAL_BOOKMARK_ITEM, 0), Program.getIntPreference(Constants.KEY_INTERNAL_BOOKMARK_TEXT_OFFSET, 0));
  	}
  	// Cleared even when nothing was pending, so each save is restored at most once.
  	_hasInternalBookmark = false;
  }

  /**
   * The offset is stored before setItem because showing text consumes _currentTextOffset. The
   * subdirectory is changed before setItem so the item index refers to the new list.
   */
  public void setSubdirectoryItemAndOffset(String subdirectory, final int item, final int scrollTextOffset)
  {
  	// Negative offsets become 0.
  	_currentTextOffset = (scrollTextOffset >= 0) ? scrollTextOffset : 0;
  	changeSubdirectory(subdirectory);
  	setItem(item);
  }

  
  /**
   * Reads and decodes text off the UI thread. The pre-execute and post-execute steps run on the UI
   * thread and change the views.
   */
  private class AsyncTaskReadText extends AsyncTask<Object, Integer, String[]>
  {
  	/**
  	 * TEXT and PATH index the two-element result array, while ASSET_MANAGER through
  	 * LINE_NUMBER_REPLACEMENT index the params array. These are separate arrays, so sharing index
  	 * 0 does not clash.
  	 */
  	private static final int TEXT = 0;
  	private static final int ASSET_MANAGER = 0;
  	private static final int PATH = 1;
  	private static final int LINE_NUMBER_MULTIPLE = 2;
  	private static final int LINE_NUMBER_REPLACEMENT = 3;

  	@Override
  	protected void onPreExecute()
  	{
  		// Switches to an empty text view at the top and shows the dialog while the read runs.
  		if (_textView != null)
  		{
				setContentType(ContentType.TEXT);
  			_textView.setHtmlText("", null, false);
  			_textView.setScrollTextOffset(0);
  			showLoadProgressDialog();
  		}
  	}
  	
		@Override
		protected String[] doInBackground(Object... params)
		{
			String[] result = null;
			// Fewer than four params gives a null result. Newlines in non-HTML text are converted
			// here, which is why onPostExecute passes false.
			if (params != null && params.length > LINE_NUMBER_REPLACEMENT) 
			{
				result = new String[2];
				result[PATH] = (String)params[PATH];
				result[TEXT] = readAndDecodeText((AssetManager)params[ASSET_MANAGER], result[PATH], (Integer)params[LINE_NUMBER_MULTIPLE], (String)params[LINE_NUMBER_REPLACEMENT]);
				if (!Tools.hasHtmlFileExtension(result[PATH])) {
					result[TEXT] = Tools.replaceNewlinesWithBrTags(result[TEXT]);
				}
			}
			return result;
		}

		@Override
		protected void onPostExecute(String[] result)
		{
	  	// A complete result is shown at the pending offset. Otherwise an error heading is set and
	  	// the content is hidden. The dialog is dismissed in both cases.
	  	if (result.length >= 2 && result[TEXT] != null && result[PATH] != null) {
	  		displayText(result[TEXT], _imageGetter, _currentTextOffset, false);
	  	}
	  	else {
	  		displayText("<h1>ERROR</h1>", null, 0, false);
	  		setContentType(ContentType.NONE);
	  	}
			dismissLoadProgressDialog();
		}
  	
  }
}
