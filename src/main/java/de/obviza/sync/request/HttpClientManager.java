/*
 * Builds and hands out the HTTP clients used for sync requests: Apache DefaultHttpClient wrappers
 * created per call, and OkHttp clients set up with a TLS socket factory, a host-list check and
 * 100-second timeouts. Each manager from getInstance owns its own DefaultHttpClient and retry
 * counter, while all of them share one static cookie store, so a cookie set through one manager is
 * sent by the next and clearCookies affects all. execute retries a request on IOException and
 * rebuilds its client on IllegalStateException. getClient caches a single Retrofit OkClient, while
 * getOkhttpClient builds a fresh OkHttpClient on every call.
 */
package de.obviza.sync.request;

import com.squareup.okhttp.OkHttpClient;

import de.obviza.freeversion.beta.R;
import de.obviza.sync2.request.RetryInterceptor;
import de.obviza.vtrainer.ApplicationTrainer;

import java.io.IOException;
import java.net.CookieHandler;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;

import org.apache.http.HttpResponse;
import org.apache.http.client.CookieStore;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

import retrofit.client.OkClient;

/**
 * HttpClientManager helps to manage DefaultHttpClient
 */
public class HttpClientManager {
	
	/**
	 * 100000 ms, used as the connect, read and write timeout of both OkHttp clients.
	 */
	private static final int HUNDRED_SECONDS = 100000;
    private DefaultHttpClient mHttpClient;
    private final HttpParams mHttpParameters;
    /**
     * Static, so shared by every manager instance and every rebuilt DefaultHttpClient; clearing it
     * removes the cookies for all of them.
     */
    private static final CookieStore mCookieStore = new BasicCookieStore();
    /**
     * Counts consecutive IOException failures in execute; reset to 0 after any successful call.
     */
    private int mAttempt=0;
    public static final int ATTEMPT_TRESHOLD = 3;
    /**
     * Built lazily by getClient on first use and returned unchanged afterwards.
     */
    private static OkClient okClient;
    
    private static final int CONNECTION_TIMEOUT = 20000;
    /**
     * 11*60*1000 = 660000 ms, an 11-minute socket read timeout, against 20 seconds to connect.
     */
    private static final int SOCKET_TIMEOUT = 11*60*1000;
    
    private HttpClientManager() {
    	// Kept in a field so execute can give a replacement client the same timeouts.
    	mHttpParameters = new BasicHttpParams();
    	HttpConnectionParams.setConnectionTimeout(mHttpParameters, CONNECTION_TIMEOUT);
        HttpConnectionParams.setSoTimeout(mHttpParameters, SOCKET_TIMEOUT);
    	mHttpClient = new DefaultHttpClient();    	
    	mHttpClient.setParams(mHttpParameters);
    	mHttpClient.setCookieStore(mCookieStore);
    }

    /**
     * Creates a new manager on every call; only the cookie store is shared.
     * @return HttpClientManager instance
     */
    public static synchronized HttpClientManager getInstance(){
    	// Because each call returns a new instance, callers get a fresh attempt counter every
    	// time; only the static cookie store carries state between managers.
    	return new HttpClientManager();
    }

    /**
     * Get connection manager from defaultClient
     * @return ClientConnectionManager
     */
    public synchronized ClientConnectionManager getConnectionManager(){
    	return mHttpClient.getConnectionManager();
    }

    public static OkClient getClient(){
        // Once okClient is set, later calls skip all configuration below, including the
        // interceptor and timeouts.
        if(okClient == null){
            final OkHttpClient okHttpClient = new OkHttpClient();
            SSLContext sslContext;
            try {
                sslContext =   SSLContext.getInstance( "TLS" );
                // Null key and trust managers make the context fall back to the platform defaults.
                sslContext.init( null, null, new java.security.SecureRandom() );
                okHttpClient
                        .setHostnameVerifier(new HostnameVerifier() {
                            @Override
                            public boolean verify(String hostname, SSLSession session) {
                                    // The configured host names are read from resources on every
                                    // verification.
                                    String[] hosts = ApplicationTrainer.getAppContext()
                                                            .getResources().getStringArray(R.array.host_name);
                                    for (int i = 0; i < hosts.length; i++) {
                                        String host = hosts[i];
                                        // Passes only when some configured entry contains the
                                        // hostname as a substring, and then the platform default
                                        // verifier must also accept the session.
                                        if (host.contains(hostname))
                                            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                                    }

                                // With no matching entry the host is rejected without consulting
                                // the default verifier.
                                return false;
                            }
                        })
                        .setSslSocketFactory( sslContext.getSocketFactory() );
            } catch ( NoSuchAlgorithmException | KeyManagementException e ) {
                // If the context cannot be created or initialised, neither the verifier nor the
                // socket factory is set, but the timeouts and cookie handler below are still
                // applied.
                e.printStackTrace();
            }
            okHttpClient.setConnectTimeout(HUNDRED_SECONDS, TimeUnit.MILLISECONDS);
            okHttpClient.setReadTimeout(HUNDRED_SECONDS, TimeUnit.MILLISECONDS);
            okHttpClient.setWriteTimeout(HUNDRED_SECONDS, TimeUnit.MILLISECONDS);
            // Uses the process-wide default CookieHandler as installed at this moment, not the
            // Apache cookie store above.
            okHttpClient.setCookieHandler(CookieHandler.getDefault());
            // Only this cached client gets the retry interceptor; clients from getOkhttpClient do
            // not.
            addInterceptors(okHttpClient);
            okClient = new OkClient(okHttpClient);
        }
        return okClient;
    }

