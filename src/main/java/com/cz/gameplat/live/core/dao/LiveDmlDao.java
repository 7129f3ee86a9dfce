/*
 * Works out a player's valid bet amount for one live game by comparing that game's temporary bet
 * table with its main bet table, and offers helpers that list the accounts in the temporary table,
 * delete main records for a statistics day and list earlier statistics days. The table names are
 * built from the game code, so each LiveGame has its own pair of tables, "live_<code>_bet_record"
 * and "live_<code>_bet_record_temp". Amounts are summed in SQL and returned as Double.
 */
package com.cz.gameplat.live.core.dao;

import com.cz.framework.CollectionUtils;
import com.cz.framework.dao.MysqlBaseDaoImpl;
import com.cz.gameplat.live.core.constants.LiveGame;
import com.cz.gameplat.live.core.constants.SettleTypes;
import com.cz.gameplat.live.core.entity.AgBetRecord;
import com.cz.gameplat.user.entity.UserInfo;

import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.springframework.stereotype.Repository;

@Repository
public class LiveDmlDao extends MysqlBaseDaoImpl<AgBetRecord, String> {

    /**
     * Sums the same three cases as getValidAmount, but runs them as three separate queries and
     * adds the results in Java; only temp rows with the given account and a bet time in the
     * half-open range [startDate, endDate) are counted.
     */
    public Double getValidAmount2(String account, Date startDate, Date endDate, LiveGame game) {
        // The aliases t and temp are part of these strings, and every later join condition and
        // filter depends on them.
        String table = "live_" + game.getCode() + "_bet_record t";
        String tempTable = "live_" + game.getCode() + "_bet_record_temp temp";
        Double amount = 0d;
        StringBuffer sql = new StringBuffer();
        sql.append("SELECT IFNULL(SUM(temp.`valid_amount`), 0) FROM ").append(table);
        // Case one: a bill the main table still holds as unsettled and the temp table now holds as
        // settled adds its full new valid amount.
        sql.append(" JOIN ").append(tempTable).append(" ON t.`bill_no` = temp.`bill_no` AND t.`settle` = ")
                .append(SettleTypes.NO.getValue()).append(" AND temp.`settle` = ").append(SettleTypes.YES.getValue());
        Double tempAmount = buildSQL(sql.toString())
            .addSqlAndArgs(" WHERE temp.`account` = ?", account)
            .addSqlAndArgs(" AND temp.`gmt_bet_time` >= ?", startDate)
            .addSqlAndArgs(" AND temp.`gmt_bet_time` < ?", endDate)
            .queryColVal(Double.class);
        // IFNULL already turns an empty sum into 0, so this check only guards against the query
        // helper itself returning null.
        if (tempAmount != null) {
            amount += tempAmount;
        }
        sql = new StringBuffer();
        sql.append("SELECT IFNULL(SUM(temp.`valid_amount`), 0) FROM ").append(table);
        // Case two: a settled temp bill with no main row at all, found by the RIGHT JOIN leaving
        // t.bill_no NULL, adds its full valid amount.
        sql.append(" RIGHT JOIN ").append(tempTable).append(" ON t.`bill_no` = temp.`bill_no` WHERE temp.`settle` = ")
                .append(SettleTypes.YES.getValue()).append(" AND t.`bill_no` IS NULL");
        tempAmount = buildSQL(sql.toString())
            .addSqlAndArgs(" AND temp.`account` = ?", account)
            .addSqlAndArgs(" AND temp.`gmt_bet_time` >= ?", startDate)
            .addSqlAndArgs(" AND temp.`gmt_bet_time` < ?", endDate)
            .queryColVal(Double.class);
        if (tempAmount != null) {
            amount += tempAmount;
        }
        sql = new StringBuffer();
        sql.append("SELECT IFNULL(SUM(temp.`valid_amount` - t.`valid_amount`), 0) FROM ").append(table);
        // Case three: a bill already settled in the main table adds only the change, temp minus
        // main; for example a bill recorded at 100 and now reported at 120 adds 20, and one now
        // reported at 90 subtracts 10.
        sql.append(" RIGHT JOIN ").append(tempTable).append(" ON t.`bill_no` " +
                "= temp.`bill_no` WHERE temp.`settle` != ").append(SettleTypes.NO.getValue())
                .append(" AND t.`settle` = ").append(SettleTypes.YES.getValue());
        tempAmount = buildSQL(sql.toString())
            .addSqlAndArgs(" AND temp.`account` = ?", account)
            .addSqlAndArgs(" AND temp.`gmt_bet_time` >= ?", startDate)
            .addSqlAndArgs(" AND temp.`gmt_bet_time` < ?", endDate)
            .queryColVal(Double.class);
        if (tempAmount != null) {
            amount += tempAmount;
        }
        return amount;
    }


