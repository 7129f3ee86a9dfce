/*
 * Reads and writes bonus rows, and computes each period's bonus per account from game results
 * across five categories: cp, sport, live, xglhc and dianzi. The list, count and page queries
 * filter bonus rows by user, account, period, pay status and stat_time range. queryList and
 * queryCount share one builder that is fixed to pay_status 0. queryBonusPeriodsStaticsData
 * aggregates a period's wins, rebates and discounts per account, applies tiered ratios from
 * bonus_config and carries unpaid amounts forward. It returns Object[] rows whose element order
 * matches the 37-column insert in generateBonusPeriodData, so the two must change together.
 */
package com.cz.gameplat.game.dao;

import com.cz.framework.DateUtil;
import com.cz.framework.StringUtil;
import com.cz.framework.bean.PageBean;
import com.cz.framework.bean.PageData;
import com.cz.framework.dao.MysqlBaseDaoImpl;
import com.cz.gameplat.game.bean.QueryBonus;
import com.cz.gameplat.game.entity.Bonus;
import com.cz.gameplat.game.entity.BonusConfig;
import com.cz.gameplat.game.entity.BonusPeriods;
import com.cz.gameplat.live.core.bean.LiveRebateReportStatus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.springframework.stereotype.Repository;

/**
 * The class holds no fields of its own. Each method builds SQL through the base class's SQLUtil
 * helpers, or runs it through getJdbcTemplate or batchUpdate.
 */
@Repository
public class BonusDao extends MysqlBaseDaoImpl<Bonus, Integer> {

    /**
     * 查询待派发的分红数据
     *
     * @param queryBonus 查询条件
     */
    public List<Bonus> queryList(QueryBonus queryBonus) throws Exception {
        // Uses the shared builder, so results are limited to pay_status 0 and ordered by user_id,
        // then add_time, both descending.
        SQLUtil sqlUtil = getBuilderSql(queryBonus);

        return sqlUtil.queryList();
    }

    /**
     * Pages rows of any pay status; unlike getBuilderSql, each filter is appended only when its
     * guard passes, so a null or non-positive user id, a blank account, a null or negative pay
     * status, a missing date bound or period id 0 leaves that condition out.
     */
    public PageData<Bonus> queryPage(QueryBonus queryBonus, PageBean pageBean)
            throws Exception {
        // The constant where 1=1 lets every optional filter start with and.
        SQLUtil sqlUtil =buildSelect().addSql(" where 1=1 ");

        if (queryBonus.getUserId() != null && queryBonus.getUserId() > 0) {
            sqlUtil.addSqlAndArgs(" and user_id = ? ", queryBonus.getUserId());
        }
        if (StringUtil.isNotBlank(queryBonus.getUserAccount())) {
            sqlUtil.addSqlAndArgs(" and account= ? ", queryBonus.getUserAccount());
        }
        // A pay status of 0 is a real filter value here; only null or negative skips it.
        if (queryBonus.getPayStatus() != null && queryBonus.getPayStatus() >= 0 ) {

            sqlUtil.addSqlAndArgs(" and pay_status=?",queryBonus.getPayStatus());
        }

        // The range applies only when both bounds are set, and each bound is formatted through
        // DateUtil.dateToYMD before being compared with stat_time.
        if (queryBonus.getBeginDate() != null
                && queryBonus.getEndDate() != null) {
            sqlUtil.addSqlAndArgs(
                    " and stat_time between ? and ? ",
                    DateUtil.dateToYMD(queryBonus.getBeginDate()),
                    DateUtil.dateToYMD(queryBonus.getEndDate()));
        }
        // A period id of 0 means no period filter.
        if(queryBonus.getPeriodId()!=0) {
            sqlUtil.addSqlAndArgs(" and period_id = ? ", queryBonus.getPeriodId());
        }
        // Newest rows come first by add_time.
        sqlUtil.addOrderBy(null, "add_time", "desc");

        return sqlUtil.queryPage(pageBean);
    }

    /**
     * Counts with the same builder as queryList, so the count reflects that list's filters.
     */
    public Integer queryCount(QueryBonus queryBonus) throws Exception {
        SQLUtil sqlUtil = getBuilderSql(queryBonus);

        return sqlUtil.queryCount();
    }

