/*
 * Manages sport_bet_ctrl, which holds one bet-control row per sport type and game id with a yes/no
 * status and an optional limit amount. Rows are inserted in batches, read as a gid-to-flag map or
 * per match, toggled or given a new limit, and deleted per game list, per sport type or all
 * together. In both getCtrlData and isCanBet a missing row or a null status counts as open for
 * betting.
 */
package com.cz.gameplat.sports.dao;

import com.cz.framework.LogUtil;
import com.cz.framework.dao.MysqlBaseDaoImpl;
import com.cz.gameplat.sports.entity.SportsBetCtrl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

@Repository
public class SportCtrlDao extends MysqlBaseDaoImpl<SportsBetCtrl, Long> {

    /**
     * 删除指定体育类型下指定赛事的投注控制记录
     */
    public void deleteCtrlByTypeGid(int sportType , List<String> gids) {
        // An empty list deletes nothing. Every gid must be a decimal integer string, otherwise
        // parseInt throws before any delete runs.
        if(gids.size() >0) {
            List<Integer> gid = new ArrayList<>();
            for(int i=0;i<gids.size();i++){
                gid.add(Integer.parseInt(gids.get(i)));
            }
            buildDelete().addSqlAndArgs(" where sportType = ? ", sportType).addSqlIn(" and sportGid in ",gid).execSQL();
        }
    }

    /**
     * 删除指定体育类型的全部投注控制记录
     */
    public void deleteCtrlBySportType(short sportType) {
        buildDelete().addSqlAndArgs(" where sportType = ? ", sportType).execSQL();
    }

    public void batchInsert(List<Object[]> list) {
        // Each array must hold five values in the column order of the insert, without
        // betLimitMoney. Failures are logged at info level and not rethrown, so the caller cannot
        // tell whether the rows were written.
        if (list.size() > 0) {
            try {
                String sql = "insert into `sport_bet_ctrl`(`sportType`,`sportGid`,`sportyCtrlStatus`,`createAt`,`updateAt`) values(?,?,?,?,?)";
                this.batchUpdate(sql, list);
            } catch (Exception e) {
                LogUtil.info(String.format("批量插入异常：%s", e.getMessage()));
            }
        }
    }

    public int[] batchSave(List<SportsBetCtrl> list) {
        List<Object[]> listData = new ArrayList<>();
        // Builds six-value rows in the insert's column order, including betLimitMoney. The per-row
        // counts from batchUpdate are returned, and exceptions reach the caller, unlike in
        // batchInsert.
        list.forEach(e ->{
            Object[] array = new Object[6];
            array[0]=e.getSportType();
            array[1]=e.getSportGid();
            array[2]=e.getSportyCtrlStatus();
            array[3]=e.getBetLimitMoney();
            array[4]=e.getCreateAt();
            array[5]=e.getUpdateAt();
            listData.add(array);
        });
        String sql = "insert into `sport_bet_ctrl`(`sportType`,`sportGid`,`sportyCtrlStatus`,`betLimitMoney`,`createAt`,`updateAt`) values(?,?,?,?,?,?)";
        return this.batchUpdate(sql,listData);
    }

    public Map<String, Boolean> getCtrlData(List gids, short sportType) {
        Map<String, Boolean> map = new HashMap<>();
        if(gids.size() >0 ) {
            this.getJdbcTemplate();
            List<SportsBetCtrl> list = buildSelect().addSqlAndArgs(" where sportType=?", sportType).addSqlIn(" and sportGid in ", gids).queryList();
            // Keys are gids as strings. A value is true for status "yes" or a null status. Gids with no record
            // are absent from the map.
            list.stream().forEach(e -> map.put(String.valueOf(e.getSportGid()), e.getSportyCtrlStatus() == null || e.getSportyCtrlStatus().equals("yes") ? true : false));
            return map;
        }else {
            return map;
        }
    }

    public List<SportsBetCtrl> getCtrlDataBySportType(int sportType) {
        // Only rows updated since midnight today by the database clock are returned.
        return buildSelect().addSqlAndArgs(" where sportType=? AND updateAt > DATE(NOW())", sportType).queryList();
    }


    public void updateStatus(long gid,short sportType) {
        // yes becomes no and no becomes yes, while null or any other value becomes yes, so a row
        // with no status ends up closed after one call.
        SQLUtil sql = buildSQL(" update sport_bet_ctrl set sportyCtrlStatus = case sportyCtrlStatus when 'yes' then 'no' when 'no' then 'yes' else 'yes' end where sportGid=? and sportType=?");
        sql.addArgs(gid,sportType);
        sql.execSQL();
    }

    public void updateSportBetLimitMoney(long gid,short sportType,Float money) {
        SQLUtil sql = buildSQL(" update sport_bet_ctrl set betLimitMoney = ? where sportGid=? and sportType=?");
        sql.addArgs(money,gid,sportType);
        sql.execSQL();
    }

    /**
     * The answer is text, not a boolean. It is "true" when there is no row, the status is null or
     * the status is "yes"; e.g. a status of "no" gives "false".
     */
    public String isCanBet(short sportType, long gid) {
        SportsBetCtrl s = buildSelect().addSqlAndArgs(" where sportType=? and sportGid=?",sportType,gid).queryOne();
        if(s == null){
            return "true";
        }else {
            if(s.getSportyCtrlStatus() == null){
                return "true";
            }
            return s.getSportyCtrlStatus().equals("yes") ? "true": "false";
        }
    }

    public SportsBetCtrl getCtrlDataByMatch(int sportType, long gid) {
        return buildSelect().addSqlAndArgs(" where sportType=? and sportGid=?" ,sportType,gid).queryOne();
    }

    public void deleteAllCtrl() {
        // TRUNCATE removes every row of every sport type at once.
        this.buildSQL("truncate table sport_bet_ctrl").execSQL();
    }
}
