/*
 * Detail screen showing photos under Gallery117667/gallery_2/, titled and listed by this gallery's
 * resources.
 */
package com.syverex.BuongiornoBuonaSeraBuonaNotte;

public class Gallery117667_Content extends PhotoContentActivity {

	public Gallery117667_Content() {
		super(R.string.Gallery117667_activity_title, R.array.Gallery117667_photo_files, "Gallery117667/gallery_2/");
	}
}
