/*
 * Serves the sports-betting web layer: match counts and pages filtered by configurable league and
 * team keyword lists, a user's bet orders with their parlay legs, bet limits and maintenance
 * switches read from the config table, results by date, and a betting cutoff check for in-play
 * matches. Per-sport DAOs are looked up at call time by the bean name "sport_dao_<type>". The five
 * filter lists are instance fields shared by every caller of this component; setupAllConfig must
 * fill them before filterMatch runs. Several read methods are cached by Spring under keys built
 * from their arguments.
 */
package com.cz.gameplat.sports.manager;

import com.cz.framework.DateUtil;
import com.cz.framework.LogUtil;
import com.cz.framework.StringUtil;
import com.cz.framework.bean.PageBean;
import com.cz.framework.bean.PageData;
import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.sports.bean.AccountHistory;
import com.cz.gameplat.sports.bean.BetInfoBean;
import com.cz.gameplat.sports.bean.LastOrderInfo;
import com.cz.gameplat.sports.bean.MatchBean;
import com.cz.gameplat.sports.bean.QueryOrderForUserCenterParam;
import com.cz.gameplat.sports.bean.SportBetConfigParams;
import com.cz.gameplat.sports.bean.SportsBetConfigs;
import com.cz.gameplat.sports.constants.BetTypeEnum;
import com.cz.gameplat.sports.constants.SportTypeEnum;
import com.cz.gameplat.sports.dao.BkRbReDao;
import com.cz.gameplat.sports.dao.BkResultDao;
import com.cz.gameplat.sports.dao.FtRbReDao;
import com.cz.gameplat.sports.dao.FtResultDao;
import com.cz.gameplat.sports.dao.ISportDao;
import com.cz.gameplat.sports.dao.MessageDao;
import com.cz.gameplat.sports.dao.OrdersChuanDao;
import com.cz.gameplat.sports.dao.OrdersDao;
import com.cz.gameplat.sports.dao.SportBetConfigsDao;
import com.cz.gameplat.sports.dao.SportBetLimitDao;
import com.cz.gameplat.sports.entity.BkRbRe;
import com.cz.gameplat.sports.entity.BkResult;
import com.cz.gameplat.sports.entity.FtRbRe;
import com.cz.gameplat.sports.entity.FtResult;
import com.cz.gameplat.sports.entity.Orders;
import com.cz.gameplat.sports.entity.OrdersBase;
import com.cz.gameplat.sports.entity.OrdersChuan;
import com.cz.gameplat.sports.entity.SportBetLimit;
import com.cz.gameplat.sports.entity.SportEntityBase;
import com.cz.gameplat.sports.entity.SportMessage;
import com.cz.gameplat.sports.util.SportUtils;
import com.cz.gameplat.sys.dao.ConfigDao;
import com.cz.gameplat.sys.entity.Config;
import com.cz.gameplat.user.entity.UserInfo;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.NoSuchBeanDefinitionException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Component;

/**
 * describe:体育投注操作管理 <br>
 */
@Component
public class SportWebManager {
    /**
     * Order, parlay-leg, bet-config, config-table and bet-limit DAOs injected by Spring; each is
     * used directly by the query methods below.
     */
    @Resource
    OrdersDao ordersDao;
    @Resource
    OrdersChuanDao ordersChuanDao;
    @Resource
    SportBetConfigsDao sportBetConfigsDao;
    @Resource
    ConfigDao configDao;
    @Resource
    SportBetLimitDao sportBetLimitDao;

    @Resource
    MessageDao messageDao;
    @Resource
    FtResultDao ftresultDao;
    @Resource
    BkResultDao bkResultDao;
    @Resource
    FtRbReDao ftRbReDao;
    @Resource
    BkRbReDao bkRbReDao;

