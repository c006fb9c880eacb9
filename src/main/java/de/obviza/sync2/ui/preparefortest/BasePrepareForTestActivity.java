/*
 * Base activity whose helper opens the home screen with FLAG_ACTIVITY_CLEAR_TOP and then starts
 * the practice screen on top of it, passing the subject, card ids, option, mode flags and test id.
 */
package de.obviza.sync2.ui.preparefortest;

import android.content.Intent;

import de.obviza.sync2.ui.base.BaseSync2Activity;
import de.obviza.sync2.ui.home.HomeActivity;

import java.util.ArrayList;

public class BasePrepareForTestActivity extends BaseSync2Activity {

    protected void startPrepareForTest(String subjectId,
                                       ArrayList<String> cardIds,
                                       PracticeOption option,
                                       boolean isTest,
                                       boolean advancedMode,
                                       String testId) {
        startActivity(HomeActivity.getIntent(this).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        // Started second so that it lands above the home screen.
        startActivity(PrepareForTestActivity.getIntent(this, subjectId, cardIds, option, isTest, advancedMode, testId));
    }
}
