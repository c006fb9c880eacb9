/*
 * Holds a fixed, read-only table that maps lower-case publisher keys to their display names, built
 * once when the class loads.
 */
package de.obviza.util;

import androidx.collection.ArrayMap;

import java.util.Collections;
import java.util.Map;

public final class PublisherUtil {

    /**
     * A read-only view, so put or remove on it throws UnsupportedOperationException; get returns
     * null for an unknown key, so callers need a fallback.
     */
    public final static Map<String, String> PUBLISHER_MAP;

    static {
        // ArrayMap keeps memory low for a small table at the cost of binary-search lookups. Keys
        // must be unique, since a repeated put would replace the earlier name, but values need not
        // be: two keys here map to the same name.
        Map<String, String> publisherMap = new ArrayMap<>();
        publisherMap.put("bildungsverlag_eins", "Bildungsverlag EINS");
        publisherMap.put("buchner", "C.C. Buchner");
        publisherMap.put("cornelsen", "Cornelsen");
        publisherMap.put("diesterweg", "Diesterweg ");
        publisherMap.put("elka", "ELKA Sprachschulen");
        publisherMap.put("klett-sprachen", "Ernst Klett Sprachen");
        publisherMap.put("klett", "Ernst Klett Verlag");
        publisherMap.put("freiburger", "Freiburger");
        publisherMap.put("hueber", "Hueber");
        publisherMap.put("langenscheidt", "Langenscheidt");
        publisherMap.put("lappersdorf", "Lateinbuchverlag Lappersdorf");
        publisherMap.put("lawbility", "Lawbility");
        publisherMap.put("linguatv", "LinguaTV");
        publisherMap.put("little-helper", "Little Helper");
        publisherMap.put("oldenbourg", "Oldenbourg");
        publisherMap.put("pons", "PONS");
        publisherMap.put("riedel", "Riedel");
        publisherMap.put("schoeningh", "Sch\u00f6ningh");
        publisherMap.put("utrata", "Utrata");
        publisherMap.put("vandenhoeck", "Vandenhoeck & Ruprecht");
        publisherMap.put("veritas", "Veritas");
        publisherMap.put("schuenemann", "Die Sprachzeitung");
        publisherMap.put("lindauer", "Lindauer");
        publisherMap.put("phase6", "Phase6");
        publisherMap.put("bel_verlag", "bel Verlag");
        publisherMap.put("hefei_huang_verlag", "Hefei Huang Verlag");
        publisherMap.put("circon", "Circon Verlag");
        publisherMap.put("mildenberger", "Mildenberger Verlag");
        publisherMap.put("telc", "Telc");
        publisherMap.put("buske", "Buske Verlag");
        publisherMap.put("westermann", "Westermann");
        publisherMap.put("compact", "Circon Verlag");
        publisherMap.put("inlingua", "Inlingua Sprachen");
        publisherMap.put("lemberger", "Lemberger Verlag");
        publisherMap.put("helbling", "Helbling Verlag");
        publisherMap.put("oebv", "\u00f6bv");
        publisherMap.put("hpt", "hpt");

        // Only the unmodifiable wrapper is published and the backing map has no other reference,
        // so the table can't change after class loading.
        PUBLISHER_MAP = Collections.unmodifiableMap(publisherMap);
    }


}
