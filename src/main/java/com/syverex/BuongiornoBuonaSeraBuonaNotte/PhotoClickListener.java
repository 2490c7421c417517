/*
 * Callback that receives the position of the photo that was clicked.
 */
package com.syverex.BuongiornoBuonaSeraBuonaNotte;

public interface PhotoClickListener {

	void onItemClick(int position);
}
