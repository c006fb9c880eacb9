package de.obviza.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * List helpers.
 */
public final class ArrayUtils {

    private ArrayUtils() {
    }

    /** A shuffled copy of the list; the list itself is left as it is. */
    public static <T> ArrayList<T> shuffleArray(List<T> list) {
        ArrayList<T> copy = new ArrayList<>(list);
        Collections.shuffle(copy);
        return copy;
    }
}
