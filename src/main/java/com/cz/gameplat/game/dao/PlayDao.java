/*
 * Looks up play rows by game, code, category and value, and rewrites the odds and rebate columns
 * in bulk. Each bulk method drops and recreates the session-scoped TEMPORARY table tmp_cp_play,
 * loads the new values into it, and then applies them with a multi-table UPDATE. The join key is
 * the play id, or the tuple of game, group code, value and model, with code base added in one
 * method. Each step relies on the table created by the steps before it. Two lookups by code are
 * cached through Spring's @Cacheable.
 */
package com.cz.gameplat.game.dao;

import com.cz.framework.dao.MysqlBaseDaoImpl;
import com.cz.gameplat.game.entity.Game;
import com.cz.gameplat.game.entity.Play;
import com.cz.gameplat.game.enums.PlayCateClose;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.springframework.cache.annotation.Cacheable;
import org.springframework.stereotype.Repository;

/**
 * Dao - play
 */

@Repository
public class PlayDao extends MysqlBaseDaoImpl<Play, Integer> {

    /**
     * Returns the plays of one game that have the given code, ordered by code and then sort.
     */
    public List<Play> getPlays(Integer gameId, String code) {
        return this.buildSQL(this.getSqlSelectAll())
                .addSqlAndArgs(" where game_id =? ", gameId)
                .addSqlAndArgs(" and `code` =? ", code)
                .addSql(" order by `code`, `sort` ")
                .queryList();
    }

    /**
     * 根据游戏ID和模式查询玩法
     * @param gameId
     * @param model
     * @return
     */
    public List<Play> queryByGameId(Integer gameId, Integer model) {
        // Joins play_cate on code and keeps only plays whose category close flag equals
        // PlayCateClose.DEFAULT, then narrows the result to one model.
        return this.buildSQL("SELECT p.* FROM play p, play_cate pc ")
                .addSqlAndArgs(" where p.game_id =? ", gameId)
                .addSqlAndArgs(" and p.code = pc.code and pc.close =? ", PlayCateClose.DEFAULT.getValue())
                .addSqlAndArgs(" and p.`model` =? ", model)
                .addSql(" order by p.`code`, p.`sort` ")
                .queryList();
    }

    /**
     * 通过玩法cate的super_code 获取play
     *
     * @param code
     * @return
     */
    public List<Play> getPlayByCateSuperCode(String code) {
        // Matches categories by super_code, so one parent code returns the plays of every matching
        // category, ordered by category sort and then play sort.
        return this.buildSQL("SELECT p.* FROM play p,play_cate pc").addSqlAndArgs(" where pc.`super_code`=? AND pc.`code`=p.`code` AND pc.close=? ", code,PlayCateClose.DEFAULT.getValue()).addSql(" ORDER BY pc.sort,p.sort ").queryList();
    }

    /**
     * 通过玩法cate的 cateCode， 获取play
     *
     * @param code
     * @return
     */
    public List<Play> getPlayByCateCode(String code) {
        // Uses the same join as getPlayByCateSuperCode but matches the category's own code, so
        // only one category's plays come back.
        return this.buildSQL("SELECT p.* FROM play p,play_cate pc").addSqlAndArgs(" where pc.`code`=? AND pc.`code`=p.`code` and pc.close=? ", code,PlayCateClose.DEFAULT.getValue()).addSql(" ORDER BY pc.sort,p.sort ").queryList();
    }

