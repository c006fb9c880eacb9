/*
 * Each call builds a fresh Retrofit adapter and client, so the server URL, the user's login header
 * and the log level are fixed when the client is created. The converter turns a refused login into
 * null; dates go through DateTypeAdapter.
 */
package de.obviza.sync2.request;

import com.google.gson.GsonBuilder;

import java.util.Date;

import de.obviza.freeversion.beta.BuildConfig;
import de.obviza.sync.request.HttpClientManager;
import de.obviza.vtrainer.ApplicationTrainer;
import retrofit.RestAdapter;

/**
 * Builds the login client for one user against the current server of RestClientHelper.
 */
public class LoginClientHelper {

    public static LoginRestClient getLoginClientInstance(final String login) {
        // Built once per client, as "android/" followed by the version name, a dot, and the
        // version code.
        final String userAgent = "android/" + BuildConfig.VERSION_NAME + "." + BuildConfig.VERSION_CODE;
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(RestClientHelper.getServerUrl())
                .setRequestInterceptor(request -> {
                    // Runs for every request. The header is omitted when login is null and
                    // otherwise lowercased, so "MyLogin" and "mylogin" send the same value.
                    if (login != null) {
                        request.addHeader(RestClientHelper.LB_TOKEN, login.toLowerCase());
                    }
                    request.addHeader(RestClientHelper.USER_AGENT, userAgent);
                })
                .setConverter(new Phase6LoginGsonConverter(new GsonBuilder()
                        .registerTypeAdapter(Date.class, new DateTypeAdapter())
                        .create()))
                .setErrorHandler(new SyncErrorHandler())
                .setClient(HttpClientManager.getClient())
                .build();
        // Debuggable builds log headers and bodies in full; other builds log nothing.
        restAdapter.setLogLevel(ApplicationTrainer.isDebuggable() ? RestAdapter.LogLevel.FULL : RestAdapter.LogLevel.NONE);
        return restAdapter.create(LoginRestClient.class);
    }
}
