/*
 * Shows the app's bundled asset photos as a grid or a list. Tapping a photo opens a detail screen
 * at that position, and a long press opens a menu to set the photo as wallpaper or share it.
 * Setting a wallpaper first checks the storage permission, then copies the asset into the public
 * Pictures folder, registers the copy with the media store and offers it through an attach-data
 * chooser; if no app accepts, the image is written through WallpaperManager instead. The
 * wallpaperPending flag is shared by the direct-write paths and a receiver that lives from
 * onCreate to onDestroy, so the success toast only follows a write this screen started. Thumbnail
 * names and full-size names come from two string arrays indexed by the same adapter position.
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

/**
 * Implements PhotoClickListener so the adapter's view holders can report a tap back to this
 * activity through onItemClick.
 */
public class Gallery117662 extends AndromoActivity implements PhotoClickListener {

    /**
     * Read once when the class loads. When false, the wallpaper menu entry is hidden and every
     * wallpaper method returns without doing anything. It is static so the nested view holder can
     * read it.
     */
    private static boolean wallpaperEnabled = !WallpaperSupport.isDisabled();

    /**
     * Static so the nested view holder can read it. Together with wallpaperEnabled it decides
     * whether a long press opens a context menu at all.
     */
    private static boolean shareEnabled = true;

    /**
     * One checker shared by every instance of this screen, used only by isParentReachable.
     */
    private static AndromoActivity.ParentChecker parentChecker = new AndromoActivity.ParentChecker();

    PhotoAdapter adapter;

    /**
     * -1 marks the theme id as not yet read.
     */
    int themeId = -1;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    /**
     * Request code given to requestPermissions from the rationale dialog. It is set to 2 just
     * before the dialog is shown, so the answer reaches the wallpaper case in
     * onRequestPermissionsResult.
     */
    int pendingRequestCode;
    /**
     * Keeps the chosen photo across the asynchronous permission request, so the wallpaper is set
     * for that same photo once the grant arrives.
     */
    private int selectedPosition;
    private int lastIndex = -1;

    /**
     * Set to true just before a direct WallpaperManager write. It is cleared when that write
     * throws an IOException or when the receiver sees the change. The chooser path never sets it.
     */
    private boolean wallpaperPending = false;
    /**
     * Final so that the same instance registered in onCreate is the one unregistered in onDestroy.
     */
    private final WallpaperReceiver wallpaperReceiver = new WallpaperReceiver();
    /**
     * Computed in onCreate and passed to the adapter as the square thumbnail size.
     */
    private int columnWidth = 0;
    private int columnCount = 0;
    /**
     * A value of 1 selects a grid with spacing decoration. 0, or any other value, falls through
     * the default label into a vertical list.
     */
    private int layoutMode = 1;

