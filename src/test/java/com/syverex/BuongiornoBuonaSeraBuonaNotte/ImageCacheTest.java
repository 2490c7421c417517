/*
 * Drives ImageLoadTask and ImageCache together. A load that finishes after its view was bound to
 * another path still fills the cache but leaves the view alone, and a later lookup returns the
 * cached drawable without running its task.
 */
package com.syverex.BuongiornoBuonaSeraBuonaNotte;

import android.app.Application;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImageCacheTest {

	private static final String PATH = "Gallery117662/gallery_0/photo_1.jpg";

	@Test
	public void aThumbnailGoesOnlyToAViewStillWaitingForItAndIsThenServedFromTheCache() throws Exception {
		// Runs doInBackground at once on execute; onPostExecute still waits until the main looper
		// is idled.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Application app = RuntimeEnvironment.getApplication();
		ImageView view = new ImageView(app);
		// A width of 80 becomes the task's target size.
		view.setLayoutParams(new LinearLayout.LayoutParams(80, 80));
		// The view was bound to another photo while this one loaded.
		view.setTag("Gallery117662/gallery_0/photo_2.jpg");
		ImageLoadTask task = new ImageLoadTask(view, PATH);
		task.execute();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(view.getDrawable());
		assertEquals("Gallery117662/gallery_0/photo_2.jpg", view.getTag());

		BitmapDrawable loaded = task.get();
		// 480x360 scaled by a quarter: the smallest that keeps both sides at least 80.
		assertEquals(120, loaded.getBitmap().getWidth());
		assertEquals(90, loaded.getBitmap().getHeight());
		ImageLoadTask again = new ImageLoadTask(view, PATH);
		assertSame(loaded, ImageCache.getInstance(app).getDrawable(PATH, again));
		// A cache hit skips execute, so the new task stays PENDING.
		assertEquals(AsyncTask.Status.PENDING, again.getStatus());
	}
}
