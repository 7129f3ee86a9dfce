/*
 * Reads live and archived bet rows for one draw to build per-category bet totals and the house
 * result of a draw, and copies a finished draw's bets into the history table. queryImmediate
 * passes its arguments to a private builder. That builder picks the live or the history table and
 * one of three grouping shapes. queryImmediateLhcWinOrLoseMoney runs a row count before it sums
 * anything. insertHis snapshots user_bet as it stands, so it belongs after a draw's bets are
 * final.
 */
package com.cz.gameplat.game.dao;

import com.cz.framework.dao.MysqlBaseDaoImpl;
import com.cz.gameplat.game.bean.ImmediateVO;
import com.cz.gameplat.game.entity.Play;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class ImmediateBetsDao extends MysqlBaseDaoImpl<Play, Integer> {

    public List<ImmediateVO> queryImmediate(String turnNum, String code, Integer gameId, Integer type, String likeValue, boolean isOnline) {
        List<ImmediateVO> list = new ArrayList<>();
        // The empty list created above is replaced by the builder's result, so callers get null
        // when type is null or is not 1, 2 or 3.
        list = this.queryImmediateList(turnNum, code, gameId, type, likeValue, isOnline);
        return list;
    }
    
    public Double queryImmediateLhcWinOrLoseMoney(String turnNum, String code, Integer gameId) {
        Double money = 0.0;
        // The sum is queried only when a count finds rows; when no user_bet row matches, the
        // method returns 0.0.
        if(this.queryImmediateTotalNow(turnNum, code, gameId)!=0) {
           // The net result is stakes minus payouts, draw refunds and rebates. Each sum is wrapped
           // in IFNULL, so an absent total counts as 0: total 1000, reward 800, draw 0 and rebate
           // 20 give 180. The pattern "%" + code + "%" matches any category code that contains
           // code.
           money = this.buildSQL("SELECT (IFNULL(SUM(total_money),0)-IFNULL(SUM(reward),0)-IFNULL(SUM(draw_money),0)-IFNULL(SUM(rebate_money),0)) AS money FROM user_bet c where c.cate_code like ? and c.turn_num=? and c.game_id=?").addArgs("%" + code + "%", turnNum, gameId).queryColVal(Double.class);
         }else {
             if(this.queryImmediateTotalHistory(turnNum,code,gameId)!=0) {
                 money = this.buildSQL("SELECT (IFNULL(SUM(total_money),0)-IFNULL(SUM(reward),0)-IFNULL(SUM(draw_money),0)-IFNULL(SUM(rebate_money),0)) AS money FROM user_bet c where c.cate_code like ? and c.turn_num=? and c.game_id=?").addArgs("%" + code + "%", turnNum, gameId).queryColVal(Double.class);
             }
         }
        return money;
    }

    private Integer queryImmediateTotalNow(String turnNum, String code, Integer gameId) {
        int total = 0;
            // Counts rows by category substring and turn number only; gameId is accepted but not
            // bound.
            total = this.buildSQL("SELECT count(1) FROM user_bet c where c.cate_code like ? and c.turn_num=?").addArgs("%" + code + "%", turnNum).queryCount();
        return total;
    }

    private Integer queryImmediateTotalHistory(String turnNum, String code, Integer gameId) {
        int total = 0;
            total = this.buildSQL("SELECT count(1) FROM user_bet c where c.cate_code like ? and c.turn_num=?").addArgs("%" + code + "%", turnNum).queryCount();
        return total;
    }

    private List<ImmediateVO> queryImmediateList(String turnNum, String code, Integer gameId,
        Integer type, String likeValue, Boolean isOnline) {
        // Without a type there is no query shape, so null is returned rather than an empty list.
        if (type == null) {
            return null;
        }
        String table = "user_bet";
        // When isOnline is false, every shape reads the archive table that insertHis fills. The
        // table name is concatenated rather than bound because placeholders cannot stand for
        // identifiers.
        if (!isOnline) {
            table = "user_bet_his";
        }
        SQLUtil sql = null;
        // code is a comma-separated list for the IN clause, so "A,B" becomes ["A","B"]. code must
        // be non-null because split runs before the switch.
        List<String> codeList = Arrays.asList(code.split(","));
        switch (type) {
            // Type 1 returns one row per category and bet content, so each selected number's stake
            // stays separate. Type 2 collapses to one row per category. Type 3 is type 2 narrowed
            // by a bet_info pattern.
            case 1:
                sql = buildSQL(
                        "select IFNULL(sum(total_nums),0) as totalBetNum, IFNULL(sum(total_money),0) as totalMoneyNum, b.bet_info as betInfo,"
                                + "b.cate_code as playCateCode, b.cate_name as playCateName from " + table + " b");
                sql.addSql(" where 1=1");
                sql.addSqlAndArgs(" and b.game_id=?", gameId);
                sql.addSqlAndArgs(" and b.turn_num=?", turnNum);
                // Every shape excludes rows with status 2 and rows whose user_type is not HY.
                sql.addSql("  and status<>2");
                sql.addSqlIn(" and b.cate_code in ", codeList);
                sql.addSql(" and user_type= 'HY' group by b.cate_code, b.bet_info");
                break;
            case 2:
                sql = buildSQL(
                        "select IFNULL(sum(total_nums),0) as totalBetNum, IFNULL(sum(total_money),0) as totalMoneyNum, b.cate_code as playCateCode,"
                                + "b.cate_name as playCateName from " + table + " b");
                sql.addSql(" where 1=1");
                sql.addSqlAndArgs(" and b.game_id=?", gameId);
                sql.addSqlAndArgs(" and b.turn_num=?", turnNum);
                sql.addSql(" and status<>2 ");
                sql.addSqlIn(" and b.cate_code in ", codeList);
                sql.addSql(" and user_type= 'HY' group by b.cate_code");
                break;
            case 3:
                sql = buildSQL(
                        "select IFNULL(sum(total_nums),0) as totalBetNum, IFNULL(sum(total_money),0) as totalMoneyNum, b.cate_code as playCateCode,"
                             + "b.cate_name as playCateName from " + table + " b");
                sql.addSql(" where 1=1");
                sql.addSqlAndArgs(" and b.game_id=?", gameId);
                sql.addSqlAndArgs(" and b.turn_num=?", turnNum);
                sql.addSql("  and status<>2");
                sql.addSqlIn(" and b.cate_code in ", codeList);
                sql.addSqlLikeAll(" and b.bet_info like ?", likeValue);
                sql.addSql(" and user_type= 'HY' group by b.cate_code");
                break;
        }

        // Any type other than 1, 2 or 3 leaves sql null, so null is returned.
        if (sql != null) {
            List list = sql.queryList(ImmediateVO.class);
            return list;
        }

        return null;
    }
    /**
     * 
     * @param gameId 彩种gameId
     * @param turnNum 对应彩种期号
     * 备份当前数据至相对应历史表
     * 
     */
    public void insertHis(Integer gameId,String turnNum){
        // Deleting the turn's archive rows first means a rerun replaces the snapshot instead of
        // duplicating it. INSERT ... SELECT * requires user_bet_his to have the same columns in
        // the same order as user_bet.
        this.buildSQL("delete from user_bet_his where game_id=? and turn_num=?").addArgs(gameId, turnNum).execSQL();
        this.buildSQL("INSERT INTO user_bet_his select * from user_bet where game_id=? and turn_num=?").addArgs(gameId, turnNum).execSQL();
    }

}
