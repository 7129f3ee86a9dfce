/*
 * Spread (promotion) link records are stored and queried in the spread_info table through the
 * chained SQL builder from MysqlBaseDaoImpl. The three private builders share one filter and sort
 * pattern and differ only in their opening WHERE. buildSql keeps only rows with status 1, while
 * buildQuerySql and buildSqlAdminVue return rows of every status. Deletion comes in two forms:
 * delete sets status to 0 and leaves the row, while deleteSpread removes the row. activeAndDisable
 * flips status between the two values.
 */
package com.cz.gameplat.user.dao;

import com.cz.framework.StringUtil;
import com.cz.framework.bean.PageBean;
import com.cz.framework.bean.PageData;
import com.cz.framework.dao.MysqlBaseDaoImpl;
import com.cz.gameplat.user.bean.SpreadInfoReq;
import com.cz.gameplat.user.entity.SpreadInfo;

import java.util.List;

import org.springframework.dao.DataAccessException;
import org.springframework.stereotype.Repository;

/**
 * <p>
 * 推广信息表 数据访问类
 * </p>
 *
 */
@Repository
public class SpreadInfoDao extends MysqlBaseDaoImpl<SpreadInfo, Long> {


    /**
     * Only rows with status 1 for the agent are returned, newest first, with rebate descending as
     * the tie-breaker.
     */
    public PageData<SpreadInfo> queryPageByAgentId(Long agentId, PageBean pageBean) {
        return buildSelect().addSqlAndArgs(" WHERE status = 1 AND agent_id = ?", agentId)
                .addSql(" ORDER BY add_time DESC, rebate DESC")
                .queryPage(pageBean);
    }

    public PageData<SpreadInfo> queryPage(SpreadInfoReq param, PageBean pageBean) {
        return buildSql(param).queryPage(pageBean);
    }


    public PageData<SpreadInfo> queryPageAdminVue(SpreadInfoReq param, PageBean pageBean) {
        return buildSqlAdminVue(param).queryPage(pageBean);
    }

    public List<SpreadInfo> query(SpreadInfoReq param) {
        return buildQuerySql(param).queryList();
    }


    /**
     * The sort column is accepted only if it is made up entirely of word characters, so "rebate"
     * passes and "rebate desc" or a blank value falls back to add_time. Any sort type other than a
     * case-insensitive "ASC" becomes DESC.
     */
    private SQLUtil buildQuerySql(SpreadInfoReq param) {
        /**排序*/
        String orderBy = StringUtil.isBlank(param.getOrderBy()) || !param.getOrderBy().matches("\\w+") ? "add_time" : param.getOrderBy();
        String sortType = "ASC".equalsIgnoreCase(param.getSortType()) ? "ASC" : "DESC";
        return buildSelect().addSql(" WHERE 1 = 1 ")
                .addSqlAndArgs(" AND `agent_id` = ? ", param.getAgentId())
                .addSqlAndArgs(" AND `agent_account` = ? ", param.getAgentAccount())
                .addSqlLikeAll(" AND `external_url` like ?", param.getExternalUrl())
                .addSqlAndArgs(" AND `code` = ? ", param.getCode())
                .addSqlAndArgs(" AND `user_type` = ? ", param.getUserType()).addSql(" ORDER BY " + orderBy +
                        " " + sortType);
    }

    /**
     * This builder matches buildQuerySql except that it starts with status = 1, so disabled links
     * are left out of the page.
     */
    private SQLUtil buildSql(SpreadInfoReq param) {
        /**排序*/
        String orderBy = StringUtil.isBlank(param.getOrderBy()) || !param.getOrderBy().matches("\\w+") ? "add_time" : param.getOrderBy();
        String sortType = "ASC".equalsIgnoreCase(param.getSortType()) ? "ASC" : "DESC";
        return buildSelect().addSql(" WHERE `status` = 1 ")
                .addSqlAndArgs(" AND `agent_id` = ? ", param.getAgentId())
                .addSqlAndArgs(" AND `agent_account` = ? ", param.getAgentAccount())
                .addSqlLikeAll(" AND `external_url` like ?", param.getExternalUrl())
                .addSqlAndArgs(" AND `code` = ? ", param.getCode())
                .addSqlAndArgs(" AND `user_type` = ? ", param.getUserType()).addSql(" ORDER BY " + orderBy +
                        " " + sortType);
    }


