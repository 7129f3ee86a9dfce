/*
 * A Spring component that injects yibo_domain and yibo_secret from config.properties into fields
 * at startup and exposes them only through getters.
 */
package com.cz.gameplat.sys.bean;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.PropertySource;
import org.springframework.stereotype.Component;

/**
 * @Description: 系统级别的配置类
 */
@Component
@PropertySource("classpath:config.properties")
public class SystemConfig {

	@Value("${yibo_domain}")
	private String domain;
	@Value("${yibo_secret}")
	private String secret;

	public String getDomain() {
		return domain;
	}

	public String getSecret() {
		return secret;
	}

}
