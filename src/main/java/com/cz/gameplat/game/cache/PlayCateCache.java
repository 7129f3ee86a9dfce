/*
 * Evicts a game's cached play categories. These are the info keys found by pattern, three fixed
 * keys named after the game id, and then the info keys with a 9 placed before the game id.
 */
package com.cz.gameplat.game.cache;

import com.cz.gameplat.game.entity.PlayCate;

import java.util.Set;

import javax.annotation.Resource;

import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Repository;

/**
 * 玩法分类缓存类
 *
 */
@Repository
public class PlayCateCache {

    @Resource
    private RedisTemplate<String, PlayCate> redisTemplate;

    public void delete(Integer gameId) {
        Set<String> keys = redisTemplate.keys("play_cate_info_" + gameId + "*");
        // The fixed names are added to the set returned by keys, so they are passed to delete
        // whether or not the scan found them.
        keys.add("play_cate_handle_" + gameId);
        keys.add("play_cate_lmcl_" + gameId);
        keys.add("play_cate_cl_" + gameId);
        redisTemplate.delete(keys);

        Set<String> keys2 = redisTemplate.keys("play_cate_info_9" + gameId + "*");
        redisTemplate.delete(keys2);
    }
}
