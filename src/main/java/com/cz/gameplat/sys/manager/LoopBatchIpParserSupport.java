/*
 * Implements the set lookup by calling the single-IP lookup for each address in turn.
 */
package com.cz.gameplat.sys.manager;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public abstract class LoopBatchIpParserSupport extends IpParserSupport implements BatchIpParserProvider {

    @Override
    public Map<String, String> parseIpSet(Set<String> ipSet, int retryTimes) throws Exception {
        Map<String, String> map =new HashMap<>();
        // The same retry count goes to each lookup. An IP whose lookup throws is left out of the
        // map without any error, so callers see a missing key.
        ipSet.forEach(ip -> {
            try {
                map.put(ip, parseIp(ip, retryTimes));
            } catch (Exception e) { }
        });
        return map;
    }
}
