/*
 * Serves two jobs: a paged lookup of stored bet records, and jobs that pull bet records from
 * provider APIs, save them and rebuild report rows. The lookup picks a BetRecordDao bean by game
 * code, fills Chinese game names from the data dictionary and attaches a totals row. Every
 * download method is synchronized on the service, so downloads never overlap and can share the two
 * date sets. Most fetch numbered pages until a page is empty or the computed page count is
 * reached, save each batch, collect the stat and rebate dates of saved rows, then call
 * LiveUserDayReportService once per collected date. The PT2 and QLY runs stage rows in a temp
 * store and save once at the end, and GG walks fixed-length time windows instead of pages.
 */
package com.cz.gameplat.live.core.service;

import com.cz.framework.CollectionUtils;
import com.cz.framework.DateUtil;
import com.cz.framework.LogUtil;
import com.cz.framework.StringUtil;
import com.cz.framework.bean.PageBean;
import com.cz.framework.bean.PageData;
import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.live.core.api.Pt2Api;
import com.cz.gameplat.live.core.api.gg.GgBetRecordRep;
import com.cz.gameplat.live.core.api.qly.bean.QlyBetRecordRep;
import com.cz.gameplat.live.core.api.qly.bean.QlyReqBody;
import com.cz.gameplat.live.core.bean.BetRecordRep;
import com.cz.gameplat.live.core.bean.GameBetRecord;
import com.cz.gameplat.live.core.bean.QueryBetRecordParam;
import com.cz.gameplat.live.core.config.AgConfig;
import com.cz.gameplat.live.core.config.BbinConfig;
import com.cz.gameplat.live.core.config.GgConfig;
import com.cz.gameplat.live.core.config.MgOldConfig;
import com.cz.gameplat.live.core.config.OgConfig;
import com.cz.gameplat.live.core.config.Pt2Config;
import com.cz.gameplat.live.core.config.QlyConfig;
import com.cz.gameplat.live.core.config.SbConfig;
import com.cz.gameplat.live.core.constants.LiveGame;
import com.cz.gameplat.live.core.dao.BetRecordDao;
import com.cz.gameplat.live.core.dao.GameDataDictDao;
import com.cz.gameplat.live.core.entity.AgBetRecord;
import com.cz.gameplat.live.core.entity.BBinBetRecord;
import com.cz.gameplat.live.core.entity.GameDataDict;
import com.cz.gameplat.live.core.entity.GgBetRecord;
import com.cz.gameplat.live.core.entity.MgBetRecord;
import com.cz.gameplat.live.core.entity.OgBetRecord;
import com.cz.gameplat.live.core.entity.Pt2BetRecord;
import com.cz.gameplat.live.core.entity.QlyBetRecord;
import com.cz.gameplat.live.core.entity.SbBetRecord;
import com.cz.gameplat.user.dao.UserInfoDao;
import com.cz.gameplat.user.entity.UserInfo;

import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Service;

@Service
public class QueryBetRecordService {

    private static final Logger logger = LoggerFactory.getLogger(QueryBetRecordService.class);

    /**
     * Shared by every download method of this singleton, so those run one at a time. Each run
     * fills the sets with stat and rebate times of saved records and clears them in finally, so
     * one run's dates are not reported by the next.
     */
    private Set<String> statTimeSet = new HashSet<>();

    /**
     * Companion of statTimeSet, filled from getRebateTime() of the same saved records.
     */
    private Set<String> rebateTimeSet = new HashSet<>();

    /**
     * Used only to look up the BetRecordDao bean whose name LiveGame derives from the game code.
     */
    @Autowired
    private ApplicationContext appContext;
    @Resource
    private AgBetRecordService agBetRecordService;

    @Resource
    private LiveUserDayReportService liveUserDayReportService;

    @Resource
    private AgConfig agConfig;

    @Resource
    private BbinConfig bbinConfig;

    @Resource
    private BBinBetRecordService bbinBetRecordService;

    @Resource
    private OgConfig ogConfig;

    @Resource
    private OgBetRecordService ogBetRecordService;

    @Resource
    private MgBetRecordService mgBetRecordService;

