/*
 * Detail screen showing photos under Gallery226689/gallery_4/, titled and listed by this gallery's
 * resources.
 */
package com.syverex.BuongiornoBuonaSeraBuonaNotte;

public class Gallery226689_Content extends PhotoContentActivity {

	public Gallery226689_Content() {
		super(R.string.Gallery226689_activity_title, R.array.Gallery226689_photo_files, "Gallery226689/gallery_4/");
	}
}
