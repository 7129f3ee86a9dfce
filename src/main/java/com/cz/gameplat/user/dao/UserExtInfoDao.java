/*
 * User balance and account-extension rows in user_ext_info are read and changed, with a Spring
 * cache named user_ext keyed "id_" plus userId. Single-user writes evict that user's entry, and
 * the batch updateMoney clears the whole cache. getByCache reads through the cache, while get
 * reads the database directly. Balance changes in updateUserMoney are applied in SQL as increments
 * and guarded by the expected old balance, so concurrent changes are detected instead of
 * overwritten.
 */
package com.cz.gameplat.user.dao;

import com.cz.framework.CollectionUtils;
import com.cz.framework.DateUtil;
import com.cz.framework.dao.MysqlBaseDaoImpl;
import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.sys.enums.SysUserTypes;
import com.cz.gameplat.user.bean.TransferDlMemberIncrementBean;
import com.cz.gameplat.user.bean.UserInfoRep;
import com.cz.gameplat.user.bean.UserMoneyBean;
import com.cz.gameplat.user.entity.UserExtInfo;
import com.cz.gameplat.user.enums.UserStates;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.cache.annotation.CacheEvict;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.dao.DataAccessException;
import org.springframework.stereotype.Repository;

/**
 * <p>
 * 用户扩展信息表 数据访问类
 * </p>
 *
 */
@Repository
public class UserExtInfoDao extends MysqlBaseDaoImpl<UserExtInfo, Long> {

    @CacheEvict(value = "user_ext", key = "'id_' + #t.userId")
    @Override
    public void updateObject(UserExtInfo t) throws SQLException {
        t.setUpdateTime(new Date());

        buildSQL(" UPDATE " + getTableName() + " set ").addSqlAndArgs(" update_time = ? ", t.getUpdateTime())
                .addSqlAndArgs(" ,`fund_pwd` = ? ", t.getFundPwd())
                .addSqlAndArgs(" where `user_id` = ? ", t.getUserId()).execSQL();
    }

    @CacheEvict(value = "user_ext", key = "'id_' + #userId")
    public void updateLoginInfo(String loginIP, Date loginDate, Long userId) {
        // MySQL applies single-table SET assignments left to right, so last_login_time and
        // last_login_ip take the old login values before login_time and login_ip are overwritten.
        buildSQL(" UPDATE " + getTableName() + " set " + "`last_login_time` = `login_time`,"
                + "`last_login_ip` = `login_ip` ").addSqlAndArgs(", update_time = ? ", new Date())
                .addSqlAndArgs(" ,`login_ip` = ? ", loginIP).addSqlAndArgs(" ,`login_time` = ? ", loginDate)
                .addSqlAndArgs(" where `user_id` = ? ", userId).execSQL();
    }

    @CacheEvict(value = "user_ext", key = "'id_' + #bean.userId")
    public void updateUserMoney(UserMoneyBean bean) throws BusinessException {
        // The WHERE on money = origMoney makes this a compare-and-set. For example, with origMoney
        // 100 and money +20, if another update has already moved the balance to 90, no row
        // matches, count is 0 and the exception is thrown.
        int count = buildSQL(" UPDATE " + getTableName() + " set ").addSqlAndArgs(" update_time = ? ", new Date())
                .addSqlAndArgs(" ,money = money + ?", bean.getMoney())
                .addSqlAndArgs(" ,points = points + ?", bean.getPoints())
                .addSqlAndArgs(" ,rech_count = rech_count + ?", bean.getRechCount())
                .addSqlAndArgs(" ,rech_money = rech_money + ?", bean.getRechMoney())
                .addSqlAndArgs(" ,rech_time = ? ", bean.getRechTime())
                .addSqlAndArgs(" ,uw_count = uw_count + ?", bean.getUwCount())
                .addSqlAndArgs(" ,uw_money = uw_money + ?", bean.getUwMoney())
                .addSqlAndArgs(" ,uw_time = ? ", bean.getUwTime())
                .addSqlAndArgs(" ,income_money = ? ", bean.getIncomeMoney())
                .addSqlAndArgs(" where user_id = ?", bean.getUserId())
                .addSqlAndArgs(" AND money=? ", bean.getOrigMoney()).execSQL();
        if (count == 0) {
            throw new BusinessException("UC/UP_MONEY_FREQUENTLY", "操作太频繁", null);
        }
    }