    @Resource
    private MgOldConfig mgOldConfig;

    @Resource
    private SbBetRecordService sbBetRecordService;

    @Resource
    private GameDataDictDao gameDataDictDao;

    @Resource
    private SbConfig sbConfig;

    @Resource
    private Pt2Config pt2Config;

    @Resource
    private Pt2Api pt2Api;

    @Resource
    private GgBetRecordService ggBetRecordService;

    @Resource
    private GgConfig ggConfig;

    @Resource
    private Pt2BetRecordService pt2BetRecordService;

    @Resource
    private QlyBetRecordService qlyBetRecordService;

    @Resource
    private QlyConfig qlyConfig;

    @Resource
    private UserInfoDao userInfoDao;
    /**
     * 查询投注记录
     * @param param 参数
     * @param pageBean 分页参数
     * @return 对应投注记录列表
     * @throws BusinessException 用户不存在
     */
    public PageData<GameBetRecord> queryPageBetRecord(QueryBetRecordParam param, PageBean pageBean)
            throws BusinessException {
        // The bean name comes from the game code, so this one method serves every provider that
        // has a BetRecordDao bean under that name.
        String beanName = LiveGame.getBeanName(param.getGameCode());
        // A super account narrows the query to that user's subtree through userPaths; a blank one
        // leaves param as passed in.
        if (StringUtil.isNotBlank(param.getSuperAccount())) {
            UserInfo userInfo = userInfoDao.get(param.getSuperAccount());
            if (userInfo == null) {
                // Thrown rather than returning an empty page, so callers see an unknown super
                // account as an error.
                throw new BusinessException("UC/USER_NOT_EXIST", "用户不存在",null);
            }
            param.setUserPaths(userInfo.getSuperPath());
            // For a user flagged by getIsDl the account filter is dropped, leaving userPaths as
            // the user filter; other users keep both filters.
            if (userInfo.getIsDl()) {
                param.setAccount(null);
            }
        }
        // Spring's getBean throws if no bean with this name and type exists, so an unmapped game
        // code fails here before any query runs.
        BetRecordDao betRecordDao = appContext.getBean(beanName, BetRecordDao.class);
        PageData<GameBetRecord> pageData = betRecordDao.queryPageBetRecord(param, pageBean);
        // Names and totals are added only for a non-empty page; a null or empty result goes back
        // without otherData.
        if (pageData != null && CollectionUtils.isNotEmpty(pageData.getData())) {
            // One dictionary lookup per call; records whose game type has no entry keep their
            // Chinese name unset.
            Map<String, GameDataDict> gameTypeMap = gameDataDictDao.getGameTypeMap(param.getGameCode());
            for (GameBetRecord gameBetRecord : pageData.getData()) {
                GameDataDict dd = gameTypeMap.get(gameBetRecord.getGameType());
                if (dd != null) {
                    gameBetRecord.setChineseName(dd.getChineseName());
                }
            }

            // Takes only param, not pageBean, so the totals row covers the whole filtered result
            // rather than just this page.
            GameBetRecord gameBetRecord = betRecordDao.queryBetRecordTotal(param);
            Map<String, Object> otherData = new HashMap<>();
            // Callers read the totals under the key "totalData".
            otherData.put("totalData", gameBetRecord);
            pageData.setOtherData(otherData);
        }
        return pageData;
    }

