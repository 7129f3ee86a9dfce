/*
 * Serves the live-game bet record queries for the WZRY e-sports game. It reads orders with status
 * 1 or 18 from esports_orders and esports_orders_logs through one UNION, filtered by a time type,
 * account and user path. queryPageBetRecord sorts and pages that union. For each order it then
 * fills missing let-point data from competitionDao, builds a display text and copies the values
 * into a GameBetRecord. queryBetRecordTotal sums stake, valid amount and win amount over the same
 * filtered union.
 */
package com.cz.gameplat.esports.dao;

import com.cz.framework.MathUtil;
import com.cz.framework.StringUtil;
import com.cz.framework.bean.PageBean;
import com.cz.framework.bean.PageData;
import com.cz.framework.dao.MysqlBaseDaoImpl;
import com.cz.gameplat.esports.constants.EsportsCompetitionTypeEnum;
import com.cz.gameplat.esports.entity.EsportsCompetition;
import com.cz.gameplat.esports.entity.EsportsOrders;
import com.cz.gameplat.live.core.bean.GameBetRecord;
import com.cz.gameplat.live.core.bean.QueryBetRecordParam;
import com.cz.gameplat.live.core.dao.BetRecordDao;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Repository;

/**
 * description 投注日志操作
 *
 */
@Repository
public class WzryBetRecordDao extends MysqlBaseDaoImpl<EsportsOrders, Long> implements BetRecordDao {
    /**
     * Used only by setLetPoint, to look up bet data and the strong side for let-point orders.
     */
    @Resource
    private EsportsCompetitionDao competitionDao;

