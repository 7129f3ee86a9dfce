/*
 * Spring component for LMG settings from lmg-config.properties: host, security key, currency,
 * language, count, prefix, a sequence number and an on/off flag. It also derives the account and
 * password.
 */
package com.cz.gameplat.live.core.config;

import com.cz.gameplat.live.core.utils.EncryptUtils;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.PropertySource;
import org.springframework.stereotype.Component;

@Component
@PropertySource("classpath:live/lmg-config.properties")
public class LmgConfig {

	/** 服务器地址 */
	@Value("${lmg.api.url}")
    private String host;
	/** 安全密钥 */
	@Value("${lmg.security.key}")
	private String securityKey;
	/** 货币种类 */
	@Value("${lmg.param.currency}")
	private String currency;
	/** 语言地区 */
	@Value("${lmg.param.lang}")
	private String lang;
	/**
	 * count is kept as a String, so any numeric use needs parsing by the caller.
	 */
	@Value("${lmg.param.count}")
	private String count;
	/** 账号前缀 */
	@Value("${lmg.prefix}")
	private String prefix;

	/** 交易流水号*/
	@Value("${lmg.sequenceNo}")
	private String sequenceNo;

	@Value("${lmg.open}")
	private boolean open;

	public String getHost() {
		return host;
	}

	public String getSecurityKey() {
		return securityKey;
	}

	public String getCurrency() {
		return currency;
	}

	public String getLang() {
		return lang;
	}

	public String getCount() {
		return count;
	}

	public String getPrefix() {
		return prefix;
	}

	public String getAccount(String account){
		// Returns the account unchanged; the prefix field is not applied here.
		return account;
	}

	public String getPassword(String account) throws Exception {
		// Same expression and suffix as DsConfig.getPassword, so one account gives the same
		// password in both classes. The hash is not lower-cased.
		return EncryptUtils.get32bitMD5(account + "SALT_PLACEHOLDER_4");
	}

	public String getSequenceNo() {
		return sequenceNo;
	}

	public boolean isOpen() {
		return open;
	}

}