    /**
     * ag 投注记录下载

     *
     * @param startTime 起始时间
     * @param endTime 结束时间
     * @param gameKind 游戏类型 （ALL 接受所有游戏）
     * @param account 下载游戏账号
     */
    public synchronized void getAGBet(String startTime, String endTime, String gameKind, String account) {
        // The timer starts before the try, so the closing log covers API calls, saving and the
        // report rebuilds.
        long st = System.currentTimeMillis();
        try {
            int rows = 0;
            // Returning inside the try still runs finally, which clears the sets; the closing
            // timing log is skipped.
            if (!agConfig.isOpen()) {
                logger.info("ag 未开启...");
                return;
            }
            rows = agConfig.getRows();
            logger.info("start ag........");
            int totalCount = 0;
            int page =1;
            int totalPage = 1;
            // Total count from the first page, kept to detect the total changing while paging.
            int firstTotalCount = 0;
            do{
                // Start and end strings are parsed again for each page request.
                BetRecordRep<AgBetRecord> data = agBetRecordService.getApiBetRecord(DateUtil.strToDate(startTime),
                    DateUtil.strToDate(endTime), gameKind, account, 1, page, rows);
                // A null or empty page ends paging, even before totalPage is reached.
                if (data == null || data.getData() == null
                    || data.getData().isEmpty()) {
                    break;
                }
                totalCount = data.getTotalCount();
                if(page==1) {
                    firstTotalCount = totalCount;
                }
                // A different total on a later page ends the run; pages saved so far stay saved
                // and their dates still reach the reports in finally.
                if(firstTotalCount!=totalCount) {
                    logger.info("当次获取数据总条数不相等，第1页总数据："+firstTotalCount
                        +",当前页总数据：" + totalCount+",当前页："+page
                        +",startTime="+startTime+",endTime="+endTime);
                    break;
                }

                // Ceiling division: totalCount 250 with rows 100 gives 250 % 100 = 50 > 0, so 2 +
                // 1 = 3 pages; 200 gives exactly 2. A rows value of 0 throws ArithmeticException,
                // caught below.
                totalPage =totalCount % rows > 0 ? totalCount / rows + 1:totalCount /rows;
                // Incremented before saving, so the loop test sees the next page number: with 3
                // pages the test fails after page 3, when page becomes 4.
                page++;
                // Only the records batchSave returns feed the date sets, so rows it does not
                // return trigger no report.
                List<AgBetRecord> dlist = agBetRecordService.batchSave(data.getData());
                if(dlist!=null && !dlist.isEmpty()) {
                    for(AgBetRecord ag:dlist) {
                        // The HashSet keeps each date once, so each report is rebuilt once per
                        // date however many records share it.
                        statTimeSet.add(ag.getStatTime());
                        rebateTimeSet.add(ag.getRebateTime());
                    }
                }
            } while (page <= totalPage);
        } catch (Exception ex) {
            logger.error("下载AG投注记录异常, key:", ex);
        } finally {
            // 执行日结
            for (String statTime : rebateTimeSet) {
                // Runs in finally, so dates from pages saved before an exception are still
                // reported; rebateTimeSet drives saveDayReport and statTimeSet drives
                // saveRebateReport.
                liveUserDayReportService.saveDayReport(statTime, LiveGame.AG);
            }
            for (String statTime : statTimeSet) {
                liveUserDayReportService.saveRebateReport(statTime, LiveGame.AG);
            }
            // Cleared after both loops, so the next download starts with empty sets.
            statTimeSet.clear();
            rebateTimeSet.clear();
        }
        logger.info("End ag,耗时:" + (System.currentTimeMillis() - st));
    }

