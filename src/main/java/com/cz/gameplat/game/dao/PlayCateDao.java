/*
 * Reads bet categories by game, parent code, mode and flags, several of them cached per game or
 * per code, and bulk-updates category limits and rebates. updatePlayCates checks each category's
 * minimum stake while it builds one multi-row insert for a session temporary table. batchUpdate
 * then drops and recreates that table, fills it and copies its values onto play_cate with a joined
 * update.
 */
package com.cz.gameplat.game.dao;

import com.cz.framework.dao.MysqlBaseDaoImpl;
import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.game.entity.PlayCate;
import com.cz.gameplat.game.enums.HandleTypes;
import com.cz.gameplat.game.enums.PlayCateClose;

import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.List;

import org.springframework.cache.annotation.Cacheable;
import org.springframework.dao.DataAccessException;
import org.springframework.stereotype.Repository;

@Repository
public class PlayCateDao extends MysqlBaseDaoImpl<PlayCate, String> {

    @Override
    public String save(PlayCate po) {
        return super.save(po);
    }

    @Override
    public void updateObject(PlayCate po) throws SQLException {
        super.updateObject(po);
    }

    @Override
    public int delete(String code) throws DataAccessException {
        return super.delete(code);
    }

    public List<PlayCate> getPlayCates(Integer gameId, Integer model) {
        // Returns only categories whose close flag equals PlayCateClose.DEFAULT, ordered by their
        // sort column.
        return buildSQL(getSqlSelectAll())
                .addSqlAndArgs(" where game_id =? ", gameId)
                .addSqlAndArgs(" and model =? ", model)
                .addSqlAndArgs(" and close =? ", PlayCateClose.DEFAULT.getValue())
                .addSql(" order by `sort` ").queryList();
    }

    public List<PlayCate> getPlayCatesBySuperCode(String superCode, Integer model) {
        // Returns the child categories of one parent for the given mode, filtered on the same
        // close flag, in no set order.
        return buildSQL(getSqlSelectAll()).addSqlAndArgs(" where super_code=? and model =? AND close = ? ",
                superCode, model, PlayCateClose.DEFAULT.getValue()).queryList();
    }

    @Cacheable(value = "play_cate_handle",key = "'game_'+#gameId")
    public List<PlayCate> queryByHandleType(Integer gameId){
        // Cached per game in play_cate_handle; selects categories whose handle_type is YES and
        // that are playable.
        return buildSQL(getSqlSelectAll())
                .addSqlAndArgs(" where game_id =? AND handle_type = ? AND is_play = ? ", gameId, HandleTypes.YES.getValue(), 1)
                .queryList();
    }

    /**
     * Each of the next three cached queries selects the game's categories that have one flag
     * column set to 1, under its own cache name keyed by game.
     */
    @Cacheable(value = "play_cate_lmcl",key = "'game_'+#gameId")
    public List<PlayCate> queryByCountLmcl(Integer gameId){
        return buildSQL(getSqlSelectAll()).addSqlAndArgs(" where game_id =? AND is_count_lmcl = 1 ", gameId).queryList();
    }

    @Cacheable(value = "play_cate_cl",key = "'game_'+#gameId")
    public List<PlayCate> queryByCountCl(Integer gameId){
        return buildSQL(getSqlSelectAll()).addSqlAndArgs(" where game_id =? AND is_count_cl = 1 ", gameId).queryList();
    }

    @Cacheable(value = "play_cate_record_lottery", key = "'game_id_' + #gameId")
    public List<PlayCate> queryByRecordInLottery(Integer gameId) {
        return buildSQL(getSqlSelectAll()).addSqlAndArgs(" where game_id =? AND is_record_in_lottery = 1 ", gameId).queryList();
    }
    
    public List<PlayCate> getPlayCates(Integer gameId, Integer model, Integer isPlay) {
        // Unlike the two-argument form, this also filters on is_play and orders by code.
        return buildSQL(getSqlSelectAll())
                .addSqlAndArgs(" where game_id = ? ", gameId)
                .addSqlAndArgs(" AND is_play = ? ", isPlay)
                .addSqlAndArgs(" AND close = ? ", PlayCateClose.DEFAULT.getValue())
                .addSqlAndArgs(" AND model = ? ", model)
                .addSql(" order by `code` ").queryList();
    }


    /**
     * Cached in play_cate_info with the category code alone as the key.
     */
    @Override
    @Cacheable(value = "play_cate_info", key = "#code")
    public PlayCate get(String code) {
        return super.get(code);
    }

    @Override
    public List<PlayCate> queryAll() {
        return super.queryAll();
    }

    public void updatePlayCates(List<PlayCate> playCates) throws BusinessException{
        String sql1 = "DROP TABLE IF EXISTS tmp_cp_play_cate";
        // code is the primary key, so a list that repeats a code makes the insert fail.
        String sql2 = "CREATE TEMPORARY TABLE tmp_cp_play_cate (`code` VARCHAR(20) PRIMARY KEY,`rebate` double(20,3),`min_money` double(20,3),`max_money` double(20,3),`max_turn_money` double(20,3))";

        StringBuilder sb = new StringBuilder();
        // The insert names no columns, so values must follow the temporary table's order: code,
        // rebate, min_money, max_money, max_turn_money.
        sb.append("insert into tmp_cp_play_cate values ");
        MessageFormat form = new MessageFormat(" ( {0}, {1}, {2}, {3}, {4}),");
        for (PlayCate cate : playCates) {
            // The check runs while the statement is built, before anything is sent. A missing
            // minimum stake therefore aborts the whole update with a BusinessException naming the
            // category.
            if(cate.getMinMoney() == null){
                throw new BusinessException(cate.getName()+"下注最低金额不能为空");
            }
            // Numbers go through string concatenation so MessageFormat leaves them unformatted. A
            // null rebate or limit becomes the bare word null, which SQL reads as NULL.
            String[] args = new String[] { toStringLiteral(cate.getCode()), cate.getRebate()+"",  cate.getMinMoney()+"", cate.getMaxMoney()+"", cate.getMaxTurnMoney()+""};
            sb.append(form.format(args));

        }
        String sql3 = sb.toString();
         // Removes the trailing comma; an empty list leaves an insert with no rows.
         sql3 = sql3.substring(0, sql3.length() - 1);
        
        // Categories are matched by code, and each matched category has all four values
        // overwritten. Categories absent from the list are untouched.
        String sql4 = "update play_cate, tmp_cp_play_cate set play_cate.min_money=tmp_cp_play_cate.min_money,play_cate.max_money=tmp_cp_play_cate.max_money,play_cate.max_turn_money=tmp_cp_play_cate.max_turn_money,play_cate.rebate=tmp_cp_play_cate.rebate where play_cate.code=tmp_cp_play_cate.code";
        this.batchUpdate(new String[]{sql1,sql2,sql3,sql4});
    }

    private static String toStringLiteral(String value) {
        // A null code becomes the unquoted SQL NULL.
        if (value == null) {
            return "NULL";
        }
        // Backslashes are doubled before quotes are escaped; a'b, for example, becomes 'a\'b'.
        return "'" + value.replace("\\", "\\\\").replace("'", "\\'") + "'";
    }
}
