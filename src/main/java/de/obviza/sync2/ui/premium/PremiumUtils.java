/*
 * Fixed, read-only lookup from in-app product id strings to price strings, filled once when the
 * class loads.
 */
package de.obviza.sync2.ui.premium;

import androidx.collection.ArrayMap;

import java.util.Collections;
import java.util.Map;

public class PremiumUtils {

    // key = in app product id, value = price
    public static final Map<String, String> PREMIUM_MAP;

    static {
        Map<String, String> map = new ArrayMap<>();
        map.put("de.obviza.inapp.sync.2017.12", "23.88");
        map.put("de.obviza.inapp.sync.2017.12.1999", "19.99");
        map.put("de.obviza.inapp.sync.2017.12.1799", "17.99");
        map.put("de.obviza.inapp.sync.2017.12.1499", "14.99");
        map.put("de.obviza.inapp.sync.2017.12.1199", "11.99");
        map.put("de.obviza.inapp.sync.2017.12.999", "9.99");
        map.put("de.obviza.inapp.sync.2017.12.499", "4.99");
        // Wrapped as unmodifiable, so any put or remove through PREMIUM_MAP throws, and the local
        // ArrayMap is not kept anywhere else.
        PREMIUM_MAP = Collections.unmodifiableMap(map);
    }
}
