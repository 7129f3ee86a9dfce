/*
 * Runs the credit-mode rule loading after each context refresh, in PART_ORDER, so it follows
 * GameplatStartup's database upgrade.
 */
package com.cz.gameplat.start;

import com.cz.gameplat.game.mamager.GameRegexpManager;

import org.springframework.context.event.ContextRefreshedEvent;
import org.springframework.context.event.EventListener;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;

/**
 * The game part's start-up work: the credit-mode bet-content rules (game/*Regexp.json).
 */
@Component
public class GameStartup {

    @EventListener(ContextRefreshedEvent.class)
    @Order(GameplatStartup.PART_ORDER)
    public void start() throws Exception {
        // A failure here propagates out of the listener instead of being swallowed.
        GameRegexpManager.init();
    }
}
