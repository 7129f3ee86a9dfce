/*
 * Queries and updates live_transfer_record, the table of balance transfers, and reads totals from
 * user_bill. The paged transfer list and its net total apply the same optional filters, so a total
 * covers the rows that are listed. fillOrders rewrites the handling fields of one transfer by id
 * and reports a miss by throwing BusinessException.
 */
package com.cz.gameplat.live.core.dao;

import com.cz.framework.bean.PageBean;
import com.cz.framework.bean.PageData;
import com.cz.framework.dao.MysqlBaseDaoImpl;
import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.live.core.bean.LiveCheck;
import com.cz.gameplat.live.core.bean.UserBeanReq;
import com.cz.gameplat.live.core.entity.TransferRecord;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

@Repository
public class TransferRecordDao extends MysqlBaseDaoImpl<TransferRecord, Long> {

    //查询额度转换失败
    public PageData<TransferRecord> getPaymentFailed(TransferRecord transferRecord, PageBean pageBean) {
        // WHERE 1=1 lets each optional filter start with AND. Both add_time bounds are exclusive,
        // and results come newest first.
        SQLUtil sqlUtil = buildSQL("SELECT * FROM live_transfer_record t  WHERE 1=1 ");
        sqlUtil.addSqlAndArgs(" AND t.`order_no`= ?",transferRecord.getOrderNo());
        sqlUtil.addSqlAndArgs(" AND t.`transfer_type`= ?",transferRecord.getTransferType());
        sqlUtil.addSqlAndArgs(" AND t.`live_code`= ?",transferRecord.getLiveCode());
        sqlUtil.addSqlAndArgs(" AND t.`status`= ?",transferRecord.getStatus());
        sqlUtil.addSqlAndArgs(" AND t.`add_time` > ?",transferRecord.getStartDate());
        sqlUtil.addSqlAndArgs(" AND t.`add_time` < ?",transferRecord.getEndDate());
        sqlUtil.addSqlLikeAll(" AND t.`account` like ?",transferRecord.getAccount());
        sqlUtil.addSql(" ORDER BY add_time DESC");

        return sqlUtil.queryPage(pageBean);
    }

    //统计额度转换金额
    public Map<String,Object> getPaymentFailedTotal(TransferRecord transferRecord){
        Map<String,Object> map = new HashMap();
        // The net amount is successful type 1 transfers minus successful type 2 transfers,
        // counting status 3 only. For example, type 1 rows of 100 and 50 and a type 2 row of 30,
        // all with status 3, give 120. A status filter other than 3 makes both sums 0.
        SQLUtil sqlUtil = buildSQL("SELECT SUM(CASE WHEN t.transfer_type=1 AND t.STATUS=3 THEN t.amount ELSE 0 END)-" +
                "SUM(CASE WHEN t.transfer_type=2 AND t.STATUS=3 THEN t.amount ELSE 0 END) AS amount FROM live_transfer_record t WHERE 1=1");
        sqlUtil.addSqlAndArgs(" AND t.`order_no`= ?",transferRecord.getOrderNo());
        sqlUtil.addSqlAndArgs(" AND t.`transfer_type`= ?",transferRecord.getTransferType());
        sqlUtil.addSqlAndArgs(" AND t.`live_code`= ?",transferRecord.getLiveCode());
        sqlUtil.addSqlAndArgs(" AND t.`status`= ?",transferRecord.getStatus());
        sqlUtil.addSqlAndArgs(" AND t.`add_time` > ?",transferRecord.getStartDate());
        sqlUtil.addSqlAndArgs(" AND t.`add_time` < ?",transferRecord.getEndDate());
        sqlUtil.addSqlLikeAll(" AND t.`account` like ?",transferRecord.getAccount());
        // The single aggregate row goes into the map under the key "total".
        map.put("total",sqlUtil.queryOne());
        return map;
    }

    public void fillOrders(TransferRecord transferRecord) throws BusinessException {
        // Sets the operator, status, update time and remark on the row with the given id. The
        // value returned by execSQL is read as the number of rows changed.
        int count = buildSQL(" UPDATE " + getTableName() + " set ")
                .addSqlAndArgs(" operator_account = ? ", transferRecord.getOperatorAccount())
                .addSqlAndArgs(" ,status = ?", transferRecord.getStatus())
                .addSqlAndArgs(" ,update_time = ?", transferRecord.getUpdateTime())
                .addSqlAndArgs(" ,remark = ?", transferRecord.getRemark())
                .addSqlAndArgs(" where id = ?", transferRecord.getId())
                .execSQL();

        // When no row was changed, for example because the id matched nothing, a
        // too-frequent-operation error is thrown.
        if (count == 0) {
            throw new BusinessException("UC/UP_MONEY_FREQUENTLY", "操作太频繁", null);
        }
    }

    /**
     * 获取流水总额及笔数
     */
    public List<LiveCheck> getMoneyAndCount(UserBeanReq userBillReq) {

        // Returns one aggregate row with the count, the money sum and the latest add_time in Unix
        // seconds. IFNULL turns the empty case into 0, so no matches give count 0, sum 0 and
        // addTime 0. Both date bounds are exclusive.
        return buildSQL("select count(1) as count,IFNULL(SUM(money),0) as sum,IFNULL(UNIX_TIMESTAMP(MAX(add_time)),0) as addTime FROM user_bill WHERE 1=1")
                .addSqlAndArgs(" AND account = ? ", userBillReq.getAccount())
                .addSqlAndArgs(" AND tran_type=? ", userBillReq.getTranType())
                .addSqlAndArgs(" AND add_time > ?", userBillReq.getBeginDate())
                .addSqlAndArgs(" AND add_time < ?", userBillReq.getEndDate())
                .queryList(LiveCheck.class);
    }
}