    /**
     * Used only by getSportDao to resolve the per-type sport DAO bean at call time.
     */
    @Autowired
    ApplicationContext applicationContext;
    /**
     * League substrings that exclude a match; filled from config key "leaguage_filters_content" by
     * setConfig.
     */
    private List<String> noCrawlLeague;
    /**
     * When non-empty, only football matches whose league contains one of these keywords pass
     * filterMatch.
     */
    private List<String> ftOnlyCollectLeague;
    /**
     * Basketball counterpart of ftOnlyCollectLeague, applied to types starting with "bk".
     */
    private List<String> bkOnlyCollectLeague;
    /**
     * Team-name substrings; a match is dropped if either team name contains one.
     */
    private List<String> noCrawlteam;
    /**
     * League names that drop a match only on exact, case-sensitive equality.
     */
    private List<String> filterLeague;

    /**
     * Cached per type in "match_num", so the count reflects the filter config as it was at the
     * first call for that type, until the cache entry goes.
     */
    @Cacheable(value = "match_num",
            key = "#type")
    public int slaveQueryMatchNum(String type) throws BusinessException {
        // An unknown type throws BusinessException here, before any query runs.
        ISportDao sportDao = getSportDao(type);
        SportTypeEnum typeEnum = SportTypeEnum.getByName(type);
        List<SportEntityBase> matches = sportDao.queryMatchForNumber(typeEnum.getType());
        // The filter fields must be loaded before the stream below calls filterMatch.
        setupAllConfig();
        // A null or empty DAO result gives 0 without touching the filters.
        if (null != matches && matches.size() > 0)
        {
            matches = matches.stream().filter(match -> filterMatch(match.getLeague(), match.getTeam_h(), match.getTeam_c(),type)).collect(Collectors.toList());
            return matches.size();
        }
        return 0;
    }
    /**
     * The bean name comes straight from the type, e.g. "ft_rb_re" looks up "sport_dao_ft_rb_re"; a
     * missing bean becomes a BusinessException that names the type.
     */
    public ISportDao getSportDao(String type) throws BusinessException {
        try {
            return applicationContext.getBean(String.format("sport_dao_%s",type),ISportDao.class);
        }catch (NoSuchBeanDefinitionException e)
        {
            throw new BusinessException("未知类型:"+type);
        }
    }
    /**
     * The cache key joins every argument, so each type, date, page, size, selection and league
     * name combination is cached on its own.
     */
    @Cacheable(value = "match_list",
            key = "'sport_game_list_'+#type+'_'+#date+'_'+#page+'_'+#size+'_'+#selection+'_'+#legName")
    public MatchBean slaveMatchList(String type,String date,int page, int size,int selection,String legName) throws BusinessException {
        // 查询是否支持滚球盘
        if (!type.equals("ft_rb_re") && !type.equals("bk_rb_re") || (this.validateSportIsCollectRbRe())) {
            // Non-rolling types always reach here; "ft_rb_re" and "bk_rb_re" reach it only when
            // validateSportIsCollectRbRe returns true, otherwise the empty MatchBean at the else
            // branch is returned.
            ISportDao sportDao = getSportDao(type);
            MatchBean matchBean = new MatchBean();
            // Zero-based offset from a one-based page: page 3 with size 20 gives start 40.
            int start = (page - 1) * size;
            SportTypeEnum typeEnum = SportTypeEnum.getByName(type);
            // The DAO also receives the offset and size along with the date, selection and league
            // filters.
            List<SportEntityBase> matches = sportDao.queryMatch(typeEnum.getType(),date,start,size,selection,legName);
            List<SportEntityBase> newMatches = new ArrayList<>();
            setupAllConfig();
            // Keyword filtering happens after the query, so totalCount counts only the matches
            // that survive filterMatch.
            matches = matches.stream().filter(match -> filterMatch(match.getLeague(), match.getTeam_h(), match.getTeam_c(),type)).collect(Collectors.toList());
            int totalCount = matches.size();
            // With start 40, size 20 and 55 matches, end 60 is not below 55, so the else branch
            // takes subList(40, 55), giving 15 matches; a start above totalCount leaves the page
            // empty.
            int end = start + size;
            if (end < totalCount) {
                newMatches.addAll(matches.subList(start, end));
            } else if (start <= totalCount) {
                newMatches.addAll(matches.subList(start, totalCount));
            }
            matchBean.setMatchList(newMatches);
            // Ceiling division: 55 / 20 = 2 with remainder 15, so 3 pages. A size of 0 throws
            // ArithmeticException here.
            int pageCount = totalCount / size;
            if (totalCount % size > 0) {
                pageCount++;
            }
            matchBean.setTotalPage(pageCount);
            matchBean.setCurPage(page);
            // The league list comes straight from the DAO and is not passed through filterMatch.
            matchBean.setLeagueList(sportDao.queryAllLeague());
            return matchBean;
        }else {
            return new MatchBean();
        }
    }
    /**
     * Splits on commas and drops blank pieces, so "a,,b" gives [a, b]; pieces are not trimmed. The
     * result is unmodifiable, and blank input gives an empty list.
     */
    private List<String> toList(String str) {
        if (StringUtil.isNotBlank(str)) {
            return Collections.unmodifiableList(Stream.of(str.split(",")).filter(StringUtil::isNotBlank).collect(Collectors.toList()));
        }
        else {
            return Collections.emptyList();
        }
    }

