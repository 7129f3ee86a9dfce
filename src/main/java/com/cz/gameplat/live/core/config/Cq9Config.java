/*
 * Spring component that reads the CQ9 host, agent name, API key, prefix and on/off flag from
 * cq-config.properties. It derives account names and passwords from these values.
 */
package com.cz.gameplat.live.core.config;

import com.cz.gameplat.live.core.utils.EncryptUtils;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.PropertySource;
import org.springframework.stereotype.Component;

@Component
@PropertySource("classpath:live/cq-config.properties")
public class Cq9Config {

	/** 服务器地址 */
	@Value("${cq.api.url}")
    private String host;
	/** 代理线 */
	@Value("${cq.agent.name}")
	private String agentName;
	/** api key */
	@Value("${cq.api.key}")
	private String apiKey;
	/** 账号前缀 */
	@Value("${cq.prefix}")
	private String prefix;

	@Value("${cq.open}")
	private boolean open;


	public String getHost() {
		return host;
	}
	public String getAgentName() {
		return agentName;
	}
	public String getApiKey() {
		return apiKey;
	}
	public String getPrefix() {
		return prefix;
	}

	public String getAccount(String account){
		// Returns the account unchanged; the prefix field is exposed through getPrefix but not
		// applied here.
		return account;
	}

	public String getPassword(String account) throws Exception {
		// The password is the MD5 of the account plus a fixed suffix. It is forced to lower case
		// whatever case get32bitMD5 returns.
		return EncryptUtils.get32bitMD5(getAccount(account) + "SALT_PLACEHOLDER_2").toLowerCase();
	}

	public boolean isOpen() {
		return open;
	}

}
