/*
 * Spring component for JB settings from jb-config.properties: host, agent name, MD5 and DES keys,
 * prefix and an on/off flag. It also derives the account and password.
 */
package com.cz.gameplat.live.core.config;

import com.cz.gameplat.live.core.utils.EncryptUtils;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.PropertySource;
import org.springframework.stereotype.Component;

@Component
@PropertySource("classpath:live/jb-config.properties")
public class JbConfig {

	/** 服务器地址 */
	@Value("${jb.api.url}")
    private String host;
	/** 代理线 */
	@Value("${jb.agent.name}")
	private String agentName;

    @Value("${jb.api.md5key}")
    private String md5key;

	/** api DES Key */
	@Value("${jb.api.desKey}")
	private String desKey;

	/** 账号前缀 */
	@Value("${jb.prefix}")
	private String prefix;

	@Value("${jb.open}")
	private boolean open;


	public String getHost() {
		return host;
	}
	public String getAgentName() {
		return agentName;
	}

	public String getPrefix() {
		return prefix;
	}

    public String getMd5key() {
        return md5key;
    }

	public String getDesKey() {
		return desKey;
	}

	public String getAccount(String account){
		// Returns the account unchanged; the prefix field is not applied here.
		return account;
	}

	public String getPassword(String account) throws Exception {
		// MD5 of the account plus the same fixed suffix Cq9Config uses, lower-cased. For the same
		// account both classes therefore produce the same password.
		return EncryptUtils.get32bitMD5(getAccount(account) + "SALT_PLACEHOLDER_2").toLowerCase();
	}


	public boolean isOpen() {
		return open;
	}

}
