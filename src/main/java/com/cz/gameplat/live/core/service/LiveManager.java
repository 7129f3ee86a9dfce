/*
 * Guards live-game calls against scheduled maintenance. A per-game window stored in system config
 * is read on each call, and a BusinessException is thrown while the current time falls inside it,
 * so callers stop before reaching the game.
 */
package com.cz.gameplat.live.core.service;

import com.cz.framework.DateUtil;
import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.live.core.constants.LiveGame;
import com.cz.gameplat.sys.entity.Config;
import com.cz.gameplat.sys.service.ConfigService;

import java.util.Date;

import javax.annotation.Resource;

import org.springframework.stereotype.Component;

@Component
public class LiveManager {
    @Resource
    private ConfigService configService;

    public void maintenance(String liveCode) throws BusinessException {
        // The key is built from the game code: code X reads X_maintenance_config. A missing config
        // or a blank value means no maintenance.
        Config config = configService.getByNameAndKey("system_config", liveCode + "_maintenance_config");
        if (config != null) {
            String value = config.getConfigValue();
            if (value == null || value.trim().isEmpty()) {
                return;
            }
            // value format: start~end
            String[] vs = value.split("~");
            Date startDate = DateUtil.strToDate(vs[0]);
            Date endDate = DateUtil.strToDate(vs[1]);
            Date curDate = new Date();
            if (DateUtil.dateCompareByYmdhms(curDate, startDate, endDate)) {
                // The caller receives the error code LIVE/maintenance, and the message carries the
                // raw window text.
                throw new BusinessException("LIVE/maintenance", LiveGame.getName(liveCode) + "真人维护时间" + value, null);
            }
        }
    }
}
