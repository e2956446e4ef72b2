/*
 * Scrolls a single text view and records the position as the character offset of the topmost
 * visible line rather than as pixels, so the same passage can be found again after the text
 * reflows. The offset goes to a static field shared by all instances and, when one was given, to
 * the Bundle; applySavedScroll reads it back. Scroll requests made before the view is drawn or
 * before the text has a layout are queued. onDraw replays them one per frame and keeps
 * invalidating until the queue is empty.
 */
package com.prisatix.android;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import android.text.Html;
import android.text.Layout;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import java.util.LinkedList;

public class ScrollTextView extends ScrollView {

	protected final static String TAG = "ScrollTextView";

	private final static String KEY_SCROLL_TEXT_OFFSET = "scrollTextOffset";
	/**
	 * getScrollTextOffset returns this when the text has no layout yet, and setScrollTextOffset
	 * handles any negative offset as that case.
	 */
	private final static int SCROLL_TEXT_OFFSET_ERROR_VALUE = -1;

	/**
	 * Shared by every instance and read only when no Bundle was passed in.
	 */
	static private int s_savedScrollTextOffset = 0;
	private LinkedList<Integer> _scrollQueue = new LinkedList<Integer>();

	/**
	 * False until the first onDraw and again after each resetDrawnState. While it is false,
	 * saveScroll records nothing and setScrollTextOffset queues instead of scrolling.
	 */
	private boolean _hasBeenDrawn = false;
	private int _scrollTextOffset = 0;

	private ScalableTextView _textView = null;

	private Bundle _savedInstanceState = null;

	public ScrollTextView(Context context, Bundle savedInstanceState) {
		super(context);

		_savedInstanceState = savedInstanceState;
		applySavedScroll();

		_textView = new ScalableTextView(context);
		_textView.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(_textView);

		setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// At most one queued offset is applied per draw, and only after an earlier draw with an
		// existing layout. invalidate schedules another draw so the queue keeps draining.
		if (!_scrollQueue.isEmpty()) {
			if (_hasBeenDrawn && _textView != null) {
				if (_textView.getLayout() != null) {
					Integer tmpScrollTextOffset = _scrollQueue.poll();
					if (tmpScrollTextOffset != null) {
						Logging.log(TAG, "onDraw: Delayed scrolling - scrollTextOffset=" + tmpScrollTextOffset + " ++++++++++");
						setScrollTextOffset(tmpScrollTextOffset.intValue());
					}
				}
			}
			invalidate();
		}
		// This is set after the queue check, so the very first draw never applies a queued offset.
		_hasBeenDrawn = true;
	}


	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		saveScroll();
	}

	public void setTextPadding(int textPadding) {
		if (_textView != null)
			_textView.setPadding(textPadding, textPadding, textPadding, textPadding);
	}

	/**
	 * Clearing the flag and forcing layout and redraw makes onDraw run again, which is what drains
	 * the queue.
	 */
	public void resetDrawnState() {
		_hasBeenDrawn = false;
		if (_textView != null) {
			_textView.forceLayout();
			_textView.requestLayout();
			_textView.invalidate();
		}
		forceLayout();
		requestLayout();
		invalidate();
		postInvalidate();
	}

	protected void saveScroll(int scrollTextOffset) {
		_scrollTextOffset = scrollTextOffset;
		s_savedScrollTextOffset = _scrollTextOffset;
		Logging.log(TAG, "saveScroll: _scrollTextOffset=" + _scrollTextOffset);
		if (_savedInstanceState != null) {
			_savedInstanceState.putInt(KEY_SCROLL_TEXT_OFFSET, _scrollTextOffset);
		}
	}

	protected void saveScroll() {
		if (_hasBeenDrawn)
			saveScroll(getScrollTextOffset());
	}

	/**
	 * The drawn flag is cleared first, so a non-zero saved offset is queued and applied only after
	 * the new layout has been drawn.
	 */
	public void onConfigurationChanged() {
		resetDrawnState();
		applySavedScroll();
	}

	protected void applySavedScroll() {
		if (_savedInstanceState != null) {
			_scrollTextOffset = _savedInstanceState.getInt(KEY_SCROLL_TEXT_OFFSET, 0);
		} else {
			_scrollTextOffset = s_savedScrollTextOffset;
		}
		Logging.log(TAG, "applySavedScroll: _scrollTextOffset=" + _scrollTextOffset);
		setScrollTextOffset(_scrollTextOffset);
	}

	protected void scrollTo(int y) {
		super.scrollTo(0, y);
		saveScroll();
		resetDrawnState();
	}

	public int getScrollTextOffset() {
		int result = 0;
		int line = 0;
		int scroll = getScrollY();
		if (_textView != null && scroll >= 0) {
			Layout layout = _textView.getLayout();
			if (layout != null) {
				line = layout.getLineForVertical(scroll);
				result = layout.getOffsetForHorizontal(line, 0);
			} else {
				result = SCROLL_TEXT_OFFSET_ERROR_VALUE;
			}
		}
		Logging.log(TAG, "getScrollTextOffset: result=" + result + " line=" + line + " scroll=" + scroll);
		return result;
	}

	public void setScrollTextOffset(final int textOffset) {
		// Zero scrolls straight to the top. A positive offset is applied 100 ms later by mapping
		// offset to line to line top. A negative offset, or any call before the first draw, is
		// queued instead.
		if (textOffset != 0 && _textView != null) {
			if (_hasBeenDrawn) {
				if (textOffset >= 0) {
					postDelayed(new Runnable() {

						@Override
						public void run() {
							Layout layout = _textView.getLayout();
							if (layout == null) {
								_scrollQueue.add(Integer.valueOf(textOffset));
								resetDrawnState();
								Logging.log(TAG, "setScrollTextOffset: layout==null - scrolling enqueued. **********");
							} else {
								int line = layout.getLineForOffset(textOffset);
								int lineTop = layout.getLineTop(line);
								scrollTo(0, lineTop);
								saveScroll(textOffset);
								Logging.log(TAG, "setScrollTextOffset: textOffset=" + textOffset + " line=" + line + " lineTop=" + lineTop);
							}
						}
					}, 100);
				} else {
					// For a negative offset, the current position is queued rather than the
					// requested one.
					_scrollQueue.add(Integer.valueOf(getScrollTextOffset()));
					resetDrawnState();
					Logging.log(TAG, "setScrollTextOffset: offset error - scrolling enqueued. **********");
				}
			} else {
				_scrollQueue.add(Integer.valueOf(textOffset));
				resetDrawnState();
				Logging.log(TAG, "setScrollTextOffset: not yet drawn - scrolling enqueued. **********");
			}
		} else {
			scrollTo(0, 0);
			saveScroll(0);
			Logging.log(TAG, "setScrollTextOffset: textOffset=0 line=0 lineTop=0");
		}
	}

	public void setText(String text) {
		if (text == null) {
			text = "";
		}
		_textView.setText(text);
				setScrollTextOffset(0);
		resetDrawnState();
	}

	public void setHtmlText(String html, Html.ImageGetter imageGetter, boolean interpretNewlines) {
		if (html == null) {
			html = "";
		}
		_textView.setHtmlText(html, imageGetter, interpretNewlines);
		setScrollTextOffset(0);
		resetDrawnState();
	}

	public void setTextColor(int textColor) {
		_textView.setTextColor(textColor);
		resetDrawnState();
	}

	public void setTextSizeFactor(float textSize) {
		_textView.setTextSizeFactor(textSize);
	}


}
