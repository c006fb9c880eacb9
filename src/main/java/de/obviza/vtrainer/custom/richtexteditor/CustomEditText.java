/*
 * EditText that passes every selection change on to one optional listener, after the base class
 * has handled it.
 */
package de.obviza.vtrainer.custom.richtexteditor;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class CustomEditText extends EditText {
	public interface OnSelectionChangedListener {
		public void onSelectionChanged(int start, int end);
	}

	/**
	 * Null until setOnSelectionChangedListener is called; each call replaces the previous
	 * listener.
	 */
	private OnSelectionChangedListener listener;

	public CustomEditText(Context context) {
		super(context);
	}

	public CustomEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnSelectionChangedListener(
			OnSelectionChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onSelectionChanged(int selStart, int selEnd) {
		// The base handling runs first; with no listener set, only EditText's own handling takes
		// place.
		super.onSelectionChanged(selStart, selEnd);
		if (listener != null)
			listener.onSelectionChanged(selStart, selEnd);
	}
}
