/*
 * Builds its ListView in code, with no layout resource, and maps each row to a gallery class
 * through two parallel arrays.
 */
package com.syverex.BuongiornoBuonaSeraBuonaNotte;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The launcher: lists the galleries by title and opens the one tapped.
 */
public class MainActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

	/**
	 * Must stay index-aligned with TITLES: row i shows TITLES[i], and a tap on it opens
	 * GALLERIES[i]. GalleryTest expects five rows in this order.
	 */
	static final Class<?>[] GALLERIES = {Gallery117662.class, Gallery117665.class, Gallery117667.class, Gallery226689.class, Gallery227609.class};

	private static final int[] TITLES = {R.string.Gallery117662_activity_title, R.string.Gallery117665_activity_title,
			R.string.Gallery117667_activity_title, R.string.Gallery226689_activity_title, R.string.Gallery227609_activity_title};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Titles are resolved once here, in the locale in effect when the activity is created.
		String[] titles = new String[TITLES.length];
		for (int i = 0; i < titles.length; i++) {
			titles[i] = getString(TITLES[i]);
		}
		ListView list = new ListView(this);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
		list.setOnItemClickListener(this);
		setContentView(list);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The adapter holds the titles in TITLES order, so position is also the index into
		// GALLERIES.
		startActivity(new Intent(this, GALLERIES[position]));
	}
}
