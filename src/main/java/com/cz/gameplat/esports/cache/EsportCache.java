/*
 * Tracks esports settlement tasks in progress as members of one Redis set, so a caller can mark a
 * key before settling, test it with canSettled and remove it when done.
 */
package com.cz.gameplat.esports.cache;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import javax.annotation.Resource;

import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class EsportCache  {

    @Resource
    RedisTemplate<String, String> redisTemplate;

    /**
     * 传入结算key判断队列中是否有结算任务正在处理中
     */
    public boolean canSettled(String val){
        // An empty or missing set means nothing is settling, so any key may proceed without a
        // membership lookup.
        if (sizeSettling() == 0) {
            return true;
        }
        return !this.redisTemplate.boundSetOps("eSport_settle_key").isMember(val);

    }
    public Set getSettledVals() {
        if(this.sizeSettling() > 0L) {
            return this.redisTemplate.boundSetOps("eSport_settle_key").members();
        } else {
            // Returns a new empty set rather than null when nothing is settling.
            return Collections.synchronizedSet(new HashSet());
        }
    }

    /**
     * Must match the literal used by the other methods, since all of them address the same Redis
     * set.
     */
    private final String settleCacheKey = "eSport_settle_key";

    /**
     * 传入key作为队列中存在的元素
     */
    public void setSettlingKey(String val){
        // Adding a key that is already present leaves the set unchanged.
        this.redisTemplate.boundSetOps("eSport_settle_key").add(new String[]{val});
    }

    /**
     * 结算完毕传入key从队列中将结算任务移除
     */
    public void deleteSettlingKey(String val){
        this.redisTemplate.boundSetOps("eSport_settle_key").remove(new Object[]{val});
    }

    /**
     * 正在结算的任务数
     */
    private long sizeSettling(){
        return this.redisTemplate.boundSetOps(settleCacheKey).size();
    }

    public void clearSettling(){
        this.redisTemplate.delete(settleCacheKey);
    }

    /**
     * 清除玩家扩展信息缓存
     */
    public void deleteUserExtCached(String userId) {
        String user_ext_info_cached = "user_ext_id_";
        redisTemplate.delete(user_ext_info_cached+userId);
    }
}
