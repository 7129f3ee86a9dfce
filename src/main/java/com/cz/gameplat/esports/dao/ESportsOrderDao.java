/*
 * Reads and writes esports bet orders and moves the money that their settlement produces. The
 * listing methods build SQL step by step through SQLUtil and join user_info so results can be
 * filtered by user type. The history search unions the live order table with its log table.
 * Cancelling, settling and reverting each change an order row and then pass an amount to
 * backUserMoney, which adjusts the wallet in user_ext_info and writes a UserBill row.
 * saveSettledOrder uses EsportCache keys so one order is not settled by two calls at once, and
 * queryImEsportsOrder attaches per-competition order counts through EsportsCompetitionDao.
 */
package com.cz.gameplat.esports.dao;

import com.cz.framework.DateUtil;
import com.cz.framework.LogUtil;
import com.cz.framework.ObjectConverter;
import com.cz.framework.StringUtil;
import com.cz.framework.bean.PageBean;
import com.cz.framework.bean.PageData;
import com.cz.framework.dao.MysqlBaseDaoImpl;
import com.cz.gameplat.esports.bean.EsportsOrderQueryVO;
import com.cz.gameplat.esports.bean.ImEsportsOrder;
import com.cz.gameplat.esports.cache.EsportCache;
import com.cz.gameplat.esports.constants.EsportsCompetitionTypeEnum;
import com.cz.gameplat.esports.constants.EsportsOrderStatusEnum;
import com.cz.gameplat.esports.entity.EsportsCompetition;
import com.cz.gameplat.esports.entity.EsportsOrders;
import com.cz.gameplat.game.dao.UserBillDao;
import com.cz.gameplat.live.core.dao.LiveRebateReportDao;
import com.cz.gameplat.live.core.entity.LiveRebateReport;
import com.cz.gameplat.lottery.enums.TranTypes;
import com.cz.gameplat.sports.bean.HistoryParams;
import com.cz.gameplat.user.dao.UserExtInfoDao;
import com.cz.gameplat.user.dao.UserInfoDao;
import com.cz.gameplat.user.entity.UserBill;
import com.cz.gameplat.user.entity.UserExtInfo;
import com.cz.gameplat.user.entity.UserInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Repository;

@Repository
public class ESportsOrderDao extends MysqlBaseDaoImpl<EsportsOrders, Long> {

    /**
     * The cache is shared by settlement, which keeps per-order settling keys in it, and by wallet
     * changes, which drop the user's cached ext info after each update.
     */
    @Resource EsportCache eSportCache;
    @Resource UserBillDao userBillDao;
    @Resource UserExtInfoDao userExtInfoDao;
    @Resource UserInfoDao userInfoDao;
    @Resource LiveRebateReportDao liveRebateReportDao;
    @Resource
    EsportsCompetitionDao competitionDao;

    @Override
    public Long save(EsportsOrders entity) {
        // A null entity returns null without touching the database; otherwise the result is
        // whatever the base save returns.
        if (entity == null) {
            return null;
        }
        return super.save(entity);
    }

    public PageData<EsportsOrders> queryEsportsOrders(EsportsOrders vo, PageBean page) throws Exception {
        return super.getByExample(vo, page);
    }


