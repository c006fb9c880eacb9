package de.obviza.sync2.request;

import android.content.Context;
import android.net.Uri;

import de.obviza.freeversion.beta.R;
import de.obviza.vtrainer.ApplicationTrainer;

/**
 * Keycloak test mode: a debuggable build whose selected entry of R.array.servers is a Keycloak
 * test server. In that mode web and media links are moved to that server's host.
 */
public class KeycloakTestHelper {

    private static String selectedServer() {
        Context context = ApplicationTrainer.getAppContext();
        int pos = context.getSharedPreferences("SERVERS", Context.MODE_PRIVATE)
                .getInt("SERVER_ENTRY_POSITION", 0);
        return context.getResources().getStringArray(R.array.servers)[pos];
    }

    public static boolean isKeycloackTest() {
        return ApplicationTrainer.isDebuggable() && selectedServer().toLowerCase().contains("keycloak");
    }

    /** Puts the test server's scheme and host in place of the link's own. */
    public static String updateUrl(String url) {
        Uri server = Uri.parse(selectedServer());
        return Uri.parse(url).buildUpon()
                .scheme(server.getScheme())
                .encodedAuthority(server.getEncodedAuthority())
                .build()
                .toString();
    }
}
