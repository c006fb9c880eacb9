package de.obviza.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import de.obviza.db.general.entity.UserInfoEntity;
import de.obviza.sync.request.HttpClientManager;
import de.obviza.sync.request.RequestResponseBase;
import de.obviza.sync2.request.RestClientHelper;
import de.obviza.vtrainer.ApplicationTrainer;
import de.obviza.vtrainer.billing.util.Purchase;
import de.obviza.vtrainer.login.LoginResult;

/**
 * Plain HTTP calls of the older sync: login and session of the sync server (RequestResponseBase.
 * BASE_URL), registration on the main server, the cloud purchase report and the device's geo info.
 * Replies are JSON; a login reply carries userDnsId, jossoSessionId and roles.
 */
public final class HTTPUtils {

    private static final String JSON = "application/json";
    private static final String GEO_INFO_URL = "https://ipinfo.io/json";
    private static final String SYNC_ROLE = "sync";

    private HTTPUtils() {
    }

    public static boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) ApplicationTrainer.getAppContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }

    public static boolean isNetworkConnected() {
        return isNetworkAvailable();
    }

    public static Header[] generateSessionHeaders(String jossoSessionId) {
        return new Header[]{
                new BasicHeader("Cookie", "JOSSO_SESSIONID=" + jossoSessionId),
                new BasicHeader("Content-Type", JSON),
                new BasicHeader("Accept", JSON)
        };
    }

    private static String send(HttpEntityEnclosingRequestBase request, JSONObject body) throws IOException {
        request.setHeader("Content-Type", JSON);
        request.setEntity(new StringEntity(body.toString(), "UTF-8"));
        HttpResponse response = HttpClientManager.getInstance().execute(request);
        return response.getEntity() != null ? EntityUtils.toString(response.getEntity(), "UTF-8") : null;
    }

    /** Code 0 with the reply as message on success, -2 with the reason otherwise. */
    public static LoginResult login(String login, String password) {
        LoginResult result = new LoginResult();
        try {
            String reply = send(new HttpPost(RequestResponseBase.BASE_URL + "login"),
                    new JSONObject().put("username", login).put("password", password));
            if (reply != null && reply.contains("userDnsId")) {
                result.setCode(0);
            } else {
                result.setCode(-2);
            }
            result.setMessage(reply);
        } catch (IOException | JSONException e) {
            result.setCode(-2);
            result.setMessage(e.getMessage());
        }
        return result;
    }

    private static JSONObject loginContent(String response) {
        try {
            JSONObject json = new JSONObject(response);
            return json.has("replyContent") ? json.getJSONObject("replyContent") : json;
        } catch (JSONException | NullPointerException e) {
            return new JSONObject();
        }
    }

    public static String getUserDNSIdFromResponse(String response) {
        return loginContent(response).optString("userDnsId", null);
    }

    public static String getSSOIdFromResponse(String response) {
        return loginContent(response).optString("jossoSessionId", null);
    }

    public static boolean getUserRoleFromResponse(String response) {
        JSONArray roles = loginContent(response).optJSONArray("roles");
        for (int i = 0; roles != null && i < roles.length(); i++) {
            if (SYNC_ROLE.equalsIgnoreCase(roles.optString(i))) {
                return true;
            }
        }
        return false;
    }

    /** Logs the user in again and gives the new session id, null if that fails. */
    public static String getValidJOSSOId(UserInfoEntity userInfo) {
        LoginResult result = login(userInfo.getLogin(), userInfo.getPassword());
        return result.getCode() == 0 ? getSSOIdFromResponse(result.getMessage()) : null;
    }

    private static String register(JSONObject body) {
        try {
            return send(new HttpPut(RestClientHelper.getServerUrl() + "/UserRegister"), body);
        } catch (IOException e) {
            return null;
        }
    }

    /** The server's answer as text, null when it cannot be reached. */
    public static String registration(String login, String password, String firstName, String lastName,
                                      String recommendedBy, String comeFrom, String group) {
        try {
            return register(new JSONObject().put("email", login).put("password", password)
                    .put("firstName", firstName).put("lastName", lastName).put("recommendedBy", recommendedBy)
                    .put("comeFrom", comeFrom).put("group", group));
        } catch (JSONException e) {
            return null;
        }
    }

    public static String registrationAnonym(String password, String firstName, String lastName,
                                            String recommendedBy, String comeFrom, String group) {
        try {
            return register(new JSONObject().put("anonymous", true).put("password", password)
                    .put("firstName", firstName).put("lastName", lastName).put("recommendedBy", recommendedBy)
                    .put("comeFrom", comeFrom).put("group", group));
        } catch (JSONException e) {
            return null;
        }
    }

    /** "ok" when the sync server accepted the cloud purchase. */
    public static String sendCloudPurchaseRequest(String orderId, long purchaseTime) {
        try {
            HttpPost post = new HttpPost(RequestResponseBase.BASE_URL + "cloudpurchase");
            post.setHeaders(generateSessionHeaders(SharedPreferencesUtils.getCurrentUserJossoId(ApplicationTrainer.getAppContext())));
            String reply = send(post, new JSONObject().put("orderId", orderId).put("purchaseTime", purchaseTime));
            return reply != null && reply.contains("\"ok\"") ? "ok" : String.valueOf(reply);
        } catch (IOException | JSONException e) {
            return "error";
        }
    }

    /** Adds a bought book on the sync server without a verified signature. */
    public static boolean addBookDirectly(Context context, Purchase purchase) {
        try {
            HttpPost post = new HttpPost(RequestResponseBase.BASE_URL + "addbook");
            post.setHeaders(generateSessionHeaders(SharedPreferencesUtils.getCurrentUserJossoId(context)));
            String reply = send(post, new JSONObject().put("sku", purchase.getSku())
                    .put("orderId", purchase.getOrderId()).put("token", purchase.getToken()));
            return reply != null && !reply.contains("error");
        } catch (IOException | JSONException e) {
            return false;
        }
    }

    public static HttpResponse getUserGeoInfo() throws IOException {
        return HttpClientManager.getInstance().execute(new HttpGet(GEO_INFO_URL));
    }
}
