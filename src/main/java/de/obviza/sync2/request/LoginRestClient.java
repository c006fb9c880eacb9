/*
 * Retrofit contract for the login call. Through LoginClientHelper's converter, a refused login
 * returns null instead of JossoInfo.
 */
package de.obviza.sync2.request;

import de.obviza.sync2.dto.JossoCredentials;
import de.obviza.sync2.dto.JossoInfo;
import de.obviza.sync2.service.exception.SyncException;
import retrofit.http.Body;
import retrofit.http.POST;

/**
 * The login endpoint of the main server.
 */
public interface LoginRestClient {

    String LOGIN_PATH = "/login";

    @POST(LOGIN_PATH)
    JossoInfo login(@Body JossoCredentials credentials) throws SyncException;
}
