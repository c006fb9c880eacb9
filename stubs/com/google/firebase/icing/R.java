// Stand-in for the R class of com.google.firebase:firebase-appindexing (package
// com.google.firebase.icing, not served): its id.email is the app's own R.id.email, which the
// forgot-password layout carries.
package com.google.firebase.icing;

public final class R {
    private R() {
    }

    public static final class id {
        public static final int email = de.obviza.freeversion.beta.R.id.email;

        private id() {
        }
    }
}