    /**
     * Looks up the media-store row whose _data column equals the file's absolute path and builds a
     * content URI from its _id. For example, _id 42 gives EXTERNAL_CONTENT_URI followed by "/42".
     * If there is no row and the file exists, it inserts a row holding only the path and returns
     * the URI of that insert. It returns null when the file is neither indexed nor present. The
     * cursor is closed in both branches.
     */
    private static Uri getMediaContentUri(Context context, File file) {
        Uri uri = null;
        String absolutePath = file.getAbsolutePath();
        Cursor query = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, "_data=? ", new String[]{absolutePath}, null);
        if (query != null && query.moveToFirst()) {
            uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(query.getInt(query.getColumnIndex("_id"))));
        } else if (file.exists()) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("_data", absolutePath);
            uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
        }
        if (query != null) {
            query.close();
        }
        return uri;
    }

    private static String uniqueFileUrl(String directory, String baseName, String extension) {
        int i = 0;
        String fileName = baseName + extension;
        File candidate = new File(directory, fileName);
        while (candidate.exists()) {
            i++;
            fileName = baseName + i + extension;
            candidate = new File(directory, fileName);
        }
        return "file://" + directory + File.separator + fileName;
    }

    /**
     * Copies the asset's bytes into file in 8 KB chunks, creating or truncating the target. If
     * anything fails during the copy, both streams are closed and the original throwable is
     * rethrown. If closing itself fails, the close error is thrown instead. Only IOExceptions are
     * logged.
     */
    private static void copyAsset(AssetFileDescriptor assetFileDescriptor, File file) throws IOException {
        BufferedInputStream bufferedInputStream = null;
        BufferedOutputStream bufferedOutputStream = null;
        try {
            byte[] buffer = new byte[8192];
            bufferedInputStream = new BufferedInputStream(assetFileDescriptor.createInputStream());
            bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(file));
            // read returns -1 at end of stream. Each write passes exactly the count just read, so
            // the last short chunk is written without stale bytes from the buffer.
            while (true) {
                int read = bufferedInputStream.read(buffer);
                if (read == -1) {
                    break;
                }
                bufferedOutputStream.write(buffer, 0, read);
            }
        } catch (Throwable error) {
            if (error instanceof IOException) {
                error.printStackTrace();
            }
            try {
                if (bufferedInputStream != null) {
                    bufferedInputStream.close();
                }
                if (bufferedOutputStream != null) {
                    bufferedOutputStream.close();
                }
            } catch (IOException closeError) {
                closeError.printStackTrace();
                throw closeError;
            }
            throw error;
        }
        // On success the streams are closed here. Closing the buffered output flushes its last
        // bytes, so an error at that point still reaches the caller as an IOException.
        try {
            bufferedInputStream.close();
            bufferedOutputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(com.syverex.BuongiornoBuonaSeraBuonaNotte.R.string.Gallery117662_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        // Fixed type label that this screen reports for analytics.
        return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        // Returning false leaves the window colour handling to the base activity.
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        // Candidate parent activity class names read from a resource array for the base activity.
        return getResources().getStringArray(com.syverex.BuongiornoBuonaSeraBuonaNotte.R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        // Reachability is decided by the shared checker, using the "material" key.
        return parentChecker.isReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    /**
     * Maps a position to a full-size asset path using the photo_files array. For example, entry
     * "a.jpg" gives "Gallery117662/gallery_0/a.jpg". An empty entry gives "", which every caller
     * treats as "no photo". A position outside the array throws ArrayIndexOutOfBoundsException.
     */
    private String getPhotoPath(int pos) {
        String[] files = getResources().getStringArray(com.syverex.BuongiornoBuonaSeraBuonaNotte.R.array.Gallery117662_photo_files);
        String fileName = files[pos];
        if (!"".equals(fileName)) {
            return "Gallery117662/gallery_0/" + fileName;
        }
        return "";
    }

    /**
     * Export photo from assets to external storage.
     */
    private Uri exportPhoto(int pos, boolean isWallpaper) {

        Uri exported = null;
        String path = getPhotoPath(pos);
        if (path != "") {
            Uri uri = Uri.parse(path);
            if (uri != null) {
                String basename = uri.getLastPathSegment();
                // The extension keeps its dot, so "a.jpg" gives ".jpg".
                String extension = basename.substring(basename.lastIndexOf("."));
                String fileName = basename;
                // Wallpapers are saved as "wallpaper" plus the asset's extension, and other
                // exports keep the asset's own name. uniqueFileUrl then adds a counter, giving
                // wallpaper.png, wallpaper1.png and so on.
                if (isWallpaper) {
                    // use special naming style for wallpapers
                    if (basename == null || "".equals(basename)) {
                        fileName = "wallpaper";
                        extension = ".jpg";
                    } else {
                        extension = basename.substring(basename.lastIndexOf("."));
                        fileName = "wallpaper";
                    }
                } else {
                    if (basename == null || "".equals(basename)) {
                        fileName = "image";
                        extension = ".jpg";
                    }
                }
                File baseDir;
                // API 8 and later ask the platform for the public Pictures directory. Older builds
                // build the same Pictures path under the external storage root by hand.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    baseDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Buongiorno, buona sera e notte");
                } else {
                    baseDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Buongiorno, buona sera e notte");
                }
                if (!baseDir.exists()) {
                    // mkdirs also creates any missing parent folders.
                    baseDir.mkdirs();
                }
                String baseUrl = baseDir.getAbsolutePath();
                String targetUrl = null;
                if (baseUrl != null) {
                    targetUrl = uniqueFileUrl(baseUrl, fileName, extension);
                }
                if (targetUrl != null) {
                    exported = Uri.parse(targetUrl);
                }
                File output = null;
                if (exported != null) {
                    output = new File(exported.getPath());
                }
                if (output != null) {
                    try {
                        // openFd only works for assets stored uncompressed in the package.
                        // Otherwise it throws an IOException, which the catch below handles.
                        copyAsset(getResources().getAssets().openFd(path), output);
                        // The media-scan broadcast asks the system to index the new file, so the
                        // media store and gallery apps can see it.
                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, exported);
                        sendBroadcast(mediaScanIntent);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A partial copy is removed so that it is not registered and offered.
                        output.delete();
                        Toast.makeText(this, com.syverex.BuongiornoBuonaSeraBuonaNotte.R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
        return exported;
    }

    /**
     * Sets the specified photo as a wallpaper.
     */
    private void setAsWallpaper(int pos) {
        if (wallpaperEnabled) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.useChooser()) {
                attachToWallpaper(pos);
            } else {
                String path = getPhotoPath(pos);
                if (path != "") {
                    try {
                        wallpaperPending = true;
                        InputStream wallpaperSource = getResources().getAssets().open(path);
                        WallpaperManager wm = WallpaperManager.getInstance(this);
                        try {
                            wm.setStream(wallpaperSource);
                        } finally {
                            wallpaperSource.close();
                        }
                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(this, com.syverex.BuongiornoBuonaSeraBuonaNotte.R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    /**
     * Exports the photo, resolves a media-store content URI for the copy, and offers it with
     * ACTION_ATTACH_DATA through a chooser so the user picks the app that sets it. The read and
     * write grants let the chosen app open that content URI. If no activity can handle the
     * chooser, it uses the helper's custom handler, or else writes the asset directly through
     * WallpaperManager, as setAsWallpaper does.
     */
    private void attachToWallpaper(int pos) {
        if (wallpaperEnabled) {
            String path = getPhotoPath(pos);
            if (path != "") {
                // wallpaperEnabled is true inside this branch, so passing it selects the wallpaper
                // naming style.
                Uri original = exportPhoto(pos, wallpaperEnabled);
                Uri uri = getMediaContentUri(this, new File(original.getPath()));
                if (uri != null) {
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(uri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Intent chooser = Intent.createChooser(intent, getString(com.syverex.BuongiornoBuonaSeraBuonaNotte.R.string.set_as_chooser_title));
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivityTitleForAnalytics();
                    try {
                        startActivity(chooser);
                    } catch (ActivityNotFoundException e) {
                        if (WallpaperHelper.hasCustomHandler()) {
                            WallpaperHelper.openCustomHandler(this);
                        } else {
                            try {
                                if (path != "") {
                                    try {
                                        wallpaperPending = true;
                                        InputStream wallpaperSource = getResources().getAssets().open(path);
                                        WallpaperManager wm = WallpaperManager.getInstance(this);
                                        try {
                                            wm.setStream(wallpaperSource);
                                        } finally {
                                            wallpaperSource.close();
                                        }
                                        getActivityTitleForAnalytics();
                                    } catch (IOException e1) {
                                        wallpaperPending = false;
                                        Toast.makeText(this, com.syverex.BuongiornoBuonaSeraBuonaNotte.R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException e2) {
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Loads the detail activity class by name at run time and opens it with the tapped position
     * under "index_position". CLEAR_TOP reuses an existing instance of that activity by clearing
     * the activities above it. If the class cannot be loaded, the tap does nothing.
     */
    @Override
    public final void onItemClick(int pos) {
        Class<?> contentActivityClass = null;
        Intent nextIntent;
        try {
            contentActivityClass = Class.forName("com.syverex.BuongiornoBuonaSeraBuonaNotte.Gallery117662_Content");
            nextIntent = new Intent(this, contentActivityClass);
            nextIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            nextIntent.putExtra("index_position", pos);
            ActivityNavigator.startActivity(this, nextIntent);
        } catch (ClassNotFoundException cnfe) {
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The item id carries the adapter position and the group id carries the action: 1 is wallpaper
     * and 3 is share, matching onCreateContextMenu. An id of -1 means the holder had no position,
     * so the item goes to the base class. Group 2 is consumed without any action.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int pos = item.getItemId();
        if (pos == -1) {
            return super.onContextItemSelected(item);
        }
        // Request code for the storage permission. It matches case 2 in
        // onRequestPermissionsResult.
        final int BASE_REQUEST_CODE = 2;
        switch (item.getGroupId()) {
            case 1:
                // wallpaper
                if (wallpaperEnabled) {
                    pendingRequestCode = BASE_REQUEST_CODE;
                    selectedPosition = pos;
                    // The export writes to public storage, so WRITE_EXTERNAL_STORAGE is needed
                    // first. When it is already granted, the wallpaper is set straight away.
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != android.content.pm.PackageManager.PERMISSION_GRANTED) {
                        // After an earlier denial, a dialog explains why the permission is needed.
                        // Only OK goes on to request it; Cancel does nothing.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            String promptMessage = getString(com.syverex.BuongiornoBuonaSeraBuonaNotte.R.string.file_save_permission_request);
                            DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                                @Override
                                public final void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            ActivityCompat.requestPermissions(Gallery117662.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, pendingRequestCode);
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            };
                            new AlertDialog.Builder(this)
                                    .setMessage(promptMessage)
                                    .setPositiveButton(android.R.string.ok, onClickListener)
                                    .setNegativeButton(android.R.string.cancel, onClickListener)
                                    .create()
                                    .show();
                        } else {
                            // No rationale is needed here, so the permission is requested directly
                            // with the same code.
                            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, BASE_REQUEST_CODE);
                        }
                    } else {
                        setAsWallpaper(selectedPosition);
                    }
                }
                return true;

            case 2:
                return true;

            case 3:
                // share
                if (shareEnabled) {
                    Intent intent = null;
                    if (shareEnabled) {
                        Intent sendIntent = new Intent(Intent.ACTION_SEND);
                        sendIntent.setType("image/jpeg");
                        String shareFileAssetPath = getPhotoPath(pos);
                        if (shareFileAssetPath != "") {
                            // Sharing skips the export and the permission check. It passes a
                            // content URI whose authority names the app's asset provider and whose
                            // path is the asset path. The MIME type is always image/jpeg, whatever
                            // the file's extension.
                            sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.syverex.BuongiornoBuonaSeraBuonaNotte.provider.FileAssetProvider/" + shareFileAssetPath));
                            intent = Intent.createChooser(sendIntent, getString(com.syverex.BuongiornoBuonaSeraBuonaNotte.R.string.share_using));
                        }
                    }

                    // The intent stays null when the position has no photo, so nothing is started.
                    if (intent != null) {
                        startActivity(intent);
                    }
                }
                return true;

            default:
                break;

        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // Registered early so that any wallpaper change during this screen's life is seen. It must
        // stay paired with the unregister call in onDestroy.
        this.registerReceiver(wallpaperReceiver, new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED));
        // -1 means the theme id has not been read yet, so it is read at most once per instance.
        if (themeId == -1) {
            themeId = ConfigReader.getThemeId(this);
        }
        setToolbarTitle(com.syverex.BuongiornoBuonaSeraBuonaNotte.R.string.Gallery117662_activity_title);

        recyclerView = (RecyclerView) findViewById(com.syverex.BuongiornoBuonaSeraBuonaNotte.R.id.recycler);
        if (recyclerView != null) {

            // calculate layout metrics
            int cellSize;
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // A cell is one third of the shorter screen side, and the column count is rounded up.
            // For 1080×1920: cell min(360, 640) = 360, columns 1080/360 = 3, and 3.0 is not above
            // 3, so width is 360. For 1920×1080: cell 360, 1920/360 = 5, and 5.33 > 5 makes it 6
            // columns of 1920/6 = 320.
            cellSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / cellSize;
            if (columnCount < ((double) display.getWidth() / (double) cellSize)) {
                columnCount++;
            }
            columnWidth = display.getWidth() / columnCount;

            // Declares that adapter changes do not alter the RecyclerView's own size.
            recyclerView.setHasFixedSize(true);
            switch (layoutMode) {
                default:
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);

            // The activity itself is the click listener. columnWidth sets the square size of every
            // thumbnail, in list mode as well.
            adapter = new PhotoAdapter(this, columnWidth, this);
            if (layoutMode == 1) {
                // The 4.0F spacing decoration is added only in grid mode.
                SpacingItemDecoration decoration = new SpacingItemDecoration(this, 4.0F);
                recyclerView.addItemDecoration(decoration);
            }

            recyclerView.setAdapter(adapter);
        }

        // The same container is loaded again in onDelayedAdLoad.
        LinearLayout adContainer = (LinearLayout) findViewById(com.syverex.BuongiornoBuonaSeraBuonaNotte.R.id.contentAdLayout);
        AdLoader.loadAd(this, adContainer);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void setContentView() {
        setContentView(com.syverex.BuongiornoBuonaSeraBuonaNotte.R.layout.photo_index_main);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        LinearLayout adContainer = (LinearLayout) findViewById(com.syverex.BuongiornoBuonaSeraBuonaNotte.R.id.contentAdLayout);
        AdLoader.loadAd(this, adContainer);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Must stay paired with the registration in onCreate. Unregistering a receiver that was
        // never registered throws IllegalArgumentException.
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
    public void onRequestPermissionsResult(int requestCode, final String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Matches both BASE_REQUEST_CODE and pendingRequestCode. It uses the selectedPosition
            // stored before the request was made.
            case 2:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(selectedPosition);
                }
                break;
            default:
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

    /**
     * An inner, non-static class so it can read and clear the activity's wallpaperPending flag.
     * The success toast shows once per pending direct write, and wallpaper changes made elsewhere
     * are ignored.
     */
    final class WallpaperReceiver extends BroadcastReceiver {
        private WallpaperReceiver() {
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                wallpaperPending = false;
                Toast.makeText(context, com.syverex.BuongiornoBuonaSeraBuonaNotte.R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Builds one square cell per entry of the thumbnail index array and loads the images through
     * the shared ImageCache. Taps and long presses are forwarded through the listener it is given.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {

        Resources resources;
        String[] photoFiles;
        /**
         * Thumbnail names are read here, while the activity reads full-size names from
         * Gallery117662_photo_files. Both are addressed by the same position, so the two arrays
         * line up by index.
         */
        int photoArrayId = com.syverex.BuongiornoBuonaSeraBuonaNotte.R.array.Gallery117662_photo_index_files;
        private final LayoutInflater inflater;
        private int thumbSize;
        private ImageCache imageCache = null;
        private PhotoClickListener clickListener;

        public PhotoAdapter(Context context, int thumbSize, PhotoClickListener listener) {
            this.inflater = LayoutInflater.from(context);
            this.imageCache = ImageCache.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(photoArrayId);
            this.thumbSize = thumbSize;
            this.clickListener = listener;
        }

        /**
         * Returns the size of the dataset.
         */
        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int index) {
            PhotoViewHolder holder = (PhotoViewHolder) viewHolder;
            if (holder != null && holder.thumbnail != null) {
                // The asset name is set as the view's tag before the cache lookup. If the cache
                // returns a drawable at once, it is shown and the tag is cleared. Otherwise the
                // tag stays set and the image is left to the task handed to the cache.
                String fileName = "Gallery117662" + "/" + "gallery_0" + "/" + photoFiles[index];
                ImageLoadTask task = new ImageLoadTask(holder.thumbnail, fileName);
                holder.thumbnail.setTag(fileName);
                BitmapDrawable img = imageCache.getDrawable(fileName, task);
                if (img != null) {
                    holder.thumbnail.setImageDrawable(img);
                    holder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View layout = LayoutInflater.from(parent.getContext()).inflate(com.syverex.BuongiornoBuonaSeraBuonaNotte.R.layout.index_grid_entry, parent, false);
            RecyclerView.ViewHolder vh = new PhotoViewHolder(layout, thumbSize, this.clickListener);
            return vh;
        }

        /**
         * Forwards a tap to the listener with its adapter position. It builds the context menu
         * with group id 1 for wallpaper and 3 for share, and the position as the item id.
         */
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
                                                                                             View.OnCreateContextMenuListener {

            private PhotoClickListener clickListener;
            ImageView thumbnail = null;

            public PhotoViewHolder(View itemView, int thumbSize, PhotoClickListener listener) {
                super(itemView);
                this.clickListener = listener;
                itemView.setOnClickListener(this);
                // The context menu listener is attached only when at least one action is enabled;
                // otherwise a long press does nothing.
                if (wallpaperEnabled || shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }
                thumbnail = (ImageView) itemView.findViewById(com.syverex.BuongiornoBuonaSeraBuonaNotte.R.id.thumbnail);
                if (thumbnail != null) {
                    // Makes each thumbnail a thumbSize by thumbSize square.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbSize, thumbSize));
                }
            }

            @Override
            public final void onClick(View v) {
                if (this.clickListener != null) {
                    int position = getAdapterPosition();
                    this.clickListener.onItemClick(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu contextMenu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // getAdapterPosition returns -1 when the holder is not bound. That id sends the
                // selection to the base class in onContextItemSelected.
                int position = getAdapterPosition();
                contextMenu.setHeaderTitle(com.syverex.BuongiornoBuonaSeraBuonaNotte.R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    contextMenu.add(1, position, 0, com.syverex.BuongiornoBuonaSeraBuonaNotte.R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    contextMenu.add(3, position, 0, com.syverex.BuongiornoBuonaSeraBuonaNotte.R.string.photo_context_menu_share);
                }
            }
        }
    }
}
