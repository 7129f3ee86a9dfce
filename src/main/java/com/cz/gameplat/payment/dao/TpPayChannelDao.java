/*
 * Reads and writes payment-channel rows and serves channel VOs assembled from one base query. That
 * query joins each channel to its merchant, the merchant's interface by code, and the pay type
 * matching both interface code and channel pay-type code. `queryEnabledList` and `getVO` cache
 * their results in `tp_pay_channel`. Every write method here clears that whole cache, except
 * `updateRechargeMoney`, which evicts only the id entry that `getVO` uses. Both level filters
 * match a level as a whole comma-separated item inside `user_levels`.
 */
package com.cz.gameplat.payment.dao;

import com.cz.framework.bean.PageBean;
import com.cz.framework.bean.PageData;
import com.cz.framework.dao.MysqlBaseDaoImpl;
import com.cz.gameplat.payment.bean.RechargeBean;
import com.cz.gameplat.payment.constant.SwitchStatus;
import com.cz.gameplat.payment.constant.TpViewType;
import com.cz.gameplat.payment.entity.TpPayChannel;
import com.cz.gameplat.payment.vo.TpPayChannelVO;

import java.sql.SQLException;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.cache.annotation.CacheEvict;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.cache.annotation.Caching;
import org.springframework.dao.DataAccessException;
import org.springframework.stereotype.Repository;

/**
 * 支付渠道
 * 
 */
@Repository
public class TpPayChannelDao extends MysqlBaseDaoImpl<TpPayChannel, Long> {
    /**
     * {@link TpPayChannel}获取vo对象的基础sql语句
     */
    private static final String TP_PAY_CHANNEL_VO_SQL_BASE = "SELECT c.*, t.pay_type AS pay_type, t.name AS tp_pay_type_name,"
            + " i.id AS tp_interface_id, m.name AS tp_merchant_name, t.view_type, t.banks"
            + " FROM tp_pay_channel c"
            + " LEFT JOIN tp_merchant m ON m.id = c.merchant_id"
            + " LEFT JOIN tp_interface i ON i.code = m.tp_interface"
            + " LEFT JOIN tp_pay_type t ON t.interface_code = i.code AND t.code = c.tp_pay_type";

    /**
     * A full clear is needed because list entries are keyed by pay type, level and device, and
     * none of these can be derived from the written row.
     */
    @Override
    @CacheEvict(value = "tp_pay_channel", allEntries = true)
    public Long save(TpPayChannel payChannel) throws DataAccessException {
        return super.save(payChannel);
    }

    @Override
    @CacheEvict(value = "tp_pay_channel", allEntries = true)
    public int delete(Long idVal) throws DataAccessException {
        return super.delete(idVal);
    }

    @Override
    @CacheEvict(value = "tp_pay_channel", allEntries = true)
    public int deleteAll() throws DataAccessException {
        return super.deleteAll();
    }

    @Override
    @CacheEvict(value = "tp_pay_channel", allEntries = true)
    public int deleteByFieldName(String fieldName, Object val) throws DataAccessException {
        return super.deleteByFieldName(fieldName, val);
    }

    @Override
    @CacheEvict(value = "tp_pay_channel", allEntries = true)
    public void updateObject(TpPayChannel payChannel) throws SQLException {
        super.updateObject(payChannel);
    }

    @Override
    @CacheEvict(value = "tp_pay_channel", allEntries = true)
    public int updateField(String fieldName, Object val, Long id) throws DataAccessException {
        return super.updateField(fieldName, val, id);
    }

    @Override
    @CacheEvict(value = "tp_pay_channel", allEntries = true)
    public void update(String sql) {
        super.update(sql);
    }

    /**
     * 通过分页查询条件获取支付渠道分页数据
     * 
     * @param query
     * @param pageBean
     * @return
     */
    public PageData<TpPayChannelVO> queryPage(TpPayChannelVO query, PageBean pageBean) {
        // `WHERE 1 = 1` lets each optional condition below begin with `AND`.
        SQLUtil sqlUtil = buildSQL(TP_PAY_CHANNEL_VO_SQL_BASE + " WHERE 1 = 1");
        if (StringUtils.isNotEmpty(query.getPayType())) {
            sqlUtil.addSqlAndArgs(" AND t.pay_type = ?", query.getPayType());
        }
        if (query.getTpInterfaceId() != null) {
            sqlUtil.addSqlAndArgs(" AND i.id = ?", query.getTpInterfaceId());
        }
        if (query.getStatus() != null) {
            sqlUtil.addSqlAndArgs(" AND c.status =?", query.getStatus());
        }

        // Each level becomes an OR test for `,level,` inside the comma-wrapped `user_levels`. For
        // `"1,3"`, a channel with `"2,3"` matches through `",3,"`, while `"13"` matches neither
        // `",1,"` nor `",3,"`.
        if (StringUtils.isNotEmpty(query.getHyLevels())) {
            String[] hyLevels = query.getHyLevels().split(",");

            // Input made only of commas, such as `",,"`, splits to an empty array, and then no
            // level clause is added.
            if (hyLevels.length != 0) {
                StringBuilder sb = new StringBuilder();

                sb.append(" AND (");

                for (String level : hyLevels) {
                    sb.append("INSTR(CONCAT(',' , user_levels, ','), ?) > 0 OR ");
                    sqlUtil.addArgs(new Object[] { String.format(",%s,", level) });
                }

                // The closing alternative lets a channel with an empty `user_levels` match
                // whichever levels were asked for, and it also ends the chain of ORs.
                sb.append("  user_levels = ''  )");
                sqlUtil.addSql(sb.toString());
            }
        }

        // Results are ordered by the `sort` column ascending before paging.
        return sqlUtil.addOrderBy("sort", null, "ASC").queryPage(pageBean, TpPayChannelVO.class);
    }