    /**
     * Starts from pay_status=0 and appends the user, account, periods_name, pay_status and
     * stat_time conditions in that order; account goes through addSqlLikeAll and both dates are
     * formatted as yyyy-MM-dd. The order by is added last so it follows every where condition.
     */
    private SQLUtil getBuilderSql(QueryBonus queryBonus) {
        SQLUtil sqlUtil = buildSQL(getSqlSelectAll()+" where pay_status=0 ")
                .addSqlAndArgs(" and user_id = ?", queryBonus.getUserId())
                .addSqlLikeAll(" and account like ?", queryBonus.getUserAccount())
                .addSqlAndArgs(" and periods_name = ?", queryBonus.getPeriodsName())
                .addSqlAndArgs(" and pay_status = ?", queryBonus.getPayStatus())
                .addSqlAndArgs(" and stat_time between ? and ?", DateUtil.dateToStr(queryBonus.getBeginDate(), "yyyy-MM-dd"), DateUtil.dateToStr(queryBonus.getEndDate(), "yyyy-MM-dd"))
                .addSql(" order by user_id desc, add_time desc");

        return sqlUtil;
    }

    /**
     * Computes one bonus row per qualifying account for the given period without writing anything;
     * the returned arrays are laid out for generateBonusPeriodData's insert.
     */
    public List<Object[]> queryBonusPeriodsStaticsData(BonusPeriods periods) {
        // Both bounds are used as plain strings in every between clause below, and are joined as
        // start~end to form the periods_name value.
        String start = periods.getBeginDate();
        // The query below binds 19 arguments in order: the periods_name text, then a begin and end
        // pair for the live_rebate_detail subquery on period_name, one for the user_rw_report
        // discount subquery, and one for each of the seven union branches. Adding or removing a
        // clause means adjusting this argument list to match.
        String end = periods.getEndDate();
        // Each union branch fills one source's totals and zeros the other columns:
        // live_user_day_report by live_game_kind type 1 into dianzi_win, 2 into live_win, 3 into
        // cp_win and 4 into sport_win; sport_order_day_report into sport_win and return_money;
        // user_bet_day_report as bet minus win, rebate and draw money into cp_win, or into
        // xglhc_win when game_id is 70. Grouping by dgd_account merges them, and only accounts
        // with a user_info row having is_dl 1, dl_level 1 and a user_ext_info row remain.
        List<Object[]> result = new ArrayList<>();
        /*
        SQL包含：彩票、六合彩、体育、真人、电子、返点返水、优惠和上期累积数据
        */
        SQLUtil sql = buildSQL().addSqlAndArgs(
                "select " +
                        "    info.user_id as user_id, " +
                        "    info.account as account, " +
                        "    info.full_name as full_name, " +
                        "    info.super_path as user_paths, " +
                        "    ? as periods_name, " +
                        "    round(ifnull(sum(main.cp_win),0),2) as cp_win, " +
                        "    round(ifnull(sum(main.xglhc_win),0),2) as xglhc_win, " +
                        "    round(ifnull(sum(main.sport_win),0),2) as sport_win, " +
                        "    round(ifnull(sum(main.live_win),0),2) as live_win, " +
                        "    round(ifnull(sum(main.dianzi_win),0),2) as dianzi_win, " +
                        "    round(sum(ifnull(main.return_money ,0)) + ifnull((select sum(real_rebate_money) from live_rebate_detail where live_rebate_detail.dgd_account = main.dgd_account and live_rebate_detail.status=" + LiveRebateReportStatus.ACCEPTED.getValue() + " and live_rebate_detail.period_name BETWEEN ? and ?  GROUP BY live_rebate_detail.dgd_account),0),2) as return_money, " +
                        "   ifnull(round((select SUM(rech_discount + other_discount) from user_rw_report where stat_time BETWEEN ? and ? and dgd_account = main.dgd_account),2),0) AS youhui, " +
                        "    ifnull((select concat(ifnull(cp_cumul,0),',',ifnull(sport_cumul,0),',',ifnull(live_cumul,0),',',ifnull(xglhc_cumul,0),',',ifnull(dianzi_cumul,0),',',ifnull(youhui_cumul_last,0)) as last_data from bonus where id = (select max(id) " +
                        "    from bonus where pay_status in (1,3) and user_id = info.user_id " +
                        " group by info.user_id )),'') as last_data " +
                        "    from ( " +
                        "        select live.dgd_account,0 as live_win ,sum(live.win_amount)  as dianzi_win,0 as sport_win ,0 as cp_win , 0 as xglhc_win, 0 as return_money from live_user_day_report live  where  (select type from live_game_kind where kind=live.game_kind and game=live.game_code) = 1 and  live.stat_time between ? and ?  group by live.dgd_account " +
                        "      union all " +
                        "         select live.dgd_account,sum(live.win_amount) as live_win,0 as dianzi_win,0 as sport_win ,0 as cp_win , 0 as xglhc_win,0 as return_money from live_user_day_report live   where  (select type from live_game_kind where kind=live.game_kind and game=live.game_code) = 2 and  live.stat_time  between ? and ?  group by live.dgd_account " +
                        "       union ALL " +
                        "      select live.dgd_account,0 as live_win,0 as dianzi_win, 0  as sport_win ,sum(live.win_amount) as cp_win , 0 as xglhc_win,0 as return_money from live_user_day_report live  where  (select type from live_game_kind where kind=live.game_kind and game=live.game_code) = 3  and  live.stat_time  between ? and ?   group by live.dgd_account " +
                        "        union ALL " +
                        "      select  live.dgd_account,0 as live_win,0 as dianzi_win, sum(live.win_amount)  as sport_win ,0 as cp_win , 0 as xglhc_win,0 as return_money from live_user_day_report live  where  (select type from live_game_kind where kind=live.game_kind and game=live.game_code) = 4  and  live.stat_time  between ? and ?  group by live.dgd_account " +
                        "      union all " +
                        "         select dgd_account,0 as live_win ,0  as dianzi_win,sum(win_money) as sport_win ,0 as cp_win , 0 as xglhc_win ,sum(return_money) as return_money  from sport_order_day_report where start_at  between ? and ?   group by dgd_account " +
                        "      union all " +
                        "         select dgd_account,0 as live_win ,0  as dianzi_win,0 as sport_win ,sum(bet_money-win_money-rebate_money-draw_money) as cp_win , 0 as xglhc_win,sum(rebate_money) as return_money  from user_bet_day_report  where stat_time  between ? and ?  and game_id <> 70  group by dgd_account " +
                        "         union all " +
                        "         select dgd_account,0 as live_win ,0  as dianzi_win,0 as sport_win ,0 as cp_win , sum(bet_money-win_money-rebate_money-draw_money)  as xglhc_win ,sum(rebate_money) as return_money   from user_bet_day_report  where stat_time  between ? and ?  and game_id = 70  group by dgd_account " +

                        "       ) main " +
                        "     inner join user_info info on info.account = main.dgd_account  and info.is_dl = 1 and info.dl_level=1  and  exists (select * from user_ext_info where user_id = info.user_id limit 1  )   " +
                        "     group by main.dgd_account ",
                start + "~" + end, start, end, start, end, start, end, start, end, start, end, start, end, start, end, start, end, start, end);
        //获取账号对应的流水列表
        List<Map<String, Object>> list = getJdbcTemplate().queryForList(sql.getSQL(), sql.getArgs());
        //获取彩金层级比例配置
        List<BonusConfig> configs = buildSQL("select * from bonus_config order by win asc").queryList(BonusConfig.class);
        // The configs are loaded in ascending win order, which the tier loop below relies on; with
        // no aggregated accounts the empty result list is returned.
        if (list.isEmpty()) {
            return result;
        }

        // Each row is handled on its own with local values; result is the only state the lambda
        // shares.
        list.forEach(m -> {
            double cpWin = 0, cpBonus = 0, cpBonusRatio = 0, cpCumul = 0, cpCumulLast = 0;
            double sportWin = 0, sportBonus = 0, sportBonusRatio = 0, sportCumul = 0, sportCumulLast = 0;
            double liveWin = 0, liveBonus = 0, liveBonusRatio = 0, liveCumul = 0, liveCumulLast = 0;
            double xglhcWin = 0, xglhcBonus = 0, xglhcBonusRatio = 0, xglhcCumul = 0, xglhcCumulLast = 0;
            double dianziWin = 0, dianziBonus = 0, dianziBonusRatio = 0, dianziCumul = 0, dianziCumulLast = 0;

            double returnMoney = 0, youhuiCumulLast = 0, finalYouhui = 0;
            int bonusStatus = 0;
            boolean cpStatus = false, sportStatus = false, liveStatus = false, xglhcStatus = false, dianziStatus = false;
            //获取用户下五大类累积清零数据
            if (m.get("last_data") != null && !m.get("last_data").toString().equals("")) {
                // last_data joins the cp, sport, live, xglhc, dianzi and youhui carry-overs with
                // commas, taken from the user's highest-id bonus row with pay_status 1 or 3. It is
                // an empty string when no such row exists, and all six carry-overs then stay 0.
                String[] lastData = m.get("last_data").toString().split(",");
                cpCumulLast = Double.valueOf(lastData[0]);
                sportCumulLast = Double.valueOf(lastData[1]);
                liveCumulLast = Double.valueOf(lastData[2]);
                xglhcCumulLast = Double.valueOf(lastData[3]);
                dianziCumulLast = Double.valueOf(lastData[4]);
                youhuiCumulLast = Double.valueOf(lastData[5]);
            }
            //获取用户层级map
            Map<String, Object> accordMap = new HashMap<>();
            //周期内优惠
            double youhui = Double.valueOf(m.get("youhui").toString());

            // Each win column comes from round(ifnull(sum(...),0),2), so it is never null at this
            // point.
            cpWin = Double.valueOf(m.get("cp_win").toString());
            sportWin = Double.valueOf(m.get("sport_win").toString());
            liveWin = Double.valueOf(m.get("live_win").toString());
            xglhcWin = Double.valueOf(m.get("xglhc_win").toString());
            dianziWin = Double.valueOf(m.get("dianzi_win").toString());
            // The amount judged against tiers is this period's win plus the carried-over value;
            // for example, a cp_win of 400 with 700 carried gives 1100.
            double currentCpWin = cpWin + cpCumulLast;
            double currentSportWin = sportWin + sportCumulLast;
            double currentLiveWin = liveWin + liveCumulLast;
            double currentXglhcWin = xglhcWin + xglhcCumulLast;
            double currentDianziWin = dianziWin + dianziCumulLast;
            // A lambda cannot assign these locals, because captured locals must be effectively
            // final, so tier results leave the forEach through accordMap. These defaults leave a
            // category that reaches no tier at ratio 0 and status false.
            accordMap.put("cp_ratio", 0);
            accordMap.put("cp_status", false);
            accordMap.put("sport_ratio", 0);
            accordMap.put("sport_status", false);
            accordMap.put("live_ratio", 0);
            accordMap.put("live_status", false);
            accordMap.put("xglhc_ratio", 0);
            accordMap.put("xglhc_status", false);
            accordMap.put("dianzi_ratio", 0);
            accordMap.put("dianzi_status", false);
            //根据用户的流水获取对应的层级及对应层级的分红比例
            configs.forEach(c -> {
                // Since configs arrive in ascending win order, later tiers overwrite earlier ones,
                // leaving the ratio of the highest tier whose win is at most the current amount.
                // With tiers at 1000 (ratio 5) and 5000 (ratio 10), 1100 ends at ratio 5, 6000
                // ends at ratio 10 and 900 keeps ratio 0.
                if (currentCpWin >= c.getWin()) {
                    accordMap.put("cp_ratio", c.getCaipiao());
                    accordMap.put("cp_status", true);

                }
                if (currentSportWin >= c.getWin()) {
                    accordMap.put("sport_ratio", c.getSport());
                    accordMap.put("sport_status", true);
                }
                if (currentLiveWin >= c.getWin()) {
                    accordMap.put("live_ratio", c.getLive());
                    accordMap.put("live_status", true);
                }
                if (currentXglhcWin >= c.getWin()) {
                    accordMap.put("xglhc_ratio", c.getXglhc());
                    accordMap.put("xglhc_status", true);
                }
                if (currentDianziWin >= c.getWin()) {
                    accordMap.put("dianzi_ratio", c.getDianzi());
                    accordMap.put("dianzi_status", true);
                }
            });
            // Values are read back through toString and parsed because the map stores them as
            // Object.
            cpStatus = Boolean.valueOf(accordMap.get("cp_status").toString());
            sportStatus = Boolean.valueOf(accordMap.get("sport_status").toString());
            liveStatus = Boolean.valueOf(accordMap.get("live_status").toString());
            xglhcStatus = Boolean.valueOf(accordMap.get("xglhc_status").toString());
            dianziStatus = Boolean.valueOf(accordMap.get("dianzi_status").toString());

            cpBonusRatio = Double.valueOf(accordMap.get("cp_ratio").toString());
            sportBonusRatio = Double.valueOf(accordMap.get("sport_ratio").toString());
            liveBonusRatio = Double.valueOf(accordMap.get("live_ratio").toString());
            xglhcBonusRatio = Double.valueOf(accordMap.get("xglhc_ratio").toString());
            dianziBonusRatio = Double.valueOf(accordMap.get("dianzi_ratio").toString());
            // return_money is a sum plus a subquery over accepted live rebates. When no rebate row
            // matches, that subquery counts as 0.
            if (m.get("return_money") == null) {
                returnMoney = 0;
            } else {
                returnMoney = Double.valueOf(m.get("return_money").toString());
            }
            //获取所有分红比例中最大的
            List<Double> maxs = Arrays.asList(cpBonusRatio, sportBonusRatio, liveBonusRatio, dianziBonusRatio, xglhcBonusRatio);
            // The list always holds five elements, so the Optional is present. The comparator
            // returns 0 only when the left value is larger, and Stream.max keeps the left value on
            // 0 and the right one otherwise, so the larger value of each pair survives.
            Optional<Double> maxYouhuiRatio = maxs.stream().max((a, b) -> a > b ? 0 : -1 );
            double youhuiRatio = 0;

            // One ratio, the highest across all five categories, drives the discount deduction for
            // every category.
            if( maxYouhuiRatio.isPresent()){
                youhuiRatio = maxYouhuiRatio.get();
            }

            // A category with a positive ratio pays that percentage of its current amount and
            // clears its carry-over; otherwise the whole current amount, even a negative one,
            // carries to the next period. For example, 6000 at ratio 10 pays 6000 × 10 × 0.01 =
            // 600.
            if (currentCpWin > 0 && cpBonusRatio > 0) {
                cpBonus = currentCpWin * cpBonusRatio * 0.01;
                cpCumul = 0;
            } else {
                cpCumul = currentCpWin;
            }
            // Sport, live and dianzi test >= 0 where cp and xglhc test > 0; at exactly 0 both
            // paths give bonus 0 and carry 0, so the outcome is the same.
            if (currentSportWin >= 0 && sportBonusRatio > 0) {
                sportBonus = currentSportWin * sportBonusRatio * 0.01;
                sportCumul = 0;
            } else {
                sportCumul = currentSportWin;
            }
            if (currentLiveWin >= 0 && liveBonusRatio > 0) {
                liveBonus = currentLiveWin * liveBonusRatio * 0.01;
                liveCumul = 0;
            } else {
                liveCumul = currentLiveWin;
            }
            if (currentXglhcWin > 0 && xglhcBonusRatio > 0) {
                xglhcBonus = currentXglhcWin * xglhcBonusRatio * 0.01;
                xglhcCumul = 0;
            } else {
                xglhcCumul = currentXglhcWin;
            }
            if (currentDianziWin >= 0 && dianziBonusRatio > 0) {
                dianziBonus = currentDianziWin * dianziBonusRatio * 0.01;
                dianziCumul = 0;
            } else {
                dianziCumul = currentDianziWin;
            }
            // finalYouhui is the period's discounts plus return_money plus any carried youhui;
            // this branch only avoids adding a zero carry-over.
            if (Math.abs(youhuiCumulLast) > 0) {
                finalYouhui = youhuiCumulLast + youhui + returnMoney;
            } else {
                finalYouhui = youhui + returnMoney;
            }
            // The deduction is finalYouhui times the top ratio as a percentage; for example,
            // category bonuses of 600 with finalYouhui 8000 and youhuiRatio 10 give 600 − 800 =
            // −200.
            double totalBonus = cpBonus + sportBonus + liveBonus + xglhcBonus + dianziBonus - (finalYouhui * youhuiRatio * 0.01);
            // When some tier was reached but the deduction outweighs the bonuses, every category
            // with a positive ratio forfeits its bonus and carries its full current amount forward
            // instead. In the example above, cp then stores bonus 0 and carries 6000.
            if ((cpStatus || sportStatus || liveStatus || xglhcStatus || dianziStatus) && totalBonus < 0) {

                if (cpBonusRatio > 0) {
                    cpCumul = currentCpWin;
                    cpBonus = 0;
                }
                if (sportBonusRatio > 0) {
                    sportCumul = currentSportWin;
                    sportBonus = 0;
                }
                if (liveBonusRatio > 0) {
                    liveCumul = currentLiveWin;
                    liveBonus = 0;
                }
                if (xglhcBonusRatio > 0) {
                    xglhcCumul = currentXglhcWin;
                    xglhcBonus = 0;
                }
                if (dianziBonusRatio > 0) {
                    dianziCumul = currentDianziWin;
                    dianziBonus = 0;
                }
            }

            // totalBonus is not recomputed after the reset, so a total of zero or below marks the
            // row with pay_status 2; every other row keeps 0.
            if (totalBonus <= 0) {
                bonusStatus = 2;
            }
            // Accounts whose five current amounts are all zero produce no row.
            if (currentCpWin != 0 || currentSportWin != 0 || currentLiveWin != 0 || currentXglhcWin != 0 || currentDianziWin != 0) {
                // Element order must match the column list in generateBonusPeriodData: win, bonus
                // and status per category, with DateUtil.getNowDate() as stat_time, getNowTime()
                // as add_time and bonusStatus as pay_status, followed by the cumul and cumul_last
                // pairs. The win fields hold only this period's win, while the carry-over lives in
                // the cumul fields.
                result.add(new Object[]{
                        m.get("user_id"),
                        m.get("account"),
                        m.get("full_name"),
                        m.get("user_paths"),
                        m.get("periods_name"),
                        periods.getId(),
                        cpWin,
                        cpBonus,
                        cpStatus,
                        sportWin,
                        sportBonus,
                        sportStatus,
                        liveWin,
                        liveBonus,
                        liveStatus,
                        DateUtil.getNowDate(),
                        DateUtil.getNowTime(),
                        bonusStatus,
                        cpCumul,
                        cpCumulLast,
                        sportCumul,
                        sportCumulLast,
                        liveCumul,
                        liveCumulLast,
                        xglhcWin,
                        xglhcBonus,
                        xglhcStatus,
                        xglhcCumul,
                        xglhcCumulLast,
                        dianziWin,
                        dianziBonus,
                        dianziStatus,
                        dianziCumul,
                        dianziCumulLast,
                        finalYouhui,
                        youhuiRatio,
                        youhuiCumulLast
                });
            }
        });

        // Rows keep the order in which the grouped query returned the accounts.
        return result;
    }

