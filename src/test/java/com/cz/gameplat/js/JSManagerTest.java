/*
 * Checks JSManager.process, which turns a game and a time into a draw. The draw helper fixes game
 * 90 with a one-minute interval and four-digit turns, so the turn is the minute of the day. Each
 * type's numbers are checked for count, range and, where required, distinctness.
 */
package com.cz.gameplat.js;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cz.framework.DateUtil;
import com.cz.gameplat.ContextTest;
import com.cz.gameplat.game.entity.CollectLottery;
import com.cz.gameplat.game.entity.Game;
import com.cz.gameplat.js.manager.JSManager;

import java.util.Arrays;
import java.util.Map;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;

class JSManagerTest extends ContextTest {

    @Resource
    private JSManager jsManager;

    private CollectLottery draw(String type, String time) {
        Game game = new Game();
        game.setId(90);
        game.setCode("js" + type);
        game.setType(type);
        game.setInterval(1);
        game.setTurnLength(4);
        return jsManager.process(game, DateUtil.strToDate(time));
    }

    @Test
    void eachGameTypeDrawsItsOwnNumbersForTheTurnOfTheTime() {
        // type -> count of numbers, lowest, highest, all distinct
        Map<String, int[]> shapes = Map.of("pk10", new int[] {10, 1, 10, 1}, "ssc", new int[] {5, 0, 9, 0},
                "lhc", new int[] {7, 1, 49, 1}, "pcdd", new int[] {3, 0, 9, 0}, "k3", new int[] {3, 1, 6, 0});
        // Every type is drawn at the same time; passing the type names the failing one in any
        // assertion message.
        shapes.forEach((type, shape) -> {
            CollectLottery draw = draw(type, "2024-03-05 10:30:20");
            // 10:30 is 10×60 + 30 = 630 minutes into the day, so the turn is "0630" padded to four
            // digits. The id is the game id 90 followed by the turn number.
            assertEquals("202403050630", draw.getTurnNum());
            assertEquals("0630", draw.getTurn());
            assertEquals(Long.valueOf("90202403050630"), draw.getId());
            int[] nums = Arrays.stream(draw.getOpenNum().split(",")).mapToInt(Integer::parseInt).toArray();
            assertEquals(shape[0], nums.length, type);
            assertTrue(Arrays.stream(nums).allMatch(n -> n >= shape[1] && n <= shape[2]), type);
            // A flag of 0 skips the distinctness check, so ssc, pcdd and k3 may repeat numbers.
            assertTrue(shape[3] == 0 || Arrays.stream(nums).distinct().count() == nums.length, type);
        });
        // An unknown type yields no draw.
        assertNull(draw("unknown", "2024-03-05 10:30:20"));
    }

    @Test
    void theFirstMinuteBelongsToThePreviousDaysLastTurn() {
        // At 00:00:30 the minute has not yet completed, so the draw belongs to the previous day's
        // turn 24×60 = 1440, and the prefix is that day's date.
        CollectLottery draw = draw("k3", "2024-03-05 00:00:30");
        assertEquals("202403041440", draw.getTurnNum());
        assertEquals("20240304", draw.getTurnPrefix());
    }
}
