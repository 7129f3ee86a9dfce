/*
 * Spring component for MG settings read from mg-config.properties. These cover two sets of agent
 * credentials (HSH and HOR), partner ID, currency, back-office URL, language, time zone, prefix,
 * API credentials, collection and check URLs, a row count and an on/off flag. It also derives
 * prefixed accounts and passwords.
 */
package com.cz.gameplat.live.core.config;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.PropertySource;
import org.springframework.stereotype.Component;

@Component
@PropertySource("classpath:live/mg-config.properties")
public class MgOldConfig {
	@Value("${mg.HSHUserName}")
	private String HSHUserName;//代理商名称
	@Value("${mg.HSHID}")
	private String HSHID;//代理商ID
	@Value("${mg.HSHPasswd}")
	private String HSHPasswd;//代理商密码
	@Value("${mg.partnerId}")
	private String partnerId;	//代理ID
	@Value("${mg.currency}")
	private String currency;
	@Value("${mg.MGUrl}")
	private String MGUrl;//总后台URL
	@Value("${mg.language}")
	private String language;
	@Value("${mg.timezone}")
	private String timezone; //时区
	@Value("${mg.prefix}")
	private String prefix;	//用户前缀

	@Value("${mg.HORUserName}")
	private String HORUserName;  //HOR用户名
	@Value("${mg.HORID}")
	private String HORID;  //HOR ID
	@Value("${mg.HORPasswd}")
	private String HORPasswd;   //HOR密码

	@Value("${mg.agentName}")
	private String agentName;

	@Value("${mg.apiUserName}")
	private String apiUserName;  //接口用户名
	@Value("${mg.apiPassword}")
	private String apiPassword;  //接口密码


	/** MG 注单拉取代理 */
	@Value("${mg.collectApi}")
	private String collectApi;

	/** 检测代理服务是否可用 */
	@Value("${mg.checkApi}")
	private String checkApi;

	/** 拉取注单条数 **/
	@Value("${mg.rows}")
	private Integer rows;

	@Value("${mg.open}")
	private boolean open;

	public String getHSHUserName() {
		return HSHUserName;
	}

	public String getHSHID() {
		return HSHID;
	}

	public String getHSHPasswd() {
		return HSHPasswd;
	}

	public String getPartnerId() {
		return partnerId;
	}

	public String getCurrency() {
		return currency;
	}

	public String getMGUrl() {
		return MGUrl;
	}

	public String getLanguage() {
		return language;
	}

	public String getTimezone() {
		return timezone;
	}

	public String getHORUserName() {
		return HORUserName;
	}

	public String getHORID() {
		return HORID;
	}

	public String getHORPasswd() {
		return HORPasswd;
	}

	public String getAccount(String account){
		// For example, prefix "mg" and account "tom" give "mgtom".
		return prefix + account;
	}

	public String getPassword(String password){
		// Joins prefix, the argument and a fixed suffix, so prefix "mg" and "tom" give "mgtom"
		// followed by the suffix. Passing the already-prefixed result of getAccount would add the
		// prefix twice.
		return prefix + password + "SALT_PLACEHOLDER_6";
	}

	public String getPrefix() {
		return prefix;
	}

	public String getAgentName() {
		return agentName;
	}

	public String getApiUserName() {
		return apiUserName;
	}

	public String getApiPassword() {
		return apiPassword;
	}

	public String getCollectApi() {
		return collectApi;
	}

	public String getCheckApi() {
		return checkApi;
	}

	public Integer getRows() {
		return rows;
	}

	public boolean isOpen() {
		return open;
	}
}