    /**
     * 修改最大最小赔率，返点点
     *
     * @param plays
     */
    public void updatePlayMaxOdds(List<Play> plays) {

        // Dropping the table first lets a tmp_cp_play left over from an earlier call in the same
        // session be replaced.
        String sql1 = "DROP TABLE IF EXISTS tmp_cp_play";
        String sql2 = "CREATE TEMPORARY TABLE tmp_cp_play (id BIGINT PRIMARY KEY,`minOdds` double(20,5),`maxOdds` double(20,5),`companyRebate` double(20,5),`rebate` double(20,5))";
        StringBuilder sb = new StringBuilder();
        sb.append("insert into tmp_cp_play values ");
        // The INSERT has no column list, so each tuple must follow the table's column order: id,
        // minOdds, maxOdds, companyRebate, rebate.
        MessageFormat form = new MessageFormat(" ({0},{1} ,{2},{3},{4}),");
        for (Play play : plays) {
            String[] args = {play.getId() + "", play.getMinOdds() + "", play.getMaxOdds().doubleValue() + "", play.getCompanyRebate().doubleValue() + "", play.getRebate().doubleValue() + ""};
            sb.append(form.format(args));
        }
        String sql3 = sb.toString();
        // Removes the trailing comma after the last tuple.
        sql3 = sql3.substring(0, sql3.length() - 1);
        StringBuffer sql4 = new StringBuffer();
        // Only plays whose id has a row in the temporary table are changed; all other plays keep
        // their values.
        sql4.append("update play, tmp_cp_play set ")
                .append(" play.min_odds=tmp_cp_play.minOdds,")
                .append(" play.max_odds=tmp_cp_play.maxOdds,")
                .append(" play.company_rebate=tmp_cp_play.companyRebate,")
                .append(" play.rebate=tmp_cp_play.rebate")
                .append(" where play.id=tmp_cp_play.id");
        // The four statements run in array order. The insert needs the table from sql2, and the
        // update needs the rows from sql3.
        this.batchUpdate(new String[]{sql1, sql2, sql3, sql4.toString()});
    }


    /**
     * 根据gameId,group_code,value,model 批量修改赔率
     *
     * @param plays
     */
    public void batchUpdatePlayMaxOdds(List<Play> plays) {

        String sql1 = "DROP TABLE IF EXISTS tmp_cp_play";
        String sql2 = "CREATE TEMPORARY TABLE tmp_cp_play (id BIGINT PRIMARY KEY,`minOdds` double(20,5),`maxOdds` double(20,5),`companyRebate` double(20,5),`rebate` double(20,5),`group_code` varchar(30),`game_id` int(11),`value` varchar(150),`model` int(11))";

        // The table has to exist before the parameterised batch insert below runs.
        batchUpdate(new String[]{sql1, sql2});

        String sql3 = "insert into tmp_cp_play(id,minOdds,maxOdds,companyRebate,rebate,group_code,game_id,value,model) values (?,?,?,?,?,?,?,?,?)";

        List<Object[]> argsList = new ArrayList<>();
        for (Play play : plays) {
            // getGameId().intValue() needs a non-null game id on every play; a null game id throws
            // NullPointerException.
            Object[] args = {play.getId(), play.getMinOdds(), play.getMaxOdds(), play.getCompanyRebate(),
                    play.getRebate(), play.getGroupCode(), play.getGameId().intValue(), play.getValue(), play.getModel()};
            argsList.add(args);
        }

        batchUpdate(sql3, argsList);

        StringBuffer sql4 = new StringBuffer();
        // The join ignores id and matches on game, group code, value and model. One staged row
        // therefore updates every play that shares that key, while the id column only has to be
        // unique within the staged rows.
        sql4.append("update play, tmp_cp_play set ")
                .append(" play.min_odds=tmp_cp_play.minOdds,")
                .append(" play.max_odds=tmp_cp_play.maxOdds,")
                .append(" play.company_rebate=tmp_cp_play.companyRebate,")
                .append(" play.rebate=tmp_cp_play.rebate")
                .append(" where play.game_id=tmp_cp_play.game_id")
                .append(" AND play.group_code=tmp_cp_play.group_code")
                .append(" AND play.value=tmp_cp_play.value")
                .append(" AND play.model=tmp_cp_play.model");
        this.update(sql4.toString());
    }

