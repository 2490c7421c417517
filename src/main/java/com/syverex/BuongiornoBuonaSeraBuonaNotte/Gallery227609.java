/*
 * Shows a grid of photo thumbnails bundled as app assets, opens a detail screen when one is
 * tapped, and offers a long-press menu to set a photo as wallpaper or to share it. onCreate sizes
 * the thumbnails from the display and attaches PhotoAdapter, whose view holders report taps
 * through PhotoClickListener. The holders also build a context menu whose group id picks the
 * action and whose item id carries the adapter position for onContextItemSelected. Setting a
 * wallpaper first checks storage permission, keeping the position in pendingItemId so
 * onRequestPermissionsResult can resume. wallpaperPending links a direct wallpaper set with the
 * receiver that shows the success toast.
 */
package com.syverex.BuongiornoBuonaSeraBuonaNotte;

import android.Manifest.permission;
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

public class Gallery227609 extends AndromoActivity implements PhotoClickListener {
    private int abchoice = -1;
    /**
     * Static and computed once, when the class loads, because the static nested PhotoViewHolder
     * reads it to decide which menu entries to add.
     */
    private static boolean wallpaperEnabled = !WallpaperSupport.isDisabled();
    private static boolean shareEnabled = true;
    /**
     * Shared by every instance of this activity; isParentReachable delegates to it.
     */
    private static AndromoActivity.ParentChecker parentChecker = new AndromoActivity.ParentChecker();
    int themeId = -1;
    /**
     * Adapter position of the photo whose wallpaper action is waiting on a permission prompt;
     * onRequestPermissionsResult reads it back after the user answers.
     */
    private int pendingItemId;
    /**
     * Set just before WallpaperManager.setStream and cleared on failure or by WallpaperReceiver,
     * so the success toast appears only for wallpapers this screen set.
     */
    private boolean wallpaperPending = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    PhotoAdapter adapter;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    /**
     * Set to 2 before prompting; the rationale dialog's listener reads it, and
     * onRequestPermissionsResult handles code 2.
     */
    int permissionRequestCode;
    /**
     * Thumbnail edge and grid column count are both derived from the display in onCreate; 0 until
     * then.
     */
    private int thumbnailSize = 0;
    private int columnCount = 0;
    // 0 = list, 1 = grid
    private int layoutMode = 1;

    private Uri exportPhotoFile(int position, boolean forWallpaper) {
        String picturePath = getPhotoAssetPath(position);
        Uri photoUri = null;
        File photoFile = null;

        if (picturePath != "") {
            photoUri = Uri.parse(picturePath);

            if (photoUri != null) {
                String parseFilename = photoUri.getLastPathSegment();
                // The extension keeps its dot, e.g. "photo.jpg" gives ".jpg".
                String parseExtension = parseFilename.substring(parseFilename.lastIndexOf("."));
                File directory;

                if (forWallpaper) {
                    if (parseFilename != null && !"".equals(parseFilename)) {
                        parseExtension = parseFilename.substring(parseFilename.lastIndexOf("."));
                        parseFilename = "wallpaper";
                    } else {
                        parseFilename = "wallpaper";
                        parseExtension = ".jpg";
                    }
                } else if (parseFilename == null || "".equals(parseFilename)) {
                    parseFilename = "image";
                    parseExtension = ".jpg";
                }

                // From API 8 the platform's public Pictures directory is used; older builds build
                // the same path by hand under external storage.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
//                    noinspection deprecation
                    directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                            (File.separator + "Buongiorno, buona sera e notte"));
                } else {
                    directory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures"
                            + File.separator + "Buongiorno, buona sera e notte");
                }

                // The result of mkdirs is ignored. If the folder is missing, the copy below fails.
                if (!directory.exists()) {
                    //noinspection ResultOfMethodCallIgnored
                    directory.mkdirs();
                }

                String uriPrefix = directory.getAbsolutePath();

                if (uriPrefix != null) {
                    uriPrefix = uniqueFilePath(uriPrefix, parseFilename, parseExtension);
                }

