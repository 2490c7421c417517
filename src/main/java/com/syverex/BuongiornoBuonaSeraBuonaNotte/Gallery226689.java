/*
 * Shows the photos listed in a string-array resource as a grid of square thumbnails read from the
 * app's assets, opens a detail screen when one is tapped, and offers a long-press menu to set a
 * photo as wallpaper or share it. A wallpaper request passes from onContextItemSelected through a
 * storage-permission check, which may resume later in onRequestPermissionsResult via
 * pendingItemId, to setAsWallpaper. That method either streams the asset to WallpaperManager or
 * copies it to public storage and hands its MediaStore URI to a system chooser. The
 * wallpaperPending flag links a direct wallpaper write to WallpaperReceiver, which is registered
 * in onCreate and unregistered in onDestroy.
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
import java.io.OutputStream;

/**
 * Implements PhotoClickListener so the adapter's view holders can report taps back to onItemClick
 * with their adapter position.
 */
public class Gallery226689 extends AndromoActivity implements PhotoClickListener {

    /**
     * Created in onCreate only when the layout has a recycler view; otherwise it stays null.
     */
    PhotoAdapter adapter;

    protected RecyclerView.LayoutManager layoutManager;
    protected RecyclerView recyclerView;

    /**
     * Set to 2 before a permission request; the rationale dialog's listener reads it, and
     * onRequestPermissionsResult resumes only for code 2.
     */
    int permissionRequestCode;

    int themeId = -1;

    @SuppressWarnings({"FieldCanBeLocal", "UnusedDeclaration"})
    private final static boolean shareEnabled = true;
    /**
     * Computed once when the class loads; it gates the wallpaper menu entry, whether a context
     * menu is attached at all, and both wallpaper paths.
     */
    @SuppressWarnings({"FieldCanBeLocal", "UnusedDeclaration"})
    private final static boolean wallpaperSupported =
                    !WallpaperSupport.isDisabled();
    /**
     * Static, so all instances of this screen share one checker; isParentReachable asks it.
     */
    private static final AndromoActivity.ParentChecker parentChecker = new AndromoActivity.ParentChecker();

    private int selectedIndex = -1;
    /**
     * Adapter position of the photo picked from the context menu, kept across the asynchronous
     * permission request so the result callback can resume with the same photo.
     */
    private int pendingItemId;
    /**
     * True only between starting a direct WallpaperManager write and either its failure or the
     * next wallpaper-changed broadcast; WallpaperReceiver reads and clears it.
     */
    private boolean wallpaperPending = false;

    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

    /**
     * thumbnailSize and columnCount are derived from the display in onCreate; layoutMode 1 gives a
     * spaced grid, and any other value gives a plain vertical list.
     */
    private int thumbnailSize = 0;
    private int columnCount = 0;
    private int layoutMode = 1;

