package com.syverex.BuongiornoBuonaSeraBuonaNotte;

import android.content.Context;

public final class ConfigReader {

	private ConfigReader() {
	}

	/**
	 * The theme resource that the manifest gives the app.
	 */
	public static int getThemeId(Context context) {
		return context.getApplicationInfo().theme;
	}
}
