/*
 * Detail screen showing photos under Gallery227609/gallery_5/, titled and listed by this gallery's
 * resources.
 */
package com.syverex.BuongiornoBuonaSeraBuonaNotte;

public class Gallery227609_Content extends PhotoContentActivity {

	public Gallery227609_Content() {
		super(R.string.Gallery227609_activity_title, R.array.Gallery227609_photo_files, "Gallery227609/gallery_5/");
	}
}