    /*
     * 修改资金密码
     */
    @CacheEvict(value = "user_ext", key = "'id_' + #userId")
    public void updateFundPassword(String fundPwd, Long userId) throws DataAccessException {
        super.updateField("fund_pwd", fundPwd, userId);
    }
    /**
     * 根据缓存获取 UserExtInfo
     */
    @Cacheable(value = "user_ext", key = "'id_' + #val")
    public UserExtInfo getByCache(Long val) {
        return super.get(val);
    }

    @Override
    public UserExtInfo get(Long val){
        return super.get(val);
    }

    /**
     * userId, money 查询用户余额：
     */
    public List<UserExtInfo> getUserMoney(List<Long> userIds) {

        // Only user_id and money are selected, so other fields of the returned entities are not
        // filled from the query.
        return buildSQL("select user_id,money from user_ext_info where ").addSqlIn("  user_id in ", userIds)
                .queryList();
    }

    /**
     * 通过登录账号 获得用户可用余额
     **/
    public List<UserExtInfo> getUserMoneyByAccount(List<String> accountList) {
        return buildSQL("select user_id,account,money from user_ext_info where ").addSqlIn("  account in ", accountList)
                .queryList();
    }

    public Double queryTeamMoney(String superPath, Long userId) {
        return buildSQL("SELECT SUM(money) AS money FROM user_info u JOIN user_ext_info ue ON " +
                "u" + ".user_id" + " " + "= " + "ue.user_id " + "WHERE 1=1 ").addSqlAndArgs(" AND u" + ".user_id " +
                        "= ? ",
                userId).addSqlAndArgs(" AND u.type = ? ", SysUserTypes.HY.getCode())
                .addSqlLikeRight(" AND u.super_path LIKE ? ", superPath)
                .queryColVal(Double.class);
    }

    public Double queryVHYMoney(Long userId) {
        // It returns the single user's balance rather than a sum, despite the shared shape with
        // queryTeamMoney.
        return buildSQL("SELECT money AS money FROM user_ext_info " + "WHERE 1=1 ")
                .addSqlAndArgs(" AND user_id = ? ", userId).queryColVal(Double.class);
    }
    
    /**
     * Every user_ext entry is evicted because one batch can touch many users.
     */
    @CacheEvict(value = "user_ext",allEntries = true)
    public void updateMoney(List<UserMoneyBean> list){
        List<String> sqlList= new ArrayList<String>();
        // Each bean becomes its own literal UPDATE, and null money or points are left out. For
        // example, money 50, points null and userId 7 give "money = money + 50 WHERE user_id = 7".
        for(UserMoneyBean umb: list){
            StringBuffer sql = new StringBuffer();
            sql.append(" UPDATE ").append(getTableName()).append(" set ")
                .append(" update_time ='").append(DateUtil.getNowTime()).append("'");
            if(umb.getMoney()!=null){
                sql.append(",money = money + ").append(umb.getMoney());
            }
            if(umb.getPoints()!=null){
                sql.append(",points = points + ").append(umb.getPoints());
            }
            sql.append(" WHERE user_id = ").append(umb.getUserId());
            sqlList.add(sql.toString());
        }
        // An empty input list runs no batch.
        if(CollectionUtils.isNotEmpty(sqlList)){
            batchUpdate(sqlList.toArray(new String[sqlList.size()]));
        }
    }
    /**
     * 代理下级人数+1
     */
    public int increaseLowerNum(Long uid) throws SQLException {
        // A null or zero uid returns 0 without touching the database.
        if (uid == null || uid.equals(new Long(0))) {
            return 0;
        }

        return buildSQL(" UPDATE " + getTableName() + " set " + "lower_num = IF(lower_num is null ,0,"
                + "lower_num) + 1 ").addSqlAndArgs(" where user_id = ? ", uid).execSQL();
    }

