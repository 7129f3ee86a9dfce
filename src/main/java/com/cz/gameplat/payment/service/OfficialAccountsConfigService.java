/*
 * Stores the official-account payment settings as JSON in the enlargeMemo of one config row, found
 * by a fixed name and key. The parsed object is cached under that same key. queryConfig fills the
 * cache on a miss. saveOfficialAccountsConfig writes the row and then replaces the cached entry
 * with its argument, so reads after a save return the saved object without parsing it again.
 */
package com.cz.gameplat.payment.service;

import com.cz.framework.LogUtil;
import com.cz.gameplat.payment.entity.OfficialAccountsConfig;
import com.cz.gameplat.sys.dao.ConfigDao;
import com.cz.gameplat.sys.entity.Config;
import com.cz.gameplat.user.enums.ConfigEnum;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

import javax.annotation.Resource;

import org.springframework.cache.annotation.CachePut;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.stereotype.Service;

/**
 * 公众号配置参数服务
 */

@Service
public class OfficialAccountsConfigService {

    @Resource
    private ConfigDao configDao;

    private static final String CONFIG_NAME = "pay_account_config";

    private static final String CONFIG_KEY = "official_accounts_config";

    @Cacheable(value = CONFIG_NAME, key = "'" + CONFIG_KEY + "'")
    public OfficialAccountsConfig queryConfig() {
        Config config = configDao.getByNameAndKey(CONFIG_NAME, CONFIG_KEY);
        OfficialAccountsConfig officialAccountsConfig;
        try {
            // A missing row, a missing memo or a memo of ten characters or fewer yields a newly
            // constructed default object instead of being parsed. A JSON parse failure returns
            // null.
            if (config == null || config.getEnlargeMemo() == null || config.getEnlargeMemo().length() <= 10) {
                officialAccountsConfig = new OfficialAccountsConfig();
            } else {
                officialAccountsConfig = new ObjectMapper().readValue(config.getEnlargeMemo(), OfficialAccountsConfig.class);
            }
        } catch (IOException e) {
            officialAccountsConfig = null;
        }
        return officialAccountsConfig;
    }

    @CachePut(value = CONFIG_NAME, key = "'" + CONFIG_KEY + "'")
    public OfficialAccountsConfig saveOfficialAccountsConfig(OfficialAccountsConfig officialAccountsConfig) {
        // Each save reads the row first. On first use it creates the row with a fixed name, key,
        // remark and flag values; otherwise it changes only enlargeMemo.
        Config config = configDao.getByNameAndKey(CONFIG_NAME, CONFIG_KEY);
        ObjectMapper objectMapper = new ObjectMapper();
        try {
            // Serialization runs before the row is touched, so an object that cannot be written as
            // JSON leaves the stored row as it was.
            String memo = objectMapper.writeValueAsString(officialAccountsConfig);
            if (config == null) {
                config = new Config();
                config.setConfigName(CONFIG_NAME);
                config.setConfigKey(CONFIG_KEY);
                config.setConfigValue("0");
                config.setEnableStatus(ConfigEnum.CONFIG_ENABLE_YES.getValue());
                config.setConfigRemark("公众号支付参数配置");
                config.setConfigType(2);
                config.setAscriptionType(0);
                config.setConfigSort(1);
                config.setEnlargeMemo(memo);
                configDao.save(config);
            } else {
                config.setEnlargeMemo(memo);
                configDao.updateObject(config);
            }
        } catch (Exception e) {
            // Failures are logged and rethrown, so @CachePut does not cache a value that was
            // never stored.
            LogUtil.error("OfficialAccountsConfigService save object to json is fail ! Exception:{ " + e.getMessage() + " }");
            throw new IllegalStateException("OfficialAccountsConfigService save config failed", e);
        }

        return officialAccountsConfig;
    }

}