    @Override
    public PageData<GameBetRecord> queryPageBetRecord(QueryBetRecordParam param, PageBean pageBean) {

        // Each half of the union joins user_info on account, so orders whose account has no user
        // row are left out.
        String sql = "select e.* from (select o.* from esports_orders o inner join user_info u on o.account=u.account where o.status in(1,18)";

        SQLUtil sqlUtil = buildSQL(sql);
        // timeType picks the time column: 0 uses create_date, 3 uses settle_date, and 5 uses
        // settle_date moved back 12 hours. Any other value falls back to create_date. The archive
        // half repeats the same choice, so both tables are filtered alike.
        if (param.getTimeType() == 0) {
            sqlUtil.addSqlAndArgs(" and o.create_date BETWEEN  ? AND ? ", param.getBetStartDate(), param.getBetEndDate());
        } else if (param.getTimeType() == 3) {
            sqlUtil.addSqlAndArgs(" and o.settle_date BETWEEN  ? AND ? ", param.getBetStartDate(), param.getBetEndDate());
        } else if (param.getTimeType() == 5) {
            //北京时间和美东时区差了12小时
            sqlUtil.addSqlAndArgs(" and DATE_SUB(o.settle_date,INTERVAL 12 HOUR) BETWEEN  ? AND ? ", param.getBetStartDate(), param.getBetEndDate());
        } else {
            sqlUtil.addSqlAndArgs(" and o.create_date BETWEEN  ? AND ? ", param.getBetStartDate(), param.getBetEndDate());
        }
        sqlUtil.addSqlAndArgs(" AND o.account =?", param.getAccount());
        sqlUtil.addSqlLikeRight(" and u.super_path like ?", param.getUserPaths());
        // UNION drops identical rows, so an order present in both tables is listed once and the
        // total count is not doubled.
        sqlUtil.addSql(" union select eo.* from esports_orders_logs eo inner join user_info u2 on eo.account=u2.account where eo.status in(1,18) ");
        if (param.getTimeType() == 0) {
            sqlUtil.addSqlAndArgs(" and eo.create_date BETWEEN  ? AND ? ", param.getBetStartDate(), param.getBetEndDate());
        } else if (param.getTimeType() == 3) {
            sqlUtil.addSqlAndArgs(" and eo.settle_date BETWEEN  ? AND ? ", param.getBetStartDate(), param.getBetEndDate());
        } else if (param.getTimeType() == 5) {
            //北京时间和美东时区差了12小时
            sqlUtil.addSqlAndArgs(" and DATE_SUB(eo.settle_date,INTERVAL 12 HOUR) BETWEEN  ? AND ? ", param.getBetStartDate(), param.getBetEndDate());
        } else {
            sqlUtil.addSqlAndArgs(" and eo.create_date BETWEEN  ? AND ? ", param.getBetStartDate(), param.getBetEndDate());
        }
        sqlUtil.addSqlAndArgs(" AND eo.account =?", param.getAccount());
        sqlUtil.addSqlLikeRight(" and u2.super_path like ?", param.getUserPaths());

        sqlUtil.addSql( " ) e ");
        // changeOrderByField first rewrites the requested display name into a column name, and the
        // code below reads the rewritten name back from param.
        if (StringUtil.isNotBlank(param.getOrderByField())) {
            changeOrderByField(param);
            // 排序方向只允许 ASC/DESC，字段名只允许字母数字下划线
            String orderSort = "DESC".equalsIgnoreCase(param.getOrderBySort()) ? "DESC" : "ASC";
            // valid_amount is not a column, so it sorts by the rule that sets the valid amount
            // below: 0 when result equals the stake, the stake otherwise. Other names go into the
            // SQL text only when they are all word characters; anything else sorts newest first.
            if (param.getOrderByField().equals("valid_amount")) {
                sqlUtil.addSql(" ORDER BY case when e.money=e.result then 0 else e.money end " + orderSort);
            } else if (param.getOrderByField().matches("\\w+")) {
                sqlUtil.addSql(" ORDER BY e.`" + param.getOrderByField() + "` " + orderSort);
            } else {
                sqlUtil.addSql(" ORDER BY e.create_date DESC");
            }
        } else {
            sqlUtil.addSql(" ORDER BY e.create_date DESC");
        }

        // The total count and extra data come from this page query, and the rows are converted one
        // by one afterwards.
        PageData<EsportsOrders> pageData = sqlUtil.queryPage(pageBean);
        List<EsportsOrders > list = pageData.getData();
        List<GameBetRecord> gbList = new ArrayList<GameBetRecord>();
        if(list!=null&&!list.isEmpty()){
            GameBetRecord gr = null;
            // setLetPoint must run before setContent, because the let-point text reads betData and
            // strong, which setLetPoint may fill in. Each let-point order missing either field
            // costs one competitionDao query.
            for(EsportsOrders es : list){
                //设置让分
                setLetPoint(es);
                //设置玩法内容
                setContent(es);

                gr = new GameBetRecord();
                gr.setBillNo(String.valueOf(es.getOrderId()));
                gr.setAccount(es.getAccount());
                gr.setBetTime(es.getCreateDate());
                gr.setGameType(EsportsCompetitionTypeEnum.getName(es.getCompetitionType()));
                gr.setBetAmount(String.valueOf(es.getMoney()));
                // A result equal to the stake gives a valid amount of 0, and any other result
                // gives the full stake. For example, stake 50 with result 50 gives "0", and with
                // result 0 gives "50".
                if(es.getResult().equals(es.getMoney())){
                    gr.setValidAmount("0");
                }else{
                    gr.setValidAmount(String.valueOf(es.getMoney()));
                }
                // Win amount is stake minus result, as in the SQL totals: stake 100 with result
                // 180 gives -80.
                gr.setWinAmount(String.valueOf(MathUtil.sub(es.getMoney(),es.getResult())));
                gr.setGameKind("WZRY");
                gr.setSettle(1);
                // The US Eastern time is the settle time less 12 hours (43,200,000 ms), which
                // matches the timeType 5 filter.
                gr.setAmesTime(new Date(es.getSettleDate().getTime() - 12 * 60 * 60 * 1000));
                gr.setGmtBetTime(es.getSettleDate());
                gr.setBetContent(es.getContent());
                gbList.add(gr);
            }
        }

        // The new page holds the converted rows but keeps the total count and extra data of the
        // union query, so paging still follows the database result.
        PageData<GameBetRecord> pg = new PageData<>();
        pg.setData(gbList);
        pg.setTotalCount(pageData.getTotalCount());
        pg.setOtherData(pageData.getOtherData());
        return pg;

    }