    /**
     * 根据游戏的临时注单数据,关联到对应的游戏注单数据上去; 本次存在的但是之前注单不在的,或者本次结算但之前非结算的 将有效投注金额相加;
     * 本次非未结算且之前已结算的,累加两次有效投注金额的差额
     */
    public Double getValidAmount(String account, Date startDate, Date endDate, LiveGame game) {
        StringBuffer table = new StringBuffer();
        String tableTemp = "live_" + game.getCode() + "_bet_record_temp";
        String table1 = "live_" + game.getCode() + "_bet_record";
        table.append("SELECT temp.`gmt_bet_time`,temp.`account`,temp.valid_amount ")
                .append(" FROM ").append(table1).append(" mg ")
                .append(" JOIN ").append(tableTemp)
                .append(" temp ON mg.bill_no=temp.bill_no AND mg.settle = ").append(SettleTypes.NO.getValue())
                .append(" AND temp.settle=").append(SettleTypes.YES.getValue());
        table.append(" UNION ALL ");
        table.append(" SELECT temp.gmt_bet_time, temp.account,temp.valid_amount ")
                .append(" FROM ").append(table1).append(" mg ")
                .append(" RIGHT JOIN ").append(tableTemp)
                .append(" temp ON mg.bill_no=temp.bill_no WHERE temp.settle=").append(SettleTypes.YES.getValue())
                .append(" and mg.bill_no IS NULL ");
        table.append(" UNION ALL ");
        table.append(" SELECT temp.gmt_bet_time, temp.account,(temp.valid_amount-mg.valid_amount)AS valid_amount ")
                .append(" FROM ").append(table1).append(" mg ")
            .append(" RIGHT JOIN ").append(tableTemp)
            .append(" temp ON mg.bill_no=temp.bill_no WHERE temp.settle!=").append(SettleTypes.NO.getValue())
            .append(" and mg.settle=").append(SettleTypes.YES.getValue());

        // The account and time filters sit outside the UNION ALL, so they apply to the combined
        // rows of all three cases at once, and UNION ALL keeps rows that happen to have equal
        // values.
        SQLUtil sqlUtil = buildSQL(
                "SELECT IFNULL(SUM(valid_amount), 0) AS valid_amount FROM (" + table.toString() + ") t WHERE 1=1 ");
        sqlUtil.addSqlAndArgs(" AND t.account= ? ", account)
                .addSqlAndArgs(" AND t.gmt_bet_time >= ? ", startDate)
                .addSqlAndArgs(" AND t.gmt_bet_time < ? ", endDate);
        // IFNULL makes a period with no matching rows return 0 rather than null.
        return sqlUtil.queryColVal(Double.class);
    }

    /**
     * Reads each distinct account in the game's temp table, mapping rows to UserInfo only so the
     * account property can be collected; returns null, not an empty list, when the table has no
     * rows.
     */
    public List<String> getAccountList(LiveGame game) {
        SQLUtil sqlUtil = buildSQL("SELECT distinct account FROM live_" + game.getCode() + "_bet_record_temp t ");
        List<UserInfo> userList = sqlUtil.queryList(UserInfo.class);

        if (userList != null && !userList.isEmpty()) {
            return CollectionUtils.getPropertyList(userList, "account");
        } else {
            return null;
        }
    }

    /**
     * Removes every main bet record of the game whose stat_time equals the given value.
     */
    public void clearLiveData(LiveGame game, String statTime) {
        SQLUtil sqlUtil = buildSQL(
                "DELETE FROM live_" + game.getCode() + "_bet_record WHERE stat_time = ?").addArgs(statTime);
        sqlUtil.execSQL();
    }

    /**
     * Collects the distinct stat_time values strictly earlier than the given one; the result is
     * never null and is an empty set when nothing matches.
     */
    public Set<String> getStatTimeList(LiveGame game, String statTime) {
        SQLUtil sqlUtil = buildSQL(
                "SELECT distinct stat_time FROM live_" + game.getCode() + "_bet_record WHERE stat_time < ?")
                .addArgs(statTime);
        List<AgBetRecord> list = sqlUtil.queryList(AgBetRecord.class);
        Set<String> result = new HashSet<String>();
        if (list != null && !list.isEmpty()) {
            for (AgBetRecord ag : list) {
                result.add(ag.getStatTime());
            }
            return result;
        } else {
            return result;
        }
    }
}
