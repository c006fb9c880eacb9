/*
 * Toggles one StyleSpan style on a Selection of an EditText. The lookup methods getEffectStart,
 * getEffectEnd and existsInSelection search the selection for a span of this style. For a bare
 * cursor they also look one character to the left or right, so a span that touches the cursor
 * still counts. applyToSpannable removes every matching span that overlaps the selection, then
 * either merges them into one span or keeps their outer pieces. The valueInSelection and
 * applyToSelection overloads only delegate to these.
 */
package de.obviza.sync2.ui.widgets.richtexteditor;

import android.text.Spannable;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.widget.EditText;

public class StyleEffect extends Effect<Boolean> {
  /**
   * A StyleSpan style value, compared with span.getStyle(); spans with other styles are never
   * touched.
   */
  private int style;

  StyleEffect(int style) {
    this.style = style;
  }

  @Override
  int getEffectStart(EditText editText, Selection selection) {
    Spannable spannableText = editText.getText();
    if (selection.start != selection.end) {
      StyleSpan[] styles = getStyleSpans(spannableText, selection);
      for (StyleSpan span : styles) {
        if (span.getStyle() == style) {
          return (spannableText.getSpanStart(span));
        }
      }
    } else {
      // With a cursor, the range is widened to one character on the left, so a span ending at the
      // cursor is found and typing there continues it.
      StyleSpan[] styles = spannableText.getSpans(selection.start - 1, selection.end, StyleSpan.class);
      for (StyleSpan span : styles) {
        if (span.getStyle() == style) {
          return (spannableText.getSpanStart(span));
        }
      }
    }
    // No span of this style was found, so the result is Integer.MAX_VALUE rather than a position.
    return Integer.MAX_VALUE;
  }

  @Override
  int getEffectEnd(EditText editText, Selection selection) {
    Spannable spannableText = editText.getText();
    int limit = selection.end;
    if (selection.start != selection.end) {
      StyleSpan[] styles = getStyleSpans(spannableText, selection);
      for (StyleSpan span : styles) {
        if (span.getStyle() == style) {
          return (spannableText.getSpanEnd(span));
        }
      }
    } else {
      // This mirrors the start lookup: the range is widened one character to the right of the
      // cursor.
      StyleSpan[] styles = spannableText.getSpans(selection.start, selection.end + 1, StyleSpan.class);
      for (StyleSpan span : styles) {
        if (span.getStyle() == style) {
          return (spannableText.getSpanEnd(span));
        }
      }
    }
    // With no matching span, the end falls back to the selection's own end.
    return limit;
  }


  @Override
  boolean existsInSelection(EditText editText, Selection selection) {
    Spannable spannableText = editText.getText();
    if (selection.start != selection.end) {
      StyleSpan[] styles = getStyleSpans(spannableText, selection);
      for (StyleSpan span : styles) {
        if (span.getStyle() == style) {
          return true;
        }
      }
    } else {
      StyleSpan[] styles = spannableText.getSpans(selection.start - 1, selection.end, StyleSpan.class);
      for (StyleSpan span : styles) {
        if (span.getStyle() == style) {
          return true;
        }
      }
    }
    return (false);
  }

  @Override
  boolean existsInSelection(EditText editText) {
    // The selection is built from the edit text itself and then checked as in the two-argument
    // overload.
    return existsInSelection(editText, new Selection(editText));
  }

  @Override
  Boolean valueInSelection(EditText editText) {
    return existsInSelection(editText);
  }

  @Override
  Boolean valueInSelection(EditText editText, Selection selection) {
    return existsInSelection(editText, selection);
  }

  @Override
  void applyToSelection(EditText editText, Boolean value, Selection selection) {
    applyToSpannable(editText.getText(), selection, value);
  }

  @Override
  void applyToSelection(EditText editText, Boolean value) {
    applyToSpannable(editText.getText(), new Selection(editText), value);
  }

  /**
   * Every overlapping span of this style is removed first. Then either one span is laid over
   * the selection joined with the removed spans, or the outer pieces are restored. Span [2,10) with selection [4,6) and
   * value false becomes [2,4) and [6,10).
   */
  void applyToSpannable(Spannable spannableText, Selection selection, Boolean value) {

    // These are sentinels meaning no removed span reached past that side of the selection;
    // Math.min and Math.max replace them.
    int prevStart = Integer.MAX_VALUE;
    int postEnd = -1;
    for (StyleSpan span : getStyleSpans(spannableText, selection)) {
      if (span.getStyle() == style) {
        int start = spannableText.getSpanStart(span);
        if (start < selection.start) {
          prevStart = Math.min(prevStart, start);
        }
        int end = spannableText.getSpanEnd(span);
        if (end > selection.end) {
          postEnd = Math.max(postEnd, end);
        }
        spannableText.removeSpan(span);
      }
    }

    if (value) {
      if (selection.start <= spannableText.length() && selection.end <= spannableText.length()) {
        if (selection.start <= selection.end) {
          // The new span covers the union. Span [2,5) with selection [4,8) and value true removes
          // the old span, gives prevStart 2 and postEnd -1, and sets one span [2,8).
          spannableText.setSpan(new StyleSpan(style), Math.min(prevStart, selection.start),
                  Math.max(postEnd, selection.end), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
      }
    } else {
      // keep the style on the parts of removed spans that lie outside the selection
      if (prevStart < Integer.MAX_VALUE) {
        spannableText.setSpan(new StyleSpan(style), prevStart, selection.start,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      }
      // Each side is restored on its own, so a span sticking out on only one side leaves a single
      // piece.
      if (postEnd > -1) {
        spannableText.setSpan(new StyleSpan(style), selection.end, postEnd,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      }
    }
  }

  private StyleSpan[] getStyleSpans(Spannable spannableText, Selection selection) {
    return (spannableText.getSpans(selection.start, selection.end, StyleSpan.class));
  }
}