    /**
     * bbin 投注记录下载

     *
     * @param startTime 起始时间
     * @param endTime 结束时间
     * @param gameKind 游戏类型 （ALL 接受所有游戏）
     * @param account 下载游戏账号
     */
    public synchronized void getBBINBet(String startTime, String endTime, String gameKind, String account) {
        // The outer try also catches exceptions thrown by the report calls in the inner finally,
        // unlike getAGBet, whose finally sits outside any catch.
        try {
            if (bbinConfig.isOpen()) {
                long st = System.currentTimeMillis();
                try {
                    logger.info("start bbin........");
                    int totalCount = 0;
                    BetRecordRep<BBinBetRecord> data = null;
                    int page = 1;
                    int totalPage = 1;
                    // BBIN takes its page size from getPagelimit.
                    int rows = bbinConfig.getPagelimit();
                    int firstTotalCount = 0;
                    do {
                        data = bbinBetRecordService.getApiBetRecord(DateUtil.strToDate(startTime),
                            DateUtil.strToDate(endTime), gameKind, account, 1,
                            page, rows);
                        if (data == null || data.getData() == null
                            || data.getData().isEmpty()) {
                            break;
                        }
                        totalCount = data.getTotalCount();
                        if(page==1) {
                            firstTotalCount = totalCount;
                        }
                        if(firstTotalCount!=totalCount) {
                            logger.info("当次获取数据总条数不相等，第1页总数据："+firstTotalCount
                                +",当前页总数据：" + totalCount+",当前页："+page
                                +",startTime="+startTime+",endTime="+endTime);
                            break;
                        }

                        totalPage =totalCount % rows > 0 ? totalCount / rows + 1:totalCount /rows;
                        page++;

                        // BBIN saves through newBatchSave; the records it returns supply the
                        // dates.
                        List<BBinBetRecord> dlist = bbinBetRecordService.newBatchSave(data.getData());
                        if(dlist!=null && !dlist.isEmpty()) {
                            for(BBinBetRecord ag:dlist) {
                                statTimeSet.add(ag.getStatTime());
                                rebateTimeSet.add(ag.getRebateTime());
                            }
                        }
                    } while (page <= totalPage);
                } catch (Exception ex) {
                    logger.error("下载bbin投注记录异常, key:", ex);
                } finally {
                    // 执行日结
                    for (String statTime : rebateTimeSet) {
                        liveUserDayReportService.saveDayReport(statTime, LiveGame.BBIN);
                    }
                    for (String statTime : statTimeSet) {
                        liveUserDayReportService.saveRebateReport(statTime, LiveGame.BBIN);
                    }
                    statTimeSet.clear();
                    rebateTimeSet.clear();
                }
                // Logged only after the inner try and finally complete normally.
                logger.info("End bbin,耗时:" + (System.currentTimeMillis() - st));
            }else{
                logger.info("bbin 未开启...");
            }
        } catch (Exception ex) {
            logger.error("bbin job 异常：", ex);
        }
    }

    /**
     * og 注单下载
     * @param startTime 开始时间
     * @param endTime 结束时间
     * @param gameKind 游戏类型
     * @param account 游戏账号
     */
    public synchronized void getOGBet(String startTime, String endTime, String gameKind, String account) {
        logger.info("Start og bet info.");
        long st = System.currentTimeMillis();
        // A closed OG returns before the timing log, so no duration is logged.
        if (!ogConfig.isOpen()) {
            logger.info("og 未开启...");
            return;
        }
        /**
         * og数据只能从采集中心获取
         */
        if (ogConfig.isCollect()){
            // With collection enabled, fetching, saving and reporting all happen in
            // getBetByCollect while this method holds the lock.
            getBetByCollect(startTime, endTime, gameKind, account);
        } else {
            // With collection off the run only logs; nothing is fetched or saved.
            LogUtil.info("OG只能补采采集中心数据");
        }
        logger.info("End og bet info.耗时:" + (System.currentTimeMillis() - st));
    }

    /**
     * Not synchronized itself; its use of the shared sets relies on getOGBet holding the service
     * lock. Paging, the total-count check and the ceiling page count follow the AG download.
     */
    private void getBetByCollect(String startTime, String endTime, String gameKind, String account) {
        try {
            int totalCount = 0;
            BetRecordRep<OgBetRecord> data = null;
            int totalPage = 1;
            int page = 1;
            int rows = ogConfig.getRows();
            int firstTotalCount = 0;
            do {
                data = ogBetRecordService.getApiBetRecord(DateUtil.strToDate(startTime),
                        DateUtil.strToDate(endTime), gameKind, account, 1,
                        page, rows);
                if (data == null || data.getData() == null
                        || data.getData().isEmpty()) {
                    break;
                }
                totalCount = data.getTotalCount();
                if (page == 1) {
                    firstTotalCount = totalCount;
                }
                if (firstTotalCount != totalCount) {
                    logger.info("当次获取数据总条数不相等，第1页总数据：" + firstTotalCount
                            + ",当前页总数据：" + totalCount + ",当前页：" + page
                            + ",startTime=" + startTime + ",endTime=" + endTime);
                    break;
                }
                // Logged for every page, with the total that page reports.
                LogUtil.info("时间[" + startTime + "--" + endTime + "],采集数据[" + totalCount + "]条");
                totalPage = totalCount % rows > 0 ? totalCount / rows + 1 : totalCount / rows;
                page++;
                List<OgBetRecord> ogList = ogBetRecordService.batchSave(data.getData());
                if (ogList != null && !ogList.isEmpty()) {
                    for (OgBetRecord og : ogList) {
                        statTimeSet.add(og.getStatTime());
                        rebateTimeSet.add(og.getRebateTime());
                    }
                }
            } while (page <= totalPage);
            // Reports run after the loop inside the try, so an exception during paging skips them,
            // while finally still clears the sets.
            for (String statTime : rebateTimeSet) {
                liveUserDayReportService.saveDayReport(statTime, LiveGame.OG);
            }
            for (String statTime : statTimeSet) {
                liveUserDayReportService.saveRebateReport(statTime, LiveGame.OG);
            }
        } catch (Exception ex) {
            logger.error("下载og投注记录异常:", ex);
        } finally {
            statTimeSet.clear();
            rebateTimeSet.clear();
        }
    }


