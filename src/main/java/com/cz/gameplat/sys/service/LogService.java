/*
 * Reads and writes operation logs and user login logs through two DAOs. Login log queries build a
 * LogUserLogin example object from the non-empty filters and pass it to the DAO. Before returning,
 * the results go through filterInfo, which masks ipInfo values that end with a configured domain.
 * Batch inserts take queues filled elsewhere. The last four methods work on login rows whose
 * address holds one fixed marker text, so counting, listing and updating all address the same
 * rows.
 */
package com.cz.gameplat.sys.service;

import com.cz.framework.bean.PageBean;
import com.cz.framework.bean.PageData;
import com.cz.gameplat.sys.dao.LogOperateDao;
import com.cz.gameplat.sys.dao.LogUserLoginDao;
import com.cz.gameplat.sys.entity.Config;
import com.cz.gameplat.sys.entity.LogOperate;
import com.cz.gameplat.sys.entity.LogUserLogin;
import com.cz.gameplat.sys.entity.QueryLogOperate;

import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Queue;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class LogService {

    @Resource
    private ConfigService configService;

    private static Logger logger = LoggerFactory.getLogger(LogService.class);

    @Resource
    private LogOperateDao logOperateDao;

    @Resource
    private LogUserLoginDao logUserLoginDao;

    /**
     * ip过滤, 有默认过滤域名,
     * 通过 system_config表中的log_filter_domain, 配置过滤域名,
     * 使用|分割
     * @param logs
     */
    private void filterInfo(Collection<LogUserLogin> logs) {
        if (CollectionUtils.isEmpty(logs)) {
            return;
        }
        // These defaults are used only while the config entry is missing or empty.
        Set<String> allFilterDomain = new HashSet<>(Arrays.asList("log-host-a.example", "log-host-b.example", "log-host-c.example"));

        // The config value replaces the defaults entirely. It is lowercased, split on "|", and
        // empty pieces are dropped. For example, "A.com||b.net" gives {"a.com", "b.net"}, and a
        // value of "||" gives an empty set, so nothing is masked.
        Config filterDomain = this.configService.getByNameAndKey("system_config", "log_filter_domain");
        if (filterDomain != null && StringUtils.isNotEmpty(filterDomain.getConfigValue())) {
            allFilterDomain.clear();
            allFilterDomain.addAll(Arrays.stream(filterDomain.getConfigValue().toLowerCase().split("\\|"))
                    .filter(StringUtils::isNotEmpty).collect(Collectors.toList()));
        }
        if (CollectionUtils.isNotEmpty(allFilterDomain)) {
            logs.forEach(log -> {
                if (StringUtils.isNotEmpty(log.getIpInfo())) {
                    // Both sides are compared lowercased, so "X.A.COM" matches "a.com". Matching
                    // entries are changed in place on the objects the caller receives.
                    if (allFilterDomain.stream().anyMatch(domain -> log.getIpInfo().toLowerCase().endsWith(domain))) {
                        log.setIpInfo("**********");
                    }
                }
            });
        }
    }

    public PageData<LogOperate> slaveQueryPageLogOperate(LogOperate logOperate, boolean contentFuzzy, Date beginDate, Date endDate, PageBean pageBean) {
        return logOperateDao.queryPage(logOperate, contentFuzzy, beginDate, endDate, pageBean);
    }

    public List<LogOperate> query(QueryLogOperate logOperate) throws Exception {
        return logOperateDao.query(logOperate);
    }

    public PageData<LogUserLogin> slaveQueryPageLogUserLogin(String userAccount,String loginAddress, String loginIp, Date beginDate, Date endDate, String type, PageBean pageBean, String ipInfo, Boolean accountFuzzy) {

        LogUserLogin logUserLogin = new LogUserLogin();
        // Each filter is set only when it is non-empty, so an empty string and null both mean "no
        // filter". accountFuzzy is passed on even when it is null.
        if (StringUtils.isNotEmpty(userAccount)) {
            logUserLogin.setAccount(userAccount);
        }
        if (StringUtils.isNotEmpty(type)) {
            logUserLogin.setType(type);
        }

        if(StringUtils.isNotEmpty(loginAddress)) {
            logUserLogin.setLoginAddress(loginAddress);
        }

        if (StringUtils.isNotEmpty(loginIp)) {
            logUserLogin.setLoginIp(loginIp);
        }
        if (StringUtils.isNotEmpty(ipInfo)) {
            logUserLogin.setIpInfo(ipInfo);
        }
        logUserLogin.setAccountFuzzy(accountFuzzy);
        PageData<LogUserLogin> result = logUserLoginDao.queryPage(logUserLogin, beginDate, endDate, pageBean);
        // Masking applies only to the rows of the returned page.
        if (CollectionUtils.isNotEmpty(result.getData())) {
            this.filterInfo(result.getData());
        }
        return result;
    }

    /**
     * Uses the same filter rules as the paged query but returns every matching row.
     */
    public List<LogUserLogin> exportLogUserLogin(String userAccount,String loginAddress, String loginIp, Date beginDate, Date endDate, String type, String ipInfo, Boolean accountFuzzy) {

        LogUserLogin logUserLogin = new LogUserLogin();
        if (StringUtils.isNotEmpty(userAccount)) {
            logUserLogin.setAccount(userAccount);
        }
        if (StringUtils.isNotEmpty(type)) {
            logUserLogin.setType(type);
        }

        if(StringUtils.isNotEmpty(loginAddress)) {
            logUserLogin.setLoginAddress(loginAddress);
        }

        if (StringUtils.isNotEmpty(loginIp)) {
            logUserLogin.setLoginIp(loginIp);
        }
        if (StringUtils.isNotEmpty(ipInfo)) {
            logUserLogin.setIpInfo(ipInfo);
        }
        logUserLogin.setAccountFuzzy(accountFuzzy);
        List<LogUserLogin> logs = logUserLoginDao.queryAllLogUserLogin(logUserLogin, beginDate, endDate);
        if (CollectionUtils.isNotEmpty(logs)) {
            this.filterInfo(logs);
        }
        return logs;
    }

    public void saveLogOperate(Queue<LogOperate> operateQueue) {
        logOperateDao.batchInsert(operateQueue);
    }

    public void saveLogUserLogin(Queue<LogUserLogin> userLoginQueue) {
        logUserLoginDao.batchInsert(userLoginQueue);
    }

    /**
     * 清理日志
     *
     * @param endTime 结束日期
     */
    public void clear(Date endTime) {
        // The login log and the operation log are cleaned with the same cutoff.
        logUserLoginDao.clean(endTime);
        logOperateDao.clean(endTime);
    }

    public int updateLoginAddress(String ip, String address) {
        return logUserLoginDao.updateLoginAddress(ip, address);
    }

    public int updateLoginAddressBeforeNewVersion(String ip, String address) {
        // The marker text passed here is the same one that countBeforeNewVersion and
        // queryBeforeNewVersion use, so this update works on the rows those methods return.
        return logUserLoginDao.updateLoginAddress(ip, "无可用IP查询服务", address);
    }

    public List<LogUserLogin> queryLoginIpByLoginAddressIsNull(int rows) {
        return logUserLoginDao.queryLoginIpByLoginAddressIsNull(rows);
    }

    public int countBeforeNewVersion() {
        return logUserLoginDao.countByLoginAddress("无可用IP查询服务");
    }

    public List<LogUserLogin> queryBeforeNewVersion(int rows) {
        return logUserLoginDao.queryLoginIpByLoginAddress("无可用IP查询服务", rows);
    }
}
