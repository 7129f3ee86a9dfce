/*
 * Adds a set-based lookup to the single-IP contract and routes the single-IP call through it, so
 * an address the set lookup left out comes back as null.
 */
package com.cz.gameplat.sys.manager;

import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public interface BatchIpParserProvider extends IpParserProvider {

    int maxSize();

    Map<String, String> parseIpSet(Set<String> ipSet, int retryTimes) throws Exception;

    @Override
    default String parseIp(String ip, int retryTimes) throws Exception {
        return parseIpSet(Stream.of(ip).collect(Collectors.toSet()), retryTimes).get(ip);
    }
}
