/*
 * Reads and writes payment types and clears four Spring caches whenever a type changes. Besides
 * pay_type, it clears pay_account, whose cached enabled-account lists carry bank_flag joined from
 * pay_type, and tp_pay_type and tp_pay_channel. Reads are cached as the enabled list and per code.
 * saveData writes one row with a hand-built REPLACE statement, running values through escapeSql
 * first. Because it calls super.update directly, the call does not pass through the Spring proxy,
 * so it carries its own evictions.
 */
package com.cz.gameplat.payment.dao;

import com.cz.framework.DateUtil;
import com.cz.framework.bean.PageBean;
import com.cz.framework.bean.PageData;
import com.cz.framework.dao.MysqlBaseDaoImpl;
import com.cz.gameplat.payment.constant.SwitchStatus;
import com.cz.gameplat.payment.entity.PayType;

import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.List;

import org.springframework.cache.annotation.CacheEvict;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.cache.annotation.Caching;
import org.springframework.dao.DataAccessException;
import org.springframework.stereotype.Repository;

@Repository
public class PayTypeDao extends MysqlBaseDaoImpl<PayType, Long> {

    /**
     * All four caches are cleared completely after the call returns; a write that throws leaves
     * them untouched.
     */
    @Override
    @Caching(evict = {@CacheEvict(value = "pay_type", allEntries = true), @CacheEvict(value = "pay_account", allEntries = true),
            @CacheEvict(value = "tp_pay_type", allEntries = true), @CacheEvict(value = "tp_pay_channel", allEntries = true)})
    public Long save(PayType payType) throws DataAccessException {
        return super.save(payType);
    }

    @Override
    @Caching(evict = {@CacheEvict(value = "pay_type", allEntries = true), @CacheEvict(value = "pay_account", allEntries = true),
            @CacheEvict(value = "tp_pay_type", allEntries = true), @CacheEvict(value = "tp_pay_channel", allEntries = true)})
    public int delete(Long id) throws DataAccessException {
        return super.delete(id);
    }

    @Override
    @Caching(evict = {@CacheEvict(value = "pay_type", allEntries = true), @CacheEvict(value = "pay_account", allEntries = true),
            @CacheEvict(value = "tp_pay_type", allEntries = true), @CacheEvict(value = "tp_pay_channel", allEntries = true)})
    public int deleteAll() throws DataAccessException {
        return super.deleteAll();
    }

    @Override
    @Caching(evict = {@CacheEvict(value = "pay_type", allEntries = true), @CacheEvict(value = "pay_account", allEntries = true),
            @CacheEvict(value = "tp_pay_type", allEntries = true), @CacheEvict(value = "tp_pay_channel", allEntries = true)})
    public int deleteByFieldName(String fieldName, Object val) throws DataAccessException {
        return super.deleteByFieldName(fieldName, val);
    }

    @Override
    @Caching(evict = {@CacheEvict(value = "pay_type", allEntries = true), @CacheEvict(value = "pay_account", allEntries = true),
            @CacheEvict(value = "tp_pay_type", allEntries = true), @CacheEvict(value = "tp_pay_channel", allEntries = true)})
    public void updateObject(PayType payType) throws SQLException {
        super.updateObject(payType);
    }

    @Override
    @Caching(evict = {@CacheEvict(value = "pay_type", allEntries = true), @CacheEvict(value = "pay_account", allEntries = true),
            @CacheEvict(value = "tp_pay_type", allEntries = true), @CacheEvict(value = "tp_pay_channel", allEntries = true)})
    public int updateField(String fieldName, Object val, Long id) throws DataAccessException {
        return super.updateField(fieldName, val, id);
    }

    @Override
    @Caching(evict = {@CacheEvict(value = "pay_type", allEntries = true), @CacheEvict(value = "pay_account", allEntries = true),
            @CacheEvict(value = "tp_pay_type", allEntries = true), @CacheEvict(value = "tp_pay_channel", allEntries = true)})
    public void update(String sql) {
        super.update(sql);
    }


