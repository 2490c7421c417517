/*
 * Stand-in for the ad service, which is not rebuilt here: the galleries hand it their ad
 * container, and it loads no ad into it.
 */
package com.syverex.BuongiornoBuonaSeraBuonaNotte;

import android.app.Activity;
import android.widget.LinearLayout;

public final class AdLoader {

	private AdLoader() {
	}

	public static void loadAd(Activity activity, LinearLayout adContainer) {
	}
}
