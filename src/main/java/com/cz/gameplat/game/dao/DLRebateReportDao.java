/*
 * Stores and maintains agent rebate records in dl_rebate_report and its history table
 * dl_rebate_report_his. Rebates are batch-inserted with four upline agent accounts taken from each
 * record's paths, are read or deleted per game and turn number, and are summed for a user over a
 * date range. The distinct stat_time values returned by the lookup methods are the keys that
 * batchInsertHis uses to move rows to history and that deleteHis uses to purge them.
 */
package com.cz.gameplat.game.dao;

import com.cz.framework.DateUtil;
import com.cz.framework.dao.MysqlBaseDaoImpl;
import com.cz.gameplat.game.entity.DLRebateReport;
import com.cz.gameplat.game.util.UserDlUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class DLRebateReportDao extends MysqlBaseDaoImpl<DLRebateReport, Integer> {

    /**
     * 批量保存返点数据，并显示是哪些下线产生了什么等级的返点
     *
     * @param list 返点数据集合
     */
    public void updateBatch(List<DLRebateReport> list) {
        // Fourteen placeholders, filled for each record in the order of args below.
        String sql = "insert into dl_rebate_report(account,game_id,turn_num,type,money,remark,dgd_name,gd_name,zdl_name,dl_name"
                + ",paths,add_time,stat_time,user_id) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

        List<Object[]> datas = new ArrayList<>();
        for (DLRebateReport conf : list) {
            // 上级代理账号，依次写入 dgd_name、gd_name、zdl_name、dl_name
            String[] accounts = UserDlUtil.getDlAccount(conf.getPaths());
            // Appending "" turns the account into a String, so a null account is stored as the
            // text null; type is always 0, and add_time is the current time.
            Object[] args = {conf.getAccount() + "", conf.getGameId(), conf.getTurnNum(), 0,
                             conf.getMoney(), conf.getRemark(), accounts[0], accounts[1], accounts[2], accounts[3],
                             conf.getPaths(), DateUtil.getNowTime(), conf.getStatTime(), conf.getUserId()};
            datas.add(args);
        }

        // All records go into one batch call; an empty list gives an empty batch.
        batchUpdate(sql, datas);
    }


    public List<DLRebateReport> get(String turnNum, Integer gameId) {
        // Both game_id and turn_num must match.
        return buildSQL("SELECT * FROM dl_rebate_report").addSqlAndArgs(" WHERE game_id=? ", gameId)
                .addSqlAndArgs(" and turn_num=? ", turnNum).queryList();
    }

    /**
     * 删除指定游戏指定期号的返点记录
     *
     * @param turnNum 期号
     * @param gameId  游戏id
     */
    public void rollback(String turnNum, Integer gameId) {
        buildSQL("DELETE FROM dl_rebate_report").addSqlAndArgs(" WHERE game_id=? ", gameId)
                .addSqlAndArgs(" and turn_num=? ", turnNum).execSQL();
    }

    /**
     * 查询团队层级的返点总和
     *
     * @param superPath 根据superPath模糊查询此上级下的所有返点
     * @return
     */
    public Double queryTeamDlRebate(String superPath, Long userId, Date startDate, Date endDate) {
        // IFNULL counts rows with null money as 0, but SUM over no matching rows still yields SQL
        // NULL. The dates are formatted as yyyy-MM-dd, and BETWEEN includes both ends.
        return buildSQL("SELECT SUM(IFNULL(money,0)) AS money FROM dl_rebate_report WHERE 1=1")
                .addSqlAndArgs(" AND user_id = ? ", userId)
                .addSqlLikeRight(" AND paths LIKE ? ", superPath)
                .addSqlAndArgs(" AND stat_time BETWEEN ? AND ? ",
                               new Object[]{DateUtil.dateToStr(startDate, "yyyy-MM-dd"), DateUtil.dateToStr(endDate, "yyyy-MM-dd")})
                .queryColVal(Double.class);
    }



    /**
     * 根据时间段获取统计时间
     *
     * @param startTime
     * @param endTime
     * @return
     */
    public List<String> getStatTime(Date startTime, Date endTime) {
        // Filters on add_time, the insert time, rather than on stat_time, and passes the Date
        // arguments unchanged.
        MysqlBaseDaoImpl.SQLUtil sqlUtil = buildSQL("SELECT DISTINCT stat_time FROM dl_rebate_report WHERE add_time BETWEEN ? AND ?").addArgs(new Object[]{startTime, endTime});
        List<DLRebateReport> result = sqlUtil.queryList();
        List<String> list = new ArrayList<>();
        // A null or empty result gives an empty list rather than null.
        if(result != null && !result.isEmpty()){
            for (DLRebateReport b : result){
                list.add(b.getStatTime());
            }
        }
        return list;
    }

    /**
     * 将过期数据迁移到历史表中
     * @param statTime
     */
    public void batchInsertHis(String statTime) {
        String insertSql = "INSERT INTO dl_rebate_report_his SELECT * FROM dl_rebate_report WHERE stat_time=?";
        String delSql = "DELETE FROM dl_rebate_report WHERE stat_time=?";
        // The copy runs before the delete, so rows leave the live table only after they exist in
        // history; SELECT * needs both tables to share the same column order.
        buildSQL(insertSql).addArg(statTime).execSQL();
        buildSQL(delSql).addArg(statTime).execSQL();
    }

    /**
     * 删除历史表中指定统计时间的数据
     * @param statTime
     */
    public void deleteHis(String statTime) {
        String delSql = "DELETE FROM dl_rebate_report_his WHERE stat_time=?";
        buildSQL(delSql).addArg(statTime).execSQL();
    }

    public List<String> getHisStatTime(String endTime) {
        // The comparison is strictly less than, so a stat_time equal to endTime is excluded.
        MysqlBaseDaoImpl.SQLUtil sqlUtil = buildSQL("SELECT DISTINCT stat_time FROM dl_rebate_report_his WHERE stat_time < ?").addArgs(new Object[]{endTime});
        List<DLRebateReport> result = sqlUtil.queryList();
        List<String> list = new ArrayList<>();
        if(result != null && !result.isEmpty()){
            for (DLRebateReport b : result){
                list.add(b.getStatTime());
            }
        }
        return list;
    }

    public List<String> getStatTime(String endTime) {
        // Same lookup as getHisStatTime, but read from the live table, again excluding a stat_time
        // equal to endTime.
        MysqlBaseDaoImpl.SQLUtil sqlUtil = buildSQL("SELECT DISTINCT stat_time FROM dl_rebate_report WHERE stat_time < ?").addArgs(new Object[]{endTime});
        List<DLRebateReport> result = sqlUtil.queryList();
        List<String> list = new ArrayList<>();
        if(result != null && !result.isEmpty()){
            for (DLRebateReport b : result){
                list.add(b.getStatTime());
            }
        }
        return list;
    }
}