    /**
     * key picks the column that val is matched against: 1 account, 2 user name, 3 exact order id,
     * 4 league, 5 either team. Any other key, or a blank val, adds no filter. userType is a
     * comma-separated list, so "1,2" becomes two values for the info.type IN filter.
     */
    public PageData<EsportsOrders> queryEsportsOrders(PageBean pageBean, Integer key, Object val,HistoryParams historyParams) {
        final SQLUtil sql = buildSQL();
        sql.addSql(" select eo.* from esports_orders eo inner join user_info info on eo.account=info.account where 1=1");
        sql.addSqlIn(" and info.type in ",StringUtils.isNotBlank(historyParams.getUserType()) ? Arrays.asList(historyParams.getUserType().split(",")) : null);
        if(StringUtil.isNotBlank(ObjectConverter.objToString(val))) {
            if(key == 1)
                sql.addSqlLikeAll(" and eo.account like ?", ObjectConverter.objToString(val));
            else if(key == 2)
                sql.addSqlLikeAll(" and eo.user_name like ?", ObjectConverter.objToString(val));
            else if(key == 3)
                sql.addSqlAndArgs(" and eo.order_id=?", val);
            else if(key == 4)
                sql.addSqlLikeAll(" and eo.league like ?", ObjectConverter.objToString(val));
            else if(key == 5) {
                // These two calls open and close one bracket so the OR stays inside the AND, and
                // each call binds its own LIKE argument.
                sql.addSqlLikeAll(" and (eo.team_h like ?", ObjectConverter.objToString(val));
                sql.addSqlLikeAll(" or eo.team_c like ?)", ObjectConverter.objToString(val));
            }
        }
        // Orders in status 1 or 18 never appear here; queryHisEsportsOrders returns them when its
        // status is -1.
        sql.addSql(" and eo.status not in (1,18) ");
        sql.addSql(" order by eo.create_date desc ");
        return sql.queryPage(pageBean);
    }


    /**
     * Both halves of the union get the same filters on settle_date, search field, competition type
     * and status. The added type column is 0 for rows from esports_orders and 1 for rows from
     * esports_orders_logs. Arguments bind in the order they are appended, so a filter added to one
     * half must be added to the other at the same point.
     */
    public PageData<EsportsOrders> queryHisEsportsOrders(PageBean pageBean, HistoryParams params) {
        final SQLUtil sql = buildSQL();
        sql.addSql("select o.* from (select eo.*,0 as type from esports_orders eo where 1=1");
        sql.addSqlAndArgs(" and eo.settle_date between ? and ?", new Object[] {
                params.getStartDate(), params.getEndDate()});
        if (StringUtil.isNotBlank(ObjectConverter.objToString(params.getTypeVal()))) {
            if (params.getType() == 1)
                sql.addSqlLikeAll(" and eo.account like ?", ObjectConverter.objToString(params.getTypeVal()));
            else if (params.getType() == 2)
                sql.addSqlLikeAll(" and eo.user_name like ?", ObjectConverter.objToString(params.getTypeVal()));
            else if (params.getType() == 3)
                sql.addSqlAndArgs(" and eo.order_id=?", params.getTypeVal());
            else if (params.getType() == 4)
                sql.addSqlLikeAll(" and eo.league like ?", ObjectConverter.objToString(params.getTypeVal()));
            else if (params.getType() == 5) {
                sql.addSqlLikeAll(" and (eo.team_h like ?", ObjectConverter.objToString(params.getTypeVal()));
                sql.addSqlLikeAll(" or eo.team_c like ?)", ObjectConverter.objToString(params.getTypeVal()));
            }
        }
        // A competition type of null or 0 means all types.
        if(params.getCompetitionType() != null && params.getCompetitionType() != 0) {
            sql.addSqlAndArgs(" and eo.competition_type = ?",params.getCompetitionType());
        }
        // A status of -1 selects statuses 1 and 18 together; any other value must match exactly.
        if (params.getStatus() == -1)
            sql.addSqlAndArgs(" and eo.status in (1,18) ", new Object[] {});
        else
            sql.addSqlAndArgs(" and eo.status = ? ", params.getStatus());
        sql.addSql(" union all");
        sql.addSql(" select eol.*,1 as type from esports_orders_logs eol where 1=1");
        sql.addSqlAndArgs(" and eol.settle_date between ? and ?", new Object[] {
                params.getStartDate(), params.getEndDate()});
        if (StringUtil.isNotBlank(ObjectConverter.objToString(params.getTypeVal()))) {
            if (params.getType() == 1)
                sql.addSqlLikeAll(" and eol.account like ?", ObjectConverter.objToString(params.getTypeVal()));
            else if (params.getType() == 2)
                sql.addSqlLikeAll(" and eol.user_name like ?", ObjectConverter.objToString(params.getTypeVal()));
            else if (params.getType() == 3)
                sql.addSqlAndArgs(" and eol.order_id=?", params.getTypeVal());
            else if (params.getType() == 4)
                sql.addSqlLikeAll(" and eol.league like ?", ObjectConverter.objToString(params.getTypeVal()));
            else if (params.getType() == 5) {
                sql.addSqlLikeAll(" and (eol.team_h like ?", ObjectConverter.objToString(params.getTypeVal()));
                sql.addSqlLikeAll(" or eol.team_c like ?)", ObjectConverter.objToString(params.getTypeVal()));
            }
        }
        if(params.getCompetitionType()!= null && params.getCompetitionType() != 0) {
            sql.addSqlAndArgs(" and eol.competition_type = ?",params.getCompetitionType());
        }
        if (params.getStatus() == -1)
            sql.addSqlAndArgs(" and eol.status in (1,18) ", new Object[] {});
        else
            sql.addSqlAndArgs(" and eol.status = ? ", params.getStatus());
        // The user_info join and the user type filter are written once, after the union, so they
        // apply to rows from both tables.
        sql.addSql(") o inner join user_info info on o.account = info.account ");
        sql.addSqlIn(" and info.type in ",StringUtils.isNotBlank(params.getUserType()) ? Arrays.asList(params.getUserType().split(",")) : null);
        sql.addSql(" order by o.create_date desc");

        return sql.queryPage(pageBean);
    }

