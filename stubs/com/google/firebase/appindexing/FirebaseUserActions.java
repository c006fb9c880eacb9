// Stand-in for com.google.firebase.appindexing.FirebaseUserActions (firebase-appindexing not
// served): no indexing service on this machine, so it only keeps the actions in progress.
package com.google.firebase.appindexing;

import android.content.Context;
import java.util.ArrayList;
import java.util.List;

public class FirebaseUserActions {

    private static final FirebaseUserActions INSTANCE = new FirebaseUserActions();
    private final List<Action> started = new ArrayList<>();

    public static synchronized FirebaseUserActions getInstance(Context context) {
        return INSTANCE;
    }

    public synchronized void start(Action action) {
        started.add(action);
    }

    public synchronized void end(Action action) {
        for (int i = 0; i < started.size(); i++) {
            Action a = started.get(i);
            if (a.url != null && a.url.equals(action.url)) {
                started.remove(i);
                return;
            }
        }
    }
}
