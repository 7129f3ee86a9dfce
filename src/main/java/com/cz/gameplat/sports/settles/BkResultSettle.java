/*
 * Stores a manually entered basketball result and then settles the bets it affects. settle inserts
 * a new result (id 0) or updates an existing one, then checks that gid, both teams, the league and
 * the game date are present. It loads the orders to resettle, hands them to SettleManager, and
 * then calls preSettle. preSettle builds one SQL query that joins open orders to bk_result and
 * picks each order's home and away score by its section. It runs that query on orders and, by
 * table-name substitution, on orders_chuan, turns each scored row into an UPDATE statement, and
 * passes the statement lists to SportsService.bkSettle.
 */
package com.cz.gameplat.sports.settles;

import com.cz.framework.LogUtil;
import com.cz.framework.StringUtil;
import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.live.core.utils.DateUtils;
import com.cz.gameplat.sports.bean.BkSettleParam;
import com.cz.gameplat.sports.constants.SectionType;
import com.cz.gameplat.sports.dao.BkResultDao;
import com.cz.gameplat.sports.entity.BkResult;
import com.cz.gameplat.sports.entity.Orders;
import com.cz.gameplat.sports.entity.OrdersChuan;
import com.cz.gameplat.sports.interfaces.Settle;
import com.cz.gameplat.sports.manager.SettleManager;
import com.cz.gameplat.sports.service.SportsService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.springframework.stereotype.Component;

@Component
public class BkResultSettle implements Settle<BkResult> {

    @Resource
    SportsService sportsService;
    @Resource
    BkResultDao bkResultDao;
    @Resource
    SettleManager settleManager;

    @Override
    public void settle(BkResult result) throws BusinessException {
        // The timestamp matters later because preSettle only takes orders whose start is not after
        // r.update_date.
        result.setUpdate_date(DateUtils.format(new Date(), "yyyy-MM-dd HH:mm:ss"));
        // An id of 0 marks a result not yet stored: it is inserted with entryType 1 and given the
        // generated key, while any other id is updated in place with entryType 0.
        if (result.getId() == 0 ){
            result.setEntryType(1);
            long id = bkResultDao.save(result);
            // The generated long key goes through its decimal text, so a key beyond int range
            // makes Integer.valueOf throw NumberFormatException.
            result.setId(Integer.valueOf(id+""));
        }else{
            result.setEntryType(0);
            bkResultDao.updateResult(result);
        }
        // This check runs only after the save or update call, so a result that fails it has
        // already been written by the DAO before the exception is thrown.
        if (result.getGid() != 0 && !result.getTeam_h().isEmpty() && !result.getTeam_c().isEmpty() &&
                !result.getGame_date().isEmpty() && !result.getLeague().isEmpty()){
            long startTime = System.currentTimeMillis();
            // query the orders of this match that need resettling
            List<Orders> orderDatas = sportsService.slaveQueryReSettleForHand(result.getGid(), result.getTeam_h(), result.getTeam_c(), result.getLeague(), result.getGame_date());
            LogUtil.info("\u4f53\u80b2\u7ed3\u7b97\u67e5\u8be2\u6570\u636e\u8017\u65f6:" + (System.currentTimeMillis() - startTime));
            // update the parlay data
            long startTime2 = System.currentTimeMillis();
            // The resettle orders reach SettleManager before preSettle runs, and preSettle only
            // selects orders with status 0, a null ResultType and a null IsCustomSettled.
            settleManager.conHandlerByHand(orderDatas);
            LogUtil.info("\u4f53\u80b2\u7ed3\u7b97\u66f4\u65b0\u4e32\u6570\u636e\u8017\u65f6:" + (System.currentTimeMillis() - startTime2));
            // pre-settle
            long preSettleTime = System.currentTimeMillis();
            preSettle(result);
            LogUtil.info("\u9884\u7ed3\u7b97\u8017\u65f6:" + (System.currentTimeMillis() - preSettleTime));

            // Measured from startTime, so this total covers the query, the parlay step and the
            // pre-settlement.
            LogUtil.info("\u603b\u8017\u65f6:" + (System.currentTimeMillis() - startTime));
        }else{
            throw new BusinessException("\u624b\u5de5\u7ed3\u7b97\u8d5b\u679c\u6570\u636e\u5f02\u5e38!");
        }
    }

    public void cancel(BkResult bkResult) throws BusinessException {

    }

