// Stand-in for com.google.firebase.appindexing.Action (firebase-appindexing not served): a user
// action on an app page, named and addressed by its URL.
package com.google.firebase.appindexing;

public class Action {
    public final String type;
    public final String name;
    public final String url;

    public Action(String type, String name, String url) {
        this.type = type;
        this.name = name;
        this.url = url;
    }
}