    /**
     * 团队人数+1
     */
    public int increaseTeamNum(List<String> accountList) throws SQLException {
        // An empty list returns 0 before an empty IN clause can be built.
        if (accountList == null || accountList.isEmpty()) {
            return 0;
        }
        return buildSQL(" UPDATE " + getTableName() + " set " + "team_num = IF(team_num is null ,0," + "team_num) + " +
                "1 ").addSqlIn(" where account in ", accountList).execSQL();
    }

    /**
     * 转代线
     */
    public void transferDl(List<TransferDlMemberIncrementBean> incrementBeans) {
        // Each array is ordered as direct increment, total increment, then account, matching the
        // three placeholders.
        List<Object[]> args = incrementBeans.stream().map(ib -> new Object[]{ib.getDirectMemberIncrement(), ib.getTotalMemberIncrement(), ib.getAccount()}).collect(Collectors.toList());
        super.batchUpdate("UPDATE `user_ext_info` SET `lower_num` = IFNULL(`lower_num`, 0) + ?, `team_num` = IFNULL(`team_num`, 0) + ? WHERE `account` = ?", args);
    }

    public UserExtInfo queryTeamNum(long userId){
        SQLUtil sqlUtil = buildSQL("SELECT team_num  From user_ext_info where 1=1");
        // With userId 0 the filter is dropped and queryOne runs over the whole table.
        if(userId!=0){
            sqlUtil.addSqlAndArgs(" AND user_id = ?",userId);
        }
        return sqlUtil.queryOne();
    }

    /**
     * 清理 指定用户 资金账号
     */
    @CacheEvict(value = "user_ext", key = "'id_' + #userId")
    public int clean(Long userId) {
        // Balances and counters are reset to 0 and both timestamps to NULL, while the row itself
        // is kept.
        return buildSQL("UPDATE `user_ext_info` SET")
                .addSqlAndArgs(" `update_time` = ?", new Date())
                .addSqlAndArgs(", `money` = ?", 0)
                .addSqlAndArgs(", `points` = ?", 0)
                .addSqlAndArgs(", `rech_count` = ?", 0)
                .addSqlAndArgs(", `rech_money` = ?", 0)
                .addSql(", `rech_time` = NULL")
                .addSqlAndArgs(", `uw_count` = ?", 0)
                .addSqlAndArgs(", `uw_money` = ?", 0)
                .addSql(", `uw_time` = NULL")
                .addSqlAndArgs(", `income_money` = ?", 0)
                .addSqlAndArgs(" WHERE `user_id` = ?", userId)
                .execSQL();
    }

    /**
     * 按账号批量查询正常状态的会员及其资金信息，不走缓存
     */
    public List<UserInfoRep> queryByAccountsForRecharge(List<String> accounts) {
        // Only members of type HY or VHY in the default state are returned, joined to their
        // current money and points.
        List<String> list = Arrays.asList(SysUserTypes.HY.getCode(), SysUserTypes.VHY.getCode());
        return buildSQL("SELECT u.`user_id`, u.`account`, u.`type`, u.`hy_level`, u.`super_id`, u.`super_name`, u.`super_path`, u.`limit_rech`, u.`limit_bet`, u.`state`, e.`money`, e.`points` from `user_info` u JOIN `user_ext_info` e ON u.`user_id` = e.`user_id` WHERE 1 = 1 ")
                .addSqlAndArgs(" AND u.`state` = ?", UserStates.DEFAULT.getValue())
                .addSqlIn(" AND u.`type` IN", list)
                .addSqlIn(" AND u.`account` IN", accounts).queryList(UserInfoRep.class);
    }
}