    public List<EsportsOrders> getOrderByStatus() {
        // Returns orders in status 0 or 26.
        return this.buildSelect().addSql(" where status in (0,26)").queryList();
    }

    public List<EsportsOrders> getOrderByStatus(long type) {
        return this.buildSelect().addSqlAndArgs(" where status = ?", type).queryList();
    }

    public void cancelOrder(EsportsOrders orders) {
        // The full stake goes back to the wallet before the row is marked status 1, with the
        // result equal to the stake and no rebate.
        backUserMoney(orders, orders.getMoney(), TranTypes.ESPORT_CANCEL_ORDER);
        this.buildUpdate().addSqlAndArgs(" status=1,return_money=0,result=?,settle_date=? where order_id=?",
                new Object[] {orders.getMoney(), DateUtil.getNowTime(), orders.getOrderId()}).execSQL();
    }

    public void saveSettledOrder(EsportsOrders orders) {
        // The order id serves as the cache key. When canSettled refuses it, the method returns and
        // changes nothing.
        String settlingKey = orders.getOrderId().toString();
        if (eSportCache.canSettled(settlingKey)) {
            eSportCache.setSettlingKey(settlingKey);
            // The update repeats the SETTLING condition in its WHERE clause, so a row that changed
            // after this count is left alone.
            int orderIsSettling = this.buildSQL("select * from esports_orders where order_id=? and status=?")
                    .addArgs(new Object[] {orders.getOrderId(), EsportsOrderStatusEnum.SETTLING.getValue()}).queryCount();
            if (orderIsSettling > 0) {
                int updated = this.buildSQL("update esports_orders set settle_date=?,result=?,return_money=?,status=? where order_id=? and status=? ")
                        .addArgs(new Object[] {DateUtil.getNowTime(), orders.getResult(), orders.getReturnMoney(), orders.getStatus(),
                                orders.getOrderId(), EsportsOrderStatusEnum.SETTLING.getValue()}).execSQL();
                // Money moves only when this call changed the row: a nonzero result goes to the
                // wallet, and a nonzero returnMoney becomes a rebate report row.
                if (updated > 0 && orders.getResult() != 0) {
                    backUserMoney(orders, orders.getResult(), TranTypes.ESPORT_SETTLED);
                }
                if (updated > 0 && orders.getReturnMoney() != 0) {
                    // The rebate row uses fixed game code and kind values, status 0, and today's
                    // date as its stat time.
                    LiveRebateReport baser = new LiveRebateReport();
                    baser.setUserId(orders.getUserId());
                    baser.setAccount(orders.getAccount());
                    baser.setGameCode("dj");
                    baser.setGameKind("WZRY");
                    baser.setRebateMoney(orders.getReturnMoney());
                    baser.setRealRebateMoney(orders.getReturnMoney());
                    baser.setAddTime(new Date());
                    baser.setStatus(0);
                    baser.setRemark("王者荣耀结算订单返水");
                    baser.setStatTime(DateUtil.dateToYMD(new Date()));
                    LogUtil.info("----------王者荣耀结算订单返水----------");
                    liveRebateReportDao.save(baser);
                }
                // The settling key is removed in both branches, so the same order can be settled
                // again later.
                eSportCache.deleteSettlingKey(settlingKey);
            } else {
                eSportCache.deleteSettlingKey(settlingKey);
            }
        }
    }

