/*
 * Detail screen showing photos under Gallery117662/gallery_0/, titled and listed by this gallery's
 * resources.
 */
package com.syverex.BuongiornoBuonaSeraBuonaNotte;

public class Gallery117662_Content extends PhotoContentActivity {

	public Gallery117662_Content() {
		super(R.string.Gallery117662_activity_title, R.array.Gallery117662_photo_files, "Gallery117662/gallery_0/");
	}
}
