package de.obviza.vtrainer.custom;

import de.obviza.db.user.entity.TagEntity;

import java.util.Comparator;

public final class NaturalOrderComparator implements Comparator<TagEntity> {
    /**
     * <p>
     * The case insensitive numerical order {@code Comparator}
     * </p>
     */
    public static final Comparator<TagEntity> CASEINSENSITIVE_NUMERICAL_ORDER_TAG =
            new NaturalOrderComparator(true);

    private final boolean caseInsensitive;

    private NaturalOrderComparator(boolean caseInsensitive) {
        this.caseInsensitive = caseInsensitive;
    }

    /**
     * <p>
     * Compares the numbers at the start of two strings.
     * </p>
     *
     * @param s1 The {@code String} to compare.
     * @param s2 The {@code String} to compare.
     * @return Zero if both numbers have equal length and values,
     * otherwise -1 or 1: the shorter number is the smaller one, and
     * for equal length the first differing digit decides.
     */
    int compareRight(String s1, String s2) {
        int ref = 0;
        int x = 0, y = 0;
        while (true) {
            char c1 = charAt(s1, x);
            char c2 = charAt(s2, y);
            if (!Character.isDigit(c1) && !Character.isDigit(c2)) {
                return ref;
            }
            if (!Character.isDigit(c1)) {
                return -1;
            }
            if (!Character.isDigit(c2)) {
                return 1;
            }
            if (c1 < c2) {
                if (ref == 0) {
                    ref = -1;
                }
            } else if (c1 > c2) {
                if (ref == 0) {
                    ref = +1;
                }
            } else {
                /* both at the end potentially */
                if (c1 == 0 && c2 == 0) {
                    return ref; // means both strings have ended
                }
            }
            ++x;
            ++y;
        }
    }

    @Override
    public int compare(TagEntity o1, TagEntity o2) {
        String name1 = o1.getName();
        String name2 = o2.getName();
        int leadingZeros1;
        int leadingZeros2;
        int result;

        int x = 0, y = 0;
        while (true) {
            char c1 = charAt(name1, x);
            char c2 = charAt(name2, y);

            // count leading zeros and skip them while a digit follows
            leadingZeros1 = 0;
            while (c1 == '0') {
                if (c1 == '0') {
                    leadingZeros1++;
                } else {
                    leadingZeros1 = 0;
                }
                if (Character.isDigit(charAt(name1, x + 1))) {
                    c1 = charAt(name1, ++x);
                } else {
                    break;
                }
            }

            leadingZeros2 = 0;
            while (c2 == '0') {
                if (c2 == '0') {
                    leadingZeros2++;
                } else {
                    leadingZeros2 = 0;
                }
                if (Character.isDigit(charAt(name2, y + 1))) {
                    c2 = charAt(name2, ++y);
                } else {
                    break;
                }
            }

            // Only when both sides sit on a digit are whole numbers compared, so "tag10" sorts
            // after "tag9".
            if (Character.isDigit(c1) && Character.isDigit(c2)) {
                if ((result = compareRight(name1.substring(x), name2.substring(y))) != 0) {
                    return result;
                }
            }

            if (c1 == 0 && c2 == 0) {
                return leadingZeros1 - leadingZeros2;
            } else if (c1 < c2) {
                return -1;
            } else if (c1 > c2) {
                return +1;
            }

            ++x;
            ++y;
        }
    }

    /**
     * Returns 0 past the end as an end marker, upper-cased when case-insensitive; a null name
     * throws NullPointerException.
     */
    private char charAt(String s, int i) {
        if (i >= s.length()) {
            return 0;
        }
        return caseInsensitive ? Character.toUpperCase(s.charAt(i)) : s.charAt(i);
    }

}
