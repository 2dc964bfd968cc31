package com.ralbedor.dealerapp.pro.inventory;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import com.ralbedor.dealerapp.shared.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads the inventory photos off the UI thread and keeps them in a memory cache keyed by URL.
 * Each ImageView remembers the last URL asked for it, so a recycled row never gets an older
 * row's photo.
 */
public enum InventoryBitmapManager {
	INSTANCE;

	/**
	 * True while InventoryListViewActivity downloads a page of inventory; photo downloads wait
	 * until it is false again, so the list data comes first.
	 */
	public static volatile boolean putOnHold = false;
	/**
	 * The longest a download waits for the hold to end, in milliseconds.
	 */
	private static final long MAX_HOLD = 30000;

	private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(
			(int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
		@Override
		protected int sizeOf(String url, Bitmap bitmap) {
			return bitmap.getRowBytes() * bitmap.getHeight();
		}
	};
	private final Map<ImageView, String> imageViews =
			Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	private final ExecutorService pool = Executors.newFixedThreadPool(3);
	private Bitmap placeholder;

	/**
	 * Shown while a photo downloads, and kept when the download fails.
	 */
	public void setPlaceholder(Bitmap bitmap) {
		placeholder = bitmap;
	}

	/**
	 * A copy of the cached photo, or null; callers recycle what they get, so the cached one is
	 * never handed out.
	 */
	public Bitmap getBitmapFromCache(String url) {
		Bitmap bitmap = cached(url);
		if (bitmap == null) {
			return null;
		}
		return bitmap.copy(bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888, false);
	}

	/**
	 * Shows the cached photo, or the placeholder and then the downloaded photo scaled to fit in
	 * width x height (unscaled when either is 0).
	 */
	public void loadBitmap(final String url, final ImageView view, final int width, final int height) {
		imageViews.put(view, url);
		Bitmap bitmap = cached(url);
		if (bitmap != null) {
			view.setImageBitmap(bitmap);
			return;
		}
		view.setImageBitmap(placeholder);
		if (url.length() == 0) {
			return;
		}
		pool.execute(new Runnable() {
			public void run() {
				waitForHold();
				if (!url.equals(imageViews.get(view))) {
					return; // the view was given another URL meanwhile
				}
				Bitmap b = cached(url);
				if (b == null) {
					b = download(url, width, height);
					if (b != null) {
						cache.put(url, b);
					}
				}
				final Bitmap result = b;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						if (result != null && !result.isRecycled() && url.equals(imageViews.get(view))
								&& showsPlaceholder(view)) {
							view.setImageBitmap(result);
						}
					}
				});
			}
		});
	}

	/**
	 * False when the caller has put something else (e.g. a no-photo image) in the view since.
	 */
	private boolean showsPlaceholder(ImageView view) {
		Drawable d = view.getDrawable();
		return d == null || (d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap() == placeholder);
	}

	private Bitmap cached(String url) {
		Bitmap bitmap = cache.get(url);
		if (bitmap != null && bitmap.isRecycled()) {
			cache.remove(url);
			return null;
		}
		return bitmap;
	}

	private void waitForHold() {
		long waited = 0;
		try {
			while (putOnHold && waited < MAX_HOLD) {
				Thread.sleep(100);
				waited += 100;
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	private Bitmap download(String url, int width, int height) {
		InputStream in = Utils.openHttpConnection(url);
		if (in == null) {
			return null;
		}
		try {
			Bitmap decoded = BitmapFactory.decodeStream(in);
			if (decoded == null || width == 0 || height == 0) {
				return decoded;
			}
			// Keeps the aspect ratio: the photo fits inside width x height.
			float scale = Math.min((float) width / decoded.getWidth(), (float) height / decoded.getHeight());
			int w = Math.max(1, Math.round(decoded.getWidth() * scale));
			int h = Math.max(1, Math.round(decoded.getHeight() * scale));
			return Bitmap.createScaledBitmap(decoded, w, h, true);
		} finally {
			try {
				in.close();
			} catch (IOException e) {
			}
		}
	}
}
