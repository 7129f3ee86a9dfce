/*
 * Merges crawled football results into ft_result and settles the affected orders. Each incoming
 * result is matched against stored rows fetched for the previous day. A matched row whose stored
 * scores hold a -2 or -5 pair gets an UPDATE plus settlement SQL from SportsService, both queued
 * in getSqlsUpadte(). Unmatched results are batch-inserted into a temporary copy of ft_result and
 * passed to the inherited replace statement. Results scored -1/-1 cancel their orders.
 * noCrawlerHandler drops test entries and normalizes names.
 */
package com.cz.gameplat.sports.handlers;

import com.cz.framework.DateUtil;
import com.cz.framework.LogUtil;
import com.cz.framework.StringUtil;
import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.sports.abstracts.AbstractResultHandler;
import com.cz.gameplat.sports.dao.FtResultDao;
import com.cz.gameplat.sports.dao.OrdersChuanDao;
import com.cz.gameplat.sports.dao.OrdersDao;
import com.cz.gameplat.sports.entity.FtResult;
import com.cz.gameplat.sports.entity.Orders;
import com.cz.gameplat.sports.service.SportsService;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Component;

@Component
public class FtResultHandler extends AbstractResultHandler<FtResult> {
    @Resource
    FtResultDao ftResultDao;
    @Resource
    OrdersDao ordersDao;
    @Resource
    OrdersChuanDao ordersChuanDao;
    @Resource
    SportsService sportsService;

    @Override
    public void clearCache() {
        super.deleteDisableCache(true);
    }

    /**
     * Doubles backslashes and single quotes so the text can sit inside the '...' literals built
     * below. A null returns null, which String.format prints as null between the quotes.
     */
    private static String escapeSql(Object value) {
        if (value == null) {
            return null;
        }
        return String.valueOf(value).replace("\\", "\\\\").replace("'", "''");
    }

    @Override
    public void afterHandler() throws BusinessException {
        // Sets the inherited flag that requests cache clearing after the run.
        setAfterClearCache(true);
    }

    @Override
    public void beforeHandler() throws BusinessException {
    }

