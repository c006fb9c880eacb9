/*
 * Builds the URL of a dictionary audio file for a word and language: the language code and the MD5
 * hex digest of the word sit between a fixed prefix and suffix, and KeycloakTestHelper.updateUrl
 * may rewrite the prefix.
 */
package de.obviza.sync2.ui.dictionary;

import android.text.TextUtils;

import de.obviza.sync2.request.KeycloakTestHelper;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DictionaryAudioUrlHelper {

    public static final String PREFIX = "https://media.learning.example/server.integration/media/";
    private static final String SUFFIX = "_DICT";
    private static final String PART = "-0-0-APL-0-";

    public static String getUrl(String word, String lang) {

        // "la" is mapped to "de" before the URL is built, so both codes give the same audio path.
        if (TextUtils.equals(lang, "la")) {
            lang = "de";
        }

        if (KeycloakTestHelper.isKeycloackTest()) {
            return KeycloakTestHelper.updateUrl(PREFIX) + lang + PART + md5(word) + SUFFIX;
        } else
            return PREFIX + lang + PART + md5(word) + SUFFIX;
    }

    /**
     * Returns 32 lowercase hex characters for the word's bytes in the platform default charset, or
     * "" when MD5 is unavailable, so the URL then has nothing between PART and SUFFIX.
     */
    private static String md5(String data) {
        String hashtext;
        try {
            MessageDigest m = MessageDigest.getInstance("MD5");
            byte[] digest = null;
            m.update(data.getBytes());
            digest = m.digest();

            // Hex-encode each byte, zero-padded to two chars.
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < digest.length; i++) {
                // Masking with 0xFF makes the signed byte non-negative: -1 gives 255 and "ff",
                // while 10 gives "a", which the loop below pads to "0a".
                String h = Integer.toHexString(0xFF & digest[i]);
                while (h.length() < 2)
                    h = "0" + h;
                sb.append(h);
            }

            hashtext = sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            hashtext = "";
        }
        return hashtext;
    }
}