    /**
     * mg 投注记录下载
     * @param startTime 起始时间
     * @param endTime 结束时间
     * @param gameKind 游戏类型
     * @param account 账号
     */
    public synchronized void getMGBet(String startTime, String endTime, String gameKind, String account) {
        logger.info("Start mg bet info.");
        long st = System.currentTimeMillis();
        try {
            // Returning inside the try still passes through finally, which clears the shared sets.
            if (!mgOldConfig.isOpen()) {
                logger.info("mg 未开启...");
                return;
            }
            int totalCount = 0;
            BetRecordRep<MgBetRecord> data = null;
            int totalPage = 1;
            int page = 1;
            // The MG page size comes from mgOldConfig.
            int rows = mgOldConfig.getRows();
            int firstTotalCount = 0;
            do {
                data = mgBetRecordService.getApiBetRecord(DateUtil.strToDate(startTime),
                        DateUtil.strToDate(endTime), gameKind, account, 1,
                        page, rows);
                if (data == null || data.getData() == null
                        || data.getData().isEmpty()) {
                    break;
                }
                totalCount = data.getTotalCount();
                if(page==1) {
                    firstTotalCount = totalCount;
                }
                if(firstTotalCount!=totalCount) {
                    logger.info("当次获取数据总条数不相等，第1页总数据："+firstTotalCount
                            +",当前页总数据：" + totalCount+",当前页："+page
                            +",startTime="+startTime+",endTime="+endTime);
                    break;
                }

                totalPage =totalCount % rows > 0 ? totalCount / rows + 1:totalCount /rows;
                page++;

                List<MgBetRecord> mglist = mgBetRecordService.batchSave(data.getData());
                if(mglist!=null && !mglist.isEmpty()) {
                    for(MgBetRecord mg:mglist) {
                        statTimeSet.add(mg.getStatTime());
                        rebateTimeSet.add(mg.getRebateTime());
                    }
                }
            } while (page <= totalPage);
            // As in the OG path, reports run only when paging finishes without an exception.
            for (String statTime : rebateTimeSet) {
                liveUserDayReportService.saveDayReport(statTime, LiveGame.MG);
            }
            for (String statTime : statTimeSet) {
                liveUserDayReportService.saveRebateReport(statTime, LiveGame.MG);
            }
        } catch (Exception ex) {
            logger.error("下载MG投注记录异常:", ex);
        } finally {
            statTimeSet.clear();
            rebateTimeSet.clear();
        }
        logger.info("End mg bet info.耗时:" + (System.currentTimeMillis() - st));
    }