    /**
     * Returns an unpaged list filtered by exact name and ordered by sort, unlike the paged
     * overload below.
     */
    public List<PayType> queryPage(PayType payType) {
        SQLUtil sqlUtil = buildSQL(getSqlSelectAll()+" where 1=1")
                .addSqlAndArgs(" and name =?",  payType.getName()).addOrderBy("sort", null, "ASC");
        List<PayType> pageData = sqlUtil.queryList();
        return pageData;
    }

    public PageData<PayType>  queryPage(PayType query, PageBean pageBean) {
        PageData<PayType> pageData =  getBuilderSql(query).addOrderBy("sort", null, "ASC").queryPage(pageBean);
        return pageData;
    }

    /**
     * Shared by the paged query; the name filter is always added, and only exact matches are
     * returned.
     */
    private SQLUtil getBuilderSql(PayType query){
        SQLUtil sqlUtil = buildSQL(getSqlSelectAll()+" where 1=1")
                .addSqlAndArgs(" and name = ?",  query.getName());
        return  sqlUtil;
    }

    /**
     * Only enabled rows (status 0), in sort order, cached under the single key all_enabled.
     */
    @Cacheable(value = "pay_type", key = "'all_enabled'")
    public List<PayType> queryEnabledList() {
        return buildSelect().addSqlAndArgs(" WHERE status = ?", SwitchStatus.ENABLED.getValue()).addOrderBy("sort", null, "ASC")
                .queryList();
    }

    /**
     * The cache key is the code itself, so each code keeps its own entry until a write clears the
     * cache.
     */
    @Cacheable(value = "pay_type", key = "#code")
    public PayType get(String code) {
        return super.getObjectByFieldName("code", code);
    }

    @Caching(evict = {@CacheEvict(value = "pay_type", allEntries = true), @CacheEvict(value = "pay_account", allEntries = true),
            @CacheEvict(value = "tp_pay_type", allEntries = true), @CacheEvict(value = "tp_pay_channel", allEntries = true)})
    public void saveData(PayType payType) {
        StringBuilder sb = new StringBuilder();
        StringBuilder formSb = new StringBuilder();
        sb.append("REPLACE INTO `pay_type` ").append(" ( `add_time`, `update_time`, `name`, `code`, `bank_flag`, `transfer_enabled`, `online_pay_enabled`  ");
        sb.append(" ) VALUES ");
        // In a MessageFormat pattern a doubled quote outputs one literal quote, so ''{0}'',
        // formats as the argument wrapped in single quotes and followed by a comma.
        formSb.append("(''{0}'',");
        formSb.append("''{1}'',");
        formSb.append("''{2}'',");
        formSb.append("''{3}'',");
        formSb.append("''{4}'',");
        formSb.append("''{5}'',");
        formSb.append("''{6}'',");
        MessageFormat form = new MessageFormat(formSb.toString());
        String addTime=DateUtil.dateToStr(payType.getAddTime(),"yyyy-MM-dd HH:mm:ss");
        String updateTime=DateUtil.dateToStr(payType.getUpdateTime(),"yyyy-MM-dd HH:mm:ss");
        // Name and code are escaped, the three flags are turned into text by string concatenation,
        // and both times use the yyyy-MM-dd HH:mm:ss pattern.
        String[] args = {addTime, updateTime,
                escapeSql(payType.getName()), escapeSql(payType.getCode()), payType.getBankFlag()+"", payType.getTransferEnabled()+"", payType.getOnlinePayEnabled()+""};
        String formStr = form.format(args);
        // With name A, code B and flags 1, 0 and 1, formStr ends in 'A','B','1','0','1', and its
        // last comma is replaced by ") ,".
        sb.append(formStr.substring(0, formStr.length() - 1) + ") ,");
        String payTypeSql = sb.toString();
       // Drops the trailing comma left after the closing bracket, leaving a single VALUES group.
       payTypeSql = payTypeSql.substring(0, payTypeSql.length() - 1);

        // Goes to the superclass directly, so the evictions on this class's update override do not
        // run here; the annotations on saveData cover that.
        super.update(payTypeSql);
    }

    /**
     * 转义拼接进SQL字符串字面量的值
     */
    private static String escapeSql(String value) {
        // Null passes through unchanged.
        if (value == null) {
            return null;
        }
        // Backslashes are doubled first, then quotes; for example, a'b\c becomes a''b\\c.
        return value.replace("\\", "\\\\").replace("'", "''");
    }
}
