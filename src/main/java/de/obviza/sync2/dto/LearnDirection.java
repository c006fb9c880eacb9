/*
 * Lists the learning directions, each tied to an Android string resource id for its display title.
 */
package de.obviza.sync2.dto;

import de.obviza.freeversion.beta.R;
import de.obviza.vtrainer.ApplicationTrainer;

import java.io.Serializable;

public enum LearnDirection implements Serializable {
    NORMAL(R.string.learn_direction_normal),
    OPPOSITE(R.string.learn_direction_opposite),
    BOTH(R.string.learn_direction_both);

    private int titleResId;

    LearnDirection(int titleResId) {
        this.titleResId = titleResId;
    }

    public int getTitleResId() {
        return titleResId;
    }

    /**
     * Resolves the text through the application context each time it is called, so the result
     * comes from the app's resources at that moment.
     */
    public String getTitle() {
        return ApplicationTrainer.getAppContext().getResources().getString(getTitleResId());
    }
}
