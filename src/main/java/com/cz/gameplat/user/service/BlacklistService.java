package com.cz.gameplat.user.service;

import com.cz.gameplat.user.dao.BlacklistDao;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * 黑名单
 */
@Service
public class BlacklistService {

    @Resource
    private BlacklistDao blacklistDao;

    /**
     * Whether the account is blacklisted for the given BlackEnum type.
     */
    public boolean isBlack(String account, Integer blackType) {
        return blacklistDao.getByBlackType(blackType).contains(account);
    }
}
