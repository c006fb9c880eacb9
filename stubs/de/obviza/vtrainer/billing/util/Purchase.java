// Stand-in for the old in-app billing helper's Purchase (the Play Store IAB v3 service is not
// available): one purchase as the store's signed JSON, read field by field.
package de.obviza.vtrainer.billing.util;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the purchase JSON once in the constructor, so malformed JSON throws there, and getters
 * read it with defaults for missing fields (empty string, 0, false); a parcel carries just the
 * three constructor strings, parsed again on reading, giving null if that fails.
 */
public class Purchase implements Parcelable {

    private final String mItemType;
    private final String mOriginalJson;
    private final String mSignature;
    private final JSONObject mJson;

    public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
        mItemType = itemType;
        mOriginalJson = jsonPurchaseInfo;
        mSignature = signature;
        mJson = new JSONObject(jsonPurchaseInfo);
    }

    public String getItemType() {
        return mItemType;
    }

    public String getOrderId() {
        return mJson.optString("orderId");
    }

    public String getSku() {
        return mJson.optString("productId");
    }

    public long getPurchaseTime() {
        return mJson.optLong("purchaseTime");
    }

    public String getDeveloperPayload() {
        return mJson.optString("developerPayload");
    }

    public String getToken() {
        return mJson.optString("token", mJson.optString("purchaseToken"));
    }

    public String getPurchaseToken() {
        return getToken();
    }

    public boolean isAutoRenewing() {
        return mJson.optBoolean("autoRenewing");
    }

    public boolean isAcknowledged() {
        return mJson.optBoolean("acknowledged");
    }

    public String getOriginalJson() {
        return mOriginalJson;
    }

    /** The purchase JSON without the developer payload. */
    public String getModifiedJson() {
        try {
            JSONObject json = new JSONObject(mOriginalJson);
            json.remove("developerPayload");
            return json.toString();
        } catch (JSONException e) {
            return mOriginalJson;
        }
    }

    public String getSignature() {
        return mSignature;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mItemType);
        dest.writeString(mOriginalJson);
        dest.writeString(mSignature);
    }

    public static final Creator<Purchase> CREATOR = new Creator<Purchase>() {
        @Override
        public Purchase createFromParcel(Parcel in) {
            try {
                return new Purchase(in.readString(), in.readString(), in.readString());
            } catch (JSONException e) {
                return null;
            }
        }

        @Override
        public Purchase[] newArray(int size) {
            return new Purchase[size];
        }
    };
}
