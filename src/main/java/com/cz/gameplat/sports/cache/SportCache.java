/*
 * Wraps Redis, through Spring's RedisTemplate, for sports settlement and betting. It keeps a set
 * of settlement marks for in-progress settlements, and per-sport sets of controlled game ids. It
 * keeps one hash of bet-control maps, and deletes groups of page caches found by key pattern. The
 * templates are injected into static fields through instance setters, so the static bet-control
 * methods work only after Spring has built this bean.
 */
package com.cz.gameplat.sports.cache;

import com.cz.gameplat.sports.constants.SportTypeEnum;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Component;

@Component
public class SportCache {
    private static final Logger LOGGER = LoggerFactory.getLogger(SportCache.class);
    /**
     * Static so the static hash methods below can reach it; it stays null until the setter runs.
     */
    private static RedisTemplate<String, String> redisTemplate;
    private static RedisTemplate<String, Map<String,Object>> template;

    // By name: the hash values here are maps, which the JDK-serialising template holds.
    @Resource(name = "redisTemplate")
    public void setRedisTemplate(RedisTemplate<String, String> redisTemplate) {
        SportCache.redisTemplate = redisTemplate;
    }

    /**
     * Stores the second template in its static field in the same way as the setter above.
     */
    @Autowired
    public void setTemplate(RedisTemplate<String, Map<String,Object>> template) {
        SportCache.template = template;
    }

    ////--------------------结算标识----------------------------------
    private final String settleCacheKey = "sport_settle_key";

    /**
     * Returns true when val may be settled. val is added to the set in one step, and true is
     * returned only when it was absent; a present one gives false.
     */
    public boolean canSettled(String val) {

        //原子添加结算标记，返回新增数量
       Long added = redisTemplate.boundSetOps(settleCacheKey).add(val);
       // The add result is the number of members newly inserted. For example, the first call with
       // "123" returns 1 and gives true, and a second call returns 0 and gives false until
       // settleFinish removes "123". A null result also gives false.
       if( added != null && added > 0L){
           return true ; //Redis中无该结算标志，可以做结算程序
       }else{
           return false ;
       }
    }

    public Set getSettledVals(){
        // Size and members are two separate Redis calls. When the set is empty or missing, a new
        // empty synchronized set is returned instead of null.
        if(this.sizeSettling() > 0){
            return redisTemplate.boundSetOps(settleCacheKey).members() ;
        }
        Set mem = Collections.synchronizedSet(new HashSet()) ;
        return mem ;
    }


    //添加结算标识
    public void setSettlingKey(String val){
        // Same insert as canSettled, but the result is ignored, so the mark is set whether or not
        // it was already present.
        redisTemplate.boundSetOps(settleCacheKey).add(val) ;
    }

    public void settleFinish(String val){
        // Removing the mark lets a later canSettled call with the same value succeed again.
        redisTemplate.boundSetOps(settleCacheKey).remove(val) ;
    }

    private long sizeSettling(){
        return redisTemplate.boundSetOps(settleCacheKey).size() ;
    }
    //删除指定key
    public void clearSettling(){
        // Drops the whole set, releasing every settlement mark at once.
        redisTemplate.delete(settleCacheKey);
    }

    ////--------------------投注控制----------------------------------
    private final String ctrlKey = "sport_ctrl_bet_";
    /**
     * Names the single Redis hash that holds every bet-control entry.
     */
    private final static String BET_CTRL_KEY = "sport_bet_ctrl" ;

    public void addCtrlingKey(String sportType,String... values){
        // The key is the prefix plus the sport type; for example, "ft" gives "sport_ctrl_bet_ft".
        // All values go into that set in one call.
        redisTemplate.boundSetOps(ctrlKey + sportType).add(values) ;
    }

    public void deleteCtrlingKeyByGids(String sportType,String... gids){
        redisTemplate.boundSetOps(ctrlKey + sportType).remove(gids) ;
    }
    //删除指定Key
    public void clearCtrlingKey(String sportType){
        redisTemplate.delete(ctrlKey + sportType) ;
    }

    public long siteCtrling(String type){
        // Counts the members of the sport's control set; Redis reports 0 for a key that does not
        // exist.
        return redisTemplate.boundSetOps(ctrlKey + type).size() ;
    }

    ///-----------------赛果列表缓存----------------------------------
    /**
     * 赛果列表缓存key
     */
    private final String sport_result_expired = "match_rs_sport_result_list_{isFoot}*" ;