    /**
     * sb 投注记录下载
     * @param startTime 起始时间
     * @param endTime 结束时间
     * @param gameKind 游戏类型
     * @param account 账号
     */
    public synchronized void getSBBet(String startTime, String endTime, String gameKind, String account) {
        // totalPage is recomputed from each page's own totalCount with no first-page comparison:
        // rows 100 and a first total of 250 give 3 pages, but if page 2 reports 150 the count
        // drops to 2 and paging stops.
        try {
            int totalCount = 0;
            BetRecordRep<SbBetRecord> data;
            int totalPage = 1;
            int page = 1;
            int rows = sbConfig.getRows();
            do {
                data = sbBetRecordService.getApiBetRecord(DateUtil.strToDate(startTime),
                        DateUtil.strToDate(endTime), gameKind, account, 1,
                        page, rows);
                if (data == null || data.getData() == null
                        || data.getData().isEmpty()) {
                    break;
                }
                totalCount = data.getTotalCount();
                LogUtil.info("时间[" + startTime + "--" + endTime + "],采集数据[" + totalCount + "]条");
                // Same ceiling formula as the AG download.
                totalPage = totalCount % rows > 0 ? totalCount / rows + 1:totalCount / rows;
                page++;

                List<SbBetRecord> sbList = sbBetRecordService.batchSave(data.getData());
                if(sbList!=null && !sbList.isEmpty()) {
                    for(SbBetRecord sb: sbList) {
                        statTimeSet.add(sb.getStatTime());
                        rebateTimeSet.add(sb.getRebateTime());
                    }
                }
            } while (page <= totalPage);
            // Reached only when paging ends without an exception.
            for (String statTime : rebateTimeSet) {
                liveUserDayReportService.saveDayReport(statTime, LiveGame.SB);
            }
            for (String statTime : statTimeSet) {
                liveUserDayReportService.saveRebateReport(statTime, LiveGame.SB);
            }
        } catch (Exception ex) {
            logger.error("下载sb投注记录异常:", ex);
        } finally {
            statTimeSet.clear();
            rebateTimeSet.clear();
        }
    }

    /**
     * pt2 投注记录下载
     * @param startTime 起始时间
     * @param endTime 结束时间
     * @param account 账号
     */
    public synchronized void getPt2Bet(String startTime, String endTime, String account) {
        logger.info("Start pt2 bet info.");
        long st = System.currentTimeMillis();
        // Checked before the try, so a closed PT2 returns without reaching finally.
        if (!pt2Config.isOpen()) {
            logger.info("pt2 未开启...");
            return;
        }
        try {
            // 存储统计时间和返水时间
            Set<String> statSet = new HashSet<>();
            // PT2 collects dates into these locals, not the shared fields; the finally block still
            // clears the shared sets.
            Set<String> rebateSet = new HashSet<>();

            // 获取token
            String token = pt2Api.getToken();
            // 结束时间
            Date endDate = DateUtil.getSecond(DateUtil.strToDate(endTime), -1);
            // 任务起始时间
            Long startTaskTime = System.currentTimeMillis();
            // The token is fetched once and reused for every request; endDate is endTime shifted
            // by getSecond with -1 and bounds every fetch and the final save.
            logger.info("Start pt2 task. startDate=" + startTime);
            // Offset-based paging; the temp store is emptied just before the loop so it holds only
            // this run's rows.
            int offset = 0;

            // 先清空
            pt2BetRecordService.deleteTemp();
            while (true){
                // Each offset is fetched twice, with the last flag false and then true, and the
                // two results are merged before staging.
                List<Pt2BetRecord> list = pt2BetRecordService.getApiBetRecord(token, account, offset,
                    DateUtil.strToDate(startTime), endDate, false);
                List<Pt2BetRecord> updateList = pt2BetRecordService.getApiBetRecord(token, account, offset,
                    DateUtil.strToDate(startTime), endDate, true);
                if(list != null){

                    if(updateList != null) {
                        // 去重
                        for (int i=0; i< updateList.size(); i++){
                            // Matching uses Pt2BetRecord.equals: an equal entry in list is
                            // replaced by the flag-true version and others are appended. Example:
                            // list [A, B] and updateList [B', C] with B' equal to B give [A, B',
                            // C].
                            if(list.contains(updateList.get(i))){
                                list.set(list.indexOf(updateList.get(i)), updateList.get(i));
                            }else {
                                list.add(updateList.get(i));
                            }
                        }
                    }
                    pt2BetRecordService.batchSaveTemp(list);
                }else if(list == null && updateList != null) {
                    pt2BetRecordService.batchSaveTemp(updateList);
                }else {
                    // The loop ends only when both calls return null.
                    break;
                }
                // With a limit of 500 the offsets run 0, 500, 1000; the one-second sleep spaces
                // requests, and an interrupt lands in the catch.
                offset += pt2Config.getLimit();
                Thread.sleep(1000L);
            }
            // The final save works from the staged rows with endDate; the records it returns
            // supply the report dates.
            List<Pt2BetRecord> statList = pt2BetRecordService.batchSave(endDate, false);
            if(statList!=null){
                for(Pt2BetRecord pt2BetRecord :statList){
                    statSet.add(pt2BetRecord.getStatTime());
                    rebateSet.add(pt2BetRecord.getRebateTime());
                }
            }
            logger.info("end pt2 task. 耗时:" + (System.currentTimeMillis() - startTaskTime));
            // 执行统计
            for (String statTime : statSet) {
                // Here statSet drives saveDayReport and rebateSet drives saveRebateReport.
                liveUserDayReportService.saveDayReport(statTime, LiveGame.PT2);
            }
            // 执行统计
            for (String statTime : rebateSet) {
                liveUserDayReportService.saveRebateReport(statTime, LiveGame.PT2);
            }
        } catch (Exception ex) {
            // A failure in the token call, a fetch, staging or the final save skips all reports
            // for this run.
            logger.error("下载pt2投注记录异常:", ex);
        } finally {
            statTimeSet.clear();
            rebateTimeSet.clear();
        }
        logger.info("End pt2 bet info.耗时:" + (System.currentTimeMillis() - st));
    }


