/*
 * Reads managerApi.siteIdPrefix from config.properties once, at construction, and keeps the text
 * before its first underscore as the custom code, which the getter then returns.
 */
package com.cz.gameplat.sys;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.PropertySource;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Component;

@Component
@PropertySource("classpath:config.properties")
public class PlatConfig {
	
	// 站点前缀中第一个下划线之前的部分
	private String customCode;

	public String getCustomCode() {
		return customCode;
	}
	
	@Autowired
	public PlatConfig(Environment env) {
		String siteIdPrefix = env.getProperty("managerApi.siteIdPrefix");
		// A prefix of "abc_01" gives "abc", and a prefix with no underscore is kept whole; if the
		// property is absent, getProperty returns null and construction fails.
		customCode = siteIdPrefix.split("_")[0];
	}

}
