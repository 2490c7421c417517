/*
 * Base for the app's screens: onCreate has the subclass set its layout, then shows or hides the
 * support action bar and sets its Up arrow from the subclass's answers. Up finishes a detail
 * screen; otherwise it loads the first parent name by reflection, so parent names must be fully
 * qualified class names.
 */
package com.syverex.BuongiornoBuonaSeraBuonaNotte;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

public abstract class AndromoActivity extends AppCompatActivity {

	protected abstract String getActivityTitleForAnalytics();

	protected abstract String getActivityTypeForAnalytics();

	protected abstract boolean getHandleCustomWindowColor();

	public abstract String[] getParentClassNamesArray();

	protected abstract boolean isDetailActivity();

	protected abstract boolean isParentReachable();

	protected abstract boolean isToolbarEnabled();

	protected abstract void setContentView();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is set here, before anything else, so subclass code that runs after
		// super.onCreate can find its views.
		setContentView();
		ActionBar actionBar = getSupportActionBar();
		// With a theme that has no action bar, both the visibility and Up settings are skipped.
		if (actionBar != null) {
			if (isToolbarEnabled()) {
				actionBar.show();
			} else {
				actionBar.hide();
			}
			actionBar.setDisplayHomeAsUpEnabled(isParentReachable());
		}
	}

	protected void setToolbarTitle(int titleId) {
		setTitle(titleId);
	}

	public void onDelayedAdLoad() {
	}

	/**
	 * Up finishes a detail activity and otherwise opens the first parent class, clearing the
	 * activities above it.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() != android.R.id.home) {
			return super.onOptionsItemSelected(item);
		}
		if (isDetailActivity()) {
			finish();
			return true;
		}
		try {
			// Only the first name is used; if no class has that name, nothing starts and the click
			// still counts as handled.
			Intent intent = new Intent(this, Class.forName(getParentClassNamesArray()[0]));
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		} catch (ClassNotFoundException e) {
		}
		return true;
	}

	public static class ParentChecker {

		/**
		 * True when a class that the activity names as its parent exists.
		 */
		public boolean isReachable(AndromoActivity activity, String style) {
			// Returns on the first name that loads, so one loadable parent is enough; an empty
			// array gives false.
			for (String className : activity.getParentClassNamesArray()) {
				try {
					Class.forName(className);
					return true;
				} catch (ClassNotFoundException e) {
				}
			}
			return false;
		}
	}
}
