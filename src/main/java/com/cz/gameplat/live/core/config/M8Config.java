/*
 * Spring component for M8 settings from meight-config.properties: API key, agent, API URL, two
 * login hosts, language, account type, prefix and an on/off flag. Unlike the other provider
 * configs here, it derives no password.
 */
package com.cz.gameplat.live.core.config;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.PropertySource;
import org.springframework.stereotype.Component;

@Component
@PropertySource("classpath:live/meight-config.properties")
public class M8Config {

	@Value("${m8.api.key}")
    private String apiKey;
	@Value("${m8.agent}")
	private String agent;
	@Value("${m8.api.url}")
	private String apiUrl;
	/**
	 * orgHost and loginHost come from separate properties and are read through getOrgHost and
	 * getLoginHost.
	 */
	@Value("${m8.login.orgHost}")
	private String orgHost;
	@Value("${m8.login.host}")
	private String loginHost;
	/** 语言 */
	@Value("${m8.param.lang}")
	private String lang;
	@Value("${m8.param.accType}")
	private String accType;
	/** 账号前缀 */
	@Value("${m8.prefix}")
	private String prefix;

	@Value("${m8.open}")
	private boolean open;

	public String getApiKey() {
		return apiKey;
	}

	public String getAgent() {
		return agent;
	}

	public String getApiUrl() {
		return apiUrl;
	}

	public String getLoginHost() {
		return loginHost;
	}

	public String getLang() {
		return lang;
	}

	public String getAccType() {
		return accType;
	}

	public String getPrefix() {
		return prefix;
	}

	public String getOrgHost() {
		return orgHost;
	}

	public String getAccount(String account){
		// Returns the account unchanged; the prefix field is not applied here.
		return account;
	}
	

	public boolean isOpen() {
		return open;
	}

}
