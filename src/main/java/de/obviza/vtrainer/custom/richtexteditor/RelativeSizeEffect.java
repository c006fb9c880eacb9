/*
 * Reads and changes text size through AbsoluteSizeSpan spans, with the same query and merge
 * pattern as the colour effect. SIZES lists the offered sizes, and SIZES[1], which is 18, is the
 * default. valueInSelection reports it, and applyToSpannable treats it as no size, so applying it
 * cuts every size span out of the selection instead of adding one. Sizes are compared as int
 * values after unboxing.
 */
package de.obviza.vtrainer.custom.richtexteditor;

import android.text.Spannable;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.widget.EditText;

public class RelativeSizeEffect extends DifferentValuesEffect<Integer> {
	/**
	 * Index 1 is read as the default throughout this class, so the order of the entries matters.
	 */
	public static final int SIZES[] = { 12, 18, 24 };

	@Override
	void applyToSelection(EditText et, Integer size) {
		applyToSpannable(et.getText(), new Selection(et), size);
	}

	@Override
	boolean existsInSelection(EditText et, Integer size) {
		return existsInSelection(et, new Selection(et), size);
	}

	@Override
	boolean existsInSelection(EditText et, Selection selection, Integer size) {
		Spannable spannable = et.getText();

		if (selection.start != selection.end) {
			AbsoluteSizeSpan[] spans = spannable.getSpans(selection.start,
					selection.end, AbsoluteSizeSpan.class);

			for (AbsoluteSizeSpan span : spans) {
				if (span.getSize() == size) {
					return true;
				}
			}
		} else {
			// With a caret the lookup starts one character earlier, so a span ending at the caret
			// is included.
			AbsoluteSizeSpan[] spans = spannable.getSpans(selection.start - 1,
					selection.end, AbsoluteSizeSpan.class);
			for (AbsoluteSizeSpan span : spans) {
				if (span.getSize() == size) {
					return true;
				}
			}
		}

		return false;
	}

	@Override
	int getEffectStart(EditText et, Selection selection, Integer size) {
		Spannable str = et.getText();

		// MAX_VALUE means no span of this size was found; applyEffect then keeps the selection
		// start.
		int effectStart = Integer.MAX_VALUE;

		if (selection.start != selection.end) {
			AbsoluteSizeSpan[] spans = str.getSpans(selection.start,
					selection.end, AbsoluteSizeSpan.class);

			for (AbsoluteSizeSpan span : spans) {
				if (span.getSize() == size) {
					effectStart = str.getSpanStart(span);
					break;
				}
			}
		} else {
			AbsoluteSizeSpan[] spans = str.getSpans(selection.start - 1,
					selection.end, AbsoluteSizeSpan.class);
			for (AbsoluteSizeSpan span : spans) {
				if (span.getSize() == size) {
					effectStart = str.getSpanStart(span);
					break;
				}
			}
		}

		return effectStart;
	}

	@Override
	int getEffectEnd(EditText et, Selection selection, Integer size) {
		Spannable spannable = et.getText();

		// Falls back to selection.end, so applyEffect's Math.max changes nothing when no span
		// matches.
		int effectEnd = selection.end;

		if (selection.start != selection.end) {
			AbsoluteSizeSpan[] spans = spannable.getSpans(selection.start,
					selection.end, AbsoluteSizeSpan.class);

			for (AbsoluteSizeSpan span : spans) {
				if (span.getSize() == size) {
					effectEnd = spannable.getSpanEnd(span);
					break;
				}
			}
		} else {
			// For a caret the search extends one character past it, picking up a span that starts
			// at the caret.
			AbsoluteSizeSpan[] spans = spannable.getSpans(selection.start,
					selection.end + 1, AbsoluteSizeSpan.class);
			for (AbsoluteSizeSpan span : spans) {
				if (span.getSize() == size) {
					effectEnd = spannable.getSpanEnd(span);
					break;
				}
			}
		}

		return effectEnd;
	}

	@Override
	Integer valueInSelection(EditText et) {
		return valueInSelection(et, new Selection(et));
	}

	@Override
	Integer valueInSelection(EditText et, Selection selection) {
		Spannable str = et.getText();

		// The default 18 is returned when no size span is found; otherwise the first span in the
		// array decides.
		int value = SIZES[1];

		if (selection.start != selection.end) {
			AbsoluteSizeSpan[] spans = str.getSpans(selection.start,
					selection.end, AbsoluteSizeSpan.class);

			if (spans.length > 0) {
				value = spans[0].getSize();
			}
		} else {
			AbsoluteSizeSpan[] spans = str.getSpans(selection.start - 1,
					selection.end, AbsoluteSizeSpan.class);
			if (spans.length > 0) {
				value = spans[0].getSize();
			}
		}

		return value;
	}

	@Override
	void applyToSelection(EditText et, Integer size, Selection selection) {
		applyToSpannable(et.getText(), selection, size);
	}

	/**
	 * Removes every span of this size (of any size, for the default size) overlapping the
	 * selection, then either covers the selection and the removed spans with one new span or, for
	 * the default size, keeps only the removed parts outside it.
	 */
	void applyToSpannable(Spannable str, Selection selection, Integer size) {
		AbsoluteSizeSpan[] spans = str.getSpans(selection.start, selection.end,
				AbsoluteSizeSpan.class);

		int startMin = Integer.MAX_VALUE, endMax = -1;
		for (AbsoluteSizeSpan span : spans) {
			// Spans of other sizes are left in place and may overlap the new span, unless the
			// default size is applied.
			if (span.getSize() == size) {
				// Bounds are read before removeSpan, as a detached span no longer has a position
				// in the text.
				int spanStart = str.getSpanStart(span);
				if (spanStart < selection.start) {
					startMin = Math.min(startMin, spanStart);
				}

				int spanEnd = str.getSpanEnd(span);
				if (spanEnd > selection.end) {
					endMax = Math.max(endMax, spanEnd);
				}

				str.removeSpan(span);
			} else if (size == SIZES[1]) {
				// Other sizes are cut out of the selection only when the default is applied, and
				// the leftover pieces keep the old size and dip flag. Example: a 24 span 0..20 and
				// selection 5..10 become 24 spans 0..5 and 10..20.
				int spanStart = str.getSpanStart(span);
				int spanEnd = str.getSpanEnd(span);
				str.removeSpan(span);
				if (spanStart < selection.start) {
					str.setSpan(new AbsoluteSizeSpan(span.getSize(), span.getDip()), spanStart,
							selection.start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				if (spanEnd > selection.end) {
					str.setSpan(new AbsoluteSizeSpan(span.getSize(), span.getDip()),
							selection.end, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
		}

		if (size != SIZES[1]) {
			if (selection.start <= str.length() && selection.end <= str.length()
					&& selection.start <= selection.end) {
				// New spans always use dip units; the range checks keep setSpan from being called
				// with positions outside the text or reversed.
				str.setSpan(new AbsoluteSizeSpan(size, true), Math.min(startMin, selection.start),
						Math.max(endMax, selection.end), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		} else {
			// restore the parts of the removed spans that lie outside the selection
			if (startMin < Integer.MAX_VALUE) {
				// Re-added pieces of removed default-size spans are created in dip units, whatever
				// unit the removed span used.
				str.setSpan(new AbsoluteSizeSpan(size, true), startMin,
						selection.start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			if (endMax > -1) {
				str.setSpan(new AbsoluteSizeSpan(size, true), selection.end, endMax,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
	}
}
