package com.cz.gameplat.sys.manager;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * IP地址查询: rotates over the IP parsers of this package and fails over to the next one when a
 * lookup fails.
 */
@Service
public class IpParseService {

    private static final Logger logger = LoggerFactory.getLogger(IpParseService.class);

    /**
     * Stored as the address when no parser could resolve the IP; the back-fill thread of
     * IpAddressJob looks such rows up again.
     */
    public static final String NO_SERVICE = "无可用IP查询服务";

    @Resource
    private List<IpParserProvider> providers;

    @Resource
    private List<BatchIpParserProvider> batchProviders;

    private final AtomicInteger cursor = new AtomicInteger();

    /** Batch parsers that failed a batch; nextBatchIpParserProvider skips them. */
    private final Set<BatchIpParserProvider> exhausted = Collections.newSetFromMap(new ConcurrentHashMap<>());

    /**
     * Tries the parsers in turn, starting with the one that answered last, for at most rounds
     * passes over all of them. Returns NO_SERVICE when none gave an address.
     */
    public String fetchIpAddress(String ip, int rounds, int retryTimes) {
        int size = providers.size();
        for (int i = 0; i < size * Math.max(rounds, 1); i++) {
            int index = cursor.get();
            IpParserProvider provider = providers.get(Math.floorMod(index, size));
            try {
                String address = provider.parseIp(ip, retryTimes);
                if (StringUtils.isNotBlank(address)) {
                    return address;
                }
            } catch (Exception e) {
                logger.info("{} failed for {}: {}", provider.getClass().getSimpleName(), ip, e.toString());
            }
            cursor.compareAndSet(index, index + 1);
        }
        return NO_SERVICE;
    }

    /**
     * The first batch parser that has not failed yet, or null when all have.
     */
    public BatchIpParserProvider nextBatchIpParserProvider() {
        return batchProviders.stream().filter(p -> !exhausted.contains(p)).findFirst().orElse(null);
    }

    /**
     * Looks up at most provider.maxSize() IPs with one batch parser and returns the resolved ones.
     * A parser that throws or leaves any IP unresolved is not handed out again.
     */
    public Map<String, String> batchFetchIpAddress(BatchIpParserProvider provider, Set<String> ipSet, int retryTimes) {
        Set<String> batch = ipSet.stream().limit(Math.max(provider.maxSize(), 0)).collect(Collectors.toSet());
        Map<String, String> result = new HashMap<>();
        try {
            Map<String, String> parsed = provider.parseIpSet(batch, retryTimes);
            if (parsed != null) {
                parsed.forEach((ip, address) -> {
                    if (batch.contains(ip) && StringUtils.isNotBlank(address)) {
                        result.put(ip, address);
                    }
                });
            }
        } catch (Exception e) {
            logger.info("{} failed: {}", provider.getClass().getSimpleName(), e.toString());
        }
        if (result.size() < batch.size()) {
            exhausted.add(provider);
        }
        return result;
    }
}
