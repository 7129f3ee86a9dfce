/*
 * Exposes the pt.* settings from live/pt-config.properties as a read-only Spring component. It
 * also has helpers that turn a platform account into a prefixed account name and a derived
 * password.
 */
package com.cz.gameplat.live.core.config;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.PropertySource;
import org.springframework.stereotype.Component;

@Component
@PropertySource("classpath:live/pt-config.properties")
public class PtConfig {

    @Value("${pt.apiUrl}")
    private String apiUrl;

    @Value("${pt.currency}")
    private String currency;

    @Value("${pt.prefix}")
    private String prefix;

    @Value("${pt.agentName}")
    private String agentName;

    @Value("${pt.agentCode}")
    private String agentCode;

    @Value("${pt.lpm}")
    private String lpm;

    @Value("${pt.productType}")
    private int productType;

    @Value("${pt.lang}")
    private String lang;
    
    /**
     * Spring injects fields after construction, so the injected pt.taskPeriod replaces the
     * initializer 10. The placeholder has no default, so a missing key fails injection instead of
     * leaving 10 in place.
     */
    @Value("${pt.taskPeriod}")
    private Integer taskPeriod = 10;

    @Value("${pt.open}")
    private boolean open;

    @Value("${pt.gameUrl}")
    private String gameUrl;

    @Value("${pt.pageLimit}")
    private Integer pageLimit;

    public Integer getPageLimit() {
        return pageLimit;
    }

    public String getGameUrl() {
        return gameUrl;
    }

    public String getApiUrl() {
        return apiUrl;
    }

    public String getCurrency() {
        return currency;
    }

    public String getPrefix() {
        return prefix;
    }

    public String getAgentName() {
        return agentName;
    }

    public String getAgentCode() {
        return agentCode;
    }

    public String getLpm() {
        return lpm;
    }

    public int getProductType() {
        return productType;
    }

    public String getLang() {
        return lang;
    }

    public Integer getTaskPeriod() {
        return taskPeriod;
    }

    /**
     * Adds no separator, unlike SbConfig: prefix "pt" and account "joe" give "ptjoe".
     */
    public String getAccount(String account) {
        return prefix + account;
    }

    /**
     * Uses the raw account, not the prefixed name from getAccount, followed by a fixed suffix. The
     * same account always yields the same password.
     */
    public String getPassword(String account) {

        return account + "<PASSWORD_SUFFIX>";
    }

    public boolean isOpen(){
        return open;
    }
}
