/*
 * Throttles cache clearing by event type name. The first event seen for a name only records its
 * time. A later event of catalog 1, 2 or 3 deletes all match cache under that name, but only once
 * more than 3 seconds, 10 minutes or 30 minutes have passed since the stored time. After a clear
 * the name is restamped with the current clock.
 */
package com.cz.gameplat.sports.listeners;

import com.cz.gameplat.sports.cache.SportCache;
import com.cz.gameplat.sports.events.MatchCacheEvent;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.log4j.Logger;
import org.springframework.context.ApplicationListener;
import org.springframework.stereotype.Component;

@Component
public class MatchCacheListener implements ApplicationListener<MatchCacheEvent> {


    @Resource
    SportCache sportCache;

    Logger logger = Logger.getLogger(this.getClass());

    /**
     * Holds one time per type name: the first event's time, or the clock at the last clear. It is
     * static, so every listener instance shares it.
     */
    private static final Map<String, Long> dataMap = new HashMap<>();

    @Override
    public void onApplicationEvent(MatchCacheEvent matchCacheEvent) {
      // Events may arrive on several threads. The lock keeps the read, compare and write for a
      // name atomic.
      synchronized (dataMap) {
       MatchCacheEvent.MatchCacheType matchCacheType = matchCacheEvent.getMatchCacheType();

       int catalog = matchCacheType.getValue();
       String type = matchCacheEvent.getType();
       if(catalog == 1) {
           // An absent or zero entry means the name has not been seen yet. The event only records
           // its time and clears nothing.
           if (dataMap.getOrDefault(type, 0L) == 0) {
               dataMap.put(type, matchCacheEvent.getTime());
           } else {
               // The stored time is compared with the event's own time. For example, stored 10000
               // and event 13500 give 3500 > 3000, so the cache is cleared.
               if (matchCacheEvent.getTime() - dataMap.get(type) > 3000) {
                   sportCache.deleteMatchAllCacheByName(type);
                   // The new stamp comes from the clock, not from the event's time.
                   dataMap.put(type, System.currentTimeMillis());
               }
           }
       }
       if(catalog == 2) {
           if (dataMap.getOrDefault(type, 0L) == 0) {
               dataMap.put(type, matchCacheEvent.getTime());
           } else {
               // Same rule with a 600000 ms window.
               if (matchCacheEvent.getTime() - dataMap.get(type) > 10 * 60 * 1000) {
                   sportCache.deleteMatchAllCacheByName(type);
                   dataMap.put(type, System.currentTimeMillis());
               }
           }
       }
       if(catalog == 3) {
           if (dataMap.getOrDefault(type, 0L) == 0) {
               dataMap.put(type, matchCacheEvent.getTime());
           } else {
               // Same rule with a 1800000 ms window.
               if (matchCacheEvent.getTime() - dataMap.get(type) > 30 * 60 * 1000) {
                   sportCache.deleteMatchAllCacheByName(type);
                   dataMap.put(type, System.currentTimeMillis());
               }
           }
       }
      }
    }
}
