/*
 * Binds the og.* settings from live/og-config.properties into a Spring singleton that callers read
 * through getters. The class has no setters, so values stay fixed once Spring injects them at
 * startup. Two helpers derive per-player credentials from a platform account: getAccount puts the
 * configured prefix in front, and getPassword appends a fixed suffix. Neither helper changes any
 * state.
 */
package com.cz.gameplat.live.core.config;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.PropertySource;
import org.springframework.stereotype.Component;

@Component
@PropertySource("classpath:live/og-config.properties")
public class OgConfig {

    @Value("${og.cash.api.url}")
    private String cashApiUrl;

    @Value("${og.pay.api.url}")
    private String payApiUrl;

    @Value("${og.get.api.url}")
    private String getApiUrl;

    @Value("${og.agent}")
    private String agent;

    @Value("${og.user.key}")
    private String userKey;

    @Value("${og.param.domain}")
    private String domain;

    @Value("${og.param.lang}")
    private String lang;

    @Value("${og.param.platformname}")
    private String platformName;

    @Value("${og.prefix}")
    private String prefix;

    @Value("${og.agentName}")
    private String agentName;

    @Value("${og.collectApi}")
    private String collectApi;

    @Value("${og.checkApi}")
    private String checkApi;

    @Value("${og.rows}")
    private Integer rows;

    /**
     * Spring parses this into a Long, so the property must hold a whole number or the bean cannot
     * be created.
     */
    @Value("${og.startVendorId}")
    private Long startVendorId;

    /**
     * Neither og.open nor og.isCollect has a default in its placeholder. A missing key therefore
     * stops bean creation instead of leaving the primitive at false.
     */
    @Value("${og.open}")
    private boolean open;

    @Value("${og.isCollect}")
    private boolean isCollect;

    public boolean isCollect() {
        return isCollect;
    }

    public String getAgentName() {
        return agentName;
    }

    public String getCollectApi() {
        return collectApi;
    }

    public String getCheckApi() {
        return checkApi;
    }

    public Integer getRows() {
        return rows;
    }

    public String getCashApiUrl() {
        return cashApiUrl;
    }

    public String getGetApiUrl() {
        return getApiUrl;
    }

    public String getAgent() {
        return agent;
    }

    public String getUserKey() {
        return userKey;
    }

    public String getDomain() {
        return domain;
    }

    public String getLang() {
        return lang;
    }

    public String getPlatformName() {
        return platformName;
    }

    public String getPrefix() {
        return prefix;
    }

    public Long getStartVendorId() {
        return startVendorId;
    }

    public String getPayApiUrl() {
        return payApiUrl;
    }

    /**
     * Concatenates with no separator, so prefix "og" and account "abc" give "ogabc". Java string
     * concatenation turns a null account into the text "null" appended to the prefix.
     */
    public String getAccount(String account) {
        return prefix + account;
    }

    /**
     * Ignores the prefix and every other field. The result depends only on the account passed in
     * plus a constant suffix, so the same account always maps to the same password.
     */
    public String getPassword(String account) {
        return account + "<PASSWORD_SUFFIX>";
    }

    public boolean isOpen() {
        return open;
    }
}
