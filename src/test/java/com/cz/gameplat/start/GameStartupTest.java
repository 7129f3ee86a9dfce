/*
 * Checks that the game start loads a credit-bet regexp set for each of ten lottery types, each
 * holding a "NUM" rule.
 */
package com.cz.gameplat.start;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.cz.gameplat.ContextTest;
import com.cz.gameplat.game.mamager.GameRegexpManager;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;

class GameStartupTest extends ContextTest {

    @Resource
    private GameStartup gameStartup;

    @Test
    void theStartLoadsTheCreditBetRulesOfEveryLotteryType() throws Exception {
        // Clearing the static map first makes the size reflect only what start() loads, not rows
        // left by an earlier test.
        GameRegexpManager.regexpData.clear();
        gameStartup.start();
        assertEquals(10, GameRegexpManager.regexpData.size());
        for (String type : new String[]{"ssc", "pk10", "k3", "11x5", "lhc", "pcdd", "fc3d", "bjkl8", "gdklsf", "gxklsf"}) {
            assertNotNull(GameRegexpManager.get(type, "NUM"), type);
        }
    }
}
