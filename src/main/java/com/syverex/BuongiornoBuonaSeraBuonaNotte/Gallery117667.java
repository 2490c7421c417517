/*
 * Shows a grid or list of bundled asset photos and lets the user open, share or set one as
 * wallpaper. The adapter draws thumbnails; a tap opens a detail screen by position, and a long
 * press builds a context menu whose item ids carry that position. Wallpaper requests first check
 * storage write permission, storing the position until the permission result arrives. Wallpaper is
 * then set directly from the asset stream, or the asset is copied into the public Pictures folder,
 * registered with the media store and offered to other apps through a chooser. A broadcast
 * receiver, registered in onCreate and removed in onDestroy, confirms direct wallpaper changes.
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

public class Gallery117667 extends AndromoActivity implements PhotoClickListener {

	/**
	 * Read once when the class loads and shared by every instance and by the static view holder,
	 * which decides from it whether to offer the wallpaper menu entry.
	 */
	private static boolean wallpaperEnabled = ! WallpaperSupport.isDisabled();
	/**
	 * Also read by the view holder; while either flag is true, long presses open the context menu.
	 */
	private static boolean shareEnabled = true;
	/**
	 * Shared across instances and used by isParentReachable.
	 */
	private static AndromoActivity.ParentChecker parentChecker = new AndromoActivity.ParentChecker();

	/**
	 * Holds the adapter position between the context menu choice and the asynchronous permission
	 * result, which has no other way to know which photo was chosen.
	 */
	private int pendingMenuPosition;
	/**
	 * Set only right before a direct WallpaperManager call, so the receiver toasts for changes
	 * this screen made and stays silent for changes made elsewhere or through the chooser.
	 */
	private boolean wallpaperPending = false;

	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;
	PhotoAdapter adapter;
	int themeId = -1;
	private int selectedIndex = -1;

	/**
	 * Kept in a field because the rationale dialog's listener reads it later when it requests the
	 * permission.
	 */
	int permissionRequestCode;

	/**
	 * Copies the asset at position into the public Pictures subfolder under a name that does not
	 * clash with existing files, then asks the media scanner to index it.
	 */
	private Uri saveImageToGallery(int position, boolean isWallpaper) {
		String assetPath = getPhotoPath(position);
		Uri destinationUri = null;
		File destinationFile = null;
		String fileName;
		String fileExtension;
		if (assetPath != "")
		{
			Uri oldUri = Uri.parse(assetPath);
			if (oldUri != null)
			{
				String fileURI = oldUri.getLastPathSegment();
				// The extension keeps the leading dot, so a segment "sun.png" gives ".png".
				fileExtension = fileURI.substring(fileURI.lastIndexOf("."));
				// Wallpaper copies are always based on the name "wallpaper", so repeated requests
				// produce wallpaper.png, wallpaper1.png and so on; other copies use the asset's
				// own last segment as the base.
				if (isWallpaper)
				{
					if (fileURI == null || "".equals(fileURI))
					{
						fileName = "wallpaper";
						fileExtension = ".jpg";
					}
					else
					{
						fileName = "wallpaper";
						fileExtension = fileURI.substring (fileURI.lastIndexOf("."));
					}
				}
				else
				{
					if (fileURI == null || "".equals(fileURI))
					{
						fileName = "image";
						fileExtension = ".jpg";
					}
					else
					{
						fileName = fileURI;
					}
				}
				File saveDir;
				// From API 8 the platform gives the public pictures directory; older builds
				// assemble the same "Pictures" path under external storage by hand.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					saveDir = new File(Environment
							.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
							File.separator + "Buongiorno, buona sera e notte");
				} else {
					saveDir = new File(Environment.getExternalStorageDirectory()
							+ File.separator + "Pictures" + File.separator
							+ "Buongiorno, buona sera e notte");
				}
				// mkdirs creates any missing parents; its result is not checked, so a failure
				// shows up later as an IOException during the copy.
				if (! saveDir .exists())
				{
					saveDir .mkdirs();
				}
				String dirName = saveDir.getAbsolutePath();
				String fullName = null;
				if (dirName != null)
				{
					fullName = uniqueFileUri(dirName, fileName, fileExtension);
				}
				if (fullName != null)
				{
					destinationUri = Uri.parse(fullName);
					if (destinationUri != null)
					{
						destinationFile = new File(destinationUri.getPath());
					}
				}
				if (destinationFile != null)
				{
					try {
						AssetManager assets = getResources().getAssets();
			            // openFd gives a descriptor over the asset inside the package, which
			            // copyAsset streams into the new file.
			            AssetFileDescriptor fd = assets.openFd(assetPath);
			            copyAsset(fd, destinationFile);
			            // make sure the image is in the gallery now
			            Intent mediaIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, destinationUri);
			            // Without this scan the copy would not appear in the system gallery until
			            // a later media scan.
			            sendBroadcast(mediaIntent);
					}
					catch (IOException e)
					{
						e.printStackTrace();
						// A partial copy is removed so that it is not registered and offered.
						destinationFile.delete();
						Toast.makeText(Gallery117667.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG)
							.show();
					}
				}
			}
		}
		return destinationUri;
	}

	/**
	 * Returns a content URI for the image, which other apps can open where a plain file path may
	 * not be readable. It looks the file up by its DATA path first; if there is no row and the
	 * file exists, it inserts one, and if the file is missing it returns null.
	 */
	private static Uri getMediaStoreUri(Context context, File image) {
		String imagePath = image.getAbsolutePath();
		Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media._ID },
		MediaStore.Images.Media.DATA + "=? ",
				new String[] { imagePath }, null);

		// The cursor is closed on both the found path and the not-found path before returning.
		if (cursor != null && cursor.moveToFirst()) {
			int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
			Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
			cursor.close();
			return Uri.withAppendedPath(baseUri, String.valueOf(id));
		}
		if (cursor != null) {
			cursor.close();
		}
		if (image.exists()) {
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.DATA, imagePath);
			return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		} else {
			return null;
		}
	}

	private static String uniqueFileUri (String dirName, String fileBase,
			String fileExtension)
	{
		File uniqueFile = null;
		String fileName = fileBase + fileExtension;
		int counter = 0;
		uniqueFile = new File(dirName, fileName);
		// For base "wallpaper" and ".jpg", if wallpaper.jpg and wallpaper1.jpg exist the loop
		// stops at counter 2 and returns wallpaper2.jpg. Nothing reserves the name, so two callers
		// at once could pick the same one.
		while (uniqueFile .exists())
		{
			++counter;
			fileName = fileBase + counter + fileExtension;
			uniqueFile = new File(dirName, fileName);
		}

		return "file://" + dirName + File.separator + fileName;
	}

	/**
	 * Streams the asset into destinationFile, overwriting it, and rethrows any read, write or
	 * close failure to the caller after logging it.
	 */
	private static void copyAsset(AssetFileDescriptor assetFile, File destinationFile)
            throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
          in = new BufferedInputStream(assetFile.createInputStream());
          out = new BufferedOutputStream(new FileOutputStream(destinationFile));

          // Copies in chunks of up to 8192 bytes; read returns -1 only at the end of the asset.
          byte[] buffer = new byte[8192];
          int bytes;
          while ((bytes = in.read(buffer)) != -1) {
            out.write(buffer, 0, bytes);
          }
        }
        catch (IOException e)
        {
        	e.printStackTrace();
        	throw e;
        }
        finally
        {
        	// Closing out also flushes the buffered output, so bytes still in the buffer reach the
        	// file only at this step.
        	try {
                if (in != null) {
                  in.close();
                }
                if (out != null) {
                  out.close();
                }
	        }
	        catch (IOException e)
	        {
	        	e.printStackTrace();
	        	throw e;
	        }
        }
    }
	/**
	 * Maps an adapter position to an asset path, or "" when that array entry is blank. The adapter
	 * counts a different array (the index files), so the two arrays are expected to line up by
	 * position; an out-of-range position throws ArrayIndexOutOfBoundsException.
	 */
	private String getPhotoPath(int position) {
		String path = "";
		Resources res = getResources();
		String[] photoFiles = res.getStringArray(R.array.Gallery117667_photo_files);
		if (!"".equals(photoFiles[position]))
		{
			path = "Gallery117667/gallery_2/" + photoFiles[position];
		}
		return path;
	}
    	/**
    	 * Receives the system wallpaper-changed broadcast and shows a success toast only for a
    	 * change this screen started.
    	 */
    	final class WallpaperReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent) {
			// Clearing the flag makes a single toast per direct wallpaper request even if the
			// broadcast arrives more than once.
			if (wallpaperPending)
			{
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG)
					.show();
				wallpaperPending = false;
			}
		}
	}

    	/**
    	 * One instance per activity, so onDestroy can unregister the same object that onCreate
    	 * registered.
    	 */
    	private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

	/**
	 * Callers reach this only after write permission is granted or already held. From Gingerbread
	 * on, or when WallpaperHelper asks for it, the work goes to the chooser; otherwise the asset
	 * is written straight to the wallpaper.
	 */
	private void setAsWallpaper(int position) {
		if (! wallpaperEnabled)
		{
			return;
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.useChooser())
		{
			launchSetAsChooser(position);
		}
		else
		{
			String assetPath = getPhotoPath(position);
			if (assetPath != "")
			{
				try
				{
					// Set before setStream because the changed broadcast can arrive while or soon
					// after the wallpaper is applied.
					wallpaperPending = true;
					InputStream stream = getResources().getAssets().open(assetPath);
					try {
						WallpaperManager.getInstance(this).setStream(stream);
					} finally {
						stream.close();
					}
			        getActivityTitleForAnalytics();
				}
				catch (IOException e)
				{
					wallpaperPending = false;
					Toast.makeText	(Gallery117667.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG)
						.show();
				}
			}
		}
	}

	/**
	 * Copies the photo to public storage so another app can read it, resolves its media store URI
	 * and offers it to apps that handle ACTION_ATTACH_DATA.
	 */
	private void launchSetAsChooser(int position) {
		if (! wallpaperEnabled)
		{
			return;
		}

		String assetPath = getPhotoPath(position);
		if (assetPath != "")
		{
			// wallpaperEnabled is always true past the check above, so the copy is always named as
			// a wallpaper.
			Uri uri = saveImageToGallery(position, wallpaperEnabled);
			Context context = Gallery117667.this;
			File photoFile = new File (uri.getPath());
			Uri photoUri = getMediaStoreUri (context, photoFile);

			if (photoUri != null)
			{
				// ACTION_ATTACH_DATA with an image type is the platform's "use as" action, which
				// lists wallpaper and contact-photo handlers.
				Intent setAs = new Intent(Intent.ACTION_ATTACH_DATA);
				setAs.setDataAndType(photoUri, "image/*");
				setAs.putExtra("mimeType","image/*");
				setAs.addFlags (Intent.FLAG_GRANT_READ_URI_PERMISSION |
						Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
				Intent chooserIntent = Intent.createChooser(setAs,
						getString(R.string.set_as_chooser_title));
				// NEW_TASK lets the chooser start in its own task.
				chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				getActivityTitleForAnalytics();
				try
				{
					startActivity(chooserIntent);
				}
				catch (ActivityNotFoundException e)
				{
					// there's no picture viewer on this device
					if (WallpaperHelper.hasCustomHandler())
					{
						// When no app handles the chooser, a custom handler is used if
						// WallpaperHelper reports one; otherwise the asset is set directly as on
						// older platforms.
						WallpaperHelper.openCustomHandler(this);
					}
					else
					{
						try {
							// try to set the image as wallpaper when no picture viewer exists
							if (assetPath != "")
							{
								try
								{
									// The flag is set here too so the fallback gets the same
									// success toast as the direct path.
									wallpaperPending = true;
									InputStream stream = getResources().getAssets().open(assetPath);
									try {
										WallpaperManager.getInstance(this).setStream(stream);
									} finally {
										stream.close();
									}
							        getActivityTitleForAnalytics();
								}
								catch (IOException ee)
								{
									wallpaperPending = false;
									Toast.makeText	(Gallery117667.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG)
										.show();
								}
							}
	                    } catch (NullPointerException ee) {
                        }
					}
				}
			}
		}
	}

	/**
	 * Opens the detail screen for the tapped position. The target class is looked up by name, so
	 * if it cannot be found the tap does nothing.
	 */
	@Override
	public final void onItemClick(int position) {
		try
		{
			Class<?> contentClass = Class.forName("com.syverex.BuongiornoBuonaSeraBuonaNotte.Gallery117667_Content");
			Intent openIntent = new Intent(Gallery117667.this, contentClass);
			// CLEAR_TOP reuses an existing detail screen on the back stack instead of stacking
			// another copy.
			openIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			openIntent.putExtra ("index_position", position);
			ActivityNavigator.startActivity(Gallery117667.this, openIntent);
		}
		catch (ClassNotFoundException e)
		{
		}
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery117667_activity_title);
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

	/* (non-Javadoc)
	 * @see android.app.Activity#onContextItemSelected(android.view.MenuItem)
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// The item id is the adapter position put there by onCreateContextMenu, not a fixed menu
		// id.
		int index = item.getItemId();
		// -1 is RecyclerView's NO_POSITION, given when the holder was not bound at the time the
		// menu opened.
		if (index == -1)
		{
			return super.onContextItemSelected(item);
		}
	    switch (item.getGroupId()) {
	    	case 1: // set as wallpaper
	    		if (! wallpaperEnabled)
	    		{
	    			break;
	    		}

	    		// Saved before any permission request, since the result callback only receives the
	    		// request code.
	    		pendingMenuPosition = index;
	    		// Must match the code checked in onRequestPermissionsResult; other codes go to the
	    		// superclass there.
	    		permissionRequestCode = 2;
	    		if (ContextCompat.checkSelfPermission(this,
	    				Manifest.permission.WRITE_EXTERNAL_STORAGE)
	    				!= PackageManager.PERMISSION_GRANTED) {
	    			// Should we show an explanation?
	    			if (ActivityCompat.shouldShowRequestPermissionRationale(this,
	    					Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
	    				// Show an explanation to the user *asynchronously* -- don't block
	    				// this thread waiting for the user's response! After the user
	    				// sees the explanation, try again to request the permission.
	    				String message = getString(R.string.file_save_permission_request);

	    				// One listener serves both buttons; only the positive button goes on to
	    				// the system permission request, so cancel drops the action.
	    				android.content.DialogInterface.OnClickListener onClickListener = new android.content.DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								if (which == DialogInterface.BUTTON_POSITIVE)
				        		{
									// Show the system permission request dialog
									ActivityCompat.requestPermissions(Gallery117667.this,
											new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
							    					permissionRequestCode);
				        		}
							}
	    				};
	    				// Shown when the user denied the permission before, so the reason is
	    				// explained first.
	    				AlertDialog d = new AlertDialog.Builder(this)
	    				.setMessage	(message)
	    				.setPositiveButton	(android.R.string.ok, onClickListener)
	    				.setNegativeButton		(android.R.string.cancel, onClickListener)
	    				.create();
	    				d.show();

	    			} else {
	    				// Show the system permission request dialog
	    				ActivityCompat.requestPermissions(this,
	    						new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
	    	    				permissionRequestCode);
	    			}
	    		}
	    		else
	    		{
	    			// Permission is already held, so the wallpaper is set at once.
	    			setAsWallpaper(pendingMenuPosition);
	    		}
	    		break;
	    	case 2:
	    		break;
	    	case 3: // share
	    		// Stays null when sharing is off or the photo has no path, in which case nothing
	    		// is started.
	    		Intent shareIntent = null;
	    		if (shareEnabled)
	    		{
	    			shareIntent = new Intent(Intent.ACTION_SEND);
	    			shareIntent.setType("image/jpeg");
	    			// Same position-as-item-id rule as the wallpaper case.
	    			String resourcePath = getPhotoPath(item.getItemId());
	    			if (resourcePath != "")
	    			{
	    				// The asset is shared through the app's content provider, so no file is
	    				// copied to external storage for sharing.
	    				shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.syverex.BuongiornoBuonaSeraBuonaNotte.provider.FileAssetProvider/" + resourcePath));
	    				shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
	    			}
	    			else
	    			{
	    				shareIntent = null;
	    			}
	    		}

	    		if (shareIntent != null)
	    		{
		    		startActivity(shareIntent);
	    		}
	    		break;
	    	default:
	    		return super.onContextItemSelected(item);
	    }
		return true;
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);

		// Registered for the whole activity lifetime; onDestroy removes it.
		IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperReceiver, filter);
		// themeId starts at -1, so the theme is read from configuration once per instance.
		if (themeId == -1)
		{
			themeId = ConfigReader.getThemeId(this);
		}

	    setToolbarTitle(R.string.Gallery117667_activity_title);

	    recyclerView = (RecyclerView) findViewById(R.id.recycler);
	    if (recyclerView != null)
	    {
		    recyclerView.setHasFixedSize(true);
		  // set view widget sizes
			WindowManager windowManager = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
			Display display = windowManager.getDefaultDisplay();
			// Thumbnails start at a third of the shorter side; the column count then makes them
			// fill the width exactly. For 1080x1920: min(360,640)=360, 1080/360=3, nothing left
			// over, size stays 360. For 1920x1080: 360, 1920/360=5 with a remainder, so 6 columns
			// of 320.
			thumbnailSize = Math.min (display.getWidth() / 3, display.getHeight() / 3);
			spanCount = display.getWidth() / thumbnailSize;
			if (spanCount < (double)display.getWidth() / (double)thumbnailSize)
			{
				// force the number of columns so it exactly fits the space
				++spanCount;
			}
			//square
			thumbnailSize = display.getWidth() / spanCount;

			// layoutStyle is 1 unless changed, giving a grid; any other value falls back to a
			// single-column list.
			switch (layoutStyle)
		    {
		      case 1:
		        layoutManager = new GridLayoutManager(this, spanCount);
		        break;
		      case 0:
		      default:
		        layoutManager = new LinearLayoutManager(this);
		        break;
		    }
			recyclerView.setLayoutManager(layoutManager);

		    adapter = new PhotoAdapter(this, thumbnailSize, Gallery117667.this);
		    // Spacing is added only for the grid; the list layout gets none.
		    if (layoutStyle == 1)
		    {
		    	recyclerView.addItemDecoration(new SpacingItemDecoration(this, 4.0F));
		    }
			recyclerView.setAdapter(adapter);
	    }
		// load the ad
		AdLoader.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();
		AdLoader.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver in onCreate; an unregistered receiver would leak with the
		// destroyed activity.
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
			String[] permissions, int[] grantResults) {
		// The grant array is empty when the request is cancelled, hence the length check before
		// reading its first entry.
		if (requestCode == 2)
		{
	        // If request is cancelled, the result arrays are empty.
	        if (grantResults.length > 0
	            && grantResults[0] == PackageManager.PERMISSION_GRANTED)
	        {
	            // permission was granted
	        	setAsWallpaper(pendingMenuPosition);
	        }
		}
	    else
	    {
	    	super.onRequestPermissionsResult(requestCode, permissions, grantResults);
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
	 * Computed in onCreate from the display size and handed to the adapter; 0 only before that.
	 */
	private int thumbnailSize = 0;
	private int spanCount = 0;
	/**
	 * 1 selects the grid layout and its spacing decoration in onCreate.
	 */
	private int layoutStyle = 1;

	/**
	 * Binds thumbnail asset names to square image cells and routes taps and long presses back
	 * through PhotoClickListener and the activity's context menu.
	 */
	public static final class PhotoAdapter extends RecyclerView.Adapter {

		private final LayoutInflater inflater;
        Resources resources;
        String[] photoFiles;
        /**
         * Thumbnails come from the index array, while full actions use the photo array through
         * getPhotoPath with the same position.
         */
        int photoArrayRes = R.array.Gallery117667_photo_index_files;
        private ImageCache imageLoader = null;
        private int thumbnailSize;
        private PhotoClickListener clickListener;

		/**
		 * thumbnailSize is the side in pixels of each square cell, passed on to every holder
		 * created.
		 */
		public PhotoAdapter (Context context, int thumbnailSize, PhotoClickListener clickListener)
		{
			this.inflater = LayoutInflater.from(context);
			imageLoader = ImageCache.getInstance(context);
			resources = context.getResources();
			photoFiles = resources.getStringArray (photoArrayRes);
			this.thumbnailSize = thumbnailSize;
			this.clickListener = clickListener;
		}

		@Override
		public int getItemCount() {
			return photoFiles.length;
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			PhotoViewHolder v = (PhotoViewHolder) holder;
			// The cast is unchecked; onCreateViewHolder only creates PhotoViewHolder, and the null
			// checks cover a layout without a thumbnail view.
			if (v != null && v .thumbnail != null)
			{
				String assetFile = "Gallery117667" +"/" + "gallery_2" + "/" + photoFiles[position];
				ImageLoadTask task = new ImageLoadTask(v .thumbnail, assetFile);
				// The view is tagged with the asset it should now show, because recycled views can
				// be rebound to another position while a load is pending.
				v .thumbnail.setTag(assetFile);
				// Returns a cached drawable at once when there is one; otherwise it returns null
				// and the task given here is handed to the cache.
				BitmapDrawable bitmap = imageLoader.getDrawable (assetFile, task);
				// When the drawable is shown from the cache straight away, the tag is cleared
				// since no load remains pending for this view.
				if (bitmap != null) {
					v .thumbnail.setImageDrawable (bitmap);
					v .thumbnail.setTag(null);
				}
			}
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater .from(parent .getContext())
					.inflate(R.layout.index_grid_entry, parent, false);
			return new PhotoViewHolder(view, thumbnailSize, clickListener);
		}

		/**
		 * Static, so it reads the outer class's static flags but has no reference to the activity;
		 * calls go back through the listener.
		 */
		public static final class PhotoViewHolder extends RecyclerView.ViewHolder
		implements View.OnClickListener, View.OnCreateContextMenuListener {

			private PhotoClickListener clickListener;
        	ImageView thumbnail = null;
			public PhotoViewHolder(View view, int thumbnailSize, PhotoClickListener clickListener) {
				super (view);
				this.clickListener = clickListener;
				view.setOnClickListener(this);
	    		// Long presses open no menu when both wallpaper and share are disabled.
	    		if (wallpaperEnabled || shareEnabled)
	    		{
	    			view.setOnCreateContextMenuListener(this);
	    		}
				thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
				if (thumbnail != null)
				{
					// LinearLayout params assume the cell's root is a LinearLayout; they make each
					// thumbnail square at the computed size.
					thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
				}
			}

			@Override
			public void onClick(View view) {
				// getAdapterPosition can be -1 if the holder is being removed; the value is passed
				// on unchecked.
				if (clickListener != null)
				{
					int position = getAdapterPosition();
					clickListener.onItemClick(position);
				}
			}

			@Override
			public void onCreateContextMenu(ContextMenu menu, View view, android.view.ContextMenu.ContextMenuInfo menuInfo) {
				// The position becomes the item id of each entry, and onContextItemSelected reads
				// it back to know which photo was chosen.
				int index = getAdapterPosition();
	            menu.setHeaderTitle(R.string.photo_context_menu_title);
	    		if (wallpaperEnabled)
	    		{
		            // Group 1 and group 3 are the values onContextItemSelected switches on for
		            // wallpaper and share.
		            menu.add(1, index, 0, R.string.photo_context_menu_wallpaper);
	    		}
	    		if (shareEnabled)
	    		{
		            menu.add(3, index, 0, R.string.photo_context_menu_share);
	    		}
			}
		}
	}
}
