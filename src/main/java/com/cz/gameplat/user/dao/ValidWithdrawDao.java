/*
 * Keeps per-user valid-withdraw records, whose sums of betting and deposit amounts are read at
 * withdrawal time. Records are created with status 0 and type 0. Batch updates add bet amounts to
 * a user's type-0 rows or to single rows by id. Rows with status 0 up to a cutoff time are summed
 * or listed for a withdrawal, and afterwards they are either marked with status 1 or deleted.
 */
package com.cz.gameplat.user.dao;

import com.cz.framework.CollectionUtils;
import com.cz.framework.DateUtil;
import com.cz.framework.dao.MysqlBaseDaoImpl;
import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.user.entity.ValidWithdraw;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.dao.DataAccessException;
import org.springframework.stereotype.Repository;

@Repository
public class ValidWithdrawDao extends MysqlBaseDaoImpl<ValidWithdraw, Long> {
    private static final Logger logger = LoggerFactory.getLogger(ValidWithdrawDao.class);

    /**
     * Overwrites any cp, sports and video amounts with 0 and forces status and type to 0. It fills
     * null normal-dml, deposit and discount amounts with 0, and gives add_time and update_time the
     * same current timestamp.
     */
    @Override
    public Long save(ValidWithdraw t) throws DataAccessException {
        t.setCpDml(0d);
        t.setSportsDml(0d);
        t.setVideoDml(0d);
        t.setStatus(0);
        t.setType(0);
        if (t.getMormDml() == null) {
            t.setMormDml(0d);
        }
        if (t.getRechMoney() == null) {
            t.setRechMoney(0d);
        }
        if (t.getDiscountMoney() == null) {
            t.setDiscountMoney(0d);
        }
        Date date = new Date();
        t.setAddTime(date);
        t.setUpdateTime(date);
        return super.save(t);
    }

    /**
     * Totals every status-0 row of the user that was added at or before cashDate. IFNULL makes
     * each total 0 when no row matches, so the result carries zeros rather than nulls.
     */
    public ValidWithdraw querySum(Long userId, Date cashDate) throws Exception {
        SQLUtil sqlUtil = buildSQL("select IFNULL(SUM(morm_dml),0) AS morm_dml, IFNULL(SUM(discount_dml),0) AS discount_dml , IFNULL(SUM(rech_money),0) AS rech_money, IFNULL(SUM(discount_money),0) AS discount_money "
                + ", IFNULL(SUM(cp_dml),0) AS cp_dml, IFNULL(SUM(sports_dml),0) AS sports_dml, IFNULL(SUM(video_dml),0) AS video_dml "
                + " from valid_withdraw where 1=1 " + "and status = 0").addSqlAndArgs(" and user_id = ?", userId).addSqlAndArgs(" and unix_timestamp(add_time) <= unix_timestamp(?)", cashDate);
        return sqlUtil.queryOne();
    }

    /**
     * Rows come back oldest first, and rows sharing an add_time are ordered by type descending.
     */
    public List<ValidWithdraw> queryAll(ValidWithdraw validWithdraw, Date cashDate) throws Exception {
        SQLUtil sqlUtil = buildSQL(getSqlSelectAll() + " where 1=1 ").addSqlAndArgs(" and status = ? ", validWithdraw.getStatus()).addSqlAndArgs(" and user_id = ?", validWithdraw.getUserId())
                .addSqlAndArgs(" and type = ?", validWithdraw.getType())
                .addSqlAndArgs(" and unix_timestamp(add_time) <= unix_timestamp(?) ORDER BY add_time, type DESC", cashDate);
        return sqlUtil.queryList();
    }


    /**
     * Deletes rows of every user whose update_time is at or before the cutoff.
     */
    public void removeAll(Date cashDate) throws Exception {
        SQLUtil sqlUtil = buildSQL("delete from valid_withdraw  where 1=1")
                .addSqlAndArgs(" and unix_timestamp(update_time) <= unix_timestamp(?)", cashDate);
        sqlUtil.execSQL();
    }