    /**
     * Builds the update statements for open basketball orders; a null result drops the per-result
     * filter, so every matching bk_result row is used.
     */
    public void preSettle(BkResult result) throws BusinessException{
        List<SectionType> sectionType = Arrays.asList(SectionType.FULL, SectionType.HALF, SectionType.NEXT, SectionType.FORTH, SectionType.Delay, SectionType.FIRST, SectionType.SECOND, SectionType.THIRD);
        BkSettleParam bkSettleParam = new BkSettleParam();
        StringBuilder sb = new StringBuilder();
        // The section values as text feed the IN list of the WHERE clause, so only these eight
        // sections are settled.
        List<String> sections = sectionType.stream().map(v -> String.valueOf(v.getValue())).collect(Collectors.toList());
        List<Map<String,Object>> list = sectionType.stream().map(v -> {
            Map<String, Object> map = new HashMap<>();
            map.put("label", v.getLabel());
            map.put("value", v.getValue());
            return map;
        }).collect(Collectors.toList());
        sb.append(" SELECT o.orderid,CASE o.SectionType ");
        StringBuilder hsb = new StringBuilder();
        StringBuilder csb = new StringBuilder();
        list.forEach(t -> {
            // Each section adds one CASE branch, so a section with value V and label L maps to the
            // columns r.h_L and r.c_L; a section with no such column would make the query fail.
            hsb.append(String.format(" when %d then  r.h_%s ", Integer.valueOf(t.get("value").toString()), t.get("label").toString()));
            csb.append(String.format(" when %d then  r.c_%s ", Integer.valueOf(t.get("value").toString()), t.get("label").toString()));
        });

        sb.append(hsb.toString()).append(" END AS rscore_h, ");
        sb.append(" CASE o.SectionType ").append(csb.toString()).append(" END AS rscore_c,r.result_type,r.id AS resultId,");
        // Packs the full and half scores into one string, with NULL shown as -5; for example,
        // h_full 80, c_full 75 and no half scores give 80|75|-5|-5.
        sb.append("concat(CASE WHEN r.h_full IS NULL THEN -5 ELSE r.h_full END, '|',  CASE WHEN r.c_full IS NULL THEN -5 ELSE r.c_full END, '|',  CASE WHEN r.h_half IS NULL THEN -5 ELSE r.h_half END, '|',  CASE WHEN r.c_half IS NULL THEN -5 ELSE r.c_half END) AS sportResult ");
        // An order matches a result by gid, or by league and both teams when the start is on the
        // same day or within 6 hours of game_date.
        sb.append(" FROM orders o INNER JOIN bk_result r ON (r.gid = o.gid) OR (o.league = r.league AND o.SettleTeamH = r.team_h AND o.SettleTeamC = r.team_c AND (DATEDIFF(o.start,r.game_date) = 0 or abs(TIMESTAMPDIFF(HOUR,o.start,r.game_date)) <= 6 ))");
        // Only open, unscored orders that have not been custom settled and have a SportsType below
        // 6 are picked.
        sb.append(" WHERE o.status = 0 AND o.start <= r.update_date AND o.SportsType < 6 AND o.SectionType IN ("
                + StringUtil.listToStr(sections, ",") + " ) AND o.ResultType IS NULL AND o.IsCustomSettled IS NULL ");
        // The league and team names are trimmed and escaped before they go into the quoted
        // literals.
        if (null != result) {
            // restrict to this result, either by id or by league and teams
            sb.append(" and (r.id = " + result.getId() + " or (r.league='" + escapeSql(result.getLeague().trim()) + "' and r.team_h='" + escapeSql(result.getTeam_h().trim()) + "' and r.team_c='"
                    + escapeSql(result.getTeam_c().trim()) + "'))");
            try {
                // write the new result into the matching orders
                sportsService.updateOrdersBkResult(result);
            } catch (Exception e) {
                // If updating the order scores fails, it is only printed and logged, and the
                // pre-settlement still goes on.
                e.printStackTrace();
                LogUtil.info("\u7bee\u7403\u624b\u5de5\u7ed3\u7b97\uff0c\u66f4\u65b0\u8ba2\u5355\u8d5b\u679c\u5931\u8d25\uff01");
            }
        }
        String sql = sb.toString();
        // Every occurrence of orders becomes orders_chuan, so the same query runs over the parlay
        // table; orderid does not contain that word and stays unchanged.
        String chuanSql = sql.replace("orders","orders_chuan");
        List<Orders> orderDatas = sportsService.slaveQueryOrdersBySql(sql);
        if (orderDatas.size() > 0) {
            List<String> list1 = new ArrayList<>();
            // Rows where either score is null are skipped, because their section has no score yet;
            // each remaining row sets Status 21 and IsCustomSettled 0 for its orderid.
            orderDatas.stream().filter(o -> o.getRscore_h() != null && o.getRscore_c() != null).forEach(t -> {
                StringBuilder sql1 = new StringBuilder();
                sql1.append(" update orders set update_time=now(),rscore_h=").append(t.getRscore_h());
                sql1.append(" ,rscore_c=").append(t.getRscore_c()).append(",ResultType=").append(t.getResultType())
                        .append(" ,Status=21,IsCustomSettled=0,ResultID=").append(
                                t.getResultID()).append(" ,sport_result= '"+t.getSportResult()+"'")
                        .append(" where orderid="+t.getOrderID());
                list1.add(sql1.toString());
            });
            // This list is set whenever the query returned rows, even if every row was skipped,
            // while the parlay list below is set only when it holds at least one statement.
            bkSettleParam.setOrdersql(list1);
        }
        List<OrdersChuan> orderChuanDatas = sportsService.slaveQueryOrdersChuanBySql(chuanSql);
        if (orderChuanDatas.size() > 0) {
            List<String> list1 = new ArrayList<>();
            orderChuanDatas.stream().filter(o -> o.getRscore_h() != null && o.getRscore_c() != null).forEach(t -> {
                StringBuilder sqlPre = new StringBuilder();
                sqlPre.append(" update orders_chuan set update_time=now(),rscore_h=").append(t.getRscore_h());
                sqlPre.append(" ,rscore_c=").append(t.getRscore_c()).append(",ResultType=").append(t.getResultType()).
                        append(" ,Status=21,IsCustomSettled=0,ResultID=").append
                                (t.getResultID()).append(" ,sport_result= '"+t.getSportResult()+"'")
                        .append(" where orderid=").append(t.getOrderID());
                list1.add(sqlPre.toString());
            });
            if(list1.size() > 0){
                bkSettleParam.setChuanSql(list1);
            }
        }
        // bkSettle is called even when neither list was set.
        sportsService.bkSettle(bkSettleParam);
    }

    // escapes a value for use inside a single-quoted SQL literal
    private static String escapeSql(String value) {
        // Backslashes are doubled first so that the quote doubling adds none, so O'Neil becomes
        // O''Neil and a\b becomes a\\b.
        return value.replace("\\", "\\\\").replace("'", "''");
    }
}
