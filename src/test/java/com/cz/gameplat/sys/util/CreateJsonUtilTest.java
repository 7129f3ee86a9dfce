/*
 * Checks that CreateJsonUtil and LimitInfoService write the front-end JSON files under the web
 * root with the same content the services return. It also checks that startup has filled
 * GenericDataCache with the game list and the member-level entry.
 */
package com.cz.gameplat.sys.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cz.framework.AppContext;
import com.cz.framework.JsonUtil;
import com.cz.gameplat.game.entity.Game;
import com.cz.gameplat.game.service.GameService;
import com.cz.gameplat.sys.SysTestSupport;
import com.cz.gameplat.sys.cache.GenericDataCache;
import com.cz.gameplat.sys.entity.Config;
import com.cz.gameplat.sys.service.ConfigService;
import com.cz.gameplat.sys.service.LimitInfoService;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;
import org.springframework.util.FileSystemUtils;

class CreateJsonUtilTest extends SysTestSupport {

    @Resource
    private CreateJsonUtil createJsonUtil;
    @Resource
    private LimitInfoService limitInfoService;
    @Resource
    private ConfigService configService;
    @Resource
    private GameService gameService;

    @Test
    void theFrontEndFilesAreWrittenUnderTheWebRoot() throws Exception {
        Path dir = Path.of(AppContext.getInstance().getSysRealPath() + configService.getDefaultJson());
        // Deletes the files first, so the checks below prove they are written again rather than
        // left over.
        FileSystemUtils.deleteRecursively(dir.resolve("limit"));
        for (String f : new String[] {"config.json", "web_system_config.json", "games.json", "game_play_setting.json",
                "notice.json", "notice_list.json"}) {
            Files.deleteIfExists(dir.resolve(f));
        }

        createJsonUtil.createConfigJsonFile();
        createJsonUtil.createGameJsonFile();
        createJsonUtil.createGamePlaySetting();
        createJsonUtil.isExistNoticeJsonFile();
        limitInfoService.initLimitJson();

        // The web system file must parse to the same map the service returns.
        assertEquals(configService.getWebSystemConfig(),
                JsonUtil.toObject(Files.readString(dir.resolve("web_system_config.json")), Map.class));
        assertEquals(configService.getJson().keySet(),
                JsonUtil.toObject(Files.readString(dir.resolve("config.json")), Map.class).keySet());
        // The game file holds one entry per game that queryAll(0) returns.
        assertEquals(gameService.queryAll(0).size(), JsonUtil.toObject(Files.readString(dir.resolve("games.json")), List.class).size());
        // With no play settings, an empty JSON array is written.
        assertEquals("[]", Files.readString(dir.resolve("game_play_setting.json")));
        assertTrue(Files.exists(dir.resolve("notice.json")) && Files.exists(dir.resolve("notice_list.json")));
        assertEquals(limitInfoService.get("adminLoginLimit").getValue(),
                Files.readString(dir.resolve("limit/adminLoginLimit.json")));
    }

    @Test
    void theStartFillsTheInMemoryGameListAndMemberLevels() {
        List<Game> games = GenericDataCache.getCacheData(GenericDataCache.Key_getGameList);
        // The cached game list must be non-empty, and each of its ids must be among all games.
        assertFalse(games.isEmpty());
        assertTrue(gameService.queryAll().stream().map(Game::getId).collect(Collectors.toList())
                .containsAll(games.stream().map(Game::getId).collect(Collectors.toList())));
        List<Config> levels = GenericDataCache.getCacheData(GenericDataCache.ConfigName_Rech_Level);
        assertNotNull(levels);
    }
}
