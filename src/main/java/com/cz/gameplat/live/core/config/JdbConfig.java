/*
 * A Spring component that loads the settings under the jdb.* keys from live/jdb-config.properties
 * and exposes them read-only. These settings cover the API address, agent domain and name, AES key
 * and iv, account prefix, an on/off flag, and the FTP details for bet files. None of the @Value
 * placeholders has a default, so if a key is missing the application context fails when it starts.
 */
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

	/** 注单文件FTP: 地址、端口、账号、密码、注单目录及本地下载目录 */
	@Value("${jdb.ftp.host}")
	private String ftpHost;

	/**
	 * Spring converts the property text to an int, so a non-numeric value stops startup.
	 */
	@Value("${jdb.ftp.port}")
	private int ftpPort;

	@Value("${jdb.ftp.username}")
	private String ftpUsername;

	@Value("${jdb.ftp.password}")
	private String ftpPassword;

	@Value("${jdb.ftp.dir}")
	private String ftpDir;

	@Value("${jdb.ftp.localDir}")
	private String ftpLocalDir;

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

	/**
	 * Builds the remote account name by putting the prefix before the local account: prefix "ab"
	 * and account "tom" give "abtom". Neither part is trimmed or checked.
	 */
	public String getAccount(String account) {
		return prefix + account;
	}

	public boolean isOpen() {
		return open;
	}

	public String getFtpHost() {
		return ftpHost;
	}

	public int getFtpPort() {
		return ftpPort;
	}

	public String getFtpUsername() {
		return ftpUsername;
	}

	public String getFtpPassword() {
		return ftpPassword;
	}

	public String getFtpDir() {
		return ftpDir;
	}

	public String getFtpLocalDir() {
		return ftpLocalDir;
	}
}
