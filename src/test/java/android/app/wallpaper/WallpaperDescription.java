/*
 * Stand-in for a class of Android 16 that Robolectric 4.18.1's wallpaper shadow names in its
 * method signatures: without it that shadow can't load on SDK 35, and WallpaperManager with it.
 */
package android.app.wallpaper;

public final class WallpaperDescription {
}
