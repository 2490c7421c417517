package com.syverex.BuongiornoBuonaSeraBuonaNotte;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes a thumbnail from the app's assets off the main thread, scaled down to about the size of
 * its view, and caches it.
 */
public class ImageLoadTask extends AsyncTask<Void, Void, BitmapDrawable> {

	private final ImageView imageView;
	private final String path;
	private final Resources resources;
	private final int size;

	public ImageLoadTask(ImageView imageView, String path) {
		this.imageView = imageView;
		this.path = path;
		this.resources = imageView.getResources();
		this.size = imageView.getLayoutParams() != null ? Math.max(imageView.getLayoutParams().width, 1) : 1;
	}

	@Override
	protected BitmapDrawable doInBackground(Void... params) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			decode(options);
			options.inSampleSize = 1;
			// The largest power of two that keeps both sides at least the thumbnail's size.
			while (options.outWidth / (options.inSampleSize * 2) >= size && options.outHeight / (options.inSampleSize * 2) >= size) {
				options.inSampleSize *= 2;
			}
			options.inJustDecodeBounds = false;
			Bitmap bitmap = decode(options);
			return bitmap != null ? new BitmapDrawable(resources, bitmap) : null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	private Bitmap decode(BitmapFactory.Options options) throws IOException {
		InputStream stream = resources.getAssets().open(path);
		try {
			return BitmapFactory.decodeStream(stream, null, options);
		} finally {
			stream.close();
		}
	}

	/**
	 * Caches the drawable, and sets it only while the view's tag still names this path.
	 */
	@Override
	protected void onPostExecute(BitmapDrawable drawable) {
		if (drawable == null) {
			return;
		}
		ImageCache.getInstance(imageView.getContext()).put(path, drawable);
		if (path.equals(imageView.getTag())) {
			imageView.setImageDrawable(drawable);
			imageView.setTag(null);
		}
	}
}
