/*
 * Keeps each game draw's bets in Redis as one hash, keyed by game id and turn number, with order
 * numbers as fields and bet objects as values. put fills the hash and get reads back all of its
 * values. One delete removes single orders from their hashes and the other drops a draw's whole
 * hash. Every method builds its key through getKey, so all of them address the same hash for a
 * given game and turn.
 */
package com.cz.gameplat.game.cache;

import com.cz.gameplat.game.entity.Game;
import com.cz.gameplat.game.entity.UserBet;
import com.cz.gameplat.game.enums.GameJsTypes;
import com.cz.gameplat.sys.enums.SysUserTypes;

import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.annotation.Resource;

import org.springframework.data.redis.core.BoundHashOperations;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Repository;

/**
 * 投注缓存
 *
 */
@Repository
public class BetInfoCache {

    @Resource
    private RedisTemplate<String, UserBet> redisTemplate;


    public void put(List<UserBet> betList, Game game) {
        //只缓存JS类型游戏的投注
        if(GameJsTypes.JS.getValue() != game.getJsType()){
            return;
        }
        //用户投注列表存入redis，按游戏和期号分组
        for (UserBet bet : betList) {
            //只留玩家的投注信息
            if(SysUserTypes.HY.getCode().equals(bet.getUserType())){
                String key=getKey(bet.getGameId(),bet.getTurnNum());
                BoundHashOperations<String, String, UserBet> hs = redisTemplate.boundHashOps(key);
                hs.expire(3600, TimeUnit.SECONDS);
                // Order numbers are the hash fields, so a second bet with the same order number
                // replaces the first.
                hs.put(bet.getOrderNo(),bet);
            }
        }
    }

    /**
     * Bets in one list may belong to different draws, so each order number is removed from its own
     * game/turn hash. Null or empty input does nothing.
     */
    public void delete(List<UserBet> betList) {
        if(betList == null || betList.isEmpty()){
            return;
        }
        for (UserBet bet : betList) {
            BoundHashOperations<String, String, UserBet> hs = redisTemplate.boundHashOps(getKey(bet.getGameId(),bet.getTurnNum()));
            hs.delete( new Object[]{bet.getOrderNo()});
        }
    }

    /**
     * Returns every cached bet of the draw, read as the hash's values, with no ordering by time or
     * order number.
     */
    public List<UserBet> get(Integer gameId, String turnNum) {
        BoundHashOperations<String, String, UserBet> hs = redisTemplate.boundHashOps(getKey(gameId,turnNum));
        List<UserBet> obj = hs.values();
        return obj;
    }

    /**
     * Removes the whole draw hash, and only after hasKey confirms that it exists.
     */
    public void delete(Integer gameId, String turnNum) {
        if(hasKey(gameId,turnNum)){
            redisTemplate.delete(getKey(gameId,turnNum));
        }
    }


    public boolean hasKey(Integer gameId, String turnNum) {
        return redisTemplate.hasKey(getKey(gameId,turnNum));
    }

    /**
     * The game id and turn number are joined with no separator, e.g. game 5 and turn "001" give
     * "bet_5001".
     */
    private String getKey(Integer gameId,String turnNum){
        return "bet_"+gameId+turnNum;
    }


}
