package com.ralbedor.dealerapp.pro;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A single-line TextView whose text size shrinks so the text fits the view's width, never growing
 * past the size given to setMaxTextSize.
 */
public class ScalingTextView extends TextView {

	private static final float MIN_TEXT_SIZE = 8;

	private float maxTextSize = 22;

	public ScalingTextView(Context context) {
		super(context);
		setSingleLine();
		setEllipsize(TextUtils.TruncateAt.END);
	}

	/**
	 * Sets the largest text size, in sp.
	 */
	public void setMaxTextSize(float maxTextSize) {
		this.maxTextSize = maxTextSize;
		fitText(getWidth());
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (w != oldw) {
			fitText(w);
		}
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		fitText(getWidth());
	}

	/**
	 * Steps down from the maximum size until the text fits the width; below the minimum size the
	 * text is cut with an ellipsis. Before the view has a width the maximum size is used.
	 */
	private void fitText(int viewWidth) {
		if (maxTextSize <= 0) {
			return;	// still in TextView's constructor
		}
		float size = maxTextSize;
		int available = viewWidth - getPaddingLeft() - getPaddingRight();
		if (available > 0) {
			Paint paint = new Paint(getPaint());
			String text = getText().toString();
			while (size > MIN_TEXT_SIZE && measure(paint, text, size) > available) {
				size -= 1;
			}
		}
		if (spToPx(size) != getTextSize()) {
			setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
		}
	}

	private float measure(Paint paint, String text, float size) {
		paint.setTextSize(spToPx(size));
		return paint.measureText(text);
	}

	private float spToPx(float sp) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
	}
}
