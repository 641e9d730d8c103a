package com.socdm.adgeneration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public abstract class CollectionUtils {
    /**
     * Returns an unmodifiable list containing the given items
     * @param in the input array; null elements are rejected
     * @return the list
     */
    public static List toUnmodifiableList(Object[] in) {
        // A null array fails here with NullPointerException.
        List<Object> out = new ArrayList<>(in.length);
        for (Object obj : in) {
            // A null element throws NullPointerException here, so no list is returned.
            out.add(Objects.requireNonNull(obj));
        }
        return Collections.unmodifiableList(out);
    }
}
