package com.cz.gameplat.start;

import com.cz.gameplat.sys.PlatConfig;
import com.cz.gameplat.sys.util.QueueManager;

import javax.annotation.Resource;

import org.springframework.context.event.ContextRefreshedEvent;
import org.springframework.context.event.EventListener;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;

/**
 * Start-up work of the activity part: the thread that posts the queued chat-room red packets to the
 * chat server, under the site's code (sent as the plat_code header, as the other chat pushes do).
 */
@Component
public class ActivityStartup {

    @Resource
    private QueueManager queueManager;

    @Resource
    private PlatConfig platConfig;

    @EventListener(ContextRefreshedEvent.class)
    @Order(GameplatStartup.PART_ORDER)
    public void start() {
        queueManager.startChatMessageThread(platConfig.getCustomCode());
    }
}
