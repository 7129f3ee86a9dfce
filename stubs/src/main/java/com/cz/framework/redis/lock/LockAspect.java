// Stands in for the maker's framework library (com.cz.framework), written from its callers in this tree.
package com.cz.framework.redis.lock;

import java.util.Collections;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.reflect.MethodSignature;
import org.springframework.context.expression.MethodBasedEvaluationContext;
import org.springframework.core.DefaultParameterNameDiscoverer;
import org.springframework.data.redis.connection.RedisConnectionFactory;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.data.redis.core.script.DefaultRedisScript;
import org.springframework.expression.spel.standard.SpelExpressionParser;
import org.springframework.stereotype.Component;

/**
 * Takes the Redis lock named {@code value + key} around a {@link Lock} method: waits until it is free, and holds it
 * at most LEASE_SECONDS so that a crashed holder cannot block the others for ever.
 */
@Aspect
@Component
public class LockAspect {

    private static final long LEASE_SECONDS = 30;

    private static final long POLL_MILLIS = 20;

    private static final DefaultRedisScript<Long> RELEASE = new DefaultRedisScript<>(
            "if redis.call('get', KEYS[1]) == ARGV[1] then return redis.call('del', KEYS[1]) else return 0 end",
            Long.class);

    private final SpelExpressionParser parser = new SpelExpressionParser();

    private final DefaultParameterNameDiscoverer names = new DefaultParameterNameDiscoverer();

    private final StringRedisTemplate redis;

    public LockAspect(RedisConnectionFactory connectionFactory) {
        this.redis = new StringRedisTemplate(connectionFactory);
    }

    @Around("@annotation(lock)")
    public Object around(ProceedingJoinPoint pjp, Lock lock) throws Throwable {
        String name = lock.value() + key(pjp, lock.key());
        String token = UUID.randomUUID().toString();
        while (!Boolean.TRUE.equals(redis.opsForValue().setIfAbsent(name, token, LEASE_SECONDS, TimeUnit.SECONDS))) {
            Thread.sleep(POLL_MILLIS);
        }
        try {
            return pjp.proceed();
        } finally {
            redis.execute(RELEASE, Collections.singletonList(name), token);
        }
    }

    private String key(ProceedingJoinPoint pjp, String expression) {
        if (expression.isEmpty()) {
            return "";
        }
        MethodBasedEvaluationContext ctx = new MethodBasedEvaluationContext(null,
                ((MethodSignature) pjp.getSignature()).getMethod(), pjp.getArgs(), names);
        return String.valueOf(parser.parseExpression(expression).getValue(ctx));
    }
}
