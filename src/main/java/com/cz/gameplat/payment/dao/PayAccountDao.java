/*
 * Reads and writes payment accounts and keeps the Spring cache "pay_account" consistent. That
 * cache holds single accounts keyed by id, enabled-account lists keyed by pay type and member
 * level, and sub-account lists keyed by account. The overridden generic writes clear the whole
 * cache once the call returns. updateRechargeMoney evicts only its own id entry. Level filters in
 * both queries wrap the level in commas and search a comma-prefixed copy of user_levels. An empty
 * or NULL user_levels does not restrict the account by level.
 */
package com.cz.gameplat.payment.dao;

import com.cz.framework.bean.PageBean;
import com.cz.framework.bean.PageData;
import com.cz.framework.dao.MysqlBaseDaoImpl;
import com.cz.gameplat.payment.bean.RechargeBean;
import com.cz.gameplat.payment.constant.SwitchStatus;
import com.cz.gameplat.payment.entity.PayAccount;
import com.cz.gameplat.payment.enums.SubPayTypeEnum;
import com.cz.gameplat.payment.vo.PayAccountVO;

import java.sql.SQLException;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.cache.annotation.CacheEvict;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.cache.annotation.Caching;
import org.springframework.dao.DataAccessException;
import org.springframework.stereotype.Repository;

@Repository
public class PayAccountDao extends MysqlBaseDaoImpl<PayAccount, Long> {

    @Override
    @CacheEvict(value = "pay_account", allEntries = true)
    public Long save(PayAccount payAccount) throws DataAccessException {
        return super.save(payAccount);
    }

    @Override
    @CacheEvict(value = "pay_account", allEntries = true)
    public int delete(Long id) throws DataAccessException {
        return super.delete(id);
    }

    @Override
    @CacheEvict(value = "pay_account", allEntries = true)
    public int deleteAll() throws DataAccessException {
        return super.deleteAll();
    }

    @Override
    @CacheEvict(value = "pay_account", allEntries = true)
    public int deleteByFieldName(String fieldName, Object val) throws DataAccessException {
        return super.deleteByFieldName(fieldName, val);
    }

    @Override
    @CacheEvict(value = "pay_account", allEntries = true)
    public void updateObject(PayAccount payAccount) throws SQLException {
        super.updateObject(payAccount);
    }

    @Override
    @CacheEvict(value = "pay_account", allEntries = true)
    public int updateField(String fieldName, Object val, Long id) throws DataAccessException {
        return super.updateField(fieldName, val, id);
    }

    @Override
    @CacheEvict(value = "pay_account", allEntries = true)
    public void update(String sql) {
        super.update(sql);
    }

    public PageData<PayAccount> queryPage(PayAccountVO query, PageBean pageBean) {
        // The always-true 1 = 1 lets every optional filter below begin with AND.
        SQLUtil sqlUtil = buildSelect().addSqlAndArgs(" WHERE 1 = 1");
        if (StringUtils.isNotEmpty(query.getAccount())) {
            sqlUtil.addSqlLikeAll(" AND account LIKE ?", query.getAccount());
        }
        if (StringUtils.isNotEmpty(query.getPayType())) {
            sqlUtil.addSqlAndArgs(" AND pay_type = ?", query.getPayType());
        }
        if (query.getStatus() != null) {
            sqlUtil.addSqlAndArgs(" AND status =?", query.getStatus());
        }

        if (StringUtils.isNotEmpty(query.getHyLevel())) {
            // Each level becomes its own INSTR test joined by OR. For "1,2" the bound values are
            // ",1," and ",2,", added in the same order as their placeholders. Because the earlier
            // filters have already added their arguments, the positions still line up. A string
            // such as "," splits to an empty array, and no level clause is added.
            String[] hyLevels = query.getHyLevel().split(",");
            if (hyLevels.length != 0) {
                StringBuilder sb = new StringBuilder();
                sb.append(" AND (");
                for (String level : hyLevels) {
                    sb.append("INSTR(CONCAT(',' , user_levels), ?) > 0  OR ");
                    sqlUtil.addArgs(String.format(",%s,", level));
                }
                // Closes the OR chain so accounts with an empty user_levels also match any level
                // filter.
                sb.append("  user_levels = ''  )");
                sqlUtil.addSql(sb.toString());
            }
        }
        return sqlUtil.addOrderBy("sort", null, "ASC").queryPage(pageBean);
    }

