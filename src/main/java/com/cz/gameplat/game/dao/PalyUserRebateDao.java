/*
 * Reads and writes a user's per-category rebates and bet limits for one game; reads are cached per
 * user and game. savePalyUserRebates inserts new rows in one bound multi-row statement.
 * updatePalyUserRebates loads the new values into a session temporary table and applies them with
 * one joined update. Both writes evict the cache entry for the userId and gameId arguments, not
 * for the ids carried inside the rows.
 */
package com.cz.gameplat.game.dao;

import com.cz.framework.dao.MysqlBaseDaoImpl;
import com.cz.gameplat.game.entity.PalyUserRebate;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.springframework.cache.annotation.CacheEvict;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.stereotype.Repository;

@Repository
public class PalyUserRebateDao extends MysqlBaseDaoImpl<PalyUserRebate, Integer> {

    /**
     * The cache key joins both ids; userId 7 and gameId 3, for example, give "user_id7_game_id3".
     */
    @Cacheable(value = "play_user_rebate", key = "'user_id' + #userId + '_game_id' + #gameId")
    public List<PalyUserRebate> getPlayCates(Integer gameId, Long userId) {
        return buildSQL(getSqlSelectAll())
                .addSqlAndArgs(" where game_id = ? AND user_id = ? ", gameId, userId).
                        addSql(" order by `cate_code` ").queryList();
    }

    @CacheEvict(value = "play_user_rebate", key = "'user_id' + #userId + '_game_id' + #gameId")
    public void savePalyUserRebates(List<PalyUserRebate> userRebates , Integer gameId, Long userId){
        StringBuilder sb = new StringBuilder();
        sb.append("insert into " + this.getTableName() + " (`user_id`,`game_id`,`cate_code`,`rebate`,`min_money`,`max_money`,`max_turn_money`,`name`) values ");
        
        List<Object> params = new ArrayList<>();
        // Each row adds eight placeholders and eight arguments in the header's column order.
        // String concatenation turns a null category code or name into the text "null".
        for (PalyUserRebate bate : userRebates) {
            sb.append(" ( ?, ?, ?, ?, ?, ?, ?, ?),");
            params.add(bate.getUserId());
            params.add(bate.getGameId());
            params.add(bate.getCateCode()+"");
            params.add(bate.getRebate());
            params.add(bate.getMinMoney());
            params.add(bate.getMaxMoney());
            params.add(bate.getMaxTurnMoney());
            params.add(bate.getName()+"");
        }
        String sql = sb.toString();
        // Drops the trailing comma after the last row. The list must hold at least one element, or
        // the statement has no value rows.
        sql = sql.substring(0, sql.length() - 1);

        this.buildSQL(sql).addArgs(params.toArray()).execSQL();
    }

    @CacheEvict(value = "play_user_rebate", key = "'user_id' + #userId + '_game_id' + #gameId")
    public void updatePalyUserRebates(List<PalyUserRebate> userRebates , Integer gameId, Long userId){
        String sql1 = "DROP TABLE IF EXISTS tmp_cp_play_user_rebate";
        // A temporary table is visible only to the connection that created it, so the four
        // statements rely on batchUpdate running them on one connection.
        String sql2 = "CREATE TEMPORARY TABLE tmp_cp_play_user_rebate (`user_id` BIGINT(20) ,`game_id` INT(11),`cate_code` VARCHAR(25),`rebate` double(20,3),`min_money` double(20,3),`max_money` double(20,3),`max_turn_money` double(20,3),`name` VARCHAR(50))";

        StringBuilder sb = new StringBuilder();
        sb.append("insert into tmp_cp_play_user_rebate (`user_id`,`game_id`,`cate_code`,`rebate`,`min_money`,`max_money`,`max_turn_money`,`name`) values ");
        
        // Arguments are passed as strings so MessageFormat inserts them unchanged instead of
        // applying locale number formatting, which would turn 1000.0 into "1,000". Text values are
        // escaped and wrapped in double quotes; numbers are left bare.
        MessageFormat form = new MessageFormat(" ( {0}, {1}, \"{2}\", {3}, {4}, {5}, {6}, \"{7}\"),");
        for (PalyUserRebate bate : userRebates) {
            String[] args = new String[] { bate.getUserId()+"",  bate.getGameId() + "" ,escapeLiteral(bate.getCateCode()+""), bate.getRebate()+"", bate.getMinMoney() + "", bate.getMaxMoney()+"", bate.getMaxTurnMoney()+"", escapeLiteral(bate.getName()+"")};
            sb.append(form.format(args));
        }
        String sql3 = sb.toString();
        sql3 = sql3.substring(0, sql3.length() - 1);
        
        // Rows are matched on user_id and cate_code only. The temporary table's rebate, limit and
        // name columns overwrite the stored ones.
        String sql4 = "update " +this.getTableName() +" userRebate , tmp_cp_play_user_rebate set  userRebate.rebate=tmp_cp_play_user_rebate.rebate,  userRebate.min_money=tmp_cp_play_user_rebate.min_money,  userRebate.max_money=tmp_cp_play_user_rebate.max_money,  userRebate.max_turn_money=tmp_cp_play_user_rebate.max_turn_money,  userRebate.name=tmp_cp_play_user_rebate.name  where userRebate.user_id=tmp_cp_play_user_rebate.user_id  and userRebate.cate_code=tmp_cp_play_user_rebate.cate_code ";
        
        
        this.batchUpdate(new String[]{sql1,sql2,sql3,sql4});
    }

    private static String escapeLiteral(String value) {
        // Backslashes are doubled first so the backslashes added by the next replacements are not
        // doubled again; O'Ne"il, for example, becomes O\'Ne\"il.
        return value.replace("\\", "\\\\").replace("\"", "\\\"").replace("'", "\\'");
    }
    
    
}
