/*
 * Contract for a fragment that handles a back press itself when it is asked to.
 */
package de.obviza.sync2.ui.base;

public interface OnBackPressedFragment {
	
	public void onBackPressed();
}
