/*
 * Saves, lists and deletes allowed-IP entries and decides whether a request IP is permitted
 * against the DAO's IP set.
 */
package com.cz.gameplat.sys.service;

import com.cz.gameplat.sys.dao.AuthIpDao;
import com.cz.gameplat.sys.entity.AuthIp;

import java.util.Date;
import java.util.List;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

@Service
public class AuthIpService {

    @Resource
    private AuthIpDao authIpDao;

    public void save(AuthIp authIp) {
        authIp.setAddTime(new Date());
        authIpDao.saveAuthIp(authIp);
    }

    public List<AuthIp> query() {
        return authIpDao.queryAllAllowIp();
    }

    public void delete(AuthIp authIp) {
        authIpDao.delete(authIp);
    }


    public boolean isPermitted(String ip) {
        Set<String> permittedIpSet = authIpDao.querySet();
        // A null or empty IP is always refused. Otherwise an empty set permits every IP, and a
        // non-empty set requires an exact string match.
        return StringUtils.isNotEmpty(ip) && (permittedIpSet.isEmpty() || permittedIpSet.contains(ip));
    }
}
