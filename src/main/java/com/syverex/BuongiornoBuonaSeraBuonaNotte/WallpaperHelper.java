package com.syverex.BuongiornoBuonaSeraBuonaNotte;

import android.content.Context;
import android.content.Intent;

public final class WallpaperHelper {

	private WallpaperHelper() {
	}

	/**
	 * The galleries already pick the "set as" chooser by SDK level.
	 */
	public static boolean useChooser() {
		return false;
	}

	/**
	 * This build has no custom handler, so the galleries fall back to WallpaperManager.
	 */
	public static boolean hasCustomHandler() {
		return false;
	}

	public static void openCustomHandler(Context context) {
		context.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
	}
}