    /**
     * Creation of an {@link OkHttpClient} with custom parameters
     * @return the configured client
     */
    public static OkHttpClient getOkhttpClient(){
        final OkHttpClient okHttpClient = new OkHttpClient();
        SSLContext sslContext;
        try {
            // Same host-list check as in getClient; it is installed only if the TLS context below
            // initialises.
            HostnameVerifier hostnameVerifier = new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    String[] hosts = ApplicationTrainer.getAppContext()
                            .getResources().getStringArray(R.array.host_name);
                    for (int i = 0; i < hosts.length; i++) {
                        String host = hosts[i];
                        if (host.contains(hostname))
                            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                    }

                    return false;
                }
            };
            sslContext =   SSLContext.getInstance( "TLS" );
            sslContext.init( null, null, new java.security.SecureRandom() );
            okHttpClient
                    .setHostnameVerifier(hostnameVerifier)
                    .setSslSocketFactory(sslContext.getSocketFactory());
        } catch ( NoSuchAlgorithmException | KeyManagementException e ) {
            e.printStackTrace();
        }
        // Unlike getClient, these clients are told to follow redirects, including those between
        // HTTP and HTTPS.
        okHttpClient.setFollowRedirects(true);
        okHttpClient.setFollowSslRedirects(true);
        okHttpClient.setConnectTimeout(HUNDRED_SECONDS, TimeUnit.MILLISECONDS);
        okHttpClient.setReadTimeout(HUNDRED_SECONDS, TimeUnit.MILLISECONDS);
        okHttpClient.setWriteTimeout(HUNDRED_SECONDS, TimeUnit.MILLISECONDS);
        okHttpClient.setCookieHandler(CookieHandler.getDefault());

        // Not cached: each call configures and returns a new client.
        return okHttpClient;


    }

    /**
     * Execute request and return HttpResponse, retrying on IOException
     * @param request HttpUriRequest
     * @return HttpResponse
     * @throws java.io.IOException  if error occured
     */
    public synchronized HttpResponse execute(HttpUriRequest request) throws IOException {
    	try{
    		HttpResponse response =  mHttpClient.execute(request);
            // Reset so a later call on this manager gets a full set of attempts.
            mAttempt = 0;
            return response;    	
    	}catch(IOException e){
            // Retries recurse with the same request; with ATTEMPT_TRESHOLD 3 the first and second
            // IOException trigger a retry and the third is rethrown, so at most three executions.
            mAttempt++;
            if(mAttempt>= ATTEMPT_TRESHOLD)
    		    throw e;
            else{
                return execute(request);
            }
    	}catch(IllegalStateException e){
    		// The client is replaced by a new one with the same params and cookie store and the
    		// request is tried once more; an exception from that attempt goes straight to the
    		// caller.
    		e.printStackTrace();
    		// if we have exception - recreate mHttpClient
            mHttpClient = new DefaultHttpClient();
    		mHttpClient.setParams(mHttpParameters);
    		mHttpClient.setCookieStore(mCookieStore);
    		return mHttpClient.execute(request);
    	}
    }

    /**
     * To clear cookies
     */
    public synchronized void clearCookies(){
    	// The store is static, so this clears cookies for every manager.
    	mCookieStore.clear();
    }
    
    public CookieStore getCookieStore(){
    	return mCookieStore;
    }
    
    public HttpParams getParams(){
    	return mHttpParameters;
    }
    
    public DefaultHttpClient getHttpClient(){
    	// Returns the current client, which execute may replace after an IllegalStateException.
    	return mHttpClient;
    }


    private static  void addInterceptors(OkHttpClient okHttpClient) {
        // Application interceptors run on every call made through the client.
        okHttpClient.interceptors().add(new RetryInterceptor());
    }
}