    @Override
    public void handler() throws BusinessException {
        String tmpTableName = "tmp_ft_result";

        try {
            // Drops any leftover temporary table. If the drop fails, its rows are deleted instead,
            // and the CREATE ... IF NOT EXISTS below then keeps that emptied table.
            ftResultDao.execSql("DROP TABLE IF EXISTS " + tmpTableName);
        } catch (Exception e) {
            ftResultDao.execSql(" delete from  " + tmpTableName);
        }

        ftResultDao.execSql("CREATE TEMPORARY TABLE IF NOT EXISTS " + tmpTableName + " LIKE ft_result");

        String sqlInsert = sqlInsertTmp.replace("${TEMP_TABLE_NAME}", tmpTableName);

        String sqlReplace = sqlReplaceInto.replace("${TEMP_TABLE_NAME}", tmpTableName);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        Date now = new Date();
        // Moves back 86400000 ms (24 h), then getDateStart truncates to that day's start, giving a
        // yyyy-MM-dd 00:00:00 string for the previous day.
        now.setTime(now.getTime() - 86400000);
        Date yesterday = DateUtil.getDateStart(now);
        String yesterdayStr = sdf.format(yesterday);
        List<FtResult> dbList = ftResultDao.queryResultByDate(yesterdayStr);
        List list = getList();
        if (null != list && !list.isEmpty()) {
            for (Object object : list) {
                FtResult ftRes = (FtResult) object;
                // Set when the result matched a stored row. A matched result is never inserted,
                // even when none of the branches below emits SQL.
                boolean isUpdate = false;
                for (FtResult ftResult : dbList) {
                    // A stored row matches on identical date, league and both teams, or on an
                    // equal gid. The first match wins because of the break below.
                    if ((ftResult.getGame_date().equals(ftRes.getGame_date())
                            && ftResult.getLeague().equals(ftRes.getLeague())
                            && ftResult.getTeam_h().equals(ftRes.getTeam_h())
                            && ftResult.getTeam_c().equals(ftRes.getTeam_c())) ||
                            (ftResult.getGid() == ftRes.getGid())) {
                        // Branches are checked in order: full -2 pair, then full -5 pair, then
                        // half -5 pair. Each WHERE repeats its condition, so the update changes
                        // nothing if the row no longer holds it.
                        if (ftResult.getH_full() == -2 && ftResult.getC_full() == -2) {
                            getSqlsUpadte().add(String.format(" update ft_result set gid=%d,h_full=%d,c_full=%d,h_half=%d,c_half=%d,h_full_str='%s',c_full_str='%s',h_half_str='%s',c_half_str='%s',game_date='%s',result_type=%d,update_date='%s' where h_full =-2 and c_full=-2 and id=%d"
                                    , ftRes.getGid(), ftRes.getH_full(), ftRes.getC_full(), ftRes.getH_half(), ftRes.getC_half(), escapeSql(ftRes.getH_full_str()), escapeSql(ftRes.getC_full_str()),
                                    escapeSql(ftRes.getH_half_str()), escapeSql(ftRes.getC_half_str()), escapeSql(ftRes.getGame_date()), ftRes.getResult_type(), escapeSql(ftRes.getUpdate_date()), ftResult.getId()));
                        } else if (ftResult.getH_full() == -5 && ftResult.getC_full() == -5) {
                            // Unlike the -2 branch, this one leaves the numeric h_half and c_half
                            // columns unchanged.
                            getSqlsUpadte().add(String.format(" update ft_result set gid=%d,h_full=%d,c_full=%d,h_full_str='%s',c_full_str='%s',h_half_str='%s',c_half_str='%s',game_date='%s',result_type=%d,update_date='%s' where h_full =-5 and c_full=-5 and id=%d"
                                    , ftRes.getGid(), ftRes.getH_full(), ftRes.getC_full(), escapeSql(ftRes.getH_full_str()), escapeSql(ftRes.getC_full_str()),
                                    escapeSql(ftRes.getH_half_str()), escapeSql(ftRes.getC_half_str()), escapeSql(ftRes.getGame_date()), ftRes.getResult_type(), escapeSql(ftRes.getUpdate_date()), ftResult.getId()));
                        } else if (ftResult.getH_half() == -5 && ftResult.getC_half() == -5) {
                            getSqlsUpadte().add(String.format(" update ft_result set gid=%d,h_half=%d,c_half=%d,h_half_str='%s',c_half_str='%s',h_half_str='%s',c_half_str='%s',game_date='%s',result_type=%d,update_date='%s' where h_half =-5 and c_half=-5 and id=%d"
                                    , ftRes.getGid(), ftRes.getH_half(), ftRes.getC_half(), escapeSql(ftRes.getH_half_str()), escapeSql(ftRes.getC_half_str()),
                                    escapeSql(ftRes.getH_half_str()), escapeSql(ftRes.getC_half_str()), escapeSql(ftRes.getGame_date()), ftRes.getResult_type(), escapeSql(ftRes.getUpdate_date()), ftResult.getId()));
                        }

                        // Settlement SQL is queued for the same three stored states, once with
                        // true and once with false. It runs with the updates after the loop.
                        if ((ftResult.getH_full() == -5 && ftResult.getC_full() == -5
                                || (ftResult.getH_half() == -5 && ftResult.getC_half() == -5)
                                || ftResult.getH_full() == -2 && ftResult.getC_full() == -2)) {
                            //修改赛事确认或取消
                            getSqlsUpadte().add(sportsService.batchUpdateOrdersFtResult(ftRes, true));
                            getSqlsUpadte().add(sportsService.batchUpdateOrdersFtResult(ftRes, false));
                        }
                        isUpdate = true;
                        break;
                    }
                }
                // Checked on the incoming result whether or not it matched, so -1/-1 cancels
                // orders immediately, before any queued SQL runs.
                if (ftRes.getH_full() == -1 && ftRes.getC_full() == -1) {
                    //结果为盘口取消
                    List<Orders> olist = sportsService.slaveQueryOrdersByGameCancel(ftRes);
                    sportsService.batchCancelList(olist);
                }
                if (!isUpdate) {
                    getSqlResultInsert().add(dataCovert(ftRes));
                }
            }
        }

        if (getSqlsUpadte().size() > 0) ftResultDao.batchUpdate(getSqlsUpadte().toArray(new String[0]));

        if (getSqlResultInsert().size() > 0) {
            // New results go into the temporary table first; the replace template then runs
            // against it.
            ftResultDao.batchUpdate(sqlInsert, getSqlResultInsert());
            ftResultDao.execSql(sqlReplace);
        }

        try {
            // A failed drop is only logged; the next run drops or empties the table at its start.
            ftResultDao.execSql(" DROP TABLE IF EXISTS " + tmpTableName);
        } catch (Exception e) {
            LogUtil.error("删除临时表" + tmpTableName + "失败!");
        }
    }