    /**
     * 钱包金额处理
     */
    public void backUserMoney(EsportsOrders orders, double money, TranTypes types) {
        // The balance is changed relative to its current value in the database, so a concurrent
        // write in between does not cause the credit to be skipped.
        long uid = orders.getUserId();
        // Without an ext info row there is no wallet to change, so the method logs and returns
        // without updating or writing a bill.
        UserExtInfo extUser = userExtInfoDao.get(uid);
        if (extUser == null) {
            LogUtil.info(String.format("订单Id为%d的订单账户信息不存在,无法结算", orders.getOrderId()));
            return;
        }
        int execSQL = this.buildSQL("update user_ext_info set ")
                .addSqlAndArgs(" money = money +? where user_id=? ", new Object[] {money, uid})
                .execSQL();
        // The cached ext info is dropped and a bill row is written only when the update hit a row.
        // The amount may be negative, as it is when a settlement is reverted.
        if (execSQL > 0) {
            eSportCache.deleteUserExtCached(String.valueOf(uid));
            UserInfo user = userInfoDao.get(uid);
            UserBill userBill = new UserBill();
            userBill.setUserId(user.getUserId());
            userBill.setAccount(user.getAccount());
            userBill.setUserPaths(user.getSuperPath());
            userBill.setAddTime(new Date());
            userBill.setTranType(types.getValue());
            userBill.setMoney(money);
            userBill.setOrderNo(String.valueOf(orders.getOrderId()));
            userBill.setBalance(extUser.getMoney());
            userBill.setContent(
                    String.format("电竞王者荣耀订单号:%d %s %s VS %s 下注内容：  %s@%.2f  %s金额:%.2f", orders.getOrderId(), orders.getLeague(),
                            orders.getTeamH(), orders.getTeamC(), orders.getTitle(), orders.getOdds(), types.getDesc(), money));
            userBillDao.save(userBill);
        }
    }

