package com.cz.gameplat;

import com.cz.framework.AppContext;
import com.cz.gameplat.game.bean.LuZhiInfo;

import java.util.List;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Primary;
import org.springframework.data.redis.cache.RedisCacheConfiguration;
import org.springframework.data.redis.connection.RedisConnectionFactory;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.serializer.JdkSerializationRedisSerializer;
import org.springframework.data.redis.serializer.StringRedisSerializer;

/**
 * The infrastructure the code injects: the Redis templates (String keys, JDK-serialised values, as
 * the cache writes them), the cache layout {@code <cacheName>_<key>} that the code reads and deletes
 * directly, and the web root and key that {@link AppContext} hands out.
 */
@Configuration
public class GameplatConfig {

    public GameplatConfig(@Value("${gameplat.sys-real-path}") String sysRealPath,
                          @Value("${gameplat.app-key}") String appKey) {
        AppContext.getInstance().setSysRealPath(sysRealPath.endsWith("/") ? sysRealPath : sysRealPath + "/");
        AppContext.getInstance().setAppKey(appKey);
    }

    /** Raw-typed so that it also serves the injection points typed RedisTemplate<String, SomeEntity>. */
    @Bean
    @Primary
    @SuppressWarnings("rawtypes")
    public RedisTemplate redisTemplate(RedisConnectionFactory connectionFactory) {
        return template(connectionFactory);
    }

    @Bean
    public RedisTemplate<String, List<LuZhiInfo>> luzhiRedisTemplate(RedisConnectionFactory connectionFactory) {
        return template(connectionFactory);
    }

    @Bean
    public RedisCacheConfiguration redisCacheConfiguration() {
        return RedisCacheConfiguration.defaultCacheConfig(getClass().getClassLoader())
                .computePrefixWith(cacheName -> cacheName + "_");
    }

    private static <V> RedisTemplate<String, V> template(RedisConnectionFactory connectionFactory) {
        RedisTemplate<String, V> template = new RedisTemplate<>();
        template.setConnectionFactory(connectionFactory);
        template.setKeySerializer(StringRedisSerializer.UTF_8);
        template.setHashKeySerializer(StringRedisSerializer.UTF_8);
        template.setValueSerializer(new JdkSerializationRedisSerializer(GameplatConfig.class.getClassLoader()));
        template.setHashValueSerializer(new JdkSerializationRedisSerializer(GameplatConfig.class.getClassLoader()));
        template.afterPropertiesSet();
        return template;
    }
}
