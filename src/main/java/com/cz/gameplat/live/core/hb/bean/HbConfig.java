/*
 * Holds the HB platform settings as a Spring bean. Each field is filled from the key named in its
 * @Value placeholder, in the classpath file live/hb-config.properties that @PropertySource adds to
 * the environment. Other code reads the settings through the getters.
 */
package com.cz.gameplat.live.core.hb.bean;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.PropertySource;
import org.springframework.stereotype.Component;

/**
 * HB平台配置
 * 
 */
@Component
@PropertySource(value = {"classpath:live/hb-config.properties"})
public class HbConfig {

    /**
     * 平台ID
     */
    @Value("${hb.brandid}")
    private String brandid;

    /**
     * 接口域名
     */
    @Value("${hb.loginapi.host}")
    private String loginapi;

    /**
     * 接口域名
     */
    @Value("${hb.operateapi.host}")
    private String operateapi;

    /**
     * key
     */
    @Value("${hb.api.key}")
    private String apiKey;
    
    /**
     * 币种
     */
    @Value("${hb.currencyCode}")
    private String currencyCode;
    /**
     * 游戏是否开启
     */
    @Value("${hb.open}")
    private boolean open;

    public String getBrandid() {
        return brandid;
    }

    // Setters replace the injected values on this single shared bean, so a change is seen by every
    // holder of it.
    public void setBrandid(String brandid) {
        this.brandid = brandid;
    }

    public String getLoginapi() {
        return loginapi;
    }

    public void setLoginapi(String loginapi) {
        this.loginapi = loginapi;
    }

    public String getOperateapi() {
        return operateapi;
    }

    public void setOperateapi(String operateapi) {
        this.operateapi = operateapi;
    }

    public String getApiKey() {
        return apiKey;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    // This value comes only from hb.open, because unlike the other fields it has no setter.
    public boolean isOpen() {
        return open;
    }
}
