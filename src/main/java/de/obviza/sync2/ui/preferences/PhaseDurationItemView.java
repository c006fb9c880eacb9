/*
 * A list row that shows a phase number next to that phase's duration in days. Its two TextViews
 * are filled in by the generated PhaseDurationItemView_ subclass.
 */
package de.obviza.sync2.ui.preferences;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.androidannotations.annotations.ViewById;

import de.obviza.freeversion.beta.R;

public class PhaseDurationItemView extends LinearLayout {

    @ViewById(R.id.txvNumberOfPhase)
    TextView txvNumberOfPhase;

    @ViewById(R.id.txvPhaseDuration)
    TextView txvPhaseDuration;

    public PhaseDurationItemView(Context context) {
        super(context);
    }

    public void bind(int phase, long numOfDays) {
        txvNumberOfPhase.setText(Integer.toString(phase));
        // The day count is cast to int twice: once to pick the plural form and once as the format
        // argument, so 1 picks the singular form.
        txvPhaseDuration.setText(getResources().getQuantityString(R.plurals.days, (int) numOfDays, (int) numOfDays));
    }
}
