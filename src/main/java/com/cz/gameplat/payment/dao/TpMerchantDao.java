/*
 * Reads and writes merchant rows and keeps two caches in step: `tp_merchant`, which `get(Long)`
 * fills per id, and `tp_pay_channel`, whose VOs join merchant columns. Every general write clears
 * both caches in full. `updateRechargeMoney` adds to the recharge counters in SQL and evicts only
 * the merchant entry for its id. The two list queries join `tp_interface` by code to return the
 * interface name beside each merchant.
 */
package com.cz.gameplat.payment.dao;

import com.cz.framework.bean.PageBean;
import com.cz.framework.bean.PageData;
import com.cz.framework.dao.MysqlBaseDaoImpl;
import com.cz.gameplat.payment.bean.RechargeBean;
import com.cz.gameplat.payment.entity.TpMerchant;
import com.cz.gameplat.payment.vo.TpMerchantVO;

import java.sql.SQLException;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.cache.annotation.CacheEvict;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.cache.annotation.Caching;
import org.springframework.dao.DataAccessException;
import org.springframework.stereotype.Repository;

/**
 * 商户
 * 
 */
@Repository
public class TpMerchantDao extends MysqlBaseDaoImpl<TpMerchant, Long> {

    /**
     * The pay-channel cache is cleared as well, because its VOs carry the merchant's name and its
     * queries filter on merchant status.
     */
    @Override
    @Caching(evict = { @CacheEvict(value = "tp_merchant", allEntries = true),
            @CacheEvict(value = "tp_pay_channel", allEntries = true) })
    public Long save(TpMerchant merchant) throws DataAccessException {
        return super.save(merchant);
    }

    @Override
    @Caching(evict = { @CacheEvict(value = "tp_merchant", allEntries = true),
            @CacheEvict(value = "tp_pay_channel", allEntries = true) })
    public int delete(Long id) throws DataAccessException {
        return super.delete(id);
    }

    @Override
    @Caching(evict = { @CacheEvict(value = "tp_merchant", allEntries = true),
            @CacheEvict(value = "tp_pay_channel", allEntries = true) })
    public int deleteByFieldName(String fieldName, Object val) throws DataAccessException {
        return super.deleteByFieldName(fieldName, val);
    }

    @Override
    @Caching(evict = { @CacheEvict(value = "tp_merchant", allEntries = true),
            @CacheEvict(value = "tp_pay_channel", allEntries = true) })
    public int deleteAll() throws DataAccessException {
        return super.deleteAll();
    }

    @Override
    @Caching(evict = { @CacheEvict(value = "tp_merchant", allEntries = true),
            @CacheEvict(value = "tp_pay_channel", allEntries = true) })
    public void updateObject(TpMerchant merchant) throws SQLException {
        super.updateObject(merchant);
    }

    @Override
    @Caching(evict = { @CacheEvict(value = "tp_merchant", allEntries = true),
            @CacheEvict(value = "tp_pay_channel", allEntries = true) })
    public void update(String sql) {
        super.update(sql);
    }

    @Override
    @Caching(evict = { @CacheEvict(value = "tp_merchant", allEntries = true),
            @CacheEvict(value = "tp_pay_channel", allEntries = true) })
    public int updateField(String fieldName, Object val, Long id) throws DataAccessException {
        return super.updateField(fieldName, val, id);
    }

    /**
     * 通过分页条件获取商户列表
     * 
     * @param merchant
     * @param pageBean
     * @return
     */
    public PageData<TpMerchantVO> queryPage(TpMerchant merchant, PageBean pageBean) {
        // The LEFT JOIN on interface code keeps merchants whose code matches no interface, with a
        // null `interface_name`.
        SQLUtil sqlUtil = buildSQL("SELECT m.id, m.add_time, m.update_time, m.name, m.tp_interface, m.status, m.recharge_times, m.recharge_amount,"
                + " m.pay_types, i.name AS interface_name"
                + " FROM tp_merchant m"
                + " LEFT JOIN tp_interface i ON m.tp_interface = i.code"
                + " WHERE 1 = 1");
        // The name condition is added only for a non-empty name. The status condition after it is
        // appended on every call, whatever the status value.
        if (StringUtils.isNotEmpty(merchant.getName())) {
            sqlUtil.addSqlLikeAll(" AND m.name LIKE ?", merchant.getName());
        }
        sqlUtil.addSqlAndArgs(" AND m.status = ?", merchant.getStatus());
        return sqlUtil.queryPage(pageBean, TpMerchantVO.class);
    }

    /**
     * 更新充值总额数
     * 
     * @param id
     * @param rechargeBean
     */
    @Caching(evict = { @CacheEvict(value = "tp_merchant", key = "'' + #id") })
    public void updateRechargeMoney(Long id, RechargeBean rechargeBean) {
        // The counters are incremented in the UPDATE itself, so the current stored values are not
        // read first. For example, `recharge_times` 4 plus `rechargeTimes` 1 becomes 5. The
        // evicted key `'' + #id` is the same string key `get(Long)` caches under.
        SQLUtil sqlUtil = buildUpdate()
                .addSqlAndArgs(" recharge_times = recharge_times + ?", rechargeBean.getRechargeTimes())
                .addSqlAndArgs(", recharge_amount = recharge_amount + ?", rechargeBean.getRechargeAmount())
                .addSqlAndArgs(" WHERE id = ?", id);
        sqlUtil.execSQL();
    }

    /**
     * 获取所有商户
     * 
     * @param merchant
     * @return
     */
    public List<TpMerchantVO> queryAllMerchant(TpMerchant merchant) {
        // Uses the same select and join as `queryPage`, without paging or the name filter, so
        // every merchant with the given status comes back in one list.
        SQLUtil sqlUtil = buildSQL("SELECT m.id, m.add_time, m.update_time, m.name, m.tp_interface, m.status, m.recharge_times, m.recharge_amount,"
                + " m.pay_types, i.name AS interface_name"
                + " FROM tp_merchant m"
                + " LEFT JOIN tp_interface i ON m.tp_interface = i.code"
                + " WHERE 1 = 1");
        sqlUtil.addSqlAndArgs(" AND m.status = ?", merchant.getStatus());
        return sqlUtil.queryList(TpMerchantVO.class);
    }

    /**
     * The id is turned into a string key such as `"7"`, matching the key that
     * `updateRechargeMoney` evicts, so a recharge update forces the next `get` to reload.
     */
    @Override
    @Cacheable(value = "tp_merchant", key = "'' + #id")
    public TpMerchant get(Long id) {
        return super.get(id);
    }
}
