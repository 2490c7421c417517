package com.syverex.BuongiornoBuonaSeraBuonaNotte;

public final class WallpaperSupport {

	private WallpaperSupport() {
	}

	/**
	 * The wallpaper action is on in this app.
	 */
	public static boolean isDisabled() {
		return false;
	}
}