    /**
     * 根据gameId,codeBase,group_code,value,model 批量修改赔率
     *
     * @param plays
     * @param gameList
     */
    public void batchUpdateGamePlayMaxOdds(List<Play> plays, List<Game> gameList) {

        String sql1 = "DROP TABLE IF EXISTS tmp_cp_play";
        // An auto-increment id lets the same play be staged once per game without primary key
        // clashes.
        String sql2 = "CREATE TEMPORARY TABLE tmp_cp_play (`id` int(11) NOT NULL AUTO_INCREMENT,`minOdds` double(20,5),`maxOdds` double(20,5),`companyRebate` double(20,5),`rebate` double(20,5),`group_code` varchar(30),`game_id` int(11),`value` varchar(150),`model` int(11),`code_base` varchar(75),PRIMARY KEY (`id`))";

        batchUpdate(new String[]{sql1, sql2});

        String sql3 = "insert into tmp_cp_play(minOdds,maxOdds,companyRebate,rebate,group_code,game_id,value,model,code_base) values (?,?,?,?,?,?,?,?,?)";

        List<Object[]> argsList = new ArrayList<>();
        // Builds the cross product of plays and games. For example, 3 plays and 4 games give 12
        // staged rows, each carrying the game's id in place of the play's own.
        for (Play play : plays) {
            for (Game game : gameList) {
                Object[] args = {play.getMinOdds(), play.getMaxOdds(), play.getCompanyRebate(), play.getRebate(),
                        play.getGroupCode(), game.getId().intValue(), play.getValue(), play.getModel(), play.getCodeBase()};
                argsList.add(args);
            }
        }

        batchUpdate(sql3, argsList);

        StringBuffer sql4 = new StringBuffer();
        // The join also matches code_base, so a staged row only reaches plays of that game with
        // the same group code, code base, value and model.
        sql4.append("update play, tmp_cp_play set ")
                .append(" play.min_odds=tmp_cp_play.minOdds,")
                .append(" play.max_odds=tmp_cp_play.maxOdds,")
                .append(" play.company_rebate=tmp_cp_play.companyRebate,")
                .append(" play.rebate=tmp_cp_play.rebate")
                .append(" where play.game_id=tmp_cp_play.game_id")
                .append(" AND play.group_code=tmp_cp_play.group_code")
                .append(" AND play.code_base=tmp_cp_play.code_base")
                .append(" AND play.value=tmp_cp_play.value")
                .append(" AND play.model=tmp_cp_play.model");
        this.update(sql4.toString());
    }


    /**
     * Only calls the inherited get.
     */
    @Override
    public Play get(Integer id) {
        return super.get(id);
    }

    /**
     * The cache key is code and value joined by an underscore; code "A" with value "1" gives
     * "A_1". A play is returned only when exactly one row matches, and zero or several matches
     * return null.
     */
    @Cacheable(value = "play", key = "#code+'_'+#value")
    public Play get(String code, String value) {
        List<Play> list = this.buildSQL("SELECT * FROM play WHERE `code`=? AND `value`=?").addArgs(code,value).queryList();
        if(list!=null&&list.size()==1){
            return list.get(0);
        }else {
            return null;
        }

    }

    @Cacheable(value="play_list", key = "#code")
    public List<Play> get(String code) {
        // The list is cached under play_list with the code alone as key, ordered by sort.
        List<Play> list = this.buildSQL("SELECT * FROM play WHERE `code`=? ORDER BY `sort`").addArgs(code).queryList();
        return list;
    }

    /**
     * 根据gameId,value获取游戏的所有玩法。
     * @param gameId
     * @param value
     * @return
     */
    public List<Play> queryByValue(Integer gameId, String value){
        // Matches on game and value only, so plays with different codes can be returned, in no set
        // order.
        List<Play> list = this.buildSQL("SELECT * FROM play WHERE  game_id=? AND `value`=? ").addArgs(gameId,value).queryList();
        return list;
    }


}