    /**
     * gg 投注记录下载
     * @param startTime 起始时间
     * @param endTime 结束时间
     * @param gameKind 游戏类型
     * @param account 账号
     */
    public synchronized void getGGBet(String startTime, String endTime, String gameKind, String account) {
        // GG walks windows of getTaskPeriod minutes starting at startTime and keeps going while
        // betweenMinute(window end, endTime) is above 2.
        try {
            long starTime=0;
            Date startDate = DateUtil.strToDate(startTime);
            Date newDate = DateUtil.strToDate(endTime);
            // Taken once, so every window's fetch compares against the moment the run began.
            Date newTime = new Date();

            // First window end: startDate plus getTaskPeriod minutes through getMinute.
            Date endDate = DateUtil.getMinute(startDate, ggConfig.getTaskPeriod());
            int mins = DateUtil.betweenMinute(endDate, newDate);


            while (mins > 2) {
                starTime = System.currentTimeMillis();// 起始时间

                String keys = "GG" + "_" + DateUtil.dateToYMDHMS(startDate) + "_"
                    + DateUtil.dateToYMDHMS(endDate);
                logger.info("Start GG task. keys = " + keys + ",startTime=" + starTime);
                // The third argument is true while daysBetween(window start, run start) is below
                // 3.
                List<GgBetRecordRep> list =  ggBetRecordService.getApiBetRecord(startDate,endDate,DateUtil.daysBetween(startDate,newTime) <3);
                // Saved with the window end and flag false; returned records feed the date sets.
                List<GgBetRecord> listGG= ggBetRecordService.batchSave(list, endDate,false);
                if (listGG != null) {
                    for (GgBetRecord gg : listGG) {
                        statTimeSet.add(gg.getStatTime());
                        rebateTimeSet.add(gg.getRebateTime());
                    }
                }
                // Reports run after every window over all dates gathered since the run began,
                // since the sets are cleared only in finally; a date from the first window is
                // rebuilt again after each later one.
                for (String statTime : rebateTimeSet) {
                    liveUserDayReportService.saveDayReport(statTime, LiveGame.GG);
                }
                for (String statTime : statTimeSet) {
                    liveUserDayReportService.saveRebateReport(statTime, LiveGame.GG);
                }
                // The next window starts from endDate shifted by getSecond with -1 and spans
                // another task period; mins is recomputed for the loop test.
                startDate = DateUtil.getSecond(endDate, -1);
                endDate = DateUtil.getMinute(startDate, ggConfig.getTaskPeriod());
                mins = DateUtil.betweenMinute(endDate, newDate);
                logger.info("end GG task. key="+keys+"耗时:" + (System.currentTimeMillis() - starTime));
                // Three-second pause between windows; an interrupt ends the run through the catch.
                Thread.sleep(3000L);
            }
        } catch (Exception ex) {
            logger.error("下载gg投注记录异常:", ex);
        } finally {
           // Cleared once at the end, whether the loop finished or threw.
           statTimeSet.clear();
           rebateTimeSet.clear();
        }
    }