    /**
     * Inserts each array as one bonus row through batchUpdate. Every array needs exactly 37 values
     * in the listed column order, as queryBonusPeriodsStaticsData builds them.
     */
    public void generateBonusPeriodData(List<Object[]> datas) {
        // The 37 placeholders are written eight per line, with five on the last line.
        String sql = "insert into bonus " +
                "(`user_id`," +
                "`account`," +
                "`full_name`," +
                "`user_paths`," +
                "`periods_name`," +
                "`period_id`," +
                "`cp_win`," +
                "`cp_bonus`," +
                "`cp_status`," +
                "`sport_win`," +
                "`sport_bonus`," +
                "`sport_status`," +
                "`live_win`," +
                "`live_bonus`," +
                "`live_status`," +
                "`stat_time`," +
                "`add_time`," +
                "`pay_status`," +
                "`cp_cumul`," +
                "`cp_cumul_last`," +
                "`sport_cumul`," +
                "`sport_cumul_last`," +
                "`live_cumul`," +
                "`live_cumul_last`," +
                "`xglhc_win`," +
                "`xglhc_bonus`," +
                "`xglhc_status`," +
                "`xglhc_cumul`," +
                "`xglhc_cumul_last`," +
                "`dianzi_win`," +
                "`dianzi_bonus`," +
                "`dianzi_status`," +
                "`dianzi_cumul`," +
                "`dianzi_cumul_last`," +
                "youhui," +
                "youhui_ratio," +
                "youhui_cumul_last" +
                ") " +
                "values" +
                "(?,?,?,?,?,?,?,?," +
                "?,?,?,?,?,?,?,?," +
                "?,?,?,?,?,?,?,?," +
                "?,?,?,?,?,?,?,?," +
                "?,?,?,?,?)";
        batchUpdate(sql, datas);
    }

    /**
     * Collects the distinct stat_time values of bonus rows with pay_status 1 and an add_time
     * between the two dates.
     */
    public List<String> getStatTime(Date startTime, Date endTime) {
        // Only stat_time is selected, so each mapped Bonus is read solely through getStatTime.
        SQLUtil sqlUtil = buildSQL("SELECT DISTINCT stat_time FROM bonus WHERE pay_status=1 AND add_time BETWEEN ? AND ?").addArgs(startTime, endTime);
        List<Bonus> result = sqlUtil.queryList();
        List<String> list = new ArrayList<>();
        // A null or empty result yields an empty list rather than null.
        if (result != null && result.isEmpty() == false) {
            for (Bonus b : result) {
                list.add(b.getStatTime());
            }
        }
        return list;
    }
}
