/*
 * Spring component for DS settings from ds-config.properties. These cover API and record hosts and
 * keys, currency, language, line, count, prefix, a sequence number and an on/off flag. It also
 * derives the account and password.
 */
package com.cz.gameplat.live.core.config;

import com.cz.gameplat.live.core.utils.EncryptUtils;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.PropertySource;
import org.springframework.stereotype.Component;

@Component
@PropertySource("classpath:live/ds-config.properties")
public class DsConfig {

	/** 服务器地址 */
	@Value("${ds.api.url}")
    private String host;
	/** 安全密钥 */
	@Value("${ds.security.key}")
	private String securityKey;
	/** 货币种类 */
	@Value("${ds.param.currency}")
	private String currency;
	/** 语言地区 */
	@Value("${ds.param.lang}")
	private String lang;
	/** 网路线路 */
	@Value("${ds.param.line}")
	private String line;
	/**
	 * count is kept as a String, so any numeric use needs parsing by the caller.
	 */
	@Value("${ds.param.count}")
	private String count;
	/** 取得资料的API网址 */
	@Value("${ds.record.url}")
	private String hostRecord;
	/** 设定资料的密钥 */
	@Value("${ds.record.key}")
	private String recordKey;
	/** 账号前缀 */
	@Value("${ds.prefix}")
	private String prefix;

	/** 交易流水号*/
	@Value("${ds.sequenceNo}")
	private String sequenceNo;

	@Value("${ds.open}")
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

	public String getLine() {
		return line;
	}

	public String getCount() {
		return count;
	}

	public String getHostRecord() {
		return hostRecord;
	}

	public String getRecordKey() {
		return recordKey;
	}

	public String getPrefix() {
		return prefix;
	}

	public String getAccount(String account){
		// Returns the account unchanged; the prefix field is not applied here.
		return account;
	}

	public String getPassword(String account) throws Exception {
		// MD5 of the raw account plus a fixed suffix. Unlike Cq9Config and DgConfig, the result is
		// not lower-cased, so its case is whatever get32bitMD5 returns.
		return EncryptUtils.get32bitMD5(account + "SALT_PLACEHOLDER_4");
	}

	/**
	 * The value is read once from the properties file and never changed in this class, so every
	 * call returns the same sequence number.
	 */
	public String getSequenceNo() {
		return sequenceNo;
	}

	public boolean isOpen() {
		return open;
	}

}