    /**
     * Returns true to keep a match. Checks run in this order: team substrings, exact league names,
     * league substrings, then the football or basketball whitelist chosen by the type prefix.
     * Example: with ftOnlyCollectLeague = [Premier], a "ft_..." match in league "English Premier
     * League" that passes the three exclusions is kept. A type with neither prefix skips the
     * whitelist.
     */
    protected boolean filterMatch(String league, String teamH, String teamC,String type) {
        // Substring test: a keyword "U21" drops any match whose home or away team name contains
        // "U21".
        if (isContainKeywordList(teamC, noCrawlteam) || isContainKeywordList(teamH, noCrawlteam)) {
            return false;
        }
        if (isEqualKeywordList(league, filterLeague)) {
            return false;
        }  if (isContainKeywordList(league, noCrawlLeague)) {
            return false;
        }
        // An empty whitelist lets every league through; a non-empty one keeps only leagues that
        // contain one of its keywords.
        if(type.startsWith("ft")){
            if(null != ftOnlyCollectLeague && ftOnlyCollectLeague.size() > 0){
                if(isContainKeywordList(league, ftOnlyCollectLeague)){
                    return true;
                }else {
                    return false;
                }
            }
        }else if(type.startsWith("bk")){
            if(null != bkOnlyCollectLeague && bkOnlyCollectLeague.size() > 0){
                if(isContainKeywordList(league, bkOnlyCollectLeague)){
                    return true;
                }else {
                    return false;
                }
            }
        }
        return true;
    }
    /**
     * True if any keyword occurs inside str; an empty keyword list gives false. toList never
     * stores blank keywords, so an empty keyword cannot match everything.
     */
    private boolean isContainKeywordList(String str, List<String> keywordList) {
        return keywordList.stream().anyMatch(str::contains);
    }

