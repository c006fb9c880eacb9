package de.obviza.sync2.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A {@link android.widget.Button} that shows its text vertically by putting every character
 * on its own line.
 */
public class VerticalButton extends Button {
	public VerticalButton(Context context) {
		super(context);
	}

	public VerticalButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VerticalButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * This will set the input text on the text view but appends all the characters
	 * of text each followed by a line break "\n".
	 *
	 * @param text The String text that has to be displayed over the view
	 * @param type Sets the type of the text
	 */
	@Override
	public void setText(CharSequence text, BufferType type) {
		// Every char is followed by a line break, so "OK" becomes "O\nK\n". A null text throws
		// here, and a surrogate pair is split across two lines.
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			sb.append(text.charAt(i)).append("\n");
		}
		super.setText(sb.toString(), type);
	}
}
