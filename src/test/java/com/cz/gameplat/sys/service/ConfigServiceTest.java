/*
 * Exercises ConfigService and LimitInfoService against the test database and the JSON files they
 * publish under the web root. Each test saves config rows, checks what the services read back,
 * publish or compute from them, and then removes them. Ids saved along the way go into the configs
 * list so deleteConfigs can remove them after the test even when an assertion fails. The level
 * tests create rech_level rows carrying LevelLimit thresholds, plus members, and then read the
 * hy_level column that the recompute writes.
 */
package com.cz.gameplat.sys.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cz.framework.AppContext;
import com.cz.framework.JsonUtil;
import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.sys.SysTestSupport;
import com.cz.gameplat.sys.bean.RegConfig;
import com.cz.gameplat.sys.entity.Config;
import com.cz.gameplat.sys.entity.LimitInfo;
import com.cz.gameplat.sys.limit.LevelLimit;
import com.cz.gameplat.sys.limit.LoginLimit;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.annotation.Resource;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ConfigServiceTest extends SysTestSupport {

    @Resource
    private ConfigService configService;
    @Resource
    private LimitInfoService limitInfoService;

    /**
     * Ids of config rows created by the running test. JUnit makes a new instance per test by
     * default, so the list holds only this test's rows. A test that removes its row itself clears
     * the list so the hook does not remove it twice.
     */
    private final List<Long> configs = new ArrayList<>();

    /**
     * Joins the real path, the default JSON folder and the file name as plain strings, so the
     * folder value must carry its own separators.
     */
    private Path jsonFile(String name) {
        return Path.of(AppContext.getInstance().getSysRealPath() + configService.getDefaultJson() + name);
    }

    /**
     * Runs after every test, failed ones included, so rows left behind by an assertion failure are
     * still removed.
     */
    @AfterEach
    void deleteConfigs() throws Exception {
        for (Long id : configs) {
            configService.remove(id);
        }
    }

    @Test
    void settingsAreWrittenReadAndPublishedToTheFrontEnd() throws Exception {
        String group = unique("cfg");
        RegConfig reg = new RegConfig();
        reg.setConfigName(group);
        reg.setConfigKey("k1");
        // The value has a full-width comma and surrounding spaces. The test expects save to store
        // it unchanged, while modify at 70 trims it and swaps in a plain comma, giving "x,y".
        reg.setConfigValue(" a，b ");
        reg.setConfigType(2);
        configService.save(reg);
        Config saved = configService.getByNameAndKey(group, "k1");
        configs.add(saved.getConfigId());
        assertEquals(" a，b ", saved.getConfigValue());
        // No sort was set on the bean, and the saved row is expected to carry 1.
        assertEquals(1, saved.getConfigSort());
        assertEquals("k1", configService.getById(saved.getConfigId().intValue()).getConfigKey());
        // Saving the same name and key a second time must be refused.
        assertThrows(BusinessException.class, () -> configService.save(reg));

        reg.setConfigId(saved.getConfigId());
        reg.setConfigValue(" x，y ");
        configService.modify(reg);
        assertEquals("x,y", configService.getByNameAndKey(group, "k1").getConfigValue());
        // The published file is a map keyed by config name, and the modified value must already be
        // in it.
        Map<?, ?> published = JsonUtil.toObject(Files.readString(jsonFile("config.json")), Map.class);
        assertTrue(published.get(group).toString().contains("x,y"));

        configService.remove(saved.getConfigId());
        // The row is gone, so the list is cleared to keep the after-each hook from removing it
        // again.
        configs.clear();
        assertNull(configService.getByNameAndKey(group, "k1"));
        // Removing the row must also republish config.json without the group.
        assertFalse(Files.readString(jsonFile("config.json")).contains(group));
    }

    @Test
    void aDeletedMaintenanceRowLeavesTheMaintenanceList() throws Exception {
        Config c = new Config();
        c.setConfigName(unique("cfg"));
        // With this key and enable status 0, the row is expected to show up in the maintenance
        // list.
        c.setConfigKey("m8_maintenance_config");
        c.setConfigValue("1");
        c.setConfigType(2);
        c.setConfigSort(1);
        c.setEnableStatus(0);
        configService.save(c);
        configs.add(c.getConfigId());
        assertTrue(configService.querySlaveMaintainConfig().stream().anyMatch(m -> m.getConfigId().equals(c.getConfigId())));

        configService.remove(c.getConfigId());
        configs.clear();

        assertFalse(configService.querySlaveMaintainConfig().stream().anyMatch(m -> m.getConfigId().equals(c.getConfigId())));
    }

    private static final AtomicInteger LEVELS = new AtomicInteger();

    /** A rech_level row whose level value is a number unique to this run. */
    private String level(int rechCount, double rechMoney) throws Exception {
        // Makes a per-run level number: 700,000,000 + (epoch seconds mod 10,000,000) × 10 +
        // counter. For example, seconds ending in 1234567 with counter 3 give 700,000,000 +
        // 12,345,670 + 3 = 712,345,673. The largest base is 799,999,990, so the value stays within
        // int range for Integer.valueOf at 138.
        String value = String.valueOf(700_000_000 + (int) (System.currentTimeMillis() / 1000 % 10_000_000) * 10
                + LEVELS.incrementAndGet());
        LevelLimit limit = new LevelLimit();
        limit.setRechCount(rechCount);
        limit.setRechMoney(rechMoney);
        Config c = new Config();
        c.setConfigName("rech_level");
        c.setConfigKey("level" + value);
        c.setConfigValue(value);
        c.setConfigType(1);
        c.setConfigSort(1);
        c.setEnableStatus(0);
        c.setAscriptionType(1);
        // The thresholds are stored as JSON in the enlarge memo, which is where the recompute
        // reads them from.
        c.setEnlargeMemo(JsonUtil.toJson(limit));
        configService.save(c);
        configs.add(c.getConfigId());
        return value;
    }

    private String hyLevel(long userId) {
        // Reads the level column straight from user_info, bypassing any service cache.
        return jdbc.queryForObject("SELECT hy_level FROM user_info WHERE user_id = ?", String.class, userId);
    }

    @Test
    void levelRecomputeMovesTheLevelsMembersToTheHighestLevelTheyReach() throws Exception {
        // The high level needs one more recharge and 1000 more money than the low one, so each
        // member below can be placed by its figures alone.
        String low = level(900001, 900001000d);
        String high = level(900002, 900002000d);
        String added = "2024-01-01 00:00:00";
        // The last two figures line up with the thresholds. stays reaches only low, and climbs
        // meets high exactly, so matching a threshold counts. falls has high's count but only 300
        // money, so it reaches neither. elsewhere sits in level 1, not low.
        long stays = user(unique("m"), "HY", added, low, 0, 900001, 900001500d);
        long climbs = user(unique("m"), "HY", added, low, 0, 900002, 900002000d);
        long falls = user(unique("m"), "HY", added, low, 0, 900002, 300d);
        long elsewhere = user(unique("m"), "HY", added, "1", 0, 900002, 900002000d);
        Config def = configService.getByNameAndKey("system_config", "default_user_level");

        // Only members currently in the low level are recomputed, which is why elsewhere keeps
        // "1".
        configService.levelManager(Integer.valueOf(low));

        assertEquals(low, hyLevel(stays));
        assertEquals(high, hyLevel(climbs));
        // A member who reaches no level is expected to drop to the configured default level, or to
        // "1" when that setting is missing or blank.
        assertEquals(def == null || def.getConfigValue().isBlank() ? "1" : def.getConfigValue(), hyLevel(falls));
        assertEquals("1", hyLevel(elsewhere));
    }

    @Test
    void aLevelWithoutThresholdsCanBeSwitchedAndLeavesTheRankingWorking() throws Exception {
        String low = level(900001, 900001000d);
        String high = level(900002, 900002000d);
        // This level has no enlarge memo, so it has no thresholds at all.
        Config bare = new Config();
        bare.setConfigName("rech_level");
        bare.setConfigKey(unique("level"));
        bare.setConfigValue(bare.getConfigKey());
        bare.setConfigType(1);
        bare.setConfigSort(1);
        bare.setEnableStatus(0);
        bare.setAscriptionType(1);
        configService.save(bare);
        configs.add(bare.getConfigId());

        configService.modifyIsLimitWithdraw(bare.getConfigId(), 1);

        // Switching the bare level must leave the ranking working, with the higher level ranked
        // above the lower one.
        assertTrue(configService.getChatLevel(high) > configService.getChatLevel(low));
    }

    @Test
    void limitSettingsAreSavedParsedAndPublished() throws Exception {
        // Keeps the seeded limit so the finally block can put it back for other tests.
        LimitInfo<?> seeded = limitInfoService.get("adminLoginLimit");
        LimitInfo<Object> limit = new LimitInfo<>();
        limit.setName("adminLoginLimit");
        limit.setValue("{\"errorPwdLimit\":0,\"errorPwdCount\":7}");
        try {
            limitInfoService.save(limit);
            assertEquals(7, limitInfoService.get("adminLoginLimit", LoginLimit.class).getErrorPwdCount());
            // The published limit file must hold the saved JSON string exactly, byte for byte.
            assertEquals(limit.getValue(), Files.readString(jsonFile("limit/adminLoginLimit.json")));
        } finally {
            limit.setValue(seeded.getValue());
            limitInfoService.save(limit);
        }
        LimitInfo<Object> unknown = new LimitInfo<>();
        unknown.setName(unique("noSuchLimit"));
        unknown.setValue("{}");
        // A limit name the service does not know must be refused.
        assertThrows(BusinessException.class, () -> limitInfoService.save(unknown));
    }
}