    /**
     * Exact, case-sensitive equality against each keyword.
     */
    private boolean isEqualKeywordList(String str, List<String> keywordList) {
        return keywordList.stream().anyMatch(str::equals);
    }
    /**
     * Rereads the crawler filter rows on every call and overwrites the shared fields. A key
     * missing from the returned rows keeps whatever list an earlier call stored.
     */
    private void setupAllConfig() {
        List<Config> configs = configDao.querySportCrawlerResultConfig();
        for (Config config : configs) {
            setConfig(config);
        }
    }
    /**
     * Each known key replaces its whole list; unknown keys are ignored.
     */
    protected void setConfig(Config config) {
        if (config == null) {
            return;
        }
        switch (config.getConfigKey()) {
            case "leaguage_filters_content":
                this.noCrawlLeague = toList(config.getConfigValue());
                break;
            case "team_filters_content":
                this.noCrawlteam = toList(config.getConfigValue());
                break;
            case "sport_no_leauge":
                this.filterLeague = toList(config.getConfigValue());
                break;
            case "ft_only_collect_league":
                this.ftOnlyCollectLeague = toList(config.getConfigValue());
                break;
            case "bk_only_collect_league":
                this.bkOnlyCollectLeague = toList(config.getConfigValue());
                break;
        }
    }
    /**
     * Resolves the DAO for the sport type, then looks up one match by gid.
     */
    public SportEntityBase slaveGetMatch(String sportType,Long gid) throws BusinessException {
        ISportDao sportDao = getSportDao(sportType);
        return sportDao.getMatch(gid);
    }
    /**
     * When both dates are given, the count and the page query use the dates, status, type and
     * timeType. Otherwise both filter only by user id, and status, type and timeType are ignored.
     * The page count is a ceiling: 41 orders with size 10 gives 5 pages.
     */
    public BetInfoBean slaveQueryOrders(UserInfo userInfo, int page, int size,String beginDate, String endDate,int status, String type, Integer timeType) throws BusinessException {
        List<OrdersBase> list = new ArrayList<>();
        int totalCount = 0;
        List<Orders> ordersList;
        if (!StringUtil.isBlank(beginDate)
                && !StringUtil.isBlank(endDate)) {
            totalCount = ordersDao.queryCount(userInfo.getUserId(),beginDate,endDate,status,type,timeType);
            ordersList = ordersDao.query(userInfo.getUserId(),size, page,beginDate,endDate,status,type,timeType);
        } else {
            totalCount = ordersDao.queryCount(userInfo.getUserId());
            ordersList = ordersDao.query(userInfo.getUserId(),size, page);
        }
        // Enriches the orders in place and attaches parlay legs before they are wrapped.
        setChuanInfo(ordersList);
        list.addAll(ordersList);
        BetInfoBean betInfoBean = new BetInfoBean();
        betInfoBean.setOrdersBases(list);
        int pageCount = totalCount / size;
        if (totalCount % size > 0) {
            pageCount++;
        }
        betInfoBean.setTotalPage(pageCount);
        betInfoBean.setCurPage(page);
        return betInfoBean;
    }
    /**
     * Applies SportUtils.setOrderInfo to each order. For the four parlay sport types it also loads
     * the legs by order id, applies the same call to each leg and attaches them. Returns the same
     * list instance it was given.
     */
    public List<Orders> setChuanInfo(List<Orders> ordersList) throws BusinessException {
        for (Orders o : ordersList) {
            SportUtils.setOrderInfo(o);
            int sportsType = o.getSportsType();
            if (sportsType == SportTypeEnum.BK_FU_P3.getType()
                    || sportsType == SportTypeEnum.FT_FT_P3.getType()
                    || sportsType == SportTypeEnum.BK_FT_P3.getType()
                    || sportsType == SportTypeEnum.FT_FU_P3.getType()) {
                List<OrdersChuan> chuanList = ordersChuanDao.queryByOrderId(o.getOrderID());
                for (OrdersChuan c : chuanList){
                    SportUtils.setOrderInfo(c);
                }
                o.setListChuan(chuanList);
            }
        }
        return ordersList;
    }
    /**
     * 查询当前用户的注单
     */
    public BetInfoBean slaveQueryOrders(UserInfo userInfo, int page, int size,Integer timeType) throws BusinessException {
        // Passing null dates forces the unfiltered branch, so the -1 status and null type never
        // reach the DAO.
        return slaveQueryOrders(userInfo, page, size, null, null, -1, null, timeType);
    }

