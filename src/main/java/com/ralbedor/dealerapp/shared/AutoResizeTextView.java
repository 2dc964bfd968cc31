package com.ralbedor.dealerapp.shared;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * TextView that shrinks its text size, step by step, until the text fits inside the view's box.
 * The size set from XML or setTextSize is the largest it will use; it never goes below 8sp.
 */
public class AutoResizeTextView extends TextView {

	private static final float MIN_TEXT_SIZE_SP = 8;

	private float mMaxTextSize;
	private float mMinTextSize;
	private boolean mNeedsResize;

	public AutoResizeTextView(Context context) {
		super(context);
		init();
	}

	public AutoResizeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public AutoResizeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		mMaxTextSize = getTextSize();
		mMinTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, MIN_TEXT_SIZE_SP,
				getResources().getDisplayMetrics());
		mNeedsResize = true;
	}

	/** A size set from code becomes the new upper bound, and the text is fitted again. */
	@Override
	public void setTextSize(int unit, float size) {
		super.setTextSize(unit, size);
		mMaxTextSize = getTextSize();
		mNeedsResize = true;
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int before, int after) {
		super.onTextChanged(text, start, before, after);
		mNeedsResize = true;
		requestLayout();
	}

	/** A new size or position (changed) or new text or size (mNeedsResize) fits the text again. */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		if (changed || mNeedsResize) {
			int width = right - left - getCompoundPaddingLeft() - getCompoundPaddingRight();
			int height = bottom - top - getCompoundPaddingTop() - getCompoundPaddingBottom();
			fitText(width, height);
		}
		super.onLayout(changed, left, top, right, bottom);
	}

	/** Walks down from the largest size until the wrapped text is no taller than height. */
	private void fitText(int width, int height) {
		CharSequence text = getText();
		if (width <= 0 || height <= 0 || text == null || text.length() == 0)
			return;
		mNeedsResize = false;
		TextPaint paint = new TextPaint(getPaint());
		float size = mMaxTextSize;
		while (size > mMinTextSize) {
			paint.setTextSize(size);
			StaticLayout layout = new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL,
					1f, 0f, true);
			if (layout.getHeight() <= height)
				break;
			size = Math.max(mMinTextSize, size - 1);
		}
		if (size != getTextSize())
			super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	}
}
