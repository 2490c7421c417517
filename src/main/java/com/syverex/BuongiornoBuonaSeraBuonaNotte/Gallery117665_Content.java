/*
 * Detail screen showing photos under Gallery117665/gallery_1/, titled and listed by this gallery's
 * resources.
 */
package com.syverex.BuongiornoBuonaSeraBuonaNotte;

public class Gallery117665_Content extends PhotoContentActivity {

	public Gallery117665_Content() {
		super(R.string.Gallery117665_activity_title, R.array.Gallery117665_photo_files, "Gallery117665/gallery_1/");
	}
}