    /**
     * This builder matches buildSql except that it starts with 1=1, so the admin page lists
     * enabled and disabled links together.
     */
    private SQLUtil buildSqlAdminVue(SpreadInfoReq param) {
        /**排序*/
        String orderBy = StringUtil.isBlank(param.getOrderBy()) || !param.getOrderBy().matches("\\w+") ? "add_time" : param.getOrderBy();
        String sortType = "ASC".equalsIgnoreCase(param.getSortType()) ? "ASC" : "DESC";
        return buildSelect().addSql(" WHERE 1=1 ")
                .addSqlAndArgs(" AND `agent_id` = ? ", param.getAgentId())
                .addSqlAndArgs(" AND `agent_account` = ? ", param.getAgentAccount())
                .addSqlLikeAll(" AND `external_url` like ?", param.getExternalUrl())
                .addSqlAndArgs(" AND `code` = ? ", param.getCode())
                .addSqlAndArgs(" AND `user_type` = ? ", param.getUserType()).addSql(" ORDER BY " + orderBy +
                        " " + sortType);

    }

    public Long create(SpreadInfo spreadInfo) {
        return super.save(spreadInfo);
    }

    /**
     * It looks up a row with the same code but a different id, so a non-null result means another
     * record already holds this code.
     */
    public SpreadInfo querySpreadInfoKey(SpreadInfo spreadInfo) {
        return buildSQL("SELECT * FROM spread_info WHERE   ").addSqlAndArgs(" CODE = ?", spreadInfo.getCode())
                .addSqlAndArgs(" AND id != ?", spreadInfo.getId()).queryOne();

    }

    /**
     * Every listed column is written from the entity, followed by WHERE id, so a null field on
     * spreadInfo is passed straight into the SET list as its argument.
     */
    public int update(SpreadInfo spreadInfo) {
        return buildUpdate().addSqlAndArgs("external_url = ?,", spreadInfo.getExternalUrl())
                .addSqlAndArgs(" user_type = ?,", spreadInfo.getUserType())
                .addSqlAndArgs(" code = ?,", spreadInfo.getCode())
                .addSqlAndArgs(" user_level = ?,", spreadInfo.getUserLevel())
                .addSqlAndArgs(" spread_type = ?,", spreadInfo.getSpreadType())
                .addSqlAndArgs(" effective_days = ?,", spreadInfo.getEffectiveDays())
                .addSqlAndArgs(" rebate = ?", spreadInfo.getRebate()).addSqlAndArgs(" WHERE id = ?",
                        spreadInfo.getId()).execSQL();

    }


    public boolean existsCode(String code) {
        return buildSelect().addSqlAndArgs(" WHERE code = ?", code).queryCount() > 0;
    }

    public SpreadInfo get(Long agentId, Long id) {
        return buildSelect().addSqlAndArgs(" WHERE id = ?", id).addSqlAndArgs(" AND agent_id = ?",
                agentId).queryOne();
    }

    public SpreadInfo get(String code) {
        return buildSelect().addSqlAndArgs(" WHERE code = ?", code).queryOne();
    }

    @Override
    public int delete(Long idVal) throws DataAccessException {
        return buildSQL("UPDATE spread_info SET status=0 WHERE id=?").addArgs(idVal).execSQL();
    }

    /**
     * Requiring agent_id as well as id means an agent can only disable its own links; a mismatch
     * updates 0 rows.
     */
    public int delete(Long agentId, Long id) {
        return buildSQL("UPDATE spread_info SET status=0 WHERE id=? AND agent_id=?").addArgs(id,
                agentId).execSQL();
    }

    /**
     * A null regist_count is treated as 0, so the first registration stores 1 rather than leaving
     * NULL.
     */
    public int increaseRegistCount(String intrCode) {
        return buildSQL(" UPDATE " + getTableName() + " set regist_count = IF(regist_count is null ,0," +
                "regist_count) + 1 ").addSqlAndArgs(" where code = ?", intrCode).execSQL();
    }

    /**
     * Each array must hold the increment first and the id second, matching the placeholder order;
     * an increment of 3 on a NULL count stores 3.
     */
    public void batchAddVisitCount(List<Object[]> info) {
        batchUpdate("UPDATE " + getTableName() + " SET visit_count = IF(visit_count is null, 0, " +
                "visit_count) + ? WHERE id= ?", info);
    }

    public SpreadInfo getById(Integer id) {
        return buildSelect().addSqlAndArgs(" where id=?", id).queryOne();
    }


    /**
     * A status of 0 becomes 1 and any other value becomes 0, so calling this twice on an enabled
     * row leaves it enabled again.
     */
    public int activeAndDisable(Long id) throws DataAccessException {
        return buildSQL("UPDATE spread_info SET status= case status when 0 then 1 else 0 end  WHERE id=?").addArgs(id).execSQL();
    }

    /**
     * Unlike delete, this removes the row physically.
     */
    public void deleteSpread(Long id) {
        buildSQL("delete from spread_info WHERE id=?").addArgs(id).execSQL();
    }
}
