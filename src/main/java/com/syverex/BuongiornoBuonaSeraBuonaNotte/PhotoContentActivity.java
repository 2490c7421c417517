/*
 * Subclasses supply only a title, a string array of photo file names and an asset folder. onCreate
 * joins the folder to the name at the intent's index, decodes that asset into the layout's photo
 * view and answers the AndromoActivity hooks, so Up finishes this screen.
 */
package com.syverex.BuongiornoBuonaSeraBuonaNotte;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * A gallery's detail screen: shows the photo at "index_position" in full, under the gallery's
 * title. Up returns to the gallery.
 */
public abstract class PhotoContentActivity extends AndromoActivity {

	private final int titleId;
	private final int photoFilesId;
	private final String assetFolder;

	protected PhotoContentActivity(int titleId, int photoFilesId, String assetFolder) {
		this.titleId = titleId;
		this.photoFilesId = photoFilesId;
		this.assetFolder = assetFolder;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The base onCreate has already set photo_content_main, so R.id.photo is found below.
		super.onCreate(savedInstanceState);
		setToolbarTitle(titleId);
		// A missing extra gives index 0; an index past the array's end throws
		// ArrayIndexOutOfBoundsException. The tests expect index 1 to show photo_2.jpg.
		String fileName = getResources().getStringArray(photoFilesId)[getIntent().getIntExtra("index_position", 0)];
		try {
			InputStream stream = getAssets().open(assetFolder + fileName);
			try {
				((ImageView) findViewById(R.id.photo)).setImageBitmap(BitmapFactory.decodeStream(stream));
			} finally {
				stream.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(titleId);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo";
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	/**
	 * The gallery, whose name is this class's without "_Content".
	 */
	@Override
	public String[] getParentClassNamesArray() {
		// For example, com.syverex.BuongiornoBuonaSeraBuonaNotte.Gallery117662_Content becomes
		// com.syverex.BuongiornoBuonaSeraBuonaNotte.Gallery117662, keeping the package prefix.
		return new String[] {getClass().getName().replace("_Content", "")};
	}

	@Override
	protected boolean isDetailActivity() {
		return true;
	}

	@Override
	protected boolean isParentReachable() {
		return new AndromoActivity.ParentChecker().isReachable(this, "material");
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.photo_content_main);
	}
}
