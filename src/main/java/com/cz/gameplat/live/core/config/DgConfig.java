/*
 * Spring component for DG settings from dg-config.properties. Besides the getters, it builds the
 * prefixed account, a password hashed from that account, and a token hashed from the agent name
 * and API key.
 */
package com.cz.gameplat.live.core.config;

import com.cz.gameplat.live.core.utils.EncryptUtils;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.PropertySource;
import org.springframework.stereotype.Component;

@Component
@PropertySource("classpath:live/dg-config.properties")
public class DgConfig {

	/** 服务器地址 */
	@Value("${dg.host}")
    private String host;
	/** 代理线 */
	@Value("${dg.agent.name}")
	private String agentName;
	/** api key */
	@Value("${dg.api.key}")
	private String apiKey;
	/** 账号前缀 */
	@Value("${dg.prefix}")
	private String prefix;

	@Value("${dg.open}")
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
		// For example, prefix "dg" and account "tom" give "dgtom".
		return prefix + account;
	}

	public String getPassword(String account) throws Exception {
		// Hashes the prefixed account from getAccount, not the raw argument, then lower-cases the
		// result.
		return EncryptUtils.get32bitMD5(getAccount(account) + "SALT_PLACEHOLDER_3").toLowerCase();
	}

	public String getToken(){
		try {
			// The token is the MD5 of agentName followed by apiKey, in that order and with no
			// separator.
			return EncryptUtils.get32bitMD5(agentName + apiKey);
		} catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
			// If hashing or encoding fails, the stack trace is printed and the method falls
			// through to return an empty string. Callers get "" rather than an exception.
			e.printStackTrace();
		}
		return "";
	}

	public boolean isOpen() {
		return open;
	}
}
