/*
 * Checks that a missing asset reaches callers of the content resolver as FileNotFoundException.
 */
package com.syverex.BuongiornoBuonaSeraBuonaNotte;

import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileNotFoundException;

@RunWith(RobolectricTestRunner.class)
public class FileAssetProviderTest {

	@Test(expected = FileNotFoundException.class)
	public void theProviderRefusesAnAssetThatIsNotThere() throws Exception {
		// The authority is the provider's full class name; the folder is one the galleries use,
		// but none.jpg is not in it.
		RuntimeEnvironment.getApplication().getContentResolver().openInputStream(
				Uri.parse("content://com.syverex.BuongiornoBuonaSeraBuonaNotte.provider.FileAssetProvider/Gallery117662/gallery_0/none.jpg"));
	}
}