    private Uri saveToPictures(int index, boolean saveAsWallpaper) {
        String photoFilePath = getAssetPath(index);
        if(photoFilePath == "") return null;
        Uri srcPhotoUri = Uri.parse(photoFilePath);
        if(srcPhotoUri == null) return null;
        String fileName = srcPhotoUri.getLastPathSegment();
        // The suffix includes the dot: "photo.jpg" gives ".jpg".
        String fileSuffix = fileName.substring(fileName.lastIndexOf("."));
        if(saveAsWallpaper) {
            if(fileName != null && !"".equals(fileName)) {
                fileSuffix = fileName.substring(fileName.lastIndexOf("."));
                fileName = "wallpaper";
            }
            else {
                fileName = "wallpaper";
                fileSuffix = ".jpg";
            }
        }
        else {
            if(fileName == null || "".equals(fileName)) {
                fileName = "image";
                fileSuffix = ".jpg";
            }
        }

        File picDir;
        // getExternalStoragePublicDirectory exists from API 8 (Froyo); older devices get the same
        // Pictures path built by hand from the storage root.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.FROYO)
        {
            picDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Buongiorno, buona sera e notte");
        }
        else {
            picDir = new File(Environment.getExternalStorageDirectory()
                    + File.separator + "Pictures" + File.separator + "Buongiorno, buona sera e notte");
        }
        if (!picDir.exists()) {
            // mkdirs also creates any missing parent directories.
            picDir.mkdirs();
        }
        String mediaFileUrl = picDir.getAbsolutePath();
        if (mediaFileUrl != null)
        {
            mediaFileUrl = buildUniqueUrl(mediaFileUrl, fileName, fileSuffix);
        }
        Uri mediaFileUri = null;
        File mediaFile = null;
        if(mediaFileUrl != null)
        {
            mediaFileUri = Uri.parse(mediaFileUrl);
            if(mediaFileUri != null)
            {
                mediaFile = new File(mediaFileUri.getPath());
            }
        }
        if(mediaFile != null)
        {
            try {
                // openFd reads the asset through a file descriptor. A failed copy is removed and
                // reported, and the URI is returned either way.
                copyAssetToFile(this.getResources().getAssets().openFd(photoFilePath), mediaFile);
                // The scan broadcast makes the new file visible to gallery apps; findMediaUri
                // later looks it up in MediaStore by this path.
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, mediaFileUri);
                sendBroadcast(mediaScanIntent);
            } catch (IOException e) {
                e.printStackTrace();
                mediaFile.delete();
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            }
        }
        return mediaFileUri;
    }

    /**
     * Looks up the MediaStore image row whose DATA column equals the file's absolute path and
     * returns its content URI, for example _ID 42 gives EXTERNAL_CONTENT_URI with "/42" appended.
     * If no row is found but the file exists, it inserts a row holding only that path and returns
     * the URI from the insert. It returns null when there is neither a row nor a file.
     */
    private static Uri findMediaUri(final Context context, final File file) {
        final String path = file.getAbsolutePath();
        Cursor c = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=? ", new String[] { path }, null);
        if (c != null && c.moveToFirst()) {
            final int id = c.getInt(c.getColumnIndex(MediaStore.MediaColumns._ID));
            // The cursor is closed before the early return, and just after the if on the other
            // path, so every path that opens one closes it.
            c.close();
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        }
        if (c != null) c.close();
        if (file.exists()) {
            final ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, path);
            return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        return null;
    }

    /**
     * Tries fileName+fileSuffix first, then appends 1, 2, … until no such file exists in dirName.
     * If "wallpaper.jpg" and "wallpaper1.jpg" exist, the result ends in "wallpaper2.jpg".
     */
    private static String buildUniqueUrl(String dirName, String fileName, String fileSuffix) {
        String tempPathName = fileName + fileSuffix;
        int index = 0;
        File tempFile = new File(dirName, tempPathName);
        while (tempFile.exists()) {
            index++;
            tempPathName = fileName + index + fileSuffix;
            tempFile = new File(dirName, tempPathName);
        }
        return "file://" + dirName + File.separator + tempPathName;
    }

    /**
     * Streams the asset into dest through an 8 KB buffer. Any IOException is logged and rethrown
     * so the caller can delete the partial file. Closing the buffered output stream in the finally
     * block writes out its remaining bytes, so the copy is complete only when that close succeeds.
     */
    private static void copyAssetToFile(final AssetFileDescriptor sourceFd, final File dest) throws IOException {
        InputStream is = null;
        OutputStream os = null;
        try {
            byte[] buffer = new byte[8192];
            int length;
            is = new BufferedInputStream(sourceFd.createInputStream());
            os = new BufferedOutputStream(new FileOutputStream(dest));
            // read returns -1 at end of stream, and the last read may fill only part of the
            // buffer, so just length bytes are written each time.
            while ((length = is.read(buffer)) != -1) {
                os.write(buffer, 0, length);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (os != null) {
                    os.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Maps a list position to the asset path of its full photo in
     * R.array.Gallery226689_photo_files; an empty entry yields "". The adapter lists
     * R.array.Gallery226689_photo_index_files, so both arrays must keep entries at matching
     * positions, and an index past the end throws ArrayIndexOutOfBoundsException.
     */
    private String getAssetPath(int index) {
        String[] photos = this.getResources().getStringArray(
                R.array.Gallery226689_photo_files);
        if(!"".equals(photos[index])) {
            return "Gallery226689/gallery_4/" + photos[index];
        }
        else return "";
    }

    /**
     * Below API 9 (Gingerbread), and only when WallpaperHelper.useChooser() is false, the asset is
     * streamed straight to WallpaperManager. Every other case goes through startSetAsChooser.
     */
    private void setAsWallpaper(int index) {
        if(wallpaperSupported) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.useChooser()) {
                String photoFilePath = getAssetPath(index);
                if (photoFilePath != "") {
                    try {
                        // The flag is raised before setStream so the wallpaper-changed broadcast
                        // that follows shows the success toast; a failed write lowers it again and
                        // shows an error toast instead.
                        wallpaperPending = true;
                        InputStream ims = getResources().getAssets().open(photoFilePath);
                        try {
                            WallpaperManager.getInstance(this).setStream(ims);
                        } finally {
                            ims.close();
                        }
                        getActivityTitleForAnalytics();
                    } catch (IOException ex) {
                        wallpaperPending = false;
                        Toast toast = Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG);
                        toast.show();
                    }
                }
            } else {
                startSetAsChooser(index);
            }
        }
    }

    /**
     * Saves a "wallpaper" copy of the photo, resolves its MediaStore content URI and sends
     * ACTION_ATTACH_DATA through a chooser, so the user picks the app that sets it. When no
     * activity can take the chooser, it falls back to WallpaperHelper's custom handler if there is
     * one, and otherwise to a direct WallpaperManager write.
     */
    private void startSetAsChooser(int index) {
        if (wallpaperSupported) {
            String photoFilePath = getAssetPath(index);
            if (photoFilePath != "") {
                // wallpaperSupported is known to be true here, so this asks saveToPictures for the
                // "wallpaper" file name.
                Uri mediaFileUri = saveToPictures(index, wallpaperSupported);
                Uri mediaUri = findMediaUri(this, new File(mediaFileUri.getPath()));
                if (mediaUri != null) {
                    Intent wallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                    wallpaperIntent.setDataAndType(mediaUri, "image/*");
                    wallpaperIntent.putExtra("mimeType", "image/*");
                    // The grant flags let the chosen app open the MediaStore URI.
                    wallpaperIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    wallpaperIntent = Intent.createChooser(wallpaperIntent, getString(R.string.set_as_chooser_title));
                    // NEW_TASK lets the chooser and the app the user picks start in their own
                    // task.
                    wallpaperIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivityTitleForAnalytics();
                    boolean chooserFailed = false;
                    try {
                        startActivity(wallpaperIntent);
                    } catch (ActivityNotFoundException notFoundEx) {
                        chooserFailed = true;
                    }
                    if (chooserFailed) {
                        if (WallpaperHelper.hasCustomHandler()) {
                            WallpaperHelper.openCustomHandler(this);
                        } else {
                            // No activity handles the chooser, so set the wallpaper directly.
                            try {
                                if (photoFilePath != "") {
                                    try {
                                        wallpaperPending = true;
                                        InputStream ims = getResources().getAssets().open(photoFilePath);
                                        try {
                                            WallpaperManager.getInstance(this).setStream(ims);
                                        } finally {
                                            ims.close();
                                        }
                                        getActivityTitleForAnalytics();
                                    } catch (IOException ex) {
                                        wallpaperPending = false;
                                        Toast toast = Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG);
                                        toast.show();
                                    }
                                }
                            } catch (NullPointerException nullEx) {
                                // Ignored.
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Provides one cell per entry in R.array.Gallery226689_photo_index_files, each holding a
     * square thumbnail thumbnailWidth pixels wide. Drawables come from the shared ImageCache,
     * which is given an ImageLoadTask for entries it does not already hold.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.PhotoViewHolder> {
        Resources resources;
        String[] photoFiles;
        int photoFilesResId = R.array.Gallery226689_photo_index_files;
        private final LayoutInflater inflater;
        private ImageCache imageCache = null;
        private int thumbnailWidth;
        private PhotoClickListener clickListener;

        public PhotoAdapter(Context context, int tnWidth, PhotoClickListener pcListener) {
            this.inflater = LayoutInflater.from(context);
            imageCache = ImageCache.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(photoFilesResId);
            thumbnailWidth = tnWidth;
            this.clickListener = pcListener;
        }

        @Override
        public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            PhotoViewHolder pvh = new PhotoViewHolder(v, thumbnailWidth, clickListener);
            return pvh;
        }

        /**
         * Forwards taps to the PhotoClickListener and builds the long-press menu; both use the
         * holder's current adapter position.
         */
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
                View.OnCreateContextMenuListener {
            ImageView thumbnail;
            private PhotoClickListener listener;

            public PhotoViewHolder(View v, int thumbnailWidth, PhotoClickListener pcListener) {
                super(v);
                thumbnail = null;
                this.listener = pcListener;
                v.setOnClickListener(this);
                // A context menu is attached only when at least one of its two actions is enabled.
                if(wallpaperSupported || shareEnabled) v.setOnCreateContextMenuListener(this);
                thumbnail = (ImageView) v.findViewById(R.id.thumbnail);
                // The thumbnail is forced to a square of thumbnailWidth by thumbnailWidth, which
                // makes the grid cells uniform.
                if(thumbnail != null) thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailWidth, thumbnailWidth));
            }

            @Override
            public final void onClick(View v) {
                if(listener != null) {
                    // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the holder is
                    // not bound to an item, and that value is passed on unchanged.
                    int position = getAdapterPosition();
                    listener.onItemClick(position);
                }
            }

            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo info) {
                // The position becomes the menu item id, so onContextItemSelected gets the photo
                // index from getItemId and ignores an id of -1.
                int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                // The group ids 1 (wallpaper) and 3 (share) are the cases onContextItemSelected
                // switches on.
                if(wallpaperSupported) menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                if(shareEnabled) menu.add(3, position, 0, R.string.photo_context_menu_share);
            }
        }

        public final int getItemCount() {
            return photoFiles.length;
        }

        /**
         * Binds the thumbnail for position from the same asset folder that getAssetPath uses. The
         * view's tag records the path it is waiting for; when the cache returns a drawable at once
         * it is shown and the tag cleared, and otherwise the tag stays for the load task passed to
         * getDrawable.
         */
        public final void onBindViewHolder(PhotoViewHolder holder, int position) {
            if(holder != null && holder.thumbnail != null) {
                String photoFilePath = "Gallery226689/gallery_4/" + photoFiles[position];
                ImageLoadTask tnLoadTask = new ImageLoadTask(holder.thumbnail, photoFilePath);
                holder.thumbnail.setTag(photoFilePath);
                BitmapDrawable tnDrawable = imageCache.getDrawable(photoFilePath, tnLoadTask);
                if (tnDrawable != null) {
                    holder.thumbnail.setImageDrawable(tnDrawable);
                    holder.thumbnail.setTag(null);
                }
            }
        }
    }

    /**
     * Opens the detail activity, found by class name, with the tapped position as the
     * "index_position" extra. CLEAR_TOP reuses an instance already on the back stack instead of
     * stacking another.
     */
    @Override
    public final void onItemClick(int index) {
        try {
            Class<?> clazz = Class.forName("com.syverex.BuongiornoBuonaSeraBuonaNotte.Gallery226689_Content");

            Intent intent = new Intent(this, clazz);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", index);
            ActivityNavigator.startActivity(this, intent);
        }
        catch(ClassNotFoundException ex)
        {
            // Detail activity is not available; nothing to open.
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery226689_activity_title);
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
        // Class names of the screens this one may navigate up to, read from a string-array
        // resource.
        return this.getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        // Asks the shared parentChecker whether a parent screen is reachable under the "material"
        // key.
        boolean canReach = parentChecker.isReachable(this, "material");
        return canReach;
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
     * The menu group picks the action and the item id carries the photo's adapter position. Ids of
     * -1 and unknown groups go to the superclass, and all other items are reported as handled.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if(itemId == -1)
        {
            return super.onContextItemSelected(item);
        }

        switch (item.getGroupId()) {
            case 1:
                if (wallpaperSupported) {
                    // Both the field and the direct request use code 2, which
                    // onRequestPermissionsResult matches before calling setAsWallpaper.
                    permissionRequestCode = 2;
                    pendingItemId = itemId;
                    // When write access to external storage is already granted, the wallpaper is
                    // set at once. Otherwise the photo index waits in pendingItemId until the
                    // permission result arrives.
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != android.content.pm.PackageManager.PERMISSION_GRANTED) {
                        // True when the user has declined the permission before; the dialog
                        // explains why it is needed, and OK repeats the request.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                            String message = getString(R.string.file_save_permission_request);
                            final AlertDialog dialog = new AlertDialog.Builder(this)
                                    .setMessage(message)
                                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                                ActivityCompat.requestPermissions(Gallery226689.this,
                                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                            }
                                        }
                                    })
                                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                                ActivityCompat.requestPermissions(Gallery226689.this,
                                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                            }
                                        }
                                    })
                                    .create();
                            dialog.show();
                        } else {
                            // No explanation is needed, so the system prompt is shown directly;
                            // its answer arrives in onRequestPermissionsResult.
                            ActivityCompat.requestPermissions(this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                        }
                    } else  setAsWallpaper(pendingItemId);
                }
            break;
            // This adapter adds no items in group 2, so such an item is consumed without doing
            // anything.
            case 2:
            break;
            case 3:
                if(shareEnabled) {
                    Intent intent;
                    if (shareEnabled) {
                        // The stream is a content URI made of the FileAssetProvider authority
                        // followed by the asset path, for example ".../Gallery226689/gallery_4/"
                        // plus the file name, so the receiving app reads the photo without a copy
                        // on storage.
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("image/jpeg");
                        String photoFilePath = getAssetPath(itemId);
                        if (photoFilePath != "") {
                            shareIntent.putExtra(Intent.EXTRA_STREAM,
                                    Uri.parse("content://com.syverex.BuongiornoBuonaSeraBuonaNotte.provider.FileAssetProvider/"
                                            + photoFilePath));
                            intent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                        } else {
                            intent = null;
                        }
                    } else {
                        intent = null;
                    }
                    if (intent != null) {
                        startActivity(intent);
                    }
                }
            break;
            default:
                return super.onContextItemSelected(item);
        }
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The receiver is registered on each create and unregistered in onDestroy, so each
        // registration has a matching unregistration.
        super.onCreate(savedInstanceState);

        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, intentFilter);

        // -1 means the theme id has not been read yet.
        if(themeId == -1) themeId = ConfigReader.getThemeId(this);

        setToolbarTitle(R.string.Gallery226689_activity_title);

        recyclerView = (RecyclerView)this.findViewById(R.id.recycler);
        if(recyclerView != null) {
            // Fit as many thumbnails of about a third of the screen as possible into a row.
            Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // Sizing example: a 1000×1800 display gives min(333, 600) = 333, then 1000/333 = 3
            // columns. Since 3 < 3.003 this rounds up to 4, and the final size is 1000/4 = 250. On
            // a 1080×1920 display it stays 3 columns of 360.
            thumbnailSize = Math.min(display.getWidth()/3, display.getHeight()/3);
            columnCount = display.getWidth() / thumbnailSize;
            if(columnCount < (double)display.getWidth()/(double)thumbnailSize) columnCount++;
            // Dividing the width by the rounded-up column count makes the cells fill the row,
            // apart from any remainder pixels from integer division.
            thumbnailSize = display.getWidth()/columnCount;

            // Tells RecyclerView that changes to its items never change its own size, which lets
            // it skip relayout of itself.
            recyclerView.setHasFixedSize(true);

            switch (layoutMode) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
            }
            recyclerView.setLayoutManager(layoutManager);
            adapter = new PhotoAdapter(this, thumbnailSize, this);
            // The spacing decoration is added only in grid mode.
            if(layoutMode == 1) recyclerView.addItemDecoration(
                    new SpacingItemDecoration(this, 4.0F));
            recyclerView.setAdapter(adapter);
        }
        // The ad container is looked up after the layout is set; onDelayedAdLoad loads into the
        // same container again later.
        LinearLayout layout = (LinearLayout) findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, layout);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        LinearLayout layout = (LinearLayout) findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, layout);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here pairs with the registration in onCreate; without it the receiver
        // would outlive the activity.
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

    /**
     * Only code 2 is handled here: the wallpaper is set for pendingItemId when the first result is
     * a grant. An empty result array, as when the request is interrupted, does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(pendingItemId);
                }
                return;
            }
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
    public void onStop() { super.onStop(); }

    /**
     * An inner class so it can read and clear the activity's wallpaperPending flag. It shows the
     * success toast once per direct wallpaper write. Changes made through the chooser do not raise
     * the flag, so they show no toast here.
     */
    final class WallpaperReceiver extends BroadcastReceiver {
        private WallpaperReceiver() {
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast toast = Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG);
                toast.show();
                wallpaperPending = false;
            }
        }
    }


    @Override
    protected void setContentView() {
        // Supplies photo_index_main as the layout; onCreate looks up the recycler and ad container
        // once super.onCreate has returned.
        this.setContentView(R.layout.photo_index_main);
    }
}
