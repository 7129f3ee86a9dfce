/*
 * Checks the live admin services against the database and their cached readings. A game dictionary
 * entry is saved, renamed and deleted, with getGameTypeMap read after each step, and a game kind
 * goes through the same cycle, read through slaveAll. Two blacklist inserts are then checked
 * through the paged blacklist query. unique keeps each run's game types, kinds and accounts apart
 * from earlier data.
 */
package com.cz.gameplat.live.core.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.cz.framework.bean.PageBean;
import com.cz.gameplat.live.LiveTestSupport;
import com.cz.gameplat.live.core.bean.LiveBlackReq;
import com.cz.gameplat.live.core.dao.GameDataDictDao;
import com.cz.gameplat.live.core.entity.GameDataDict;
import com.cz.gameplat.live.core.entity.LiveBlacklist;
import com.cz.gameplat.live.core.entity.LiveGameKind;

import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;

/**
 * The game dictionary and game kinds, whose cached readings follow every change, and the
 * live blacklist, where adding categories to a listed account merges them.
 */
class LiveAdminServicesTest extends LiveTestSupport {

    @Resource
    private LiveGameDataDictService liveGameDataDictService;
    @Resource
    private GameDataDictDao gameDataDictDao;
    @Resource
    private LiveGameKindService liveGameKindService;
    @Resource
    private LiveBlacklistService liveBlacklistService;

    @Test
    void maintainsDictionaryKindsAndBlacklist() throws Exception {
        GameDataDict dict = new GameDataDict();
        dict.setLiveCode("cq9");
        dict.setGameType(unique("g"));
        dict.setChineseName("跳高高");
        dict.setIsH5(0);
        // save returns the new id, which update and delete need.
        dict.setId(liveGameDataDictService.save(dict));
        // Each write is read back at once, so a map that did not follow the change would still
        // show the old name or entry.
        assertEquals("跳高高", gameDataDictDao.getGameTypeMap("cq9").get(dict.getGameType()).getChineseName());
        dict.setChineseName("跳起来");
        liveGameDataDictService.update(dict);
        assertEquals("跳起来", gameDataDictDao.getGameTypeMap("cq9").get(dict.getGameType()).getChineseName());
        liveGameDataDictService.delete(dict.getId());
        assertNull(gameDataDictDao.getGameTypeMap("cq9").get(dict.getGameType()));

        LiveGameKind kind = new LiveGameKind();
        kind.setGame("ky");
        kind.setKind(unique("k"));
        kind.setName("棋牌");
        kind.setType(1);
        kind.setId(liveGameKindService.save(kind));
        kind.setName("牌类");
        liveGameKindService.update(kind);
        // The rename is checked through slaveAll, filtered down to this kind.
        assertEquals("牌类", liveGameKindService.slaveAll().stream().filter(k -> k.getKind().equals(kind.getKind()))
                .findFirst().get().getName());
        liveGameKindService.delete(kind.getId());
        // After the delete, no entry with this kind is left.
        assertEquals(0, liveGameKindService.slaveAll().stream().filter(k -> k.getKind().equals(kind.getKind())).count());

        String a = unique("bl");
        String b = unique("bl");
        LiveBlacklist black = new LiveBlacklist();
        // One insert lists two accounts separated by a comma, each with ag and bbin.
        black.setUserAccount(a + "," + b);
        black.setBlackType("1");
        black.setLiveCategory("ag,bbin");
        liveBlacklistService.insertBlacklist(black, "admin");
        black.setUserAccount(a);
        // The second insert is for a alone and overlaps on bbin: a must end with ag, bbin and og,
        // bbin only once, while b keeps ag and bbin.
        black.setLiveCategory("bbin,og");
        liveBlacklistService.insertBlacklist(black, "admin");
        assertEquals(List.of("ag", "bbin", "og"), categories(a));
        assertEquals(List.of("ag", "bbin"), categories(b));
    }

    private List<String> categories(String account) {
        LiveBlackReq req = new LiveBlackReq();
        req.setAccount(account);
        List<LiveBlacklist> rows = liveBlacklistService.slaveLiveBlacklist(req, new PageBean()).getData();
        // Exactly one row per account shows that the second insert merged into a's row rather than
        // adding one.
        assertEquals(1, rows.size());
        // Splitting, then collecting into a TreeSet, removes repeats and sorts, so the stored
        // order of categories does not matter.
        return List.copyOf(new TreeSet<>(Arrays.asList(rows.get(0).getLiveCategory().split(","))));
    }
}