                if (uriPrefix != null) {
                    photoUri = Uri.parse(uriPrefix);

                    if (photoUri != null) {
                        photoFile = new File(photoUri.getPath());
                    }
                } else {
                    photoUri = null;
                }

                if (photoFile != null) {
                    try {
                        // AssetManager.openFd only works for assets stored uncompressed. On any
                        // IOException the copy is removed and the failure shown; the URI is still
                        // returned.
                        copyAssetToFile(getResources().getAssets().openFd(picturePath), photoFile);
                        // Asks the media scanner to index the new file so gallery apps and
                        // MediaStore can see it.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, photoUri));
                    } catch (IOException e) {
                        e.printStackTrace();
                        photoFile.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }

        return photoUri;
    }

    /**
     * Resolves a file to a MediaStore content URI by matching the _data column against its
     * absolute path. A match with _ID 42 gives EXTERNAL_CONTENT_URI/42. With no match, an existing
     * file gets a new row holding only its path, and the insert result is returned. A missing file
     * gives null. The cursor is closed on both query outcomes.
     */
    private static Uri findOrInsertMediaUri(Context context, File photoFile) {
        String filePath = photoFile.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.MediaColumns._ID}, "_data=? ", new String[]{filePath}, null);

        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            Uri uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
            cursor.close();
            return uri;
        }
        if (cursor != null) {
            cursor.close();
        }
        if (photoFile.exists()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DATA, filePath);
            return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } else {
            return null;
        }
    }

    private static String uniqueFilePath(String directory, String baseFilename, String extension) {
        String testFilename = baseFilename + extension;
        File newFile = new File(directory, testFilename);
        int index = 0;

        while (newFile.exists()) {
            ++index;
            testFilename = baseFilename + index + extension;
            newFile = new File(directory, testFilename);
        }

        return "file://" + directory + File.separator +testFilename;
    }

    /**
     * Streams the asset into destFile in 8 KB chunks until read returns -1.
     */
    private static void copyAssetToFile(AssetFileDescriptor assetFd, File destFile) throws IOException {
        InputStream input = null;
        OutputStream output = null;

        try {
            byte[] buffer = new byte[8192];
            input = new BufferedInputStream(assetFd.createInputStream());
            output = new BufferedOutputStream(new FileOutputStream(destFile));

            while (true) {
                int bytesRead = input.read(buffer);

                if (bytesRead == -1) {
                    // Returning here still runs the finally block, whose close of the buffered
                    // output stream flushes the last partial buffer to disk.
                    return;
                }

                output.write(buffer, 0, bytesRead);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Failures are logged and rethrown so exportPhotoFile can delete the partial copy and
            // show a toast.
            throw e;
        } finally {
            try {
                if (input != null) {
                    input.close();
                }

                if (output != null) {
                    output.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Maps a grid position to an asset path under "Gallery227609/gallery_5/", or "" when the array
     * entry is empty. The position indexes Gallery227609_photo_files, while the adapter lists
     * Gallery227609_photo_index_files, so the two arrays are read by the same index.
     */
    private String getPhotoAssetPath(int position) {
        String photoPath = "";
        String[] files = this.getResources().getStringArray(R.array.Gallery227609_photo_files);
        if (!"".equals(files[position])) {
            photoPath = "Gallery227609/gallery_5/" + files[position];
        }

        return photoPath;
    }

    private void applyWallpaper(int position) {
        if (wallpaperEnabled) {
            // On API 9 or newer, or when the helper asks for it, show the system chooser.
            // Otherwise set the wallpaper directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.useChooser()) {
                launchSetAsChooser(position);
            } else {
                String picturePath = getPhotoAssetPath(position);
//                noinspection StringEquality
                if (picturePath != "") {
                    try {
                        // Set before setStream so that the wallpaper-changed broadcast it triggers
                        // finds the flag already raised.
                        wallpaperPending = true;
                        InputStream i = this.getResources().getAssets().open(picturePath);
                        try {
                            WallpaperManager.getInstance(this).setStream(i);
                        } finally {
                            // The asset stream is closed even if setStream throws.
                            i.close();
                        }
                        getActivityTitleForAnalytics();
                    }
                    catch (IOException ex) {
                        // Cleared so that a later wallpaper change made elsewhere does not show
                        // the success toast.
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    /**
     * Exports a copy of the photo, turns it into a MediaStore content URI, and offers it through
     * an ACTION_ATTACH_DATA chooser so the user can pick which app applies it.
     */
    private void launchSetAsChooser(int position) {
        if (wallpaperEnabled) {
            String picturePath = getPhotoAssetPath(position);

//            noinspection StringEquality
            if (picturePath != "") {
                // wallpaperEnabled is true inside this guard, so the copy is always named
                // "wallpaper" plus the original extension.
                Uri photoUri = exportPhotoFile(position, wallpaperEnabled);
                // Receiving apps get a MediaStore content URI rather than the raw file path.
                photoUri = findOrInsertMediaUri(this, new File(photoUri.getPath()));

                if (photoUri != null) {
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);

                    intent.setDataAndType(photoUri, "image/*");
                    // Repeats the MIME type as an extra for receivers that read it there instead
                    // of from the intent type.
                    intent.putExtra("mimeType", "image/*");
                    // Grants the chosen app access to the content URI.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                            | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    Intent chooserIntent = Intent
                            .createChooser(intent, getString(R.string.set_as_chooser_title));

                    // NEW_TASK runs the chosen app in its own task.
                    chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivityTitleForAnalytics();

                    try {
                        this.startActivity(chooserIntent);
                        // Returns at once on success; only a failed launch reaches the fallback
                        // below.
                        return;
                    } catch (ActivityNotFoundException e) {
                        // If no activity handles the chooser, use the helper's fallback if it has one,
                        // otherwise set the wallpaper directly via WallpaperManager.

                        if (WallpaperHelper.hasCustomHandler()) {
                            WallpaperHelper.openCustomHandler(this);
                        } else {
                            try {
//                                noinspection StringEquality
                                if (picturePath != "") {
                                    try {
                                        wallpaperPending = true;
                                        InputStream i = this.getResources().getAssets().open(picturePath);
                                        try {
                                            WallpaperManager.getInstance(this).setStream(i);
                                        } finally {
                                            i.close();
                                        }
                                        getActivityTitleForAnalytics();
                                    } catch (IOException ex) {
                                        wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException ignore) {

                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Opens the detail activity, looked up by class name, at the tapped position, passed as
     * "index_position". CLEAR_TOP brings back an existing instance rather than stacking a new one.
     * If that class cannot be found, the tap is ignored.
     */
    @Override
    public final void onItemClick(int photoPosition) {
        try {
            Class c = Class
                    .forName("com.syverex.BuongiornoBuonaSeraBuonaNotte.Gallery227609_Content");
            Intent i = new Intent(this, c);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.putExtra("index_position", photoPosition);
            ActivityNavigator.startActivity(this, i);
        } catch (ClassNotFoundException e) {
            // do nothing
        }
    }

    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery227609_activity_title);
    }

    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    /**
     * Class names from this array are passed to the base activity as this screen's possible
     * parents.
     */
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    protected boolean isDetailActivity() {
        return false;
    }

    protected boolean isParentReachable() {
        return parentChecker.isReachable(this, "material");
    }

    protected boolean isToolbarEnabled() {
        return true;
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The item id is the adapter position set in PhotoViewHolder.onCreateContextMenu, and the
     * group id picks the action: 1 sets a wallpaper, 3 shares, 2 does nothing. Any other group, or
     * position -1, goes to the superclass.
     */
    public boolean onContextItemSelected(MenuItem item) {
        int position = item.getItemId();

        if (position != -1) {
            switch (item.getGroupId()) {
                case 1:
                    if (wallpaperEnabled) {
                        permissionRequestCode = 2;
                        // Stored so the wallpaper can be applied after an asynchronous permission
                        // answer.
                        pendingItemId = position;

                        if (ContextCompat.checkSelfPermission(this, permission.WRITE_EXTERNAL_STORAGE)
                                == PackageManager.PERMISSION_GRANTED) {
                            // Permission already held, so the wallpaper is applied right away.
                            applyWallpaper(this.pendingItemId);
                        } else {
                            // After an earlier refusal, the rationale dialog is shown first and
                            // permission is requested only if the user confirms it.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission.WRITE_EXTERNAL_STORAGE)) {
                                String message = getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
                                    public final void onClick(DialogInterface dialog, int which) {
                                        // The same listener handles the other button, which
                                        // closes the dialog without asking.
                                        if (which == DialogInterface.BUTTON_POSITIVE) {
                                            ActivityCompat.requestPermissions(Gallery227609.this, new String[]{permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                        }
                                    }
                                };
                                new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, dialogListener).setNegativeButton(android.R.string.cancel, dialogListener).create().show();
                            } else {
                                // The literal 2 matches permissionRequestCode and the case handled
                                // in onRequestPermissionsResult.
                                ActivityCompat.requestPermissions(this, new String[]{permission.WRITE_EXTERNAL_STORAGE}, 2);
                            }
                        }
                    }
                    break;
                case 2:
                    break;
                case 3:
                    if (shareEnabled) {
                        Intent intent = null;
                        if (shareEnabled) {
                            intent = new Intent(Intent.ACTION_SEND);
                            intent.setType("image/jpeg");
                            String picturePath = getPhotoAssetPath(position);

//                            noinspection StringEquality
                            if (picturePath != "") {
                                intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.syverex.BuongiornoBuonaSeraBuonaNotte.provider.FileAssetProvider/"
                                        + picturePath));
                                intent = Intent.createChooser(intent, getString(R.string.share_using));
                            } else {
                                // A position with no asset launches nothing.
                                intent = null;
                            }
                        }
                        if (intent != null) {
                            startActivity(intent);
                        }
                    }
                    break;
                default:
                    return super.onContextItemSelected(item);
            }

            // Groups 1 to 3 report the item as handled even when the feature is off and nothing
            // happened.
            return true;
        } else {
            return super.onContextItemSelected(item);
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Paired with unregisterReceiver in onDestroy; the receiver stays registered for the whole
        // life of the activity.
        registerReceiver(this.wallpaperReceiver, filter);

        // -1 means no theme id was read yet, so it is read from the config once.
        if (themeId == -1) {
            themeId = ConfigReader.getThemeId(this);
        }

        setToolbarTitle(R.string.Gallery227609_activity_title);
        this.recyclerView = (RecyclerView) findViewById(R.id.recycler);

        if (recyclerView != null) {
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // The first guess at thumbnail size is a third of the shorter display side.
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / thumbnailSize;

            // Rounds the column count up when the width does not divide evenly. On a 1080x1920
            // display the size is 360 and the count stays 3. On a 1000x1920 display the size is
            // 333, and 1000/333 gives 3, which is below 3.003, so the count becomes 4.
            if (columnCount < (double) display.getWidth() / (double) thumbnailSize) {
                ++columnCount;
            }

            // Recomputed so the columns exactly fill the width: 1000/4 gives 250 px thumbnails.
            thumbnailSize = display.getWidth() / columnCount;
            recyclerView.setHasFixedSize(true);

            // layoutMode is fixed at 1, so a GridLayoutManager with columnCount columns is used.
            switch (layoutMode) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }

            recyclerView.setLayoutManager(this.layoutManager);
            this.adapter = new PhotoAdapter(this, thumbnailSize, this);
            if (layoutMode == 1) {
                // Spacing is added only for the grid layout.
                recyclerView.addItemDecoration(new SpacingItemDecoration(this, 4.0F));
            }
            recyclerView.setAdapter(adapter);
        }

        AdLoader.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout));
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Runs the same ad load into the same container as onCreate does.
     */
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdLoader.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout));
    }

    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(wallpaperReceiver);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    public void onPause() {
        super.onPause();
    }

    /**
     * For code 2, a granted result resumes the wallpaper for pendingItemId; a refusal or an empty
     * result does nothing. Other codes go to the superclass.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    applyWallpaper(this.pendingItemId);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void onResume() {
        super.onResume();
    }

    public void onStart() {
        super.onStart();
    }

    public void onStop() {
        super.onStop();
    }

    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    /**
     * An inner class, so it reads and clears the activity's wallpaperPending flag.
     */
    final class WallpaperReceiver extends BroadcastReceiver {
        private WallpaperReceiver() {

        }

        public final void onReceive(Context context, Intent intent) {
            // Wallpaper changes made by other apps do nothing here, and clearing the flag limits
            // each set to one toast.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }

        }
    }

    /**
     * Static adapter that lists the file names in Gallery227609_photo_index_files; the item count
     * is that array's length. Each cell loads its thumbnail from the same asset folder that
     * getPhotoAssetPath uses.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {
        private ImageCache imageCache = null;
        String[] photoFiles;
        private int thumbnailSize;
        private PhotoClickListener clickListener;
        private final LayoutInflater inflater;
        Resources res;
        int filesArrayId = R.array.Gallery227609_photo_index_files;

        public PhotoAdapter(Context context, int thumbnailSize, PhotoClickListener photoClickListener) {
            this.inflater = LayoutInflater.from(context);
            this.imageCache = ImageCache.getInstance(context);
            this.res = context.getResources();
            this.photoFiles = this.res.getStringArray(this.filesArrayId);
            this.thumbnailSize = thumbnailSize;
            this.clickListener = photoClickListener;
        }

        public final int getItemCount() {
            return this.photoFiles.length;
        }

        /**
         * The view is tagged with the path it should show before the cache is asked. A drawable
         * returned at once is set and the tag cleared; otherwise the view keeps the tag and the
         * ImageLoadTask is handed to the cache.
         */
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PhotoViewHolder vh = (PhotoViewHolder) holder;

            if (vh != null) {
                if (vh.thumbnail != null) {
                    String path = "Gallery227609/gallery_5/" + this.photoFiles[position];
                    ImageLoadTask imageLoadTask = new ImageLoadTask(vh.thumbnail, path);
                    vh.thumbnail.setTag(path);
                    BitmapDrawable img = this.imageCache.getDrawable(path, imageLoadTask);

                    if (img != null) {
                        vh.thumbnail.setImageDrawable(img);
                        vh.thumbnail.setTag(null);
                    }
                }
            }
        }

        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.index_grid_entry, parent, false);

            // Each holder gets the square size computed in onCreate and the activity as its click
            // listener.
            return new PhotoViewHolder(view, thumbnailSize, clickListener);
        }

        /**
         * Forwards taps to the activity and builds the long-press menu for one grid cell.
         */
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            private PhotoClickListener clickListener = null;
            ImageView thumbnail = null;

            public PhotoViewHolder(View view, int photoSize, final PhotoClickListener clickListener) {
                super(view);
                this.clickListener = clickListener;
                view.setOnClickListener(this);

                // The context menu is registered only when at least one of wallpaper or share is
                // enabled.
                if (Gallery227609.wallpaperEnabled || Gallery227609.shareEnabled) {
                    view.setOnCreateContextMenuListener(this);
                }

                this.thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
                if (this.thumbnail != null) {
                    // Makes each thumbnail a square of photoSize pixels.
                    this.thumbnail.setLayoutParams(new LinearLayout.LayoutParams(photoSize, photoSize));
                }
            }

            public final void onClick(View view) {
                if (this.clickListener != null) {
                    // getAdapterPosition returns RecyclerView.NO_POSITION (-1) if the holder is no
                    // longer bound.
                    int position = this.getAdapterPosition();
                    this.clickListener.onItemClick(position);
                }
            }

            /**
             * Group ids 1 and 3 match the cases in onContextItemSelected, and the adapter position
             * travels as the item id.
             */
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                int position = this.getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);

                if (Gallery227609.wallpaperEnabled) {
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }

                if (Gallery227609.shareEnabled) {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }
}
