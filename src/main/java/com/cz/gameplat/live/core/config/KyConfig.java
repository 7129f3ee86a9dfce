/*
 * Spring component for KY settings from ky-config.properties. These cover the API host, agent, DES
 * and MD5 keys, prefix, bet-collection URL, collection interval and an on/off flag. It also
 * derives the account and password.
 */
package com.cz.gameplat.live.core.config;

import com.cz.gameplat.live.core.utils.EncryptUtils;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.PropertySource;
import org.springframework.stereotype.Component;

@Component
@PropertySource("classpath:live/ky-config.properties")
public class KyConfig {

	/** api地址 */
	@Value("${ky.api.url}")
    private String host;
	/** 代理商 */
	@Value("${ky.agent}")
	private String agent;
	/** deskey */
	@Value("${ky.deskey}")
	private String deskey;
	/** md5key */
	@Value("${ky.md5key}")
	private String md5key;
	/** 账号前缀 */
	@Value("${ky.prefix}")
	private String prefix;

	/** 拉注单任务的url */
	@Value("${ky.collectApi}")
	private String collectApi;

	/** 拉注单任务的时间间隔 */
	@Value("${ky.taskPeriod}")
	private Integer taskPeriod;

	@Value("${ky.open}")
	private boolean open;


	public String getHost() {
		return host;
	}

	public String getAgent() {
		return agent;
	}

	public String getDeskey() {
		return deskey;
	}

	public String getMd5key() {
		return md5key;
	}
    public String getPrefix() {
        return prefix;
    }

	public String getCollectApi() {
		return collectApi;
	}

	public Integer getTaskPeriod() {
		return taskPeriod;
	}

	public String getAccount(String account){
		// For example, prefix "ky" and account "tom" give "kytom".
		return prefix + account;
	}

    public String getPassword(String account) throws Exception {
        // Hashes the raw argument, not the prefixed form from getAccount. The hashed name differs
        // from what getAccount returns whenever prefix is non-empty, and the result is not
        // lower-cased.
        return EncryptUtils.get32bitMD5(account + "SALT_PLACEHOLDER_5");
    }

	public boolean isOpen() {
		return open;
	}

}
