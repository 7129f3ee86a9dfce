/*
 * Reads and writes rows of the login log table through the MySQL base DAO's fluent SQL builder.
 * Login records gathered in a queue are drained and inserted as one batch. The paged and full-list
 * queries share getBuilderSql, so both apply the same filters and ordering. The remaining methods
 * support filling in login_address: fetch IPs whose address is null, count or list rows by
 * address, then update the rows for an IP.
 */
package com.cz.gameplat.sys.dao;

import com.cz.framework.DateUtil;
import com.cz.framework.bean.PageBean;
import com.cz.framework.bean.PageData;
import com.cz.framework.dao.MysqlBaseDaoImpl;
import com.cz.gameplat.sys.entity.LogUserLogin;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Queue;

import org.springframework.dao.DataAccessException;
import org.springframework.stereotype.Repository;

@Repository
public class LogUserLoginDao extends MysqlBaseDaoImpl<LogUserLogin, Long> {
    /**
     * 清理数据
     */
    public void clean(Date sDate) {

        // Deletes every row whose login_time is at or before sDate, so a row logged exactly at
        // sDate is removed too.
        buildSQL(" delete from " + getTableName() + " where login_time <= ?")
                .addArg(sDate).execSQL();

    }

    /**
     * 批量添加数据
     */
    public void batchInsert(Queue<LogUserLogin> userLoginQueue) throws DataAccessException {
        String sql = "insert into log_user_login(user_id, user_name, type, login_source, account, login_ip, ip_info, login_time, user_agent) values(?, ?, ?, ?, ?, ?, ?, ?, ?)";
        List<Object[]> parameters = new ArrayList<>();
        // Drains the queue: each record is removed by poll, so the caller's queue is empty
        // afterwards, and the loop ends at the first empty head.
        while(userLoginQueue.peek() !=null){
            LogUserLogin logUserLogin =  userLoginQueue.poll();
            // The values must stay in the same order as the nine columns and placeholders in sql
            // above.
            Object[] obj = new Object[]{
                    logUserLogin.getUserId(),
                    logUserLogin.getUserName(),
                    logUserLogin.getType(),
                    logUserLogin.getLoginSource(),
                    logUserLogin.getAccount(),
                    logUserLogin.getLoginIp(),
                    logUserLogin.getIpInfo(),
                    logUserLogin.getLoginTime(),
                    logUserLogin.getUserAgent()
            };
            parameters.add(obj);
        }
        // An empty queue leaves the list empty, and the method then returns without calling the
        // database.
        if(parameters == null || parameters.size() == 0){
            return;
        }
        batchUpdate(sql, parameters);
    }

    /**
     * 分页<br>
     */
    public PageData<LogUserLogin> queryPage(LogUserLogin logUserLogin, Date beginDate, Date endDate, PageBean pageBean) throws DataAccessException {
        return getBuilderSql(logUserLogin, beginDate, endDate).queryPage(pageBean);
    }

    /**
     * 查询全部
     */
    public List<LogUserLogin> queryAllLogUserLogin(LogUserLogin logUserLogin, Date beginDate, Date endDate) throws DataAccessException {
        return getBuilderSql(logUserLogin, beginDate, endDate).queryList();
    }

    /**
     * 构建sql builder
     */
    private SQLUtil getBuilderSql(LogUserLogin logUserLogin, Date beginDate, Date endDate) {
        // Both date bounds go through DateUtil.getDateStart and getDateEnd, and between is
        // inclusive at both ends. The other filters come from fields of the logUserLogin probe.
        // Account uses a like or an equality match depending on getAccountFuzzy. Results are
        // newest first, with user_id desc breaking ties at the same login_time.
        SQLUtil sqlUtil = this.buildSQL(getSqlSelectAll() + " where 1=1")
                .addSqlAndArgs(" and login_time between ? and ?", new Object[]{DateUtil.getDateStart(beginDate), DateUtil.getDateEnd(endDate)})
                .addSqlLikeOrEqualAll(" and account ", logUserLogin.getAccount(), logUserLogin.getAccountFuzzy())
                .addSqlAndArgs(" and type = ? ", logUserLogin.getType())
                .addSqlAndArgs(" and login_ip = ?",logUserLogin.getLoginIp())
                .addSqlLikeAll(" and login_address like ? ", logUserLogin.getLoginAddress())
                .addSqlLikeAll(" and ip_info like ? ", logUserLogin.getIpInfo())
                .addSql(" order by login_time desc, user_id desc");
        return sqlUtil;
    }

    /**
     * 查询 ip 地址信息为空的登陆记录<br>
     */
    public List<LogUserLogin> queryLoginIpByLoginAddressIsNull(int rows) {
        // Only login_ip is selected, so the returned objects carry no other fields. Rows are
        // newest first and capped at rows.
        return buildSQL("SELECT `login_ip` FROM `log_user_login` WHERE `login_address` IS NULL ORDER BY `login_time` DESC LIMIT ?").addArg(rows).queryList();
    }

    /**
     * 相同 ip 地址数量<br>
     */
    public int countByLoginAddress(String address) {
        // Counts rows whose login_address equals address exactly, using the builder's queryCount
        // over this select.
        return buildSQL("SELECT `login_ip` FROM `log_user_login` WHERE `login_address` = ?").addArgs(address).queryCount();
    }

    /**
     * 查询相同 ip 地址信息的登陆记录<br>
     */
    public List<LogUserLogin> queryLoginIpByLoginAddress(String address, int rows) {
        // Unlike the null-address query, this one orders oldest first before applying the rows
        // limit.
        return buildSQL("SELECT `login_ip` FROM `log_user_login` WHERE `login_address` = ? ORDER BY `login_time` LIMIT ?").addArgs(address, rows).queryList();
    }

    /**
     * 更新 ip 地址信息<br>
     */
    public int updateLoginAddress(String ip, String address) {
        // Writes address only to rows for ip that are still null, so rows that already have an
        // address keep it. The execSQL result is returned.
        return buildSQL("UPDATE `log_user_login` SET `login_address` = ? WHERE `login_ip` = ? AND `login_address` IS NULL").addArgs(address, ip).execSQL();
    }


    /**
     * 更新 ip 地址信息<br>
     */
    public int updateLoginAddress(String ip, String address, String newAddress) {
        // Replaces address with newAddress only on rows of ip whose current value is address. The
        // arguments go in placeholder order: newAddress, ip, address.
        return buildSQL("UPDATE `log_user_login` SET `login_address` = ? WHERE `login_ip` = ? AND `login_address` = ? ").addArgs(newAddress, ip, address).execSQL();
    }

}