    /**
     * qly 投注记录下载
     * @param startTime 起始时间
     * @param endTime 结束时间
     */
    public synchronized void getQLYBet(String startTime, String endTime) {
        try {
            // A closed QLY only logs. The whole body sits in one try with no finally, and this
            // method leaves the shared sets untouched.
            if (qlyConfig.isOpen()) {
                // 存储统计时间和返水时间
                Set<String> statSet = new HashSet<>();
                // Local date sets, as in the PT2 download.
                Set<String> rebateSet = new HashSet<>();

                Integer page = 1;
                Integer rows = qlyConfig.getRow();

                // 获取游戏名称对应ID
                Map map = qlyBetRecordService.loadKind();

                //当前年月
                String hour = DateUtil.getNowMonth();

                QlyReqBody qlyReqBody =null;
                Integer currentPage = null;
                Integer totalPage = null;
                // 先清空
                qlyBetRecordService.deleteTemp();
                // The kind map from loadKind and the getNowMonth value are computed once and sent
                // with every page; deleteTemp runs before paging so the temp store holds only this
                // run's pages.
                while (true) {
                    qlyReqBody = qlyBetRecordService.getApiBet(DateUtil.strToDate(startTime), DateUtil.strToDate(endTime),
                        page, rows, map, hour);

                    // A null body or empty data ends paging before the page-count check.
                    if (qlyReqBody == null || qlyReqBody.getData() == null || qlyReqBody.getData().isEmpty()) {
                        break;
                    }
                    List<QlyBetRecordRep> qlyBetRecordRepList = qlyReqBody.getData();

                    logger.info("Start QLY task. TotalCount = " + qlyReqBody.getTotal() +
                        ",page="  + page +",TotalPage="+qlyReqBody.getCurpage());

                    // page counts requests locally, while the stop test below uses the server's
                    // curpage.
                    page++;
                    qlyBetRecordService.batchSaveTemp(qlyBetRecordRepList);
                    // 是否进入最后一页
                    currentPage = qlyReqBody.getCurpage();
                    // Rounded up, e.g. total 250 with rows 100 gives 3, and paging stops once
                    // getCurpage() reaches 3. A null rows or curpage fails on unboxing and lands
                    // in the outer catch.
                    totalPage  =  (qlyReqBody.getTotal() + rows - 1) / rows;

                    // Stops on the server's page number rather than the local counter, so while
                    // curpage stays below totalPage, requests continue until a page comes back
                    // empty.
                    if(currentPage >= totalPage) {
                        break;
                    }
                }

                // 最后统一保存
                List<QlyBetRecord> statList = qlyBetRecordService.batchSave(DateUtil.strToDate(endTime), false);
                // The final save uses the parsed endTime and flag false and returns the records
                // whose dates feed the reports.
                if (statList != null) {
                    for (QlyBetRecord qly : statList) {
                        statSet.add(qly.getStatTime());
                        rebateSet.add(qly.getRebateTime());
                    }
                }

                // rebateSet drives saveDayReport and statSet drives saveRebateReport here.
                for (String statTime : rebateSet) {
                    liveUserDayReportService.saveDayReport(statTime, LiveGame.QLY);
                }
                // 执行统计
                for (String statTime : statSet) {
                    liveUserDayReportService.saveRebateReport(statTime, LiveGame.QLY);
                }
            }
            else{
                logger.info("qly 未开启...");
            }
        } catch (Exception ex) {
            // Catches any failure from paging, staging, saving or reporting; a failure during
            // paging means no report runs.
            logger.error("QLY 异常：", ex);
        }
    }
}
