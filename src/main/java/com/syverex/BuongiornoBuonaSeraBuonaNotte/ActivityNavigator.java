/*
 * Starts the given intent from the given activity; the private constructor blocks instances.
 */
package com.syverex.BuongiornoBuonaSeraBuonaNotte;

import android.app.Activity;
import android.content.Intent;

public final class ActivityNavigator {

	private ActivityNavigator() {
	}

	public static void startActivity(Activity activity, Intent intent) {
		activity.startActivity(intent);
	}
}
