/*
 * Builds and caches the single RestClient implementation the app uses and decides which server it
 * talks to. getRestClientInstance creates it lazily under the class lock. It adds a version-based
 * user agent, an interceptor that adds four headers to every request, a Gson converter with a Date
 * adapter, SyncErrorHandler and a shared HTTP client. resetServer, reached directly or through
 * initFromPrefs, changes the base URL and clears both cached values, so the next call rebuilds the
 * client.
 */
package de.obviza.sync2.request;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import de.obviza.freeversion.beta.R;
import de.obviza.sync.request.HttpClientManager;
import de.obviza.sync2.manager.UserManager;
import de.obviza.util.SharedPreferencesUtils;
import de.obviza.vtrainer.ApplicationTrainer;

import java.util.Date;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;

public class RestClientHelper {

    /**
     * These fallbacks are used only when the package info cannot be read, which gives the user
     * agent android/6.0.0.290.
     */
    private static final String defaultCode = "290";
    private static final String defaultVersion = "6.0.0";

    /**
     * Guarded by the class lock; null means the next getRestClientInstance builds a new client.
     */
    private static RestClient restClientInstance = null;

    public static final String SERVER_URL = "https://server.example";
    /**
     * Not final, because resetServer replaces it; it always ends in /server.integration.
     */
    private static String INTEGRATION_SERVER_URL = "https://server.example/server.integration";
    public static final String API_KEY = "&api_key=YOUR_API_KEY";

    public static final String AUTH_HEADER = "X-JAUTHTOKEN";
    public static final String LB_TOKEN = "X-LBTOKEN";
    public static final String CLIENT_ID = "X-CLIENTID";

    public static final String USER_AGENT = "User-Agent";
    private static String userAgentStr = null;

    public static String getServerUrl() {
        return INTEGRATION_SERVER_URL;
    }

    /**
     * Synchronized together with resetServer, so a client is never built from a URL and user agent
     * that are only partly updated.
     */
    public static synchronized RestClient getRestClientInstance() {

        if (userAgentStr == null) {
            Context appContext = ApplicationTrainer.getAppContext();
            try {
                PackageInfo info = appContext.getPackageManager().getPackageInfo(
                        appContext.getPackageName(), 0);
                // A versionName of 6.1.2 and a versionCode of 301 give android/6.1.2.301.
                userAgentStr = "android/" + info.versionName + "." + info.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                userAgentStr = "android/" + defaultVersion + "." + defaultCode;
            }
        }

        if (restClientInstance == null) {
            final String userAgent = userAgentStr;
            RequestInterceptor requestInterceptor = new RequestInterceptor() {
                @Override
                public void intercept(RequestFacade request) {
                    // Runs before every request, so the token, email and client ID are read fresh
                    // each time; the LB token is the lower-cased email, or null when there is no
                    // user.
                    request.addHeader(AUTH_HEADER, SharedPreferencesUtils.getCurrentUserP6pToken(ApplicationTrainer.getAppContext()));
                    request.addHeader(LB_TOKEN, (UserManager.getInstance().getUser() != null ?
                            UserManager.getInstance().getUser().getEmail().toLowerCase() : null));
                    request.addHeader(CLIENT_ID, SharedPreferencesUtils.getClientID(ApplicationTrainer.getAppContext()));
                    request.addHeader(USER_AGENT, userAgent);
                }
            };

            Gson gson = new GsonBuilder()
                    .registerTypeAdapter(Date.class, new DateTypeAdapter())
                    .create();

            RestAdapter.Builder builder = new RestAdapter.Builder()
                    .setEndpoint(INTEGRATION_SERVER_URL)
                    .setRequestInterceptor(requestInterceptor)
                    .setConverter(new Phase6GsonConverter(gson))
                    .setErrorHandler(new SyncErrorHandler())
                    .setClient(HttpClientManager.getClient());

            // Requests run on AsyncTask's shared thread pool. A null callback executor makes
            // Retrofit run callbacks on that pool thread rather than the main thread.
            builder.setExecutors(AsyncTask.THREAD_POOL_EXECUTOR, null);

            RestAdapter restAdapter = builder.build();

            restAdapter.setLogLevel(ApplicationTrainer.isDebuggable() ? RestAdapter.LogLevel.FULL : RestAdapter.LogLevel.NONE);

            restClientInstance = restAdapter.create(RestClient.class);
        }
        return restClientInstance;
    }

    public static void initFromPrefs(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("SERVERS", Context.MODE_PRIVATE);
        Resources res = context.getResources();

        // The stored index defaults to 0, the first server entry; an index beyond the array throws
        // ArrayIndexOutOfBoundsException.
        int pos = prefs.getInt("SERVER_ENTRY_POSITION", 0);
        String server = res.getStringArray(R.array.servers)[pos];

        resetServer(server);
    }

    public static synchronized void resetServer(String server) {
        // Only debuggable builds may switch to a different server; a run on this machine sets
        // backend.url (the backend stand-in), which then takes the fixed server's place.
        if (!ApplicationTrainer.isDebuggable()) {
            // With the property unset, the URL becomes SERVER_URL followed by /server.integration,
            // and the server argument is ignored.
            INTEGRATION_SERVER_URL = System.getProperty("backend.url", SERVER_URL) + "/server.integration";
        } else {
            INTEGRATION_SERVER_URL = server + "/server.integration";
        }

        userAgentStr = null; // rebuilt lazily by the next getRestClientInstance()
        // Clients already handed out keep their old endpoint; only later getRestClientInstance
        // calls see the new URL.
        restClientInstance = null;
    }
}