    /**
     * The counters are added inside SQL, so concurrent calls add up instead of overwriting each
     * other; for example, 3 times plus 1 gives 4. Only the id-keyed cache entry is evicted, so
     * get(id) reads the new totals.
     */
    @Caching(evict = {@CacheEvict(value = "pay_account", key = "'' + #id")})
    public void updateRechargeMoney(Long id, RechargeBean rechargeBean) {
        buildUpdate().addSqlAndArgs(" recharge_times = recharge_times + ?", rechargeBean.getRechargeTimes())
                .addSqlAndArgs(", recharge_amount = recharge_amount + ?", rechargeBean.getRechargeAmount())
                .addSqlAndArgs(" WHERE id = ?", id).execSQL();
    }

    @Override
    @Cacheable(value = "pay_account", key = "'' + #id")
    public PayAccount get(Long id) {
        return super.get(id);
    }

    /**
     * Joins pay_type to fill bank_flag on each row. The result is cached per payType and hyLevel
     * pair; a null argument appears as "null" in the key.
     */
    @Cacheable(value = "pay_account", key = "'pay_type_' + #payType + '_hy_level_' + #hyLevel")
    public List<PayAccountVO> queryEnabledList(String payType, String hyLevel) {
        SQLUtil sqlUtil = buildSQL("SELECT a.*, t.bank_flag FROM pay_account a LEFT JOIN pay_type t ON t.code = a.pay_type")
                .addSqlAndArgs(" WHERE a.status = ?", SwitchStatus.ENABLED.getValue());
        if (StringUtils.isNotEmpty(hyLevel)) {
            // With hyLevel "3" the argument is ",3,", and user_levels "1,3," becomes ",1,3,",
            // which contains it. Accounts with NULL or empty levels stay visible to every level.
            sqlUtil.addSqlAndArgs(" AND (a.user_levels IS NULL OR a.user_levels = '' OR INSTR(CONCAT(',' , a.user_levels), ?) > 0)", String.format(",%s,", hyLevel));
        }
        if (StringUtils.isNotEmpty(payType)) {
            sqlUtil.addSqlAndArgs(" AND a.pay_type = ?", payType);
        }
        return sqlUtil.addOrderBy("a.sort", null, "ASC").queryList(PayAccountVO.class);
    }

    public List<String> queryOwners() {
        // The distinct owner values are read into PayAccount objects, and only their owner field
        // is kept.
        return buildSQL("SELECT DISTINCT owner FROM pay_account").queryList().stream().map(PayAccount::getOwner).collect(Collectors.toList());
    }

    public  List<PayAccount> queryIdAndOwners() {
        String sql = "select id,owner from pay_account";
        SQLUtil  sqlUtil =  buildSQL(sql);
         List<PayAccount>  payAccounts = sqlUtil.queryList();
        return payAccounts;
    }

    /**
     * The key is prefixed with account_ so it cannot collide with id keys or list keys in the same
     * cache. Only rows with this account and the official-accounts sub pay type are returned.
     */
    @Cacheable(value = "pay_account", key = "'account_' + #account ")
    public List<PayAccount> querySubPayAccount(String account) {
        SQLUtil sqlUtil = buildSQL(getSqlSelectAll()+" where 1=1")
                .addSqlAndArgs(" and account = ?",  account)
                .addSqlAndArgs("and sub_pay_type = ?", SubPayTypeEnum.OFFICIAL_ACCOUNTS.getCode());
        List<PayAccount> payAccounts = sqlUtil.queryList();
        return payAccounts;
    }
}