    /**
     * 过滤测试数据并转换联赛名、队名
     *
     * @throws BusinessException
     */
    @Override
    public void noCrawlerHandler() throws BusinessException {
        super.noCrawlerHandler();
        Map<String, String> convertListMap = new HashMap<>();
        // Expects pairs like a:b,c:d. Later duplicate keys overwrite earlier ones, and a pair
        // without a colon throws ArrayIndexOutOfBoundsException.
        if(StringUtil.isNotBlank(getConvertString())){
            if(getConvertString().indexOf(",")>0) {
                String[] convertArray = getConvertString().trim().split(",");
                if(convertArray.length>0) {
                    Arrays.stream(convertArray).forEach(e -> {
                        String[] mapArray1 = e.trim().split(":");
                        convertListMap.put(mapArray1[0], mapArray1[1]);
                    });
                }
            }else{
                String[] mapArray = getConvertString().trim().split(":");
                convertListMap.put(mapArray[0], mapArray[1]);
            }
        }
        List list = getList();
        Iterator iterator = null;
        if (null != list && !list.isEmpty()) {
            iterator = getList().iterator();
        }
        if ( null != iterator) {
            while (iterator.hasNext()) {
                FtResult ftResult = (FtResult) iterator.next();
                String league = ftResult.getLeague();
                String teamH = ftResult.getTeam_h();
                String teamC = ftResult.getTeam_c();
                // Entries with a test marker in either team or the league are removed from the
                // inherited list itself, so later handling never sees them.
                if (ftResult.getTeam_h().contains("测试") || ftResult.getTeam_h().contains("test") || ftResult.getTeam_c().equals("测试")
                        || ftResult.getTeam_c().contains("test") || ftResult.getTeam_h().contains("TEST") || ftResult.getTeam_c().contains("TEST")
                        || ftResult.getTeam_c().contains("测试") || league.contains("测试") || league.contains("test") || league.contains("TEST")) {
                    iterator.remove();
                } else {
                    //用正则过滤方括号内容和空白
                    String regex = "\\[.*]|\\s";
                    // Only names containing [, ] or a plain space are filtered; a name whose only
                    // whitespace is a tab is left as is.
                    if (league.contains("[")||league.contains("]")||league.contains(" ")) {
                        ftResult.setLeague(StringUtil.filterByRegex(league, regex));
                    }
                    if(teamH.contains("[")||teamH.contains("]")||teamH.contains(" ")){
                        ftResult.setTeam_h(StringUtil.filterByRegex(teamH, regex));
                    }
                    if(teamC.contains("[")||teamC.contains("]")||teamC.contains(" ")){
                        ftResult.setTeam_c(StringUtil.filterByRegex(teamC, regex));
                    }
                    //联赛转换
                    ftResult.setLeague(strConvert(ftResult.getLeague(), convertListMap));
                    ftResult.setTeam_h(strConvert(ftResult.getTeam_h(), convertListMap));
                    ftResult.setTeam_c(strConvert(ftResult.getTeam_c(), convertListMap));
                }
            }
        }
    }
}
