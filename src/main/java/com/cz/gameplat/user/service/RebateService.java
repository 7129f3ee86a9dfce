/*
 * Works out the allowed rebate range for a member or for an agent's subordinate, and rejects
 * rebate values outside that range. Public methods look up the user or agent by ID, build a {min,
 * max} array, and pass it to validateRebate, which throws BusinessException on the first failed
 * check. A member's range is bounded by the rebate of their superior agent. A subordinate's range
 * is bounded by the agent's own rebate.
 */
package com.cz.gameplat.user.service;

import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.sys.service.ConfigService;
import com.cz.gameplat.user.dao.SpreadInfoDao;
import com.cz.gameplat.user.dao.UserInfoDao;
import com.cz.gameplat.user.entity.UserInfo;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class RebateService {
    private static final Logger LOGGER = LoggerFactory.getLogger(RebateService.class);

    @Resource
    private UserInfoDao userInfoDao;
    @Resource
    private SpreadInfoDao spreadInfoDao;
    @Resource
    private ConfigService configService;

    public double[] getHyRebateRange(Long userId) throws Exception {
        return getRebateRange(validateUserId(userId));
    }

    public double[] getDlSubRebateRange(Long dlId, boolean userMinRebate) throws Exception {
        return getDlSubRebateRange(validateDlId(dlId), userMinRebate);
    }

    public void validateHyRebate(Long userId, Double rebate) throws Exception {
        validateHyRebate(validateUserId(userId), rebate);
    }

    public void validateHyRebate(UserInfo userInfo, Double rebate) throws Exception {
        validateRebate(
                rebate,
                userInfo.getRebate(),
                getRebateRange(userInfo)
        );
    }

    public void validateDlSubRebate(Long dlId, Double newRebate, Double oldRebate, boolean validateMinRebate) throws Exception {
        validateDlSubRebate(validateDlId(dlId), newRebate, oldRebate, validateMinRebate);
    }

    public void validateDlSubRebate(UserInfo dl, Double newRebate, Double oldRebate, boolean validateMinRebate) throws Exception {
        validateRebate(
                newRebate,
                oldRebate,
                getDlSubRebateRange(dl, validateMinRebate)
        );
    }

    /**
     * Checks run in order: missing value, negative, below minimum, above maximum.
     */
    private void validateRebate(Double newRebate, Double oldRebate, double[] rebateRange) throws Exception {
        if (newRebate == null) {
            throw new BusinessException("未设置返点！");
        } else if (newRebate < 0) {
            throw new BusinessException("返点不能低于0！");
        } else if ((newRebate < rebateRange[0]) && (oldRebate == null || !oldRebate.equals(newRebate))) {
            throw new BusinessException(String.format("返点不能低于%s", rebateRange[0]));
        } else if (newRebate > rebateRange[1]) {
            throw new BusinessException(String.format("返点不能高于%s", rebateRange[1]));
        }
    }

    // 返回[]{最小返点, 最大返点}
    private double[] getRebateRange(UserInfo userInfo) throws Exception {
        // The member's superId must resolve to an agent, or validateDlId throws.
        return getRebateRange(
                userInfo.getSuperId(),
                userInfo.getRebate()
        );
    }

    // 返回[]{最小返点, 最大返点}
    private double[] getRebateRange(Long dlId, Double currentRebate) throws Exception {
        UserInfo dl = validateDlId(dlId);
        double[] range = new double[2];
        // The minimum is the larger of the member's current rebate and the configured minimum,
        // capped at the agent's rebate so it never exceeds the maximum. Example: current 5, config
        // 3, agent 4 gives max(5,3)=5, then min(5,4)=4, so the range is {4,4}.
        range[0] = Math.max(currentRebate, configService.getMinRebate());
        range[0] = Math.min(range[0], dl.getRebate());
        range[1] = dl.getRebate();
        return range;
    }

    // 返回[]{最小返点, 最大返点}
    private double[] getDlSubRebateRange(UserInfo dl, boolean userMinRebate) {
        // When userMinRebate is false the minimum is 0. Otherwise the configured minimum is capped
        // at the agent's rebate, so config 3 and agent 2 give {2,2}.
        return new double[]{
                userMinRebate ? Math.min(configService.getMinRebate(), dl.getRebate()) : 0D,
                dl.getRebate()
        };
    }

    private UserInfo validateUserId(Long userId) throws Exception {
        UserInfo userInfo = userInfoDao.get(userId);
        if (userInfo == null) {
            LOGGER.error("无效的会员ID => {}", userId);
            throw new BusinessException("无效的会员！");
        }
        return userInfo;
    }

    private UserInfo validateDlId(Long dlId) throws Exception {
        UserInfo dl = userInfoDao.get(dlId);
        // Boolean.TRUE.equals treats a null isDl flag as not an agent.
        if (dl == null || !Boolean.TRUE.equals(dl.getIsDl())) {
            LOGGER.error("代理ID异常 => {}", dlId);
            throw new BusinessException("无效的代理！");
        }
        return dl;
    }

}
