/*
 * Keeps a Redis list of PushMessage objects for each user, under push_message:uid_ plus the
 * userId. Messages are appended at the tail and leftPop takes them from the head, so they come out
 * oldest first. Each push resets the list's lifetime to ONEDAY times SAVE_DATE; the batch push
 * does the same work on a new thread. redisTemplate, ONEDAY and leftPop(String) come from
 * RedisBaseDaoImpl.
 */
package com.cz.gameplat.sys.cache;

import com.cz.framework.dao.RedisBaseDaoImpl;
import com.cz.gameplat.user.entity.PushMessage;

import java.util.Collection;

import org.springframework.dao.DataAccessException;
import org.springframework.data.redis.connection.RedisConnection;
import org.springframework.data.redis.core.RedisCallback;
import org.springframework.data.redis.serializer.RedisSerializer;
import org.springframework.stereotype.Repository;

@Repository
public class PushMessageRedisDao extends RedisBaseDaoImpl<PushMessage, Long> {
    public static final String PUSH_MESSAGE_KEY = "push_message:uid_";

    /**
     * A multiplier on ONEDAY for the lifetime of each user's list.
     */
    public static final int SAVE_DATE = 3;

    /**
     * 推送消息给用户
     *
     * @param message
     */
    public void push(PushMessage message) {
        // Bound to a final local so that the anonymous callback can capture it.
        final PushMessage finalMessage = message;
        redisTemplate.executePipelined(new RedisCallback<Object>() {
            // The template's own serializers are used, so the raw bytes written here match what
            // template-based reads decode.
            RedisSerializer keySerializer = redisTemplate.getKeySerializer();
            RedisSerializer valueSerializer = redisTemplate.getValueSerializer();

            @Override
            public Object doInRedis(RedisConnection connection) throws DataAccessException {
                connection.openPipeline();
                byte[] key = keySerializer.serialize(PUSH_MESSAGE_KEY + finalMessage.getUserId());
                connection.rPush(key, valueSerializer.serialize(finalMessage));
                // The expiry is reset on every push, so a list lives SAVE_DATE days past its
                // latest message, not past each message.
                connection.expire(key, ONEDAY * SAVE_DATE); // 3 天保存
                connection.closePipeline();
                return null;
            }
        });
    }

    /**
     * 批量推送消息给用户，在新线程中执行
     * @param list
     */
    public void push(final Collection<PushMessage> list) {
        // Each call starts its own thread and returns at once; an exception inside the thread is
        // not reported to the caller.
        new Thread(new Runnable() {
            @Override
            public void run() {
                redisTemplate.executePipelined(new RedisCallback<Object>() {
                    RedisSerializer keySerializer = redisTemplate.getKeySerializer();
                    RedisSerializer valueSerializer = redisTemplate.getValueSerializer();

                    @Override
                    public Object doInRedis(RedisConnection connection) throws DataAccessException {
                        connection.openPipeline();
                        // Messages for the same user are appended in the collection's iteration
                        // order, all within one pipeline.
                        for (PushMessage ubp : list) {
                            byte[] key = keySerializer.serialize(PUSH_MESSAGE_KEY + ubp.getUserId());
                            connection.rPush(key, valueSerializer.serialize(ubp));
                            connection.expire(key, ONEDAY * SAVE_DATE); // 3 天保存
                        }
                        connection.closePipeline();
                        return null;
                    }
                });
            }
        }).start();
    }

    /**
     * 取得并删除用户的第一条推送消息
     *
     * @param userId
     * @return
     */
    public PushMessage leftPop(Long userId) {
        // The cast assumes this list holds only what push stored, which is serialized PushMessage
        // objects.
        return (PushMessage) leftPop(PUSH_MESSAGE_KEY + userId);
    }
}
