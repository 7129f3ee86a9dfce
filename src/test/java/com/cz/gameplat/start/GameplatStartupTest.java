/*
 * Checks that the version_info rows match the versions of the registered MysqlUpdate classes, and
 * that another upgradeDatabase call adds none. It also confirms that rows one update adds are
 * present.
 */
package com.cz.gameplat.start;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cz.gameplat.ContextTest;
import com.cz.gameplat.update.version.Manager;
import com.cz.gameplat.update.version.MysqlUpdate;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;
import org.springframework.jdbc.core.JdbcTemplate;

class GameplatStartupTest extends ContextTest {

    @Resource
    private JdbcTemplate jdbcTemplate;

    @Resource
    private GameplatStartup startup;

    private List<Integer> recorded() {
        return jdbcTemplate.queryForList("SELECT version_code FROM version_info ORDER BY version_code", Integer.class);
    }

    @Test
    void theStartUpgradesTheDatabaseToTheNewestVersionOnce() throws Exception {
        // Each registered class is built with its no-argument constructor only to read its
        // version; the sorted list matches the ORDER BY in recorded().
        List<Integer> registered = Stream.of(Manager.REGISTER_UPDATE_CLASSES).map(c -> {
            try {
                return ((MysqlUpdate) c.getDeclaredConstructor().newInstance()).getVersion();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }).sorted().collect(Collectors.toList());

        assertEquals(registered, recorded());
        // Version50 adds the games 59, 60 and 61 with their turn times.
        assertEquals(3, jdbcTemplate.queryForObject("SELECT COUNT(*) FROM game WHERE id IN (59, 60, 61)", Integer.class));
        assertTrue(jdbcTemplate.queryForObject("SELECT COUNT(*) FROM game_time WHERE game_id = 59", Integer.class) > 0);

        // A second upgrade over a database already at the newest version must leave the recorded
        // list unchanged.
        startup.upgradeDatabase();

        assertEquals(registered, recorded());
    }
}