    /***
     * @Description: 获取体育投注配置
     */
    public SportsBetConfigs slaveGetBetConfig()  {
        // A null result from the DAO is returned unchanged. Otherwise the parlay leg bounds
        // default to 2 and 10 when their sport_config rows are missing. Stored values go through
        // Integer.valueOf, so a non-numeric value throws NumberFormatException.
        SportsBetConfigs sportsBetConfigs = sportBetConfigsDao.getSportBetConfig();
        if (sportsBetConfigs != null) {
            int chuanMinNumber = 2;
            int chuanMaxNumber = 10;
            Config minConfig = configDao.getByNameAndKey("sport_config","chuan_min_number");
            if(minConfig != null){
                chuanMinNumber = Integer.valueOf(minConfig.getConfigValue());
            }
            Config maxConfig = configDao.getByNameAndKey("sport_config","chuan_max_number");
            if(maxConfig != null){
                chuanMaxNumber = Integer.valueOf(maxConfig.getConfigValue());
            }
            sportsBetConfigs.setChuanMinNumber(chuanMinNumber);
            sportsBetConfigs.setChuanMaxNumber(chuanMaxNumber);
        }
        return sportsBetConfigs;
    }
    /***
     * @Description: 获取系统维护
     */
    public Config slaveGetMaintenanceTime()  {
        // If sport_on_off is "false", or it is on and sport_forever_maintenance is "true", the
        // maintenance row's value is replaced with a fixed wide window. In every other case the
        // stored window is returned as is. The replacement changes only the returned object;
        // nothing here writes it back.
        Config config = null;
        Config onOff = configDao.getByKey("sport_on_off");
        if(null != onOff){
            if(onOff.getConfigValue().equals("false")){
                config = configDao.getByKey("sport_maintenance_config");
                config.setConfigValue("2011-01-01 00:00:00~2099-01-01 00:00:00");
            }else {
                Config forever = configDao.getByKey("sport_forever_maintenance");
                if(null != forever){
                    if(forever.getConfigValue().equals("true")){
                        config = configDao.getByKey("sport_maintenance_config");
                        config.setConfigValue("2011-01-01 00:00:00~2099-01-01 00:00:00");
                    }else {
                        config = configDao.getByKey("sport_maintenance_config");
                    }
                }else {
                    config = configDao.getByKey("sport_maintenance_config");
                }
            }
        }else {
            config = configDao.getByKey("sport_maintenance_config");
        }
        return config;
    }
    /**
     * 查询体育服务开关
     */
    public Map<String, String> slaveGetSportOnOff()  {
        // Missing rows fall back to "true" for the on/off switch and "false" for forever
        // maintenance.
        Map<String,String> map = new HashMap<>();
        Config sportOnOff = configDao.getByKey("sport_on_off");
        if(null != sportOnOff){
            map.put("sportOnOff",sportOnOff.getConfigValue());
        }else {
            map.put("sportOnOff","true");
        }
        Config sportForever = configDao.getByKey("sport_forever_maintenance");
        if(null != sportForever){
            map.put("sportForeverMaintenance",sportForever.getConfigValue());
        }else {
            map.put("sportForeverMaintenance","false");
        }
        return map;
    }
    /***
     * @Description: 获取体育单人注单配置
     */
    public SportsBetConfigs slaveGetSingleUserBetConfig(String account) throws BusinessException {
        // Only the user's active limit row is used.
        SportBetLimit limit = sportBetLimitDao.queryOneActiveByUsername(account);
        SportsBetConfigs betConfigs = null;
        if (limit != null) {
            try {
                String content = limit.getContent();
                //处理最外层有"  的问题
                if ((content.indexOf("\"") == 0) && content.contains("\\")) {
                    content = limit.getContent().substring(1, limit.getContent().length() - 1);
                    content = content.replaceAll("\\\\", "");
                }
                // The JSON is parsed as SportBetConfigParams and stored in a SportsBetConfigs
                // variable, so it must be assignable to that type.
                betConfigs = new ObjectMapper().readValue(content, SportBetConfigParams.class);
            } catch (IOException e) {
                e.printStackTrace();
                throw new BusinessException("获取配置异常!");
            }
        }
        if (betConfigs == null) {
            // With no active limit, the caller gets a fresh config whose black list is
            // "noSingleUser".
            betConfigs = new SportsBetConfigs();
            betConfigs.setBlackList("noSingleUser");
        }
        if (betConfigs != null) {
            // Same leg-count defaults and parsing as slaveGetBetConfig.
            int chuanMinNumber = 2;
            int chuanMaxNumber = 10;
            Config minConfig = configDao.getByNameAndKey("sport_config","chuan_min_number");
            if(minConfig != null){
                chuanMinNumber = Integer.valueOf(minConfig.getConfigValue());
            }
            Config maxConfig = configDao.getByNameAndKey("sport_config","chuan_max_number");
            if(maxConfig != null){
                chuanMaxNumber = Integer.valueOf(maxConfig.getConfigValue());
            }
            betConfigs.setChuanMinNumber(chuanMinNumber);
            betConfigs.setChuanMaxNumber(chuanMaxNumber);
        }
        return betConfigs;
    }
    /**
     * 查询最新一条通告
     */
    public SportMessage slaveGetLastMessage(){
        return messageDao.getLast();
    }

