// Stands in for the maker's framework library (com.cz.rest), written from its callers in this tree.
package com.cz.rest.config;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

/** The shared Jackson mapper for JSON files and service bodies. */
public final class WafJsonMapper {

    private static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private WafJsonMapper() {
    }

    public static ObjectMapper getMapper() {
        return MAPPER;
    }

    public static String toJson(Object o) throws IOException {
        return MAPPER.writeValueAsString(o);
    }

    public static <T> T parse(String json, Class<T> c) throws IOException {
        return MAPPER.readValue(json, c);
    }

    public static <T> T parse(String json, TypeReference<T> t) throws IOException {
        return MAPPER.readValue(json, t);
    }
}
