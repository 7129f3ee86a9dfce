package com.cz.gameplat;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.WebApplicationType;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.cache.annotation.EnableCaching;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.EnableAspectJAutoProxy;
import org.springframework.scheduling.annotation.EnableScheduling;

import java.util.TimeZone;

/**
 * Starts the service core: the whole context over {@code com.cz}, with caching, scheduling and
 * AspectJ proxies on, and no web server. It runs until stopped.
 */
@SpringBootApplication(scanBasePackages = "com.cz")
@EnableCaching(proxyTargetClass = true)
@EnableAspectJAutoProxy(proxyTargetClass = true)
public class GameplatApplication {

    static {
        // The platform keeps Beijing time: dates in the code, the entities' JSON and SQL now().
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"));
    }

    public static void main(String[] args) throws InterruptedException {
        SpringApplication application = new SpringApplication(GameplatApplication.class);
        application.setWebApplicationType(WebApplicationType.NONE);
        application.run(args);
        Thread.currentThread().join();
    }

    /** The scheduled jobs; a run (or a test) can switch them all off with gameplat.scheduling.enabled=false. */
    @Configuration
    @EnableScheduling
    @ConditionalOnProperty(name = "gameplat.scheduling.enabled", havingValue = "true", matchIfMissing = true)
    static class SchedulingConfig {
    }
}
