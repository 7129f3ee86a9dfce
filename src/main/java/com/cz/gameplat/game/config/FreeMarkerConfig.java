package com.cz.gameplat.game.config;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.servlet.view.freemarker.FreeMarkerConfigurer;

/**
 * The FreeMarker configuration PlayCateService renders its templates with (e.g.
 * centerftl/lottery/lottery.ftl), loaded from the classpath.
 */
@Configuration
public class FreeMarkerConfig {

	@Bean
	public FreeMarkerConfigurer freeMarkerConfigurer() {
		FreeMarkerConfigurer configurer = new FreeMarkerConfigurer();
		configurer.setTemplateLoaderPath("classpath:/");
		configurer.setPreferFileSystemAccess(false);
		configurer.setDefaultEncoding("UTF-8");
		return configurer;
	}
}
