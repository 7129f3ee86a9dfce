/*
 * Loads and saves betting settings that are stored as JSON in the enlargeMemo of config key
 * sport_bet_all, and caches the read under one fixed key. The getter deserializes that JSON, then
 * overlays maintenance start and end times taken from sport_maintenance_config. The saver writes
 * the JSON back and evicts the cache entry, so the next read rebuilds it from the database.
 */
package com.cz.gameplat.sports.dao;

import com.cz.framework.LogUtil;
import com.cz.framework.StringUtil;
import com.cz.gameplat.sports.bean.SportsBetConfigs;
import com.cz.gameplat.sys.dao.ConfigDao;
import com.cz.gameplat.sys.entity.Config;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

import javax.annotation.Resource;

import org.springframework.cache.annotation.CacheEvict;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.stereotype.Repository;

@Repository
public class SportBetConfigsDao {

    @Resource
    ConfigDao configDao;

    @Cacheable(value = "sport-bet-config",key = "'sport-bet-all'")
    public SportsBetConfigs getSportBetConfig() {
        Config config = configDao.getByKey("sport_bet_all");
        SportsBetConfigs sportsBetConfigs = new SportsBetConfigs();
        try {
            // A missing config, or a memo of 10 characters or fewer, skips parsing and yields a
            // default-constructed SportsBetConfigs rather than null.
            if (config != null && config.getEnlargeMemo() != null && config.getEnlargeMemo().length() > 10) {
                ObjectMapper objectMapper = new ObjectMapper();
                sportsBetConfigs = objectMapper.readValue(config.getEnlargeMemo(),
                        SportsBetConfigs.class);
            }
        } catch (IOException e) {
            // Malformed JSON is logged and makes the result null.
            LogUtil.error("SportBetConfigsDao read json to object is fail ! Exception:{ "+e.getMessage()+" }");
            sportsBetConfigs = null;
        }
        // 维护时间
        Config maConfig = configDao.getByKey("sport_maintenance_config");
        // When parsing failed the result is null, so the maintenance overlay is skipped and null
        // is returned and cached.
        if(maConfig != null && sportsBetConfigs != null) {
            String configValue = maConfig.getConfigValue();
            if(StringUtil.isNotBlank(configValue) && configValue.contains("~")) {
                // Limit -1 keeps a trailing empty part: "A~B" gives start A and end B, and "A~"
                // gives start A and an empty end. With more than one tilde only the first two
                // parts are used.
                String[] times = configValue.split("~", -1);
                sportsBetConfigs.setMaintainStartDateTime(times[0]);
                sportsBetConfigs.setMaintainEndDateTime(times[1]);
            }
        }
        return sportsBetConfigs;
    }

    @CacheEvict(value = "sport-bet-config",key = "'sport-bet-all'")
    public void saveSportBetConfigs(SportsBetConfigs sportsBetConfigs) {
        // Only enlargeMemo of the existing row is replaced, so its other columns keep their
        // values. The sport_bet_all row must already exist, or the null config fails inside the
        // try and is rethrown.
        Config config = configDao.getByKey("sport_bet_all");
        ObjectMapper objectMapper = new ObjectMapper();
        try {
            String memo = objectMapper.writeValueAsString(sportsBetConfigs);
            config.setEnlargeMemo(memo);
            configDao.updateObject(config);
        } catch (Exception e) {
            // Serialization or update failures are logged and rethrown, so the caller sees the
            // failure and the cache entry is not evicted.
            LogUtil.error("SportBetConfigsDao save object to json is fail ! Exception:{ "+e.getMessage()+" }");
            throw new IllegalStateException("SportBetConfigsDao save sport bet configs failed", e);
        }
    }

}
