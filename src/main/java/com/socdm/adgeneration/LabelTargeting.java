/*
 * Keeps targeting labels in a concurrent map, joining repeated values for a key with commas, and
 * can produce a copy in which every key carries the "label_" prefix.
 */
package com.socdm.adgeneration;

import android.text.TextUtils;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

final class LabelTargeting {
    private final ConcurrentHashMap labels = new ConcurrentHashMap();

    final ConcurrentHashMap copyLabels() {
        return new ConcurrentHashMap(this.labels);
    }

    final void removeLabel(String key) {
        if (!TextUtils.isEmpty(key)) {
            this.labels.remove(key);
        }
    }

    /**
     * Both key and value must be non-empty; adding "x" then "y" under one key stores "x,y".
     */
    final void addLabel(String key, String value) {
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            if (this.labels.containsKey(key)) {
                value = (String) this.labels.get(key) + "," + value;
            }

            this.labels.put(key, value);
        }
    }

    /**
     * Keys already starting with "label_" are kept as they are, others gain it, so "age" becomes
     * "label_age"; the stored map is left unchanged.
     */
    final ConcurrentHashMap getPrefixedLabels() {
        ConcurrentHashMap newLabels = new ConcurrentHashMap();

        for (Map.Entry entry : (Set<Map.Entry>) this.labels.entrySet()) {
            newLabels.put(((String)entry.getKey()).startsWith("label_") ? (String)entry.getKey() : "label_" + (String)entry.getKey(), (String)entry.getValue());
        }

        return newLabels;
    }

    @Override
    public String toString() {
        return this.labels.toString();
    }
}