    public List<Orders> slaveQueryBetByNotSettled(long userId){
        // Returns the user's orders that the DAO treats as not yet settled.
        return ordersDao.queryBetByNotSettled(userId);
    }
     /**
      * Builds a display summary of one order, or returns null for null input. It also sets
      * haveResult to 1 on the passed-in order for certain bet types, so the caller's object is
      * changed.
      */
     public LastOrderInfo setBeanLastOrderInfo(OrdersBase e){
        if(e == null){
            return null;
        }
         LastOrderInfo info = new LastOrderInfo();
         String betTypeName = "";
         String chuanBetTypeName = "";
         // 串关类型只填写串关玩法名称
         switch (e.getSportsType()){
             case 2:
             case 4:
             case 8:
             case 14:
                 chuanBetTypeName = BetTypeEnum.getCategory(e.getBetType());
                 break;
             default:
                betTypeName = BetTypeEnum.getCategory(e.getBetType());
         }
         String sportTypeName;
         // Types above 5 get the football prefix and the rest the basketball prefix: type 8
         // becomes "足球" followed by its description.
         if (e.getSportsType() > 5) {
             sportTypeName = "足球" + SportTypeEnum.getDesc(e.getSportsType());
         } else {
             sportTypeName = "篮球" + SportTypeEnum.getDesc(e.getSportsType());
         }
         info.setSportTypeName(sportTypeName);
         if (e.getStrong()) {
             info.setStrong(true);
         } else {
             info.setStrong(false);
         }
         // The bet type's value is read with no null check. Values 9, 10, 15 and 16 mark the order
         // itself, not info, as having a result.
         BetTypeEnum betTypeEnum = BetTypeEnum.getBetType(e.getBetType());
         if (betTypeEnum.getValue() == 9
                 || betTypeEnum.getValue() == 10
                 || betTypeEnum.getValue() == 15
                 || betTypeEnum.getValue() == 16) {
             e.setHaveResult(1);
         }

         // Home-side keys show the home team, away-side keys show the away team, and any other key
         // shows the bet type's description.
         switch (BetTypeEnum.getName(e.getBetType())) {
             case "ior_RH":
             case "ior_MH":
             case "ior_HRH":
             case "ior_HMH":
                 info.setRatioTeam(e.getTeam_h());
                 break;
             case "ior_HMC":
             case "ior_RC":
             case "ior_HRC":
             case "ior_MC":
                 info.setRatioTeam(e.getTeam_c());
                 break;
             default:
                 info.setRatioTeam(BetTypeEnum.getDesc(e.getBetType()));
         }

         info.setTeam_h(e.getTeam_h());
         info.setTeam_c(e.getTeam_c());
         info.setRatio(e.getRatio());
         info.setOdds(e.getOdds());
         info.setBetTypeName(betTypeName);
         info.setChuanBetTypeName(chuanBetTypeName);
         // The datetime is filled only when a start time exists; otherwise it stays unset.
         if(e.getStart() != null){
             info.setDatetime(DateUtil.getFormatDate(e.getStart()));
         }
         info.setGnumh(e.getGnum_h());
         info.setGnumc(e.getGnum_c());
         info.setLeague(e.getLeague());
         info.setMoney(e.getMoney().floatValue());
         info.setSportsType(e.getSportsType());
         info.setRetimeset(e.getRetimeset());
         info.setScore_h(e.getScore_h());
         info.setScore_c(e.getScore_c());
         return info;
    }

    public List<OrdersChuan> slaveQueryOrdersChuanById(long orderid){
        return ordersChuanDao.queryByOrderId(orderid);
    }

    /***
     * @Description: 获取体育历史账户信息
     */
    public List<AccountHistory> slaveLoadAccountHistory(UserInfo userInfo, int sportType) {
        return ordersDao.loadAccountHistory(userInfo,sportType);
    }