    /**
     * Maps display names to esports_orders columns: bet_amount to money, win_amount to result,
     * bet_time to create_date, and gmt_bet_time or ames_time to settle_date. valid_amount and
     * unknown names pass through unchanged. The result is written back into param.
     */
    private void changeOrderByField(QueryBetRecordParam param) {
        String field = param.getOrderByField();
        if ("bet_amount".equals(field)) {
            field = "money";
        } else if ("valid_amount".equals(field)) {
            field = "valid_amount";
        } else if ("win_amount".equals(field)) {
            field = "result";
        } else if ("bet_time".equals(field)) {
            field = "create_date";
        } else if ("gmt_bet_time".equals(field) || "ames_time".equals(field)) {
            field = "settle_date";
        }
        param.setOrderByField(field);
    }

    /**
     * Acts only on KG_LET_POINTS orders missing betData or strong. It looks up the competition by
     * resultId and type and copies both fields over; if none is found, the order is left as it is.
     */
    private void setLetPoint(EsportsOrders e) {
        if ((e.getCompetitionType() == EsportsCompetitionTypeEnum.KG_LET_POINTS.getType() &&
                (StringUtils.isEmpty(e.getBetData()) || StringUtils.isEmpty(e.getStrong())))) {
            EsportsCompetition com1 = competitionDao.queryForLetPoint(e.getResultId(), e.getCompetitionType());
            if (com1 != null) {
                e.setBetData(com1.getBetData());
                e.setStrong(com1.getStrong());
            }
        }
    }

    /**
     * Builds the bet text from four parts: the round (0 gives 全场, N gives 第N场), a team part that
     * depends on the type, the title, and a tail for single/double and let-point bets. Every part
     * ends in a space except the ARRIVE_KILL title and the let-point tail.
     */
    private void setContent(EsportsOrders es) {
        String content = "";
        String space = " ";

        if (es.getRound() == 0) {
            content = content + "全场" + space;
        } else {
            content = content + "第" + es.getRound() + "场" + space;

        }

        // A blank team skips this part. For FBD and ARRIVE_KILL, team NONE shows 均未获得. For
        // KILLERS_WIN, NONE shows 一样多. LET_POINTS adds nothing here, and BIG_SMALL appends betData
        // after the team. All other types show the team.
        if (StringUtils.isNotBlank(es.getCompetitionTeam())) {

            if (es.getCompetitionType() != EsportsCompetitionTypeEnum.KG_FBD.getType() &&
                    es.getCompetitionType() != EsportsCompetitionTypeEnum.KG_ARRIVE_KILL.getType()) {

                if (es.getCompetitionType() == EsportsCompetitionTypeEnum.KG_KILLERS_WIN.getType()) {
                    if ("NONE".equals(es.getCompetitionTeam())) {
                        content = content + "一样多" + space;
                    } else {
                        content = content + es.getCompetitionTeam() + space;
                    }
                } else if (es.getCompetitionType() != EsportsCompetitionTypeEnum.KG_LET_POINTS.getType()) {
                    if (es.getCompetitionType() == EsportsCompetitionTypeEnum.KG_BIG_SMALL.getType()) {
                        content = content + es.getCompetitionTeam() + es.getBetData() + space;
                    } else {
                        content = content + es.getCompetitionTeam() + space;
                    }
                }
            } else {
                if ("NONE".equals(es.getCompetitionTeam())) {
                    content = content + "均未获得" + space;
                } else {
                    content = content + es.getCompetitionTeam() + space;
                }

            }
        }

        // ARRIVE_KILL puts betData into the title in place of each X. LET_POINTS shows no title at
        // all; its text comes from the tail below.
        if (es.getCompetitionType() == EsportsCompetitionTypeEnum.KG_ARRIVE_KILL.getType()) {
            content = content + es.getTitle().replace("X", es.getBetData());
        } else if (es.getCompetitionType() != EsportsCompetitionTypeEnum.KG_LET_POINTS.getType()) {
            content = content + es.getTitle() + space;
        }

        // Single/double shows 单 only for betData 1 and 双 for anything else. As a let-point
        // example, round 0, strong H, home team A, betData 1.5 and team B give 全场 A让分1.5  B胜. If
        // strong is neither H nor C, or betData is blank, only the round is shown.
        if (es.getCompetitionType() == EsportsCompetitionTypeEnum.KG_SINGLE_DOUBLE.getType()) {
            if ("1".equals(es.getBetData())) {
                content = content + "单" + space;
            } else {
                content = content + "双" + space;
            }
        } else if (es.getCompetitionType() == EsportsCompetitionTypeEnum.KG_LET_POINTS.getType()) {
            if ("H".equals(es.getStrong()) && StringUtils.isNotBlank(es.getBetData())) {
                content = content +  es.getTeamH()+"让分"+es.getBetData() + space +space+es.getCompetitionTeam() + "胜";

            } else if ("C".equals(es.getStrong()) && StringUtils.isNotBlank(es.getBetData())) {
                content =content+  es.getTeamC()+"让分"+es.getBetData()+  space +space+es.getCompetitionTeam() + "胜";
            }
        }

        es.setContent(content);
    }

