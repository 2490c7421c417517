package com.syverex.BuongiornoBuonaSeraBuonaNotte;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.util.LruCache;

/**
 * The app's memory cache of thumbnails, keyed by asset path.
 */
public final class ImageCache {

	private static ImageCache instance;

	private final LruCache<String, BitmapDrawable> cache;

	private ImageCache() {
		// An eighth of the heap, counted in kilobytes.
		cache = new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 8192)) {
			@Override
			protected int sizeOf(String path, BitmapDrawable drawable) {
				return drawable.getBitmap().getByteCount() / 1024 + 1;
			}
		};
	}

	public static synchronized ImageCache getInstance(Context context) {
		if (instance == null) {
			instance = new ImageCache();
		}
		return instance;
	}

	/**
	 * Returns the cached drawable, or starts the task that loads it and returns null.
	 */
	public BitmapDrawable getDrawable(String path, ImageLoadTask task) {
		BitmapDrawable drawable = cache.get(path);
		if (drawable == null) {
			task.execute();
		}
		return drawable;
	}

	void put(String path, BitmapDrawable drawable) {
		cache.put(path, drawable);
	}
}
