package com.cz.gameplat.start;

import com.cz.framework.AppContext;
import com.cz.gameplat.update.service.UpdateService;

import javax.annotation.Resource;

import org.springframework.context.event.ContextRefreshedEvent;
import org.springframework.context.event.EventListener;
import org.springframework.core.Ordered;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;

/**
 * The first step of the start, once the context is up and the tables of db/*.sql exist: the
 * numbered database upgrade. The start-up work of each part follows in the other classes of this
 * package, ordered after this one.
 */
@Component
public class GameplatStartup {

    /** Order of the parts' start-up listeners: after the upgrade. */
    public static final int PART_ORDER = Ordered.HIGHEST_PRECEDENCE + 10;

    @Resource
    private UpdateService updateService;

    @EventListener(ContextRefreshedEvent.class)
    @Order(Ordered.HIGHEST_PRECEDENCE)
    public void upgradeDatabase() {
        updateService.update(AppContext.getInstance().getSysRealPath());
    }
}
