package com.cz.gameplat.live.core.config;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.PropertySource;
import org.springframework.stereotype.Component;

@Component
@PropertySource("classpath:live/jdb-config.properties")
public class JdbConfig {

	/** api地址 */
	@Value("${jdb.api.url}")
	private String apiUrl;

	/** 代理域 */
	@Value("${jdb.dc}")
	private String dc;

	/** 代理商 */
	@Value("${jdb.agentName}")
	private String agentName;

	/** AES key */
	@Value("${jdb.key}")
	private String key;

	/** AES iv */
	@Value("${jdb.iv}")
	private String iv;

	/** 账号前缀 */
	@Value("${jdb.prefix}")
	private String prefix;

	@Value("${jdb.open}")
	private boolean open;

	public String getApiUrl() {
		return apiUrl;
	}

	public String getDc() {
		return dc;
	}

	public String getAgentName() {
		return agentName;
	}

	public String getKey() {
		return key;
	}

	public String getIv() {
		return iv;
	}

	public String getPrefix() {
		return prefix;
	}

	public String getAccount(String account) {
		return prefix + account;
	}

	public boolean isOpen() {
		return open;
	}
}