    /**
     * 更新充值总额数
     * 
     * @param id
     * @param rechargeBean
     */
    @Caching(evict = { @CacheEvict(value = "tp_pay_channel", key = "'' + #id") })
    public void updateRechargeMoney(Long id, RechargeBean rechargeBean) {
        // The counters are incremented inside the UPDATE statement. The evicted key `'' + #id`
        // matches the key `getVO` caches under, so the next `getVO` for this id reloads.
        SQLUtil sqlUtil = buildUpdate()
                .addSqlAndArgs(" recharge_times = recharge_times + ?", rechargeBean.getRechargeTimes())
                .addSqlAndArgs(", recharge_amount = recharge_amount + ?", rechargeBean.getRechargeAmount())
                .addSqlAndArgs(" WHERE id = ?", id);
        sqlUtil.execSQL();
    }

    /**
     * 获取启用状态的支付渠道信息
     * 
     * @param payType
     * @param hyLevel
     * @param isMobile
     * @return
     */
    @Cacheable(value = "tp_pay_channel", key = "'pay_type_' + #payType + '_hy_level_' + #hyLevel"
            + " + '_is_mobile_' + #isMobile")
    public List<TpPayChannelVO> queryEnabledList(String payType, String hyLevel, boolean isMobile) {
        // The three joined tables must all be enabled. Because a LEFT JOIN miss leaves `m.status`
        // or `i.status` NULL, which fails the equality test, channels without a merchant or
        // interface are dropped.
        SQLUtil sqlUtil = buildSQL(TP_PAY_CHANNEL_VO_SQL_BASE)
                .addSqlAndArgs(" WHERE c.status = ? AND m.status = ? AND i.status = ?",
                        SwitchStatus.ENABLED.getValue(), SwitchStatus.ENABLED.getValue(),
                        SwitchStatus.ENABLED.getValue());
        // Here a NULL or empty `user_levels` counts as open to every level. Otherwise the level
        // must appear as a whole item, tested as `,level,` against the comma-wrapped list.
        if (StringUtils.isNotEmpty(hyLevel)) {
            sqlUtil.addSqlAndArgs(" AND (c.user_levels IS NULL OR c.user_levels = '' OR INSTR(CONCAT(',' , c.user_levels,','), ?) > 0)", String.format(",%s,", hyLevel));
        }
        if (StringUtils.isNotEmpty(payType)) {
            sqlUtil.addSqlAndArgs(" AND t.pay_type = ?", payType);
        }
        if (!isMobile) {
            // 非手机端时，过滤掉手机端的支付方式
            sqlUtil.addSqlAndArgs(" AND t.view_type != ?", TpViewType.WAP.getValue());
        }
        // Ascending `c.sort` fixes the order in which enabled channels are listed and cached.
        return sqlUtil.addOrderBy("c.sort", null, "ASC").queryList(TpPayChannelVO.class);
    }

    /**
     * The id must match a row: with no row, `get(0)` on the empty list throws
     * `IndexOutOfBoundsException`. Results are cached per id as a string, such as `"7"`.
     */
    @Cacheable(value = "tp_pay_channel", key = "'' + #id")
    public TpPayChannelVO getVO(Long id) {
        return buildSQL(TP_PAY_CHANNEL_VO_SQL_BASE + " WHERE c.id = ?")
                .addArgs(new Object[] { id }).queryList(TpPayChannelVO.class).get(0);
    }

    /**
     * 根据商户ID删除支付方式渠道
     * 
     * @param merId
     */
    @CacheEvict(value = "tp_pay_channel", allEntries = true)
    public Integer deleteByMerchantId(Long merId) throws DataAccessException {
    	// Removes every channel of the merchant and returns what `execSQL` reports. The whole
    	// channel cache is cleared because list entries may hold any of the deleted channels.
    	SQLUtil sqlUtil = buildSQL(" DELETE FROM tp_pay_channel WHERE 1 = 1 ");
    	sqlUtil.addSqlAndArgs(" AND  merchant_id =? ", merId);
    	return sqlUtil.execSQL();
    }
}
