/*
 * Picks the base address for web pages. Release builds always get the fixed address, while
 * debuggable builds read a server position from shared preferences, and position 0 also gives the
 * fixed address.
 */
package de.obviza.sync2.util;

import android.content.Context;

import de.obviza.freeversion.beta.R;
import de.obviza.vtrainer.ApplicationTrainer;

public class WebUrlLinkHelper {

    private static final String BASE_WEB_URL = "https://www.trainer-app.example";

    public static String getBaseUrlForWebPages(){
        if (ApplicationTrainer.isDebuggable()) {
            int pos = ApplicationTrainer.getAppContext()
                                        .getSharedPreferences("SERVERS", Context.MODE_PRIVATE)
                                        .getInt("SERVER_ENTRY_POSITION", 0);

            if (pos == 0){
                return BASE_WEB_URL;
            } else {
                String[] servers = ApplicationTrainer.getAppContext().getResources().getStringArray(R.array.servers);

                // pos must be a valid index into the servers array, or this throws an
                // ArrayIndexOutOfBoundsException.
                String base = servers[pos];

                // String.replace changes every occurrence of the substring.
                base = base.replace("pxp", "www");

                return base;
            }
        } else {
            return BASE_WEB_URL;
        }
    }

}
