/*
 * Reads and writes the live_blacklist table of per-account entries, each with a black type, live
 * category, remarks and operator. Queries page through it with optional filters, fetch rows by
 * type and account list, or match an example entry. Writes insert rows in one batch, or update or
 * delete a single row by id and throw BusinessException when no row was affected. Deletion by a
 * list of ids skips that check.
 */
package com.cz.gameplat.live.core.dao;

import com.cz.framework.bean.PageBean;
import com.cz.framework.bean.PageData;
import com.cz.framework.dao.MysqlBaseDaoImpl;
import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.live.core.bean.LiveBlackReq;
import com.cz.gameplat.live.core.entity.LiveBlacklist;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class LiveBlacklistDao extends MysqlBaseDaoImpl<LiveBlacklist, Long> {

    /**
     * Account is matched exactly, while live category and black type go through addSqlLikeAll.
     * update_time must lie strictly between start and end, with both ends excluded.
     */
    public PageData<LiveBlacklist> getLiveBlacklist(LiveBlackReq liveBlackReq, PageBean pageBean){
        SQLUtil sqlUtil = buildSQL("SELECT * FROM live_blacklist t  WHERE 1=1 ");

        sqlUtil.addSqlAndArgs(" AND t.`user_account` = ?", liveBlackReq.getAccount());
        sqlUtil.addSqlLikeAll(" AND t.`live_category` like ?", liveBlackReq.getLiveCategory());
        sqlUtil.addSqlLikeAll(" AND t.`black_type` like ?", liveBlackReq.getBlackType());
        sqlUtil.addSqlAndArgs(" AND t.`update_time` > ?",liveBlackReq.getStartDate());
        sqlUtil.addSqlAndArgs(" AND t.`update_time` < ?",liveBlackReq.getEndDate());

        PageData<LiveBlacklist> liveBlacklistPageData = sqlUtil.queryPage(pageBean);
        return liveBlacklistPageData;
    }


    /**
     * 更新
     *
     * @param liveBlacklist
     * @throws BusinessException
     */
    public void update(LiveBlacklist liveBlacklist) throws BusinessException {
        // Only operator, live category, update time and remarks are rewritten. Each later column
        // carries its own leading comma, so operator_account must stay the first assignment.
        int count = buildSQL(" UPDATE " + getTableName() + " set " )
                .addSqlAndArgs(" operator_account = ? ", liveBlacklist.getOperatorAccount())
                .addSqlAndArgs(" ,live_category = ?", liveBlacklist.getLiveCategory())
                .addSqlAndArgs(" ,update_time = ?", liveBlacklist.getUpdateTime())
                .addSqlAndArgs(" ,remarks = ?", liveBlacklist.getRemarks())
                .addSqlAndArgs(" where id = ?",liveBlacklist.getId()).execSQL();
        // Zero affected rows is reported as a BusinessException. delete uses the same code and
        // message.
        if (count == 0) {
            throw new BusinessException("UC/UP_MONEY_FREQUENTLY", "操作太频繁", null);
        }
    }

    public void delete(LiveBlacklist liveBlacklist) throws BusinessException {
        int count = buildSQL(" delete from "+ getTableName() +" where 1=1  ")
                .addSqlAndArgs(" and id = ?",liveBlacklist.getId()).execSQL();
        // Zero affected rows, for example an id already gone, raises the BusinessException.
        if (count == 0) {
            throw new BusinessException("UC/UP_MONEY_FREQUENTLY", "操作太频繁", null);
        }
    }

    /**
     * Unlike delete, ids that match nothing are ignored without error.
     */
    public void deleteByInId(List<Long> id) {
        buildSQL(" delete from "+ getTableName() +" where 1=1  ")
                .addSqlIn(" and id in ",id).execSQL();
    }

    /**
     * Returns the rows of one black type whose account appears in the list.
     */
    public List<LiveBlacklist> getByInAccount(String blackType,List<String> accountList){
        List<LiveBlacklist> list = buildSQL(getSqlSelectAll()).addSql(" where 1=1 ")
                .addSqlAndArgs(" and black_type = ?",blackType)
                .addSqlIn(" and user_account in ",accountList).queryList();
        return list;
    }

    /**
     * 批量保存
     *
     * @param list
     */
    public void batchSave(List<LiveBlacklist> list) {

        StringBuilder sb = new StringBuilder();

        sb.append("INSERT INTO `live_blacklist`")
                .append(" (`user_account`,`black_type`,`live_category`,`remarks`,`operator_account`,`add_time` ")
                .append(",`update_time`");
        sb.append(" ) VALUES ");

        // Seven placeholders in column order. The row values are passed as Object, not converted
        // to strings as in the bet DAOs.
        sb.append("(?,?,?,?,?,?,?)");
        String sql = sb.toString();
        List<Object[]> rows = new ArrayList<>();
        list.forEach(item -> {
            Object[] row = {item.getUserAccount(), (item.getBlackType()), item.getLiveCategory(), item.getRemarks(),
                    item.getOperatorAccount(), item.getAddTime(), item.getUpdateTime()};
            rows.add(row);
        });
        batchUpdate(sql, rows);
    }

    /**
     * Delegates to getByExample with the given entry as the example.
     */
    public List<LiveBlacklist> queryLiveBlackList(LiveBlacklist black) throws Exception {
        return getByExample(black);
    }

}
