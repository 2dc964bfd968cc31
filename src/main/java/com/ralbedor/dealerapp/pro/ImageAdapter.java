/*
 * Backs a Gallery with the drawable id array given at construction: getCount and getItem read the
 * array directly, getItemId is just the position, and getView reuses any ImageView the Gallery
 * hands back, so sizing happens only for new views.
 */
package com.ralbedor.dealerapp.pro;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

/**
 * Gives one square ImageView per drawable id, for the icon Gallery. A null id shows an empty
 * square.
 */
public class ImageAdapter extends BaseAdapter {

	private static final int ICON_SIZE_DP = 72;

	private final Context context;
	private final Integer[] drawableIds;

	public ImageAdapter(Context context, Integer[] drawableIds) {
		this.context = context;
		this.drawableIds = drawableIds;
	}

	public int getCount() {
		return drawableIds.length;
	}

	public Object getItem(int position) {
		return drawableIds[position];
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		// A recycled view keeps the size and scale type it was made with, so only its image has to
		// change.
		if (convertView instanceof ImageView) {
			imageView = (ImageView) convertView;
		} else {
			// 72dp to pixels, rounded to nearest: at density 1.5 this is 72 * 1.5 + 0.5 = 108.5,
			// cast to 108.
			int size = (int) (ICON_SIZE_DP * context.getResources().getDisplayMetrics().density + 0.5f);
			imageView = new ImageView(context);
			imageView.setLayoutParams(new Gallery.LayoutParams(size, size));
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		}
		if (drawableIds[position] != null) {
			imageView.setImageResource(drawableIds[position]);
		} else {
			// Clearing is needed because a reused view may still hold another position's icon.
			imageView.setImageDrawable(null);
		}
		return imageView;
	}
}
