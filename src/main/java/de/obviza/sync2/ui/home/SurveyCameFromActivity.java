/*
 * Asks the user where they first heard of the app through nine buttons, sends the chosen answer to
 * the server and closes. Every button routes to onClick, which maps the button id to a fixed
 * answer code. It posts that code on a background thread as the first source, with an empty second
 * source. The activity then finishes without waiting for the result.
 */
package de.obviza.sync2.ui.home;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import de.obviza.freeversion.beta.R;
import de.obviza.sync2.dto.UserFirstSource;
import de.obviza.sync2.request.RestClientHelper;
import de.obviza.sync2.service.exception.SyncException;
import de.obviza.sync2.ui.base.BaseSync2Activity;

public class SurveyCameFromActivity extends BaseSync2Activity implements View.OnClickListener {
    private Button appStoreButton, friendButton, socialButton, tvButton,
            searchButton, printMediaButton, schoolButton, otherButton, ignoreButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sync2_activity_came_from);
        initToolBar();

        // Every one of these ids must exist in the layout, since each result is used without a
        // null check when the listeners are set below.
        appStoreButton = (Button) findViewById(R.id.appStoreButton);
        friendButton = (Button) findViewById(R.id.friendButton);
        socialButton = (Button) findViewById(R.id.socialButton);
        tvButton = (Button) findViewById(R.id.tvButton);
        searchButton = (Button) findViewById(R.id.searchButton);
        printMediaButton = (Button) findViewById(R.id.printMediaButton);
        schoolButton = (Button) findViewById(R.id.schoolButton);
        otherButton = (Button) findViewById(R.id.otherButton);
        ignoreButton = (Button) findViewById(R.id.ignoreButton);

        appStoreButton.setOnClickListener(this);
        friendButton.setOnClickListener(this);
        socialButton.setOnClickListener(this);
        tvButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        printMediaButton.setOnClickListener(this);
        schoolButton.setOnClickListener(this);
        otherButton.setOnClickListener(this);
        ignoreButton.setOnClickListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like back, and the event still goes on to the superclass.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        // Stays empty for a view that no case below matches, so an empty code would then be sent.
        String firstSource = "";
        switch (view.getId()) {
            case R.id.appStoreButton:
                firstSource = "app_store";
                break;
            case R.id.friendButton:
                firstSource = "friends_family";
                break;
            case R.id.socialButton:
                firstSource = "social_media";
                break;
            case R.id.tvButton:
                firstSource = "tv_radio";
                break;
            case R.id.searchButton:
                firstSource = "search_engine";
                break;
            case R.id.printMediaButton:
                firstSource = "print_media";
                break;
            case R.id.schoolButton:
                firstSource = "school";
                break;
            case R.id.otherButton:
                firstSource = "other";
                break;
            case R.id.ignoreButton:
                firstSource = "dont_participate";
                break;
        }
        final String firstSourceString = firstSource;
        // The network call runs off the main thread. A SyncException is only printed; nothing is
        // retried or shown to the user.
        new Thread(() -> {
            UserFirstSource userFirstSource = new UserFirstSource();
            userFirstSource.setFirstSource(firstSourceString);
            userFirstSource.setSecondSource("");
            try {
                RestClientHelper.getRestClientInstance().sendSurveyResult(userFirstSource);
            } catch (SyncException e) {
                e.printStackTrace();
            }
        }).start();
        // Runs right away, before the send completes; the thread keeps running after the activity
        // closes.
        finish();
    }
}
