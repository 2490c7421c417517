/*
 * Shows the bundled asset photos as a grid of thumbnails, and lets the user open one, set it as
 * wallpaper or share it from a long-press menu. The adapter builds asset paths from a string
 * array. A tap reaches onItemClick through PhotoClickListener, which starts the detail activity
 * with the tapped position. The wallpaper action first gets write-storage permission, keeping the
 * chosen position in pendingItemId. It then either streams the asset straight to WallpaperManager,
 * or copies it into the public Pictures folder, registers it with MediaStore and offers a "set as"
 * chooser. wallpaperPending is raised before a direct set and cleared by WallpaperReceiver, which
 * shows the success toast when the system reports a wallpaper change.
 */
package com.syverex.BuongiornoBuonaSeraBuonaNotte;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery117665 extends AndromoActivity implements PhotoClickListener {
	/**
	 * Static so the static PhotoViewHolder can read it when deciding which context menu entries to
	 * add.
	 */
	private static boolean			wallpaperEnabled					= !WallpaperSupport.isDisabled();
	private static boolean			shareEnabled						= true;

	/**
	 * Used both when asking for the permission and as the case matched in
	 * onRequestPermissionsResult.
	 */
	private static final int		PERMISSION_WRITE_EXTERNAL_STORAGE	= 2;
	/**
	 * Shared by all instances of this activity; used only by isParentReachable.
	 */
	private static AndromoActivity.ParentChecker	parentChecker	= new AndromoActivity.ParentChecker();
	PhotoAdapter					adapter;
	protected RecyclerView			recyclerView;
	protected RecyclerView.LayoutManager	layoutManager;

	/**
	 * Kept in a field so the dialog's click listener can pass the same request code to
	 * requestPermissions.
	 */
	int								permissionRequestCode;
	/**
	 * Adapter position of the photo waiting for permission; onRequestPermissionsResult sets the
	 * wallpaper from it once permission is granted.
	 */
	private int						pendingItemId;
	/**
	 * -1 means the theme id has not been read yet; onCreate fills it from ConfigReader.
	 */
	int themeId									= -1;
	private int						unusedIndex								= -1;

	/**
	 * Raised just before a direct wallpaper set, so the next ACTION_WALLPAPER_CHANGED broadcast
	 * shows the success toast; lowered again on failure or once the toast is shown.
	 */
	private boolean					wallpaperPending							= false;
	private final BroadcastReceiver	wallpaperReceiver						= new WallpaperReceiver();

	/**
	 * Both are computed in onCreate from the display size; columnWidth also becomes the square
	 * thumbnail size.
	 */
	private int						columnWidth								= 0;
	private int						spanCount								= 0;
	/**
	 * 1 selects a grid; any other value selects a single-column list.
	 */
	private int						layoutType								= 1;

	private Uri saveImageToPictures(int itemId,
									boolean forWallpaper) {
		String filePath = getPhotoPath(itemId);
		File imageFile = null;

		if (filePath != "") {
			Uri uri = Uri.parse(filePath);
			if (uri != null) {
				String fileName = uri.getLastPathSegment();
				// The suffix is taken from the last dot, so "sunrise.png" gives ".png". For a
				// wallpaper copy the base name becomes "wallpaper" and the suffix is kept, giving
				// "wallpaper.png".
				String suffix = fileName.substring(fileName.lastIndexOf("."));
				if (forWallpaper) {
					if ((fileName == null)
							|| ("".equals(fileName))) {
						fileName = "wallpaper";
						suffix = ".jpg";
					}
					else {
						suffix = fileName.substring(fileName.lastIndexOf("."));
						fileName = "wallpaper";
					}
				}
				else {
					if ((fileName == null)
							|| ("".equals(fileName))) {
						fileName = "image";
						suffix = ".jpg";
					}
				}
				File storageDirectory;
				// FROYO and later ask the platform for the public Pictures folder; older builds
				// put the same path together under the external storage root.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					storageDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator
							+ "Buongiorno, buona sera e notte");
				}
				else {
					storageDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator
							+ "Buongiorno, buona sera e notte");
				}

				if (!storageDirectory.exists()) {
					storageDirectory.mkdirs();
				}

				// Create a media file name
				String fileUriBase = storageDirectory.getAbsolutePath();

				if (fileUriBase != null) {
					fileUriBase = Gallery117665.uniqueFileName(fileUriBase, fileName, suffix);
				}

				Uri fileUri = null;
				if (fileUriBase != null) {
					fileUri = Uri.parse(fileUriBase);
					if (fileUri != null) {
						imageFile = new File(fileUri.getPath());
					}
				}

				if (imageFile != null) {
					try {
						Resources resources = getResources();
						AssetManager am = resources.getAssets();
						// openFd throws an IOException for assets stored compressed in the
						// package, and that lands in the catch below.
						AssetFileDescriptor afd = am.openFd(filePath);
						Gallery117665.copyAssetToFile(afd, imageFile);
						// Asks the media scanner to index the new file so gallery apps list it.
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri));
					} catch (IOException e) {
						e.printStackTrace();
						// A partial copy is removed so that it is not registered and offered.
						imageFile.delete();
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}

				}
				return fileUri;
			}
		}
		return null;
	}

	/**
	 * Looks up the MediaStore image row whose DATA column equals the file's absolute path and
	 * returns its content Uri, for example EXTERNAL_CONTENT_URI/42 for id 42. With no match it
	 * inserts a new row when the file exists, and otherwise returns null.
	 */
	private static Uri findOrInsertMediaUri(Context context,
											File file) {
		String filePath = file.getAbsolutePath();
		Uri contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		Cursor cursor = context.getContentResolver().query(contentUri, new String[] {
				MediaStore.Images.ImageColumns._ID,
		}, // Which columns
				// to return
				MediaStore.Images.ImageColumns.DATA + "=? ", // Selection
				new String[] {
						filePath,
				}, // Selection args
				null);
		int id = 0;
		if (cursor != null
				&& cursor.moveToFirst()) {
			int idIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID);
			id = cursor.getInt(idIndex);
			Uri imageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
			cursor.close();
			return imageUri;

		}
		else {
			// The cursor is closed on both branches before returning, since the query may return
			// an empty cursor.
			if (cursor != null) {
				cursor.close();
			}
			if (file.exists()) {
				ContentValues values = new ContentValues();
				values.put(MediaStore.Images.ImageColumns.DATA, filePath);
				return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			}
			else {
				return null;
			}
		}

	}

	private static String uniqueFileName(String dir,
											String fileName,
											String suffix) {
		String completeName = fileName + suffix;
		File f = new File(dir, completeName);
		int i = 0;
		while (f.exists()) {
			i++;
			completeName = fileName + i + suffix;
			f = new File(dir, completeName);
		}
		return "file://" + dir + File.separator + completeName;
	}

	/**
	 * Streams the asset into imageFile in 8 KB chunks. Errors, including errors on close, are
	 * logged and rethrown so saveImageToPictures can delete the file and warn the user. The input
	 * is closed before the output.
	 */
	private static void copyAssetToFile(AssetFileDescriptor afd,
			File imageFile) throws IOException {
		InputStream inputStream = null;
		OutputStream outputStream = null;
		try {
			byte[] buffer = new byte[8192];

			inputStream = new BufferedInputStream(afd.createInputStream());
			int len;
			outputStream = new BufferedOutputStream(new FileOutputStream(imageFile));

			while ((len = inputStream.read(buffer)) != -1) {
				outputStream.write(buffer, 0, len);

			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		}
		finally {
			try {
				if (inputStream != null) {
					inputStream.close();
				}
				if (outputStream != null) {
					outputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}

	/**
	 * Turns a position into the asset path "Gallery117665/gallery_1/<name>" from
	 * Gallery117665_photo_files, or "" for a blank entry. Positions come from the adapter, which
	 * lists Gallery117665_photo_index_files, so both arrays must keep the same order and this one
	 * must be at least as long.
	 */
	private String getPhotoPath(int itemId) {
		String[] photoFiles;
		Resources resources = getResources();
		photoFiles = resources.getStringArray(R.array.Gallery117665_photo_files);

		String filePath;
		if (!"".equals(photoFiles[itemId])) {
			filePath = "Gallery117665/gallery_1/" + photoFiles[itemId];
		}
		else {
			filePath = "";
		}
		return filePath;
	}

	/**
	 * Below GINGERBREAD, when WallpaperHelper does not ask for a chooser, the asset is streamed
	 * straight into the wallpaper. In all other cases the "set as" chooser path is used.
	 */
	private void setWallpaper(int itemId) {

		if (wallpaperEnabled) {
			if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) && !WallpaperHelper.useChooser()) {
				String filePath = getPhotoPath(itemId);
				if (filePath != "") {
					try {
						// Raised before setStream because setting the wallpaper fires the
						// broadcast that WallpaperReceiver waits for.
						wallpaperPending = true;
						Resources resources = getResources();
						AssetManager am = resources.getAssets();
						InputStream imageFileInputStream = am.open(filePath);
						try {
							WallpaperManager.getInstance(this).setStream(imageFileInputStream);
						} finally {
							imageFileInputStream.close();
						}
						getActivityTitleForAnalytics();
					} catch (IOException e) {
						wallpaperPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}
			else {
				launchSetAsChooser(itemId);
			}
		}

	}

	/**
	 * Copies the photo out of the assets, gets a MediaStore content Uri for the copy and offers it
	 * through an ACTION_ATTACH_DATA chooser. If no activity can take the intent, it falls back to
	 * a custom handler or to a direct set from the asset.
	 */
	private void launchSetAsChooser(int itemId) {
		if (wallpaperEnabled) {
			String filePath = getPhotoPath(itemId);
			if (filePath != "") {
				Uri uri = saveImageToPictures(itemId, wallpaperEnabled);
				File imageFile = new File(uri.getPath());
				Uri imageUri = Gallery117665.findOrInsertMediaUri(this, imageFile);

				if (imageUri != null) {

					Intent i = new Intent(Intent.ACTION_ATTACH_DATA);
					i.setDataAndType(imageUri, "image/*");
					i.putExtra("mimeType", "image/*");
					// The grant flags let whichever app the user picks read the content Uri.
					i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
					Intent chooser = Intent.createChooser(i, getString(R.string.set_as_chooser_title));
					chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					getActivityTitleForAnalytics();

					try {
						startActivity(chooser);
					} catch (ActivityNotFoundException ex) {
						// Reached only when no installed activity can handle the chooser intent.
						if (WallpaperHelper.hasCustomHandler()) {
							WallpaperHelper.openCustomHandler(this);
						}
						else {
							try {
								if (filePath != "") {
									try {
										wallpaperPending = true;
										Resources resources = getResources();
										AssetManager am = resources.getAssets();
										InputStream imageFileInputStream = am.open(filePath);
										try {
											WallpaperManager.getInstance(this).setStream(imageFileInputStream);
										} finally {
											imageFileInputStream.close();
										}
										getActivityTitleForAnalytics();
									} catch (IOException e) {
										wallpaperPending = false;
										Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
									}
								}
							} catch (NullPointerException e) {

							}

						}
					}
				}
			}

		}
	}

	@Override
	public final void onItemClick(int position) {
		Intent intent;
		try {
			// The detail activity is looked up by name; if the class is absent, the tap does
			// nothing.
			Class<?> cls = Class.forName("com.syverex.BuongiornoBuonaSeraBuonaNotte.Gallery117665_Content");
			intent = new Intent(this, cls);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// CLEAR_TOP brings back an existing instance of the detail activity instead of
			// stacking a new one; "index_position" tells it which photo was tapped.
			intent.putExtra("index_position", position);

			ActivityNavigator.startActivity(this, intent);

		} catch (ClassNotFoundException e) {

		}
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery117665_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo Index";
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected boolean isDetailActivity() {
		return false;
	}

	@Override
	protected boolean isParentReachable() {
		return parentChecker.isReachable(this, "material");
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * The menu item's id carries the adapter position and its group id picks the action: 1 sets
	 * the wallpaper, 3 shares, 2 does nothing. These match the groups added in
	 * onCreateContextMenu. An id of -1 goes to the superclass.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean returnVal = true;
		int itemId = item.getItemId();
		if (itemId != -1) {
			switch (item.getGroupId()) {

				case 1: {
					if (wallpaperEnabled) {
						permissionRequestCode = PERMISSION_WRITE_EXTERNAL_STORAGE;
						pendingItemId = itemId;

						// Without the permission, either a rationale dialog whose OK button
						// requests it or a direct request is shown. Both answers arrive in
						// onRequestPermissionsResult, which then uses pendingItemId.
						if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
							// Should we show an explanation?
							if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
								String message = getString(R.string.file_save_permission_request);
								DialogInterface.OnClickListener onClickListener;
								onClickListener = new DialogInterface.OnClickListener() {
									@Override
									public final void onClick(DialogInterface dialog,
															int which) {
										switch (which) {
											case DialogInterface.BUTTON_POSITIVE:
												// Positive button onClick call:
												// This will pop up permission request:
												ActivityCompat.requestPermissions(Gallery117665.this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
												break;
										}
									}
								};
								// Cancel shares the listener, which acts only on BUTTON_POSITIVE,
								// so cancel just closes the dialog and nothing is requested.
								new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, onClickListener).setNegativeButton(android.R.string.cancel, onClickListener).create().show();
							} else {
								// No explanation needed, we can request the permission.
								ActivityCompat.requestPermissions(this, new String[] {
										Manifest.permission.WRITE_EXTERNAL_STORAGE
								}, PERMISSION_WRITE_EXTERNAL_STORAGE);
							}
						} else {
							setWallpaper(pendingItemId);
						}
					}
					break;
				}

				case 2: {
					break;
				}

				case 3: {
					if (shareEnabled) {
						Intent intent;
						if (shareEnabled) {
							intent = new Intent(Intent.ACTION_SEND);
							intent.setType("image/jpeg");
							String filePath = getPhotoPath(itemId);

							if (filePath != "") {
								// Shares through a content Uri of FileAssetProvider made from the
								// asset path, such as
								// ".../provider.FileAssetProvider/Gallery117665/gallery_1/sunrise.jpg".
								// The MIME type stays image/jpeg whatever the extension is.
								filePath = "content://com.syverex.BuongiornoBuonaSeraBuonaNotte.provider.FileAssetProvider/" + filePath;
								Uri uri = Uri.parse(filePath);
								intent.putExtra(Intent.EXTRA_STREAM, uri);
								intent = Intent.createChooser(intent, getString(R.string.share_using));
							}
							else {
								intent = null;
							}
						}
						else {
							intent = null;
						}
						if (intent != null) {
							startActivity(intent);

						}
					}
					break;
				}

				default: {
					returnVal = super.onContextItemSelected(item);
				}

			}
		}
		else {
			returnVal = super.onContextItemSelected(item);
		}
		return returnVal;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
		// the activity.
		IntentFilter actionFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperReceiver, actionFilter);

		// Look up the theme id
		if(themeId == -1) {
			themeId = ConfigReader.getThemeId(this);
		}

		setToolbarTitle(R.string.Gallery117665_activity_title);

		recyclerView = (RecyclerView) findViewById(R.id.recycler);
		if(recyclerView != null) {

			Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

			//Set the span count and column width based on the size of the display
			columnWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);

			spanCount = display.getWidth() / columnWidth;
			if (spanCount < (double)display.getWidth() / (double)columnWidth) spanCount++;

			columnWidth = display.getWidth() / spanCount;

			recyclerView.setHasFixedSize(true);

			switch(layoutType) {
				case 0: {
					layoutManager = new LinearLayoutManager(this);
					break;
				}
				case 1: {
					layoutManager = new GridLayoutManager(this, spanCount);
					break;
				}
				default: {
					layoutManager = new LinearLayoutManager(this);
					break;
				}
			}
			recyclerView.setLayoutManager(layoutManager);
			// specify an adapter
			adapter = new PhotoAdapter(this, columnWidth, this);
			if(layoutType == 1) {
				// Spacing is added only in grid mode.
				recyclerView.addItemDecoration(new SpacingItemDecoration(this, 4.0f));
			}
			recyclerView.setAdapter(adapter);
		}

		LinearLayout contentAdLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
		AdLoader.loadAd(this, contentAdLayout);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();
		// The ad is loaded into the same layout used in onCreate.
		LinearLayout topAdLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
		AdLoader.loadAd(this, topAdLayout);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		unregisterReceiver(wallpaperReceiver);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
											String[] permissions,
											int[] grantResults) {
		switch (requestCode) {
			case PERMISSION_WRITE_EXTERNAL_STORAGE: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					// permission was granted, set the pending wallpaper.

					setWallpaper(pendingItemId);

				}
				return;
			}

			default: {
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				return;
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.photo_index_main);
	}

	/**
	 * Shows one square thumbnail for each entry of Gallery117665_photo_index_files, loading images
	 * through the shared ImageCache.
	 */
	public static final class PhotoAdapter extends RecyclerView.Adapter {

		public final static class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnCreateContextMenuListener, View.OnClickListener {

			private PhotoClickListener				listener;
			ImageView								thumbnail					= null;

			public PhotoViewHolder(View view,
									int thumbnailSize,
									PhotoClickListener listener) {
				super(view);
				this.listener = listener;
				view.setOnClickListener(this);

				// Long-press opens a menu only when at least one of the two actions is on.
				if (wallpaperEnabled || shareEnabled) {
					view.setOnCreateContextMenuListener(this);
				}
				this.thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
				if (thumbnail != null) {
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize);
					thumbnail.setLayoutParams(layoutParams);
				}
			}

			@Override
			public final void onClick(View view) {

				if (listener != null) {
					// getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the adapter
					// is updating, and that value is passed on unchanged.
					int index = getAdapterPosition();
					listener.onItemClick(index);
				}
			}

			@Override
			public final void onCreateContextMenu(ContextMenu menu,
													View v,
													ContextMenu.ContextMenuInfo menuInfo) {
				// The position becomes the menu item id, which onContextItemSelected reads back as
				// the photo to act on.
				int itemId = getAdapterPosition();
				menu.setHeaderTitle(R.string.photo_context_menu_title);
				if (wallpaperEnabled) {
					menu.add(1, itemId, 0, R.string.photo_context_menu_wallpaper);
				}
				if (shareEnabled) {
					menu.add(3, itemId, 0, R.string.photo_context_menu_share);
				}
			}
		}
		private ImageCache				imageCache					= null;
		private final LayoutInflater	inflater;
		int                             photoFilesArrayId = R.array.Gallery117665_photo_index_files;
		Resources resources;
		String[] photoFiles;

		private int thumbnailSize;
		private PhotoClickListener clickListener;

		public PhotoAdapter(Context context,
							int thumbnailSize,
							PhotoClickListener listener) {
			this.inflater = LayoutInflater.from(context);
			// One cache instance is shared across the app for the given context.
			imageCache = ImageCache.getInstance(context);
			resources = context.getResources();
			photoFiles = resources.getStringArray(photoFilesArrayId);
			
			this.thumbnailSize = thumbnailSize;
			this.clickListener = listener;
		}

		@Override
		public final int getItemCount() {
			return photoFiles.length;
		}

		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int index) {
			PhotoViewHolder holder = (PhotoViewHolder) viewHolder;
			if(holder != null && holder.thumbnail != null) {
				// Same folder prefix as getPhotoPath, so the thumbnail and the actions point into
				// the same asset folder.
				String filePath = "Gallery117665/gallery_1/" + photoFiles[index];
				ImageLoadTask imageTask = new ImageLoadTask(holder.thumbnail, filePath);
				// The tag records which path the view is waiting for. A cache hit sets the image
				// at once and clears the tag; a null result leaves the view and its tag to
				// imageTask.
				holder.thumbnail.setTag(filePath);
				BitmapDrawable imageDrawable = imageCache.getDrawable(filePath, imageTask);
				if (imageDrawable != null) {
					holder.thumbnail.setImageDrawable(imageDrawable);
					holder.thumbnail.setTag(null);
				}
			}
		}

		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
			View v = LayoutInflater.from(viewGroup.getContext())
					.inflate(R.layout.index_grid_entry, viewGroup, false);
			return new PhotoViewHolder(v, thumbnailSize, clickListener);
		}
	}

	/**
	 * An inner, non-static class, so it can read and clear the activity's wallpaperPending.
	 * Changes the app did not start do not show the toast.
	 */
	final class WallpaperReceiver extends BroadcastReceiver {
		private WallpaperReceiver() {}

		@Override
		public final void onReceive(Context context, Intent intent) {
			if(wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}
}