    /**
     * Undoes a settlement. It returns the order to status 26 with no result and no settle date,
     * takes the credited result back from the wallet and, unless result equals stake, lowers
     * video_dml by the stake.
     */
    public void revertOrderData(EsportsOrders orders) {
        double money = 0d;
        // For orders in status 1, or whose result equals the stake, the rebate is recomputed as
        // stake times returnPoint divided by 100. For example, a stake of 100 with returnPoint 1.5
        // gives 150 and then 1.5. The product passes through float, so it carries float precision.
        if (orders.getStatus() == 1
                || Objects.equals(orders.getMoney(), orders.getResult())) {
            double returnMoney = new Double(orders.getMoney() * orders.getReturnPoint()).floatValue();
            orders.setReturnMoney(returnMoney / 100);
        }
        // The wallet change is the negated result, so an order settled with result 190 takes 190
        // back.
        money = -orders.getResult();
        boolean isNotFlat = true;
        if (Objects.equals(orders.getMoney(), orders.getResult())) {
            isNotFlat = false;
        }

        // Only orders now in status 1 or 18 are reset, so a second call changes nothing.
        int reverted = this.buildSQL(
                " update esports_orders set return_money=?,result=0,status=26,settle_date=null where order_id=? and status in (1,18)")
                .addArgs(new Object[] {orders.getReturnMoney(), orders.getOrderId()}).execSQL();
        // If no row in status 1 or 18 matched, the method stops here, and neither valid_withdraw
        // nor the wallet is changed.
        if (reverted == 0) {
            return;
        }

        if (isNotFlat) {
            // Lowers video_dml by the stake on the user's valid_withdraw row of type 0.
            buildSQL(" update valid_withdraw set video_dml = video_dml - ?,update_time = now() where user_id = ? and type=0 ")
                    .addArgs(new Object[] {orders.getMoney(), orders.getUserId()}).execSQL();
        }

        backUserMoney(orders, money, TranTypes.ESPORT_RESETTLE);

    }

    /**
     * Pages order rows grouped by result id and round, newest match first. For each row it then
     * loads the matching competitions and gives each one its order count and, for the let-points
     * type, its bet data. Each row and each competition therefore issues further queries.
     */
    public PageData<ImEsportsOrder> queryImEsportsOrder(Integer competitionType, PageBean pageBean) {
        SQLUtil sql = this.buildSQL();
        sql.addSql("select eo.result_id resultId,eo.competition_type competitionType,eo.league,eo.start,eo.round,eo.team_h teamH,eo.team_c teamC from esports_orders eo,");
        sql.addSql("esports_match_result emr,esports_match em  where eo.result_id = emr.id and emr.match_id = em.id ");
        sql.addSql(" and eo.status not in(1,18)");
        if(competitionType != null) {
            sql.addSqlAndArgs(" and eo.competition_type=?",competitionType);
        }
        sql.addSql(" group by eo.result_id,eo.round order by em.match_date desc,eo.round asc");
        PageData<ImEsportsOrder> data = sql.queryPage(pageBean,ImEsportsOrder.class);
        if(data.getData() != null && !data.getData().isEmpty()) {
            data.getData().forEach(order -> {
                EsportsCompetition param = new EsportsCompetition();
                param.setMatchResultId(order.getResultId());
                param.setCompetitionType(order.getCompetitionType());
                List<EsportsCompetition> subList = competitionDao.queryList(param);
                if(subList != null && !subList.isEmpty()){
                    subList.forEach(s -> {
                        int count = countOrder(s);
                        s.setOrderCount(count);
                        //让球
                        setLetPoint(s);
                    });
                }
                order.setList(subList);
            });
        }
        return data;
    }

    /**
     * 设置让球
     */
    private void setLetPoint(EsportsCompetition e) {
        // This applies only to KG_LET_POINTS competitions that lack betData or strong. Both values
        // are copied from queryForLetPoint when it finds a row; otherwise they stay as they were.
        if(e.getCompetitionType() == EsportsCompetitionTypeEnum.KG_LET_POINTS.getType() && (StringUtils.isEmpty(e.getBetData()) || StringUtils.isEmpty(e.getStrong()))) {
            EsportsCompetition com = competitionDao.queryForLetPoint(e.getMatchResultId(),e.getCompetitionType());
            if(com != null) {
                e.setBetData(com.getBetData());
                e.setStrong(com.getStrong());
            }
        }
    }

