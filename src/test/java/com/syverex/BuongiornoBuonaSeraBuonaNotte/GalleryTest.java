/*
 * Runs once per gallery: each case opens the launcher, checks that the row at index shows the
 * gallery's title, taps it and starts the recorded intent, keeping the gallery and its
 * RecyclerView for the tests. AsyncTasks run inline, and the main looper is idled after each step
 * so that thumbnails, dialogs and broadcasts settle before the asserts. Native graphics decode
 * bitmaps for real, so the images shown are compared pixel by pixel with the asset files. The
 * tests cover thumbnails, Up, the detail screen, sharing, and saving a wallpaper with and without
 * storage permission.
 */
package com.syverex.BuongiornoBuonaSeraBuonaNotte;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the app does, through each of the five galleries as the launcher opens them.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest {

	/**
	 * The storage permission that the wallpaper save needs.
	 */
	private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

	/**
	 * Each row gives the launcher row index, the gallery class name and its asset folder. Folder
	 * numbers skip gallery_3, so index 3 pairs with gallery_4; rows must follow MainActivity's
	 * order. {1} names each run after the class.
	 */
	@Parameters(name = "{1}")
	public static List<Object[]> galleries() {
		return Arrays.asList(new Object[][] {
				{0, "Gallery117662", "gallery_0"},
				{1, "Gallery117665", "gallery_1"},
				{2, "Gallery117667", "gallery_2"},
				{3, "Gallery226689", "gallery_4"},
				{4, "Gallery227609", "gallery_5"}});
	}

	private final int index;
	private final String name;
	private final String folder;
	private Application app;
	private AndromoActivity gallery;
	private RecyclerView recycler;

	public GalleryTest(int index, String name, String folder) {
		this.index = index;
		this.name = name;
		// Gives the same form as the detail screens' folder, for example Gallery117662/gallery_0/.
		this.folder = name + "/" + folder + "/";
	}

	@Before
	public void openFromTheLauncher() throws ClassNotFoundException {
		// Makes every AsyncTask run its background work at once on execute, so thumbnail loads
		// finish before the looper is idled.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		app = RuntimeEnvironment.getApplication();
		MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The launcher's content view is the ListView it passed to setContentView, the only child
		// of android.R.id.content.
		ListView list = (ListView) ((ViewGroup) launcher.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(5, list.getCount());
		assertEquals(title(), list.getItemAtPosition(index));
		// Calls MainActivity.onItemClick with this position. The started intent is only recorded,
		// and getNextStartedActivity takes it from that record.
		list.performItemClick(list.getChildAt(index), index, index);
		Intent intent = shadowOf(launcher).getNextStartedActivity();
		// getShortClassName gives .Gallery117662 for a class in the app's package; substring(1)
		// drops the dot.
		assertEquals(name, intent.getComponent().getShortClassName().substring(1));
		gallery = start(intent);
		// Lets the gallery's posted work, such as thumbnail onPostExecute calls, run before
		// findViewById.
		idle();
		recycler = gallery.findViewById(R.id.recycler);
	}

	/** Starts the activity that the intent names, as the system would. */
	private static AndromoActivity start(Intent intent) throws ClassNotFoundException {
		// asSubclass throws ClassCastException if the intent names a class that is not an
		// AndromoActivity.
		Class<? extends AndromoActivity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(AndromoActivity.class);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private String title() {
		// Looks the title up by name, for example Gallery117662_activity_title, the string
		// MainActivity puts in the row.
		return app.getString(app.getResources().getIdentifier(name + "_activity_title", "string", app.getPackageName()));
	}

	private static void idle() {
		// Runs every message already queued on the main looper.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private byte[] asset(String fileName) throws IOException {
		InputStream stream = app.getAssets().open(folder + fileName);
		try {
			return readAll(stream);
		} finally {
			stream.close();
		}
	}

	private static byte[] readAll(InputStream stream) throws IOException {
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		// Copies 4096-byte chunks until read returns -1 at end of stream.
		for (int read; (read = stream.read(buffer)) != -1; ) {
			out.write(buffer, 0, read);
		}
		return out.toByteArray();
	}

	private Bitmap decodedAsset(String fileName) throws IOException {
		byte[] bytes = asset(fileName);
		// Decodes the raw asset so that sameAs can compare it with the bitmap on screen.
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}

	/** Long-presses the photo and returns the context menu's dialog. */
	private AlertDialog longPress(int position) {
		// performLongClick returns true only if a long-click listener handled the press.
		assertTrue(recycler.getChildAt(position).performLongClick());
		// The context menu is shown as a dialog, and it is the latest one opened.
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/** Picks the item of the given group in the photo's context menu. */
	private void choose(int position, int groupId) {
		ListView items = longPress(position).getListView();
		for (int i = 0; i < items.getCount(); i++) {
			// Items are matched by group id, 1 for wallpaper and 3 for share; with no match this
			// throws AssertionError.
			if (((MenuItem) items.getItemAtPosition(i)).getGroupId() == groupId) {
				shadowOf(items).performItemClick(i);
				idle();
				return;
			}
		}
		throw new AssertionError("no item in group " + groupId);
	}

	private File picture(String fileName) {
		// The copies are expected in a folder under the public Pictures directory.
		return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Buongiorno, buona sera e notte/" + fileName);
	}

	@Test
	public void opensWithItsTitleAndAThumbnailPerPhoto() {
		assertEquals(title(), gallery.getSupportActionBar().getTitle());
		assertNotNull(gallery.findViewById(R.id.contentAdLayout));
		// Each gallery is expected to lay out exactly three thumbnail cells.
		assertEquals(3, recycler.getChildCount());
		for (int i = 0; i < 3; i++) {
			ImageView thumbnail = recycler.getChildAt(i).findViewById(R.id.thumbnail);
			assertTrue(thumbnail.getDrawable() instanceof BitmapDrawable);
			// A null tag matches ImageLoadTask.onPostExecute, which clears the tag after setting
			// the drawable of a view still waiting for its path.
			assertNull(thumbnail.getTag());
		}
	}

	@Test
	public void longPressOffersWallpaperAndShare() {
		AlertDialog menu = longPress(1);
		assertEquals(app.getString(R.string.photo_context_menu_title), shadowOf(menu).getTitle().toString());
		ListView items = menu.getListView();
		assertEquals(2, items.getCount());
		MenuItem wallpaper = (MenuItem) items.getItemAtPosition(0);
		MenuItem share = (MenuItem) items.getItemAtPosition(1);
		// Groups 1 and 3 are the ids that choose() uses to pick wallpaper or share.
		assertEquals(1, wallpaper.getGroupId());
		assertEquals(app.getString(R.string.photo_context_menu_wallpaper), wallpaper.getTitle().toString());
		assertEquals(3, share.getGroupId());
		assertEquals(app.getString(R.string.photo_context_menu_share), share.getTitle().toString());
	}

	@Test
	public void upOpensTheLauncher() {
		ActionBar actionBar = gallery.getSupportActionBar();
		// AndromoActivity.onCreate sets this flag from isParentReachable.
		assertTrue((actionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
		assertTrue(shadowOf(gallery).clickMenuItem(android.R.id.home));
		Intent up = shadowOf(gallery).getNextStartedActivity();
		assertEquals(new ComponentName(app, MainActivity.class), up.getComponent());
		// MainActivity with FLAG_ACTIVITY_CLEAR_TOP is the non-detail Up path in
		// AndromoActivity.onOptionsItemSelected.
		assertTrue((up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
	}

	@Test
	public void aTapOpensThePhotoAndUpReturns() throws Exception {
		recycler.getChildAt(1).performClick();
		Intent intent = shadowOf(gallery).getNextStartedActivity();
		assertEquals(name + "_Content", intent.getComponent().getShortClassName().substring(1));
		// The tapped cell's position travels as the index_position extra that PhotoContentActivity
		// reads.
		assertEquals(1, intent.getIntExtra("index_position", -1));
		AndromoActivity content = start(intent);
		assertEquals(title(), content.getSupportActionBar().getTitle());
		Bitmap shown = ((BitmapDrawable) ((ImageView) content.findViewById(R.id.photo)).getDrawable()).getBitmap();
		// Position 1 must show photo_2.jpg, not photo_1.jpg.
		assertTrue(shown.sameAs(decodedAsset("photo_2.jpg")));
		assertFalse(shown.sameAs(decodedAsset("photo_1.jpg")));
		assertTrue(shadowOf(content).clickMenuItem(android.R.id.home));
		// Detail screens finish on Up instead of starting the gallery again, since
		// isDetailActivity returns true.
		assertTrue(content.isFinishing());
	}

	@Test
	public void shareStreamsThePhotoThroughTheProvider() throws IOException {
		choose(1, 3);
		Intent chooser = shadowOf(gallery).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser carries the real send intent as its EXTRA_INTENT.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/jpeg", send.getType());
		Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
		// The resolver passes the stream URI to the provider that owns its authority; the bytes
		// read must equal the asset's bytes exactly.
		InputStream received = app.getContentResolver().openInputStream(stream);
		assertArrayEquals(asset("photo_2.jpg"), readAll(received));
		received.close();
	}

	/** Checks that the photo was copied under the name given and offered to the "set as" chooser. */
	private void assertOfferedAsWallpaper(String fileName) throws IOException {
		File copy = picture(fileName);
		// The saved copy must be byte-for-byte the asset, not a re-encoded bitmap.
		assertArrayEquals(asset("photo_2.jpg"), Files.readAllBytes(copy.toPath()));
		Intent chooser = shadowOf(gallery).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
		assertEquals("image/*", attach.getType());
		List<ShadowContentResolver.InsertStatement> inserts = shadowOf(app.getContentResolver()).getInsertStatements();
		// Only the latest insert matters, because earlier saves in the same test add their own
		// rows.
		ShadowContentResolver.InsertStatement insert = inserts.get(inserts.size() - 1);
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, insert.getUri());
		assertEquals(copy.getAbsolutePath(), insert.getContentValues().getAsString(MediaStore.Images.Media.DATA));
		// The attach URI must be a row of the images table: replaceFirst strips a trailing
		// /<digits>, so /external/images/media/42 becomes /external/images/media.
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.getPath(), attach.getData().getPath().replaceFirst("/[0-9]+$", ""));
	}

	@Test
	public void withStoragePermissionTheWallpaperIsCopiedAndOffered() throws IOException {
		shadowOf(app).grantPermissions(WRITE);
		choose(1, 1);
		assertOfferedAsWallpaper("wallpaper.jpg");
		choose(1, 1);
		// The second save must choose wallpaper1.jpg while wallpaper.jpg already exists.
		assertOfferedAsWallpaper("wallpaper1.jpg");
	}

	@Test
	public void withoutItThePermissionIsAskedForAndOnlyAGrantGoesOn() throws IOException {
		choose(1, 1);
		ShadowActivity.PermissionsRequest request = shadowOf(gallery).getLastRequestedPermission();
		// Request code 2 is the code that onRequestPermissionsResult is called back with below.
		assertEquals(2, request.requestCode);
		assertArrayEquals(new String[] {WRITE}, request.requestedPermissions);
		// Drops any start already recorded, so the null check after the denial sees only what the
		// denial itself started.
		shadowOf(gallery).getNextStartedActivity();
		gallery.onRequestPermissionsResult(2, request.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
		// After a denial, no file is written and no chooser opens.
		assertFalse(picture("wallpaper.jpg").exists());
		assertNull(shadowOf(gallery).getNextStartedActivity());
		gallery.onRequestPermissionsResult(2, request.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
		assertOfferedAsWallpaper("wallpaper.jpg");
	}

	/** Answers the rationale dialog with the given button. */
	private void answerRationale(int button) {
		// With the rationale flag set, the gallery must show an app-compat dialog explaining the
		// request before asking.
		shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, true);
		choose(1, 1);
		android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
		TextView message = dialog.findViewById(android.R.id.message);
		assertEquals(app.getString(R.string.file_save_permission_request), message.getText().toString());
		assertEquals(app.getString(button == DialogInterface.BUTTON_POSITIVE ? android.R.string.ok : android.R.string.cancel),
				dialog.getButton(button).getText().toString());
		dialog.getButton(button).performClick();
		idle();
	}

	@Test
	public void theRationaleAsksForThePermissionOnlyOnOk() {
		answerRationale(DialogInterface.BUTTON_NEGATIVE);
		// Cancel must leave the permission unrequested; only OK asks for it, with code 2.
		assertNull(shadowOf(gallery).getLastRequestedPermission());
		answerRationale(DialogInterface.BUTTON_POSITIVE);
		assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);
	}

	@Test
	public void withNoChooserTheWallpaperIsSetFromTheAssetAndToastedOnce() throws IOException {
		shadowOf(app).grantPermissions(WRITE);
		// With activity checks on, starting an intent that no activity resolves throws
		// ActivityNotFoundException, so the gallery must set the wallpaper itself through
		// WallpaperManager.
		shadowOf(app).checkActivities(true);
		choose(1, 1);
		Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM);
		assertTrue(wallpaper.sameAs(decodedAsset("photo_2.jpg")));
		// The success toast is expected only after the system broadcasts that the wallpaper
		// changed.
		app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		idle();
		assertEquals(app.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
		app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		idle();
		// A second broadcast must not toast again: exactly one toast in all.
		assertEquals(1, ShadowToast.shownToastCount());
	}
}
