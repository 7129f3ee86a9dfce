/*
 * Binds the sb.* settings from live/sb-config.properties into a read-only Spring component. These
 * cover endpoint addresses, agent and operator identity, currency and language, transfer and bet
 * limits, and paging and collection settings. Every numeric setting is a boxed Integer or Long
 * parsed at injection, so a non-numeric value stops the bean from being created. getAccount is the
 * only derived value and the only method that combines a field with caller input.
 */
package com.cz.gameplat.live.core.config;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.PropertySource;
import org.springframework.stereotype.Component;

@Component
@PropertySource("classpath:live/sb-config.properties")
public class SbConfig {
    @Value("${sb.secretKey}")
    private String secretKey;

    @Value("${sb.agent}")
    private String agent;

    @Value("${sb.apiUrl}")
    private String apiUrl;

    @Value("${sb.mobileGameUrl}")
    private String mobileGameUrl;

    @Value("${sb.gameUrl}")
    private String gameUrl;

    @Value("${sb.lang}")
    private String lang;

    @Value("${sb.operatorId}")
    private String operatorId;

    @Value("${sb.currency}")
    private String currency;

    @Value("${sb.prefix}")
    private String prefix;

    @Value("${sb.open}")
    private boolean open;

    /**
     * The class stores the transfer bounds exactly as given. Keeping minTransfer at or below
     * maxTransfer is left to the properties file.
     */
    @Value("${sb.maxTransfer}")
    private Integer maxTransfer;

    @Value("${sb.minTransfer}")
    private Integer minTransfer;

    @Value("${sb.oddsType}")
    private Integer oddsType;

    @Value("${sb.startVendorId}")
    private Long startVendorId;

    @Value("${sb.collectApi}")
    private String collectApi;

    @Value("${sb.checkApi}")
    private String checkApi;

    @Value("${sb.rows}")
    private Integer rows;

    /**
     * The four bet limits also come straight from the file with no relation enforced between them.
     * The properties file must keep minBet, maxBet, maxBetPerMatch and maxBetPerBall consistent
     * with each other.
     */
    @Value("${sb.minBet}")
    private Integer minBet;

    @Value("${sb.maxBet}")
    private Integer maxBet;

    @Value("${sb.maxBetPerMatch}")
    private Integer maxBetPerMatch;

    @Value("${sb.maxBetPerBall}")
    private Integer maxBetPerBall;

    public Integer getMinBet() {
        return minBet;
    }

    public Integer getMaxBet() {
        return maxBet;
    }

    public Integer getMaxBetPerMatch() {
        return maxBetPerMatch;
    }

    public Integer getMaxBetPerBall() {
        return maxBetPerBall;
    }

    public Long getStartVendorId() {
        return startVendorId;
    }

    public Integer getOddsType() {
        return oddsType;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public String getAgent() {
        return agent;
    }

    public String getApiUrl() {
        return apiUrl;
    }

    public String getMobileGameUrl() {
        return mobileGameUrl;
    }

    public String getGameUrl() {
        return gameUrl;
    }

    public String getLang() {
        return lang;
    }

    public String getOperatorId() {
        return operatorId;
    }

    public String getCurrency() {
        return currency;
    }

    public String getPrefix() {
        return prefix;
    }

    public Integer getMaxTransfer() {
        return maxTransfer;
    }

    public Integer getMinTransfer() {
        return minTransfer;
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

    /**
     * Unlike Pt2Config, which bakes the underscore into the injected prefix, this method inserts
     * it at call time: prefix "sb" and account "joe" give "sb_joe".
     */
    public String getAccount(String account) {
        return prefix + "_" + account;
    }

    public boolean isOpen() {
        return open;
    }
}
