package com.cz.gameplat.start;

import com.cz.gameplat.game.service.GameService;
import com.cz.gameplat.manager.WarningLogWrapper;
import com.cz.gameplat.sys.cache.GenericDataCache;
import com.cz.gameplat.sys.service.ConfigService;
import com.cz.gameplat.sys.service.LimitInfoService;
import com.cz.gameplat.sys.util.CreateJsonUtil;
import com.cz.gameplat.sys.util.QueueManager;

import javax.annotation.Resource;

import org.springframework.context.event.ContextRefreshedEvent;
import org.springframework.context.event.EventListener;
import org.springframework.core.annotation.Order;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Component;

/**
 * Start-up work of the sys part: the threads that write the queued operation and login logs, the
 * warning sender to the manager API (config.properties), the front-end JSON files that are only
 * written when missing or at the start (limits, play settings, notices), and the in-memory game
 * list and member levels.
 */
@Component
public class SysStartup {

    @Resource
    private QueueManager queueManager;

    @Resource
    private Environment env;

    @Resource
    private LimitInfoService limitInfoService;

    @Resource
    private CreateJsonUtil createJsonUtil;

    @Resource
    private GameService gameService;

    @Resource
    private ConfigService configService;

    @EventListener(ContextRefreshedEvent.class)
    @Order(GameplatStartup.PART_ORDER)
    public void start() throws Exception {
        queueManager.startLogOperateThread();
        queueManager.startLogUserLoginThread();
        WarningLogWrapper.getInstance().init(env.getProperty("managerApi.host"),
                env.getProperty("managerApi.siteIdPrefix"));
        limitInfoService.initLimitJson();
        createJsonUtil.createGamePlaySetting();
        createJsonUtil.isExistNoticeJsonFile();
        GenericDataCache.cacheGenericData(GenericDataCache.Key_getGameList, gameService, "queryAll");
        GenericDataCache.cacheGenericData(GenericDataCache.ConfigName_Rech_Level, configService, "getList",
                String.class, GenericDataCache.ConfigName_Rech_Level);
    }
}
