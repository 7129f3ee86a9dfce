/*
 * Keeps the esports bet settings as JSON in the config row keyed esports_bet_all and caches the
 * parsed object in the esports_bet_config cache. Reads go through getEsportsBetConfig. Saving
 * evicts that cached value, so the next read parses the newly written JSON.
 */
package com.cz.gameplat.esports.dao;

import com.cz.framework.StringUtil;
import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.esports.bean.EsportsBetConfigs;
import com.cz.gameplat.sys.dao.ConfigDao;
import com.cz.gameplat.sys.entity.Config;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

import javax.annotation.Resource;

import org.springframework.cache.annotation.CacheEvict;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.stereotype.Repository;

@Repository
public class EsportsBetConfigsDao {

    @Resource ConfigDao configDao;

    @Cacheable(value = "esports_bet_config", key = "'esports_bet_all'")
    public EsportsBetConfigs getEsportsBetConfig() {
        Config config = configDao.getByKey("esports_bet_all");
        EsportsBetConfigs betConfig = new EsportsBetConfigs();
        try {
            if (config != null && config.getEnlargeMemo() != null && config.getEnlargeMemo().length() > 10) {
                betConfig = new ObjectMapper().readValue(config.getEnlargeMemo(), EsportsBetConfigs.class);
            }
        } catch (IOException e) {
            betConfig = null;
        }
        return betConfig;
    }

    @CacheEvict(value = "esports_bet_config", key = "'esports_bet_all'")
    public void saveEsportsBetConfigs(EsportsBetConfigs betConfig) throws Exception {
        if (betConfig == null) {
            throw new BusinessException("电子竞技投注配置参数不能为空.");
        }
        // Full-width commas in the black list become ASCII commas, so "a，b" is stored as "a,b" and
        // the list uses one separator.
        if (StringUtil.isNotBlank(betConfig.getBlackList())) {
            betConfig.setBlackList(betConfig.getBlackList().replaceAll("，", ","));
        }
        Config config = configDao.getByKey("esports_bet_all");
        ObjectMapper objectMapper = new ObjectMapper();
        String memo = objectMapper.writeValueAsString(betConfig);
        // The first save creates the config row, and later saves overwrite only its enlargeMemo.
        if (config == null) {
            config = new Config();
            config.setConfigKey("esports_bet_all");
            config.setConfigName("电子竞技下注配置.");
            config.setConfigValue("value>enlargeMemo");
            config.setEnlargeMemo(memo);
            configDao.save(config);
        } else {
            config.setEnlargeMemo(memo);
            configDao.updateObject(config);
        }
    }
}
