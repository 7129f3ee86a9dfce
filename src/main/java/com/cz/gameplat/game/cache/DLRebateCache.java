/*
 * Maps account names to user ids in a single Redis hash so that a rebate record can be looked up
 * by account. When the hash is missing, get fills it from UserInfoDao.getAllRebate, then looks up
 * the id and loads the user from the database. put(account, userId) adds one entry, but only once
 * the hash exists. delete drops the whole hash, so the next get rebuilds it.
 */
package com.cz.gameplat.game.cache;

import com.cz.framework.CollectionUtils;
import com.cz.gameplat.user.bean.UserRebateInfo;
import com.cz.gameplat.user.dao.UserInfoDao;
import com.cz.gameplat.user.entity.UserInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.data.redis.core.BoundHashOperations;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class DLRebateCache {

    private static final Logger logger = LoggerFactory.getLogger(DLRebateCache.class);


    @Resource
    private RedisTemplate<String, UserRebateInfo> redisTemplate;

    @Resource
    private UserInfoDao userInfoDao;
    /**
     * Name of the one hash that every method reads or writes.
     */
    private static final String ALL_USER_REBATES = "user_all_rebate_s";
    /**
     * The hasKey check is repeated inside the synchronized method, so a thread that waited on the
     * lock returns at once if another thread has already filled the hash.
     */
    private synchronized void put() {
        //如果已经存在了就不去查了
        if (redisTemplate.hasKey(ALL_USER_REBATES)){
            return;
        }
        long time =System.currentTimeMillis();
        List<UserRebateInfo> rebateList =userInfoDao.getAllRebate();
        // A null result leaves the hash absent, so the next get tries the full load again.
        if (rebateList==null)  {
            return;
        }
        // Writes in chunks of 100000 entries with one putAll each; e.g. 250000 rows become writes
        // of 100000, 100000 and 50000.
        List<List<UserRebateInfo>> list =CollectionUtils.splitList(rebateList, 100000);
        logger.info("getAllRebate 耗时:"+(System.currentTimeMillis()-time));
        BoundHashOperations<String, String, String> hs = redisTemplate.boundHashOps(ALL_USER_REBATES);
        for (List<UserRebateInfo> rebate:list){
            Map<String,String> rebateInfoMap =new HashMap<>();
            for(UserRebateInfo re:rebate){
                // The user id is stored as its decimal string, and a later row with the same
                // account overwrites an earlier one.
                rebateInfoMap.put(re.getAccount(),""+re.getUserId());
            }
            hs.putAll(rebateInfoMap);
        }
        logger.info("getAllRebate 写入redis耗时:"+(System.currentTimeMillis()-time));


    }

    /**
     * Does nothing while the hash is absent, because a partial hash would make hasKey true and
     * stop put() from running the full load.
     */
    public void put(String account, Long userId) {
        if (!redisTemplate.hasKey(ALL_USER_REBATES)){
            logger.info("put all_user_rebate is null");
           return;
        }
        BoundHashOperations<String, String, String> hs = redisTemplate.boundHashOps(ALL_USER_REBATES);
        hs.put(account, "" + userId);

    }

    public void delete() {
        redisTemplate.delete(ALL_USER_REBATES);
    }

    /**
     * Only the id is cached, and the returned UserRebateInfo is built from a fresh
     * userInfoDao.get. Null comes back when the account has no entry or when no user row exists
     * for the id.
     */
    public UserRebateInfo get(String account) {
        if (!redisTemplate.hasKey(ALL_USER_REBATES)){
            logger.info("redis all_user_rebates haskey false");
            put();
        }
        BoundHashOperations<String, String, String> hs = redisTemplate.boundHashOps(ALL_USER_REBATES);
        String uid = hs.get(account);
        if (StringUtils.isNotEmpty(uid)) {
            Long userId = new Long(uid);
            UserInfo userInfo = userInfoDao.get(userId);
            if (userInfo == null) {
                return null;
            }
            return new UserRebateInfo(userInfo);
        }
        return null;
    }
}
