/*
 * Holds the PG connection settings, which Spring injects at startup from live/pg-config.properties
 * on the classpath. Each field is bound to one pg.* key. Other beans read the values through the
 * getters, and the setters let a value be replaced after injection.
 */
package com.cz.gameplat.live.core.pg.bean;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.PropertySource;
import org.springframework.stereotype.Component;

@Component
@PropertySource("classpath:live/pg-config.properties")
public class PgConfig {

    /**
     * 接口地址
     */
    @Value("${pg.forward.url}")
    private String apiHost;
    /**
     * 游戏地址
     */
    @Value("${pg.game.host}")
    private String gameHost;
    /**
     * 注单采集地址
     */
    @Value("${pg.collect.url}")
    private String collectUrl;
    /**
     * 数据加密Key
     */
    @Value("${pg.security.key}")
    private String securityKey;
    /**
     * 货币类型
     */
    @Value("${pg.currency}")
    private String currency;
    /**
     * 运营商Token
     */
    @Value("${pg.operator.token}")
    private String operatorToken;
    /**
     * 语言
     */
    @Value("${pg.lang}")
    private String lang;
    /**
     * 前缀
     */
    @Value("${pg.prefix}")
    private String prefix;
    /**
     * 开关
     */
    @Value("${pg.open}")
    private boolean open;

    public String getApiHost() {
        return apiHost;
    }

    public void setApiHost(String apiHost) {
        this.apiHost = apiHost;
    }

    public String getGameHost() {
        return gameHost;
    }

    public void setGameHost(String gameHost) {
        this.gameHost = gameHost;
    }

    public String getSecurityKey() {
        return securityKey;
    }

    public void setSecurityKey(String securityKey) {
        this.securityKey = securityKey;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getOperatorToken() {
        return operatorToken;
    }

    public void setOperatorToken(String operatorToken) {
        this.operatorToken = operatorToken;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    /**
     * Lowercases the configured prefix on every read, so callers get the lowercase form even when
     * the property is written in upper or mixed case; for example "ABC" is returned as "abc". A
     * null prefix stays null.
     */
    public String getPrefix() {
        return StringUtils.lowerCase(prefix);
    }

    /**
     * Stores the value as given, because lowercasing happens only in getPrefix.
     */
    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    /**
     * Reflects pg.open as bound by Spring, which turns text such as true or false into the
     * boolean.
     */
    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public String getCollectUrl() {
        return collectUrl;
    }

    public void setCollectUrl(String collectUrl) {
        this.collectUrl = collectUrl;
    }
}