    @Override
    public GameBetRecord queryBetRecordTotal(QueryBetRecordParam param) {
        // A row matching none of the listed results counts its stake in valid_amount, as the
        // page query does. Like the page query, this joins user_info and filters by user path.
        String sql = "SELECT SUM(e.money - e.result) AS win_amount,SUM(e.money) AS bet_amount,SUM(CASE e.result WHEN e.money THEN 0 WHEN e.return_money THEN e.money WHEN e.money+e.can_win+e.return_money THEN e.money ELSE e.money END) AS valid_amount FROM (";
        sql = sql + "select o.* from esports_orders o inner join user_info u on o.account=u.account where o.status in(1,18)";
        // These filters must match queryPageBetRecord exactly, so that the totals agree with the
        // listed rows.
        SQLUtil sqlUtil = buildSQL(sql);
        if (param.getTimeType() == 0) {
            sqlUtil.addSqlAndArgs(" and o.create_date BETWEEN  ? AND ? ", param.getBetStartDate(), param.getBetEndDate());
        } else if (param.getTimeType() == 3) {
            sqlUtil.addSqlAndArgs(" and o.settle_date BETWEEN  ? AND ? ", param.getBetStartDate(), param.getBetEndDate());
        } else if (param.getTimeType() == 5) {
            //北京时间和美东时区差了12小时
            sqlUtil.addSqlAndArgs(" and DATE_SUB(o.settle_date,INTERVAL 12 HOUR) BETWEEN  ? AND ? ", param.getBetStartDate(), param.getBetEndDate());
        } else {
            sqlUtil.addSqlAndArgs(" and o.create_date BETWEEN  ? AND ? ", param.getBetStartDate(), param.getBetEndDate());
        }
        sqlUtil.addSqlAndArgs(" AND o.account =?", param.getAccount());
        sqlUtil.addSqlLikeRight(" and u.super_path like ?", param.getUserPaths());
        sqlUtil.addSql(" union select eo.* from esports_orders_logs eo inner join user_info u2 on eo.account=u2.account where eo.status in(1,18) ");
        if (param.getTimeType() == 0) {
            sqlUtil.addSqlAndArgs(" and eo.create_date BETWEEN  ? AND ? ", param.getBetStartDate(), param.getBetEndDate());
        } else if (param.getTimeType() == 3) {
            sqlUtil.addSqlAndArgs(" and eo.settle_date BETWEEN  ? AND ? ", param.getBetStartDate(), param.getBetEndDate());
        } else if (param.getTimeType() == 5) {
            //北京时间和美东时区差了12小时
            sqlUtil.addSqlAndArgs(" and DATE_SUB(eo.settle_date,INTERVAL 12 HOUR) BETWEEN  ? AND ? ", param.getBetStartDate(), param.getBetEndDate());
        } else {
            sqlUtil.addSqlAndArgs(" and eo.create_date BETWEEN  ? AND ? ", param.getBetStartDate(), param.getBetEndDate());
        }
        sqlUtil.addSqlAndArgs(" AND eo.account =?", param.getAccount());
        sqlUtil.addSqlLikeRight(" and u2.super_path like ?", param.getUserPaths());
        sqlUtil.addSql(" ) e ");
        // With no GROUP BY the sums always come back as one row, whose values are null when
        // nothing matches. The null return only covers an empty list.
        List<GameBetRecord> list = sqlUtil.queryList(GameBetRecord.class);
        return list != null && list.size() > 0 ? list.get(0) : null;
    }
}
