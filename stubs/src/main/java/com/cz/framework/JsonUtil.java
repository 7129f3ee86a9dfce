// Stands in for the maker's framework library (com.cz.framework), written from its callers in this tree.
package com.cz.framework;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/** Jackson helpers; a JSON error comes out as an unchecked IllegalArgumentException. */
public final class JsonUtil {

    private static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private JsonUtil() {
    }

    public static String toJson(Object o) {
        try {
            return MAPPER.writeValueAsString(o);
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** A LinkedHashMap of the JSON object. */
    @SuppressWarnings("rawtypes")
    public static Map toMapObject(String json) {
        return toObject(json, LinkedHashMap.class);
    }

    public static <T> T toObject(String json, Class<T> c) {
        try {
            return MAPPER.readValue(json, c);
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static <T> T toObject(String json, TypeReference<T> t) {
        try {
            return MAPPER.readValue(json, t);
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
