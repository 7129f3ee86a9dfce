package com.cz.gameplat.start;

import com.cz.gameplat.esports.cache.EsportCache;
import com.cz.gameplat.esports.service.SyncEsportsDataService;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.event.ContextRefreshedEvent;
import org.springframework.context.event.EventListener;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;

/**
 * Start-up work of the live and esports part: the esports data center's address, the settling
 * marks a stopped run left behind, and the one thread that saves the synced esports results.
 */
@Component
public class LiveStartup {

    @Value("${gameplat.esports.data-center:http://127.0.0.1:18092}")
    private String esportsDataCenter;

    @Resource
    private EsportCache esportCache;

    @Resource
    private SyncEsportsDataService esportsDataService;

    @EventListener(ContextRefreshedEvent.class)
    @Order(GameplatStartup.PART_ORDER)
    public void start() {
        SyncEsportsDataService.setApiBaseUrl(esportsDataCenter);
        esportCache.clearSettling();
        esportsDataService.startSyncResultThread();
    }
}