    public void deleteResultCache(boolean isFoot){
        // For example, isFoot true makes the pattern "match_rs_sport_result_list_true*". Matching
        // keys are found with KEYS and deleted only when there is at least one.
        Set set  = redisTemplate.keys(sport_result_expired.replace("{isFoot}",Boolean.valueOf(isFoot).toString()));
        if(set.size() > 0 ){
            redisTemplate.delete(set);
        }
    }


    /**
     * 删除会员信息缓存
     */
    public void deleteUserExtCached(String userId){
        String user_ext_info_cached = "user_ext_id_" ;
        redisTemplate.delete(user_ext_info_cached+userId);
    }

    /**
     * 根据Key删除缓存
     */
    public void deleteCacheByKey(String ctrlKey){
        // The parameter hides the ctrlKey field, so exactly the given key is deleted, with no
        // prefix added.
        redisTemplate.delete(ctrlKey);
    }

    /**
     * 删除指定盘口缓存
     */
    public void deleteMatchAllCacheByName(String name){
        // The name is put into a glob pattern, so a "*" or "?" in it widens the match. Here the
        // found set is deleted without an emptiness check; the method below checks both deletes.
        Set set = redisTemplate.keys("match_list_sport_game_list_"+name+"*");
        redisTemplate.delete(set);
        redisTemplate.delete("match_num_"+name);
    }

    /**
     * 删除指定盘口缓存
     */
    public void deleteMatchAndNumberByName(String name){
        Set set = redisTemplate.keys("match_list_sport_game_list_"+name+"*");
        // The exact count key is also looked up through KEYS, so the name again acts as a pattern.
        Set numberSet = redisTemplate.keys("match_num_"+name);
        if(set.size() > 0) {
            redisTemplate.delete(set);
        }
        if(numberSet.size() > 0) {
            redisTemplate.delete(numberSet);
        }
    }


    public static void addBetCtrl(String key,Map<String,Object> map){
        // Every entry lives in the one hash, with the caller's key as the field; the same key
        // replaces the stored map.
        redisTemplate.opsForHash().put(BET_CTRL_KEY, key, map) ;
    }

    public static  Map<String,Object> getBetCtrl(String key){
        // The stored value is cast back to a map; a key with no entry yields null.
        return (Map<String,Object>) redisTemplate.opsForHash().get(BET_CTRL_KEY, key) ;
    }

    public static void deleteBetCtrl(String key){
        redisTemplate.opsForHash().delete(BET_CTRL_KEY, key) ;
    }

    public static Set<Object> getAllBetCtrlKeys(){
       return  redisTemplate.opsForHash().keys(BET_CTRL_KEY) ;
    }

    public static Map<Object,Object> getAllBetCtrlItem(){
       return redisTemplate.opsForHash().entries(BET_CTRL_KEY) ;
    }

    public void clearWebCacheByConditionByIsSportConfig(String configKey) {
        // Display and finish-time settings: a change clears the match-list pages and the per-sport
        // match count keys. The names are compared case-sensitively, so "bk_finish_Time" must
        // arrive exactly as written.
        List<String> configKeys = Arrays.asList("checkfinish", "ft_finish_display", "ft_finish_time",
                "ft_half_finish_time", "ft_back_finish_time", "ft_back_half_finish_time", "ft_black_list",
                "bk_finish_display", "bk_finish_Time", "bk_back_finish_Time", "bk_black_list", "bk_re_show_half" );
        // Filter and collection settings: a change clears only the crawler configuration cache. A
        // key in neither list deletes nothing.
        List<String> collectConfigKeys = Arrays.asList("leaguage_filters_content",
                "team_filters_content", "sport_no_leauge","fan_jian_check","bk_only_nba","confirmed_time",
                "ft_only_collect_league", "bk_only_collect_league");
        if (configKeys.contains(configKey)) {
            Set set = redisTemplate.keys("match_list_sport_game_list_*");
            if (set.size() > 0) {
                redisTemplate.delete(set);
            }
            Set<String> keySets = new HashSet<>();
            // Builds one match_num_ key from each SportTypeEnum constant's name, such as match_num_ft_ft_r.
            Arrays.stream(SportTypeEnum.values()).forEach(e->keySets.add("match_num_"+e.getName()));
            if(keySets.size() > 0 ){
                redisTemplate.delete(keySets);
            }
        }

        if (collectConfigKeys.contains(configKey)) {
            Set set = redisTemplate.keys("config_name_crawler_result");
            if (set.size() > 0) {
                redisTemplate.delete(set);
            }
        }
    }
}