    /**
     * Counts orders matching each set field of the competition. A null param gives 0, and a param
     * with no field set counts every order.
     */
    private int countOrder(EsportsCompetition param) {
        if(param == null)
            return 0;
        StringBuilder builder =new StringBuilder();
        List<Object> params = new ArrayList<>();
        builder.append("select count(1) from esports_orders where 1=1 ");
        // Result id and type are checked against null, while the string fields use isEmpty, so an
        // empty string adds no filter.
        if(param.getMatchResultId() != null ) {
            builder.append(" and result_id=?");
            params.add(param.getMatchResultId());
        }
        if(param.getCompetitionType() != null) {
            builder.append(" and competition_type=?");
            params.add(param.getCompetitionType());
        }
        if(!StringUtils.isEmpty(param.getCompetitionTeam())) {
            builder.append(" and competition_team=?");
            params.add(param.getCompetitionTeam());
        }
        if(!StringUtils.isEmpty(param.getBetData())) {
            builder.append(" and bet_data=?");
            params.add(param.getBetData());
        }
        if(!StringUtils.isEmpty(param.getRangeOne())) {
            builder.append(" and range_one=?");
            params.add(param.getRangeOne());
        }
        if(!StringUtils.isEmpty(param.getRangeTwo())) {
            builder.append(" and range_two=?");
            params.add(param.getRangeTwo());
        }
        return this.getJdbcTemplate().queryForObject(builder.toString(),params.toArray(),Integer.class);

    }


    public PageData<EsportsOrders> queryOrderDetail(PageBean pageBean,EsportsOrderQueryVO esportsOrder) {
        // Result id, type, user id and both create_date bounds are always appended, while the
        // string fields are added only when they are non-empty.
        SQLUtil sql = this.buildSelect();
        sql.addSql(" where 1=1");
        sql.addSqlAndArgs(" and result_id=?",esportsOrder.getResultId());
        sql.addSqlAndArgs(" and competition_type=?",esportsOrder.getCompetitionType());
        if(!StringUtils.isEmpty(esportsOrder.getCompetitionTeam())) {
            sql.addSqlAndArgs(" and competition_team=?",esportsOrder.getCompetitionTeam());
        }
        if(!StringUtils.isEmpty(esportsOrder.getBetData())) {
            sql.addSqlAndArgs(" and bet_data=?",esportsOrder.getBetData());
        }
        if(!StringUtils.isEmpty(esportsOrder.getRangeOne())) {
            sql.addSqlAndArgs(" and range_one=?",esportsOrder.getRangeOne());
        }
        if(!StringUtils.isEmpty(esportsOrder.getRangeTwo())) {
            sql.addSqlAndArgs(" and range_two=?",esportsOrder.getRangeTwo());
        }
        sql.addSqlAndArgs(" and user_id = ? ",esportsOrder.getUserId());
        sql.addSqlAndArgs(" and create_date >= ? ",esportsOrder.getCreateDateStart());
        sql.addSqlAndArgs(" and create_date <= ?",esportsOrder.getCreateDateEnd());
        sql.addSqlIn(" and status in ", esportsOrder.getStatusIn());
        sql.addSql(" ORDER BY create_date DESC");
        return sql.queryPage(pageBean);
    }

    public List<EsportsOrders> queryEffectiveOrder(EsportsOrderQueryVO vo) {
        SQLUtil sql = this.buildSQL("SELECT eo.* FROM esports_orders  eo RIGHT JOIN esports_match_result emr ON (eo.`result_id`=emr.`id`) where 1=1 ");
        // The status list is built from the enum minus CANCEL, so a status added to the enum is
        // included here without further change.
        List<EsportsOrderStatusEnum> statusList = Stream.of(EsportsOrderStatusEnum.values()).filter(e -> e.getValue() != EsportsOrderStatusEnum.CANCEL.getValue()).collect(Collectors.toList());
        sql.addSqlIn("and eo.status in ",statusList.stream().map(EsportsOrderStatusEnum::getValue).collect(Collectors.toList()));
        sql.addSqlIn("and emr.match_id in ",vo.getMatchIds());
        sql.addSqlAndArgs("and eo.user_id = ? ",vo.getUserId());
        sql.addSqlAndArgs("and eo.competition_type = ?",vo.getCompetitionType());
        return sql.queryList();
    }

}