    /**
     * If the user has any row added after cashDate, the rows up to cashDate are deleted. Otherwise
     * those rows are kept and set to status 1. Rows added after cashDate are never touched.
     */
    public void remove(Long userId, Date cashDate) throws Exception {
        // 判断在取款时间之后是否有充值
        boolean hasRechargeDuringWithdraw = this.buildSelect()
                .addSql(" WHERE `user_id` = ? AND UNIX_TIMESTAMP(`add_time`) > UNIX_TIMESTAMP(?)")
                .addArgs(userId, cashDate)
                .queryCount() > 0;
        SQLUtil sql = hasRechargeDuringWithdraw ? this.buildDelete() : this.buildUpdate().addSql("`status` = 1");
        sql.addSql(" WHERE `user_id` = ? AND UNIX_TIMESTAMP(`add_time`) <= UNIX_TIMESTAMP(?)")
                .addArgs(userId, cashDate)
                .execSQL();
    }

    /**
     * Moves the user's type-0 rows to type 1, so the batch dml increments no longer reach them.
     */
    public void updateTypeByUserId(Long userId) throws Exception {
        SQLUtil sqlUtil = buildSQL("update valid_withdraw set type = 1 where user_id = ? and type = 0")
                .addArg(userId);
        sqlUtil.execSQL();
    }


    public void deleteByUserId(Long userId, Integer status) throws Exception {
        SQLUtil sqlUtil = buildSQL("delete from valid_withdraw where 1=1").addSqlAndArgs(" and user_id = ?", userId).addSqlAndArgs(" and status = ?", status);
        sqlUtil.execSQL();
    }

    /**
     * Builds one UPDATE per entry that adds each non-null amount to the stored value and refreshes
     * update_time. It applies only to that user's type-0 rows. Example: cpDml 5.0 with the other
     * amounts null writes cp_dml = cp_dml + 5.0. All statements are then sent in a single batch.
     */
    public void batchUpdate(List<ValidWithdraw> list) throws BusinessException {
        if (CollectionUtils.isEmpty(list)) {
            return;
        }
        List<String> sqlList=new ArrayList<String>();
        for (ValidWithdraw wid : list) {
            StringBuilder sql = new StringBuilder();
            sql.append("UPDATE `valid_withdraw` SET update_time ='").append(DateUtil.getNowTime()).append("'");
            if (wid.getCpDml() != null) {
                sql.append(",cp_dml = cp_dml + ").append(wid.getCpDml());
            }
            // 体育
            if (wid.getSportsDml() != null) {
                sql.append(",sports_dml = sports_dml + ").append(wid.getSportsDml());
            }
            // 视讯
            if (wid.getVideoDml() != null) {
                sql.append(",video_dml = video_dml + ").append(wid.getVideoDml());
            }

            if (wid.getLuckyDml() != null) {
                sql.append(",lucky_dml = lucky_dml + ").append(wid.getLuckyDml());
            }
            sql.append(" WHERE user_id = ").append(wid.getUserId());
            sql.append(" AND `type`=0 ");
            sqlList.add(sql.toString());
        }
        if(CollectionUtils.isNotEmpty(sqlList)){
            batchUpdate(sqlList.toArray(new String[sqlList.size()]));
        }

    }

    /**
     * Same as batchUpdate, but only video_dml is incremented and each row is matched by its id.
     */
    public void batchLiveUpdate(List<ValidWithdraw> list){
        if (CollectionUtils.isEmpty(list)) {
            return;
        }
        List<String> sqlList=new ArrayList<String>();
        for (ValidWithdraw wid : list) {
            StringBuilder sql = new StringBuilder();
            sql.append("UPDATE `valid_withdraw` SET update_time ='").append(DateUtil.getNowTime()).append("'");
            // 视讯
            if (wid.getVideoDml() != null) {
                sql.append(",video_dml = video_dml + ").append(wid.getVideoDml());
            }
            sql.append(" WHERE id = ").append(wid.getId());
            sqlList.add(sql.toString());
        }
        if(CollectionUtils.isNotEmpty(sqlList)){
            batchUpdate(sqlList.toArray(new String[sqlList.size()]));
        }

    }

    //获取有效投注
    public List<ValidWithdraw> get(String account){
        // Matches by account rather than user id, and orders rows the same way as queryAll.
        SQLUtil sqlUtil=buildSQL("SELECT * FROM valid_withdraw where user_account = ? AND status =0 order by add_time, type DESC").addArg(account);
        return sqlUtil.queryList();
    }

    /**
     * Sets both discount fields to 0 on every row with the given remark.
     */
    public void batchLiveRebateUpdate(String remark){
        SQLUtil sqlUtil = buildSQL("UPDATE valid_withdraw SET discount_dml=0, discount_money=0 ")
        .addSql(" where 1=1 ").addSqlAndArgs(" AND remark=? ",remark);
        sqlUtil.execSQL();
    }
}
