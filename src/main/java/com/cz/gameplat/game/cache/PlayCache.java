/*
 * Evicts every cached play entry of one game by matching Redis keys against four prefix patterns,
 * two of them with a 9 placed before the game id. All four key sets are fetched before any
 * deletion.
 */
package com.cz.gameplat.game.cache;

import com.cz.gameplat.game.entity.Play;

import java.util.Set;

import javax.annotation.Resource;

import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Repository;

/**
 * 玩法缓存类
 *
 */
@Repository
public class PlayCache {

    @Resource
    private RedisTemplate<String, Play> redisTemplate;

    public void delete(Integer gameId) {
        Set<String> keys = redisTemplate.keys("play_list_" + gameId + "*");
        Set<String> keys4 = redisTemplate.keys("play_list_9" + gameId + "*");
        Set<String> keys2 = redisTemplate.keys("play_" + gameId + "*");
        Set<String> keys3 = redisTemplate.keys("play_9" + gameId + "*");
        redisTemplate.delete(keys);
        redisTemplate.delete(keys2);
        redisTemplate.delete(keys3);
        redisTemplate.delete(keys4);
    }
}