    /***
     * @Description: 历史账户明细
     */
    public List<Orders> slaveLoadAccountHistoryDetail(UserInfo userInfo, String date, int sportType) throws BusinessException {
        // Loads finished orders for one date and sport, then applies the same per-order and
        // parlay-leg enrichment as setChuanInfo.
        List<Orders> ordersList = ordersDao.queryFinishOrder(userInfo.getUserId(),date,sportType);
        for (Orders o : ordersList) {
            SportUtils.setOrderInfo(o);
            int sportsType = o.getSportsType();
            if (sportsType == SportTypeEnum.BK_FU_P3.getType()
                    || sportsType == SportTypeEnum.FT_FT_P3.getType()
                    || sportsType == SportTypeEnum.BK_FT_P3.getType()
                    || sportsType == SportTypeEnum.FT_FU_P3.getType()) {
                List<OrdersChuan> chuanList = ordersChuanDao.queryByOrderId(o.getOrderID());
                for (OrdersChuan c : chuanList){
                    SportUtils.setOrderInfo(c);
                }
                o.setListChuan(chuanList);
            }
        }
        return ordersList;
    }
    /**
     * 查询赛果
     * */
    @Cacheable(value = "match_rs",
            key = "'sport_result_list_'+#isFoot+'_'+#date")
    public List slaveLoadResult(boolean isFoot, String date){
        try {
            // The date must parse as yyyy-MM-dd. A parse failure returns an empty list, which
            // Spring caches under that key like any other result.
            Date date1 = new SimpleDateFormat("yyyy-MM-dd").parse(date);
            if(isFoot){
                List<FtResult> ftList = ftresultDao.loadResultByDate(date1);
                return ftList;
            } else {
                List<BkResult> bkList = bkResultDao.loadResultByDate(date1);
                return bkList;
            }
        } catch (ParseException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    /**
     * @description: 校验滚球赛事是否已进入截止投注时间 true=已进入 false=未进入
     */
    public boolean slaveValidateGrounderConfig(String sportType ,String betType ,Long gid) throws BusinessException {
        // The whole check runs only when sport_config "checkfinish" parses as true; otherwise, and
        // for any type other than the two rolling ones, the result is false, meaning betting is
        // still open.
        Map<String,String> configsMap = new HashMap<String,String>();
        configDao.get("sport_config").forEach(e -> {
            configsMap.put(e.getConfigKey(), e.getConfigValue());
        });
        boolean checkBeforeEnd = false;
        if(configsMap.containsKey("checkfinish")) {
            checkBeforeEnd = Boolean.valueOf(configsMap.get("checkfinish"));
        }
        if(checkBeforeEnd) {
            if(sportType.equals("ft_rb_re")) {
                FtRbRe ftRbRe = (FtRbRe) ftRbReDao.getMatch(gid);
                if(ftRbRe == null) {
                    return false;
                }
                // An empty retimeset, or one with no digits at all, counts as not past the cutoff.
                if(!ftRbRe.getRetimeset().equals("")) {
                    if(ftRbRe.getRetimeset().replaceAll("[^0-9]", "").equals("")){
                        return false;
                    }
                    // Digits are kept from each part, so "35:20" gives 35 * 60 + 20 = 2120
                    // seconds; a value without a colon uses 0 seconds.
                    String[] gameTime = ftRbRe.getRetimeset().split(":");
                    String minute = gameTime[0].replaceAll("[^0-9]", "");
                    String second = "0";
                    if(gameTime.length>1) {
                        second = gameTime[1].replaceAll("[^0-9]", "");
                    }
                    long retimeSet = (Long.valueOf(minute) * 60) + Long.valueOf(second);
                    // 半场玩法使用半场截止时间，其余玩法使用全场截止时间
                    long finishTime = 0;
                    // Half-time bet keys use ft_half_finish_time and all others use
                    // ft_finish_time. A missing key makes Long.valueOf throw
                    // NumberFormatException.
                    if(betType.equals("ior_HRH") || betType.equals("ior_HRC") || betType.equals("ior_HOUH") || betType.equals("ior_HOUC")
                    || betType.equals("ior_HMH") || betType.equals("ior_HMC") || betType.equals("ior_HMN")) {
                        finishTime = Long.valueOf(configsMap.get("ft_half_finish_time"));
                    } else  {
                        finishTime = Long.valueOf(configsMap.get("ft_finish_time"));
                    }
                    // With 2120 seconds elapsed and a finish time of 600: 2700 - 2120 - 600 = -20,
                    // which is not positive, so true is returned and the bet is past its cutoff;
                    // 2000 seconds elapsed would give 100 and false.
                    long result = 2700 - retimeSet - finishTime;
                    if(result > 0 ) {
                        return false;
                    }else {
                        return true;
                    }
                }else {
                    return false;
                }
            }else if (sportType.equals("bk_rb_re")) {
                // A missing bk_finish_Time leaves 0, which no lastTime can be below while also
                // being at least 0, so basketball then always returns false.
                long finishTime = 0;
                if(configsMap.get("bk_finish_Time")!=null){
                    finishTime = Long.valueOf(configsMap.get("bk_finish_Time"));
                }
                BkRbRe bkRbRe = (BkRbRe) bkRbReDao.getMatch(gid);
                if(bkRbRe == null) {
                    return false;
                }
                // 滚盘最后更新时间不存在的情况
                if (bkRbRe.getLastTime().equals("")) {
                    String teamH = bkRbRe.getTeam_h().split("-")[0];
                    String teamC = bkRbRe.getTeam_c().split("-")[0];
                    bkRbRe = bkRbReDao.queryBkRbReInfo(bkRbRe.getLeague(), teamH, teamC, bkRbRe.getDatetime());
                }
                String session = bkRbRe.getNowSession();
                // True only in sessions Q4, HT, H2 or QT with a numeric lastTime in [0,
                // finishTime): with finishTime 120, a lastTime of "90" in Q4 returns true.
                if((session.equals("Q4") || session.equals("HT") || session.equals("H2") || session.equals("QT"))
                        && !"".equals(bkRbRe.getLastTime())
                        && Long.valueOf(bkRbRe.getLastTime()) >= 0
                        && Long.valueOf(bkRbRe.getLastTime()) < finishTime ){
                    return true;
                }else {
                    return false;
                }
            }
        }
        return false;
    }
    /***
     * @Description: 获取体育通告
     */
    public List<SportMessage> slaveGetNews(int type) throws BusinessException {
        return messageDao.getMessagesByType(type);
    }

    public PageData<Orders> slaveQueryBetForUserCenterPageData(PageBean bean, UserInfo info, QueryOrderForUserCenterParam param) {
        // Delegates paging and filtering for the user-center order list entirely to the DAO.
        return ordersDao.queryBetForUserCenterPageData(bean, info, param);
    }

    /**
     * 获取体育管理里面低赔率不返水的配置
     */
    public String slaveGetLowRateConfig() {
        // Callers tell cases apart by string: "" when the row is missing, "null" when its value is
        // empty, the stored value otherwise, and "fail" if reading it throws.
        Config config = configDao.getByNameAndKey("sport_config","low_rate");
        String lowWaterLimit = "";
        try {
            if (config != null) {
                if (StringUtils.isNotEmpty(config.getConfigValue())) {
                    lowWaterLimit = config.getConfigValue();
                } else {
                    lowWaterLimit = "null";
                }
            }
        } catch (Exception e) {
            LogUtil.error("体育管理》参数设置》低赔率不返水 配置错误！");
            lowWaterLimit = "fail";
        }
        return lowWaterLimit;
    }

    /**
     * 体育滚球盘是否接收:true表示接收,否则表示不接收
     */
    public boolean validateSportIsCollectRbRe(){
        // A missing row means rolling matches are collected; if the row exists, only the exact
        // value "true" enables them.
        Config onOff = configDao.getByNameAndKey("sport_config","sport_is_collect_rbre");
        if(null != onOff){
            if(onOff.getConfigValue().equals("true")){
                return true;
            }else {
                return  false;
            }
        }else {
            return true;
        }
    }

}
