/*
 * Keeps account/IP blacklist records through AccountIpBlackDao. The full list is served from the
 * "config" cache under the fixed key 'account_ip_black'. Remove, update and add each evict that
 * key, so the next getAll reloads the list from the database.
 */
package com.cz.gameplat.sys.service;

import com.cz.framework.bean.PageBean;
import com.cz.framework.bean.PageData;
import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.sys.dao.AccountIpBlackDao;
import com.cz.gameplat.sys.entity.AccountIpBlack;
import com.cz.gameplat.user.bean.QueryBlacklist;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.cache.annotation.CacheEvict;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.stereotype.Service;

@Service
public class AccountIpBlackService {

    @Resource
    private AccountIpBlackDao accountIpBlackDao;

    /**
     * The first call stores the DAO's list under 'account_ip_black' in cache "config", and later
     * calls return that cached list until one of the evicting methods below runs.
     */
    @Cacheable(value = "config", key = "'account_ip_black'")
    public List<AccountIpBlack> getAll() {
        return accountIpBlackDao.queryAll();
    }

    public PageData<AccountIpBlack> queryAccountIpBlack(QueryBlacklist queryBlacklist, PageBean pageBean) {
        return accountIpBlackDao.queryAccountIpBlack(queryBlacklist, pageBean);
    }

    @CacheEvict(value = "config", key = "'account_ip_black'")
    public void remove(Long id) {
        accountIpBlackDao.delete(id);
    }

    @CacheEvict(value = "config", key = "'account_ip_black'")
    public void updateAccountIpBlack(AccountIpBlack bean) throws SQLException {
        accountIpBlackDao.updateObject(bean);
    }

    /**
     * Any row the DAO returns when queried with this bean counts as a duplicate and raises a
     * BusinessException before saving. Because eviction here runs after the method by default, a
     * rejected duplicate leaves the cached list in place.
     */
    @CacheEvict(value = "config", key = "'account_ip_black'")
    public void addAccountIpBlack(AccountIpBlack bean) throws BusinessException {
        List<AccountIpBlack> list = accountIpBlackDao.query(bean);
        // 校验重复
        if (list != null && list.size() != 0) {
            throw new BusinessException("重复添加");
        }
        // The add time is set here on the server, so any value the caller sent is replaced.
        bean.setAddTime(new Date());
        accountIpBlackDao.save(bean);
    }

}
