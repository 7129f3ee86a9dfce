/*
 * Spring component for GG settings from gg-config.properties. These cover API and bet URLs,
 * cagent, MD5 and DES keys, account type, currency, a "long" value, a task period and an on/off
 * flag. It also builds a user agent, the account and a password.
 */
package com.cz.gameplat.live.core.config;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.PropertySource;
import org.springframework.stereotype.Component;

@Component
@PropertySource("classpath:live/gg-config.properties")
public class GgConfig {

	@Value("${gg.api.url}")
    private String apiUrl;
	/** 代理前缀 */
	@Value("${gg.cagent}")
	private String cagent;
	/** MD5_KEY */
	@Value("${gg.md5.key}")
	private String md5Key;
	/** DES_KEY */
	@Value("${gg.des.key}")
	private String desKey;
	/**
	 * 是否含有钱包  B：钱包  C：传统
	 */
	@Value("${gg.ac.type}")
	private String acType;

	@Value("${gg.bet.url}")
	private String betUrl;

	@Value("${gg.cur}")
	private String cur;

	@Value("${gg.open}")
	private boolean open;


	/**
	 * The gg.long property is stored in the field longs and read through getLongs.
	 */
	@Value("${gg.long}")
	private String longs;

	@Value("${gg.taskPeriod}")
	private Integer taskPeriod;


	public Integer getTaskPeriod() {
		return taskPeriod;
	}

	public String getLongs() {
		return longs;
	}

	public String getApiUrl() {
        return apiUrl;
    }

	public String getCagent() {
		return cagent;
	}

	public String getMd5Key() {
		return md5Key;
	}

	public String getDesKey() {
		return desKey;
	}


	public String getAcType() {
		return acType;
	}


	public String getBetUrl() {
		return betUrl;
	}

	public String getCur() {
		return cur;
	}

	public String getUserAgent(){
		// For example, cagent "X1" gives "WEB_GG_GI_X1".
		return "WEB_GG_GI_" + cagent;
	}

	public String getAccount(String account){
		// Returns the account unchanged, with no prefix.
		return account;
	}

	public String getPassword(String account){
		// Appends the same fixed suffix as AgConfig.getPassword, so one raw account yields the
		// same password in both classes.
		return account + "SALT_PLACEHOLDER_1";
	}

	public boolean isOpen() {
		return open;
	}
}
