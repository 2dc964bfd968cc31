package com.ralbedor.dealerapp.shared;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * The thumbnail strip of the inventory detail screen. It is a plain Gallery (spacing, adapter and
 * item clicks as usual); the pager that holds it lets swipes that start on it scroll the strip.
 */
public class FixedGallery extends Gallery {

	public FixedGallery(Context context) {
		super(context);
	}

	public FixedGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FixedGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
