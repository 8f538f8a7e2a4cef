/*
 * Wraps a map of query parameters so that a list value becomes repeated entries under one key.
 * Only entrySet changes, so get, size and the other views still see one entry per key.
 */
package com.galbevia.android.network;

import java.util.AbstractMap;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Query map for Retrofit's @QueryMap that lets one key carry a list: Retrofit reads the entries
 * through entrySet, where a list value is expanded into one entry per element under the same key,
 * so "key[]" is sent once for each value.
 */
public class ProxyRetrofitQueryMap extends HashMap<String, Object> {

    public ProxyRetrofitQueryMap(Map<String, Object> map) {
        super(map);
    }

    @Override
    public Set<Entry<String, Object>> entrySet() {
        // Because the set compares entries by key and value, a list holding the same item twice
        // yields one entry for it.
        Set<Entry<String, Object>> entries = new LinkedHashSet<>();
        for (Entry<String, Object> entry : super.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof List) {
                // An empty list sends nothing for its key.
                for (Object item : (List<?>) value) {
                    // Example: "shape[]" mapped to ["round", "oval"] becomes two entries,
                    // shape[]=round and shape[]=oval.
                    entries.add(new AbstractMap.SimpleEntry<>(entry.getKey(), item));
                }
            } else {
                entries.add(entry);
            }
        }
        return entries;
    }
}
