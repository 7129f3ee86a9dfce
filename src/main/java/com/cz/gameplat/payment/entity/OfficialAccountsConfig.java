package com.cz.gameplat.payment.entity;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 公众号支付参数配置, stored as JSON in the config row pay_account_config/official_accounts_config.
 * Every property the admin sends is kept as given and written back in the same JSON.
 */
public class OfficialAccountsConfig implements Serializable {

    private static final long serialVersionUID = 1L;

    private Map<String, Object> properties = new LinkedHashMap<>();

    @JsonAnyGetter
    public Map<String, Object> getProperties() {
        return properties;
    }

    @JsonAnySetter
    public void setProperty(String name, Object value) {
        properties.put(name, value);
    }
}
