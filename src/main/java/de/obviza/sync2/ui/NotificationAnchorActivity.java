/*
 * Defines an activity that finishes itself during onCreate without showing any layout; the static
 * getIntent builds the explicit intent that starts it.
 */
package de.obviza.sync2.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class NotificationAnchorActivity extends Activity{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Nothing to show here, close right away
        finish();
    }

    public static Intent getIntent(Context context) {
        return new Intent(context, NotificationAnchorActivity.class);
    }
}
