/*
 * Reads play categories through the DAO and, when categories are updated, republishes them.
 * Publishing saves the categories, renders a FreeMarker bet-slip template into a static HTML file
 * for the game, and then deletes the game's entry in PlayCateCache. createLotteryHtml looks up the
 * game through GameService and builds the template model. process loads the template from the
 * Spring FreeMarker configurer and writes the rendered output as UTF-8. The read methods pass
 * their arguments straight to PlayCateDao.
 */
package com.cz.gameplat.game.service;

import com.cz.framework.AppContext;
import com.cz.gameplat.game.cache.PlayCateCache;
import com.cz.gameplat.game.dao.PlayCateDao;
import com.cz.gameplat.game.entity.Game;
import com.cz.gameplat.game.entity.PlayCate;

import freemarker.template.Configuration;
import freemarker.template.Template;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.poi.util.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.web.servlet.view.freemarker.FreeMarkerConfigurer;

/**
 * 玩法名称
 *
 */
@Service
public class PlayCateService {

    private static final Logger logger = LoggerFactory.getLogger(PlayCateService.class);

    @Resource
    PlayCateDao playCateDao;
    @Resource
    GameService gameService;
    @Resource
    PlayCateCache playCateCache;
    @Resource
    private FreeMarkerConfigurer freeMarkerConfigurer;

    /**
     * Resolved by the FreeMarker template loader, so it is relative to the configured template
     * root, not to the file system.
     */
    public static final String CENTER_FTL_DIR = "centerftl/lottery/";
    /**
     * Appended to AppContext's system real path, so generated pages land under the application's
     * real path rather than the file-system root.
     */
    public static final String CENTER_HTML_DIR = "/data/center/lottery/";

    public PlayCate get(String code) {
        return playCateDao.get(code);
    }

    /**
     * 根据父code和游戏模式记载孙
     *
     * @param code
     * @return
     */
    public List<PlayCate> getCatesBySuperCode(String code, Integer model) {
        return playCateDao.getPlayCatesBySuperCode(code, model);
    }

    /**
     * 独立模式和合模式的全部数据
     *
     * @param gameId
     * @return
     */
    public List<PlayCate> queryPlayCates(Integer gameId, Integer model) {
        return playCateDao.getPlayCates(gameId, model);
    }

    /**
     * Calls the three-argument DAO query with a fixed 1 as its third argument.
     */
    public List<PlayCate> queryPlayCates(Integer gameId, Integer model, Long userId) {
        return playCateDao.getPlayCates(gameId, model, 1);
    }

    /**
     * 从数据库读取可显示玩法
     *
     * @param gameId
     * @return
     */
    public List<PlayCate> queryByHandleType(Integer gameId) {
        return playCateDao.queryByHandleType(gameId);
    }

    /**
     * 从数据库读取允许统计两面长龙的玩法
     *
     * @param gameId
     * @return
     */
    public List<PlayCate> queryByCountLmcl(Integer gameId) {
        return playCateDao.queryByCountLmcl(gameId);
    }

    /**
     * 从数据库读取允许统计冷热路珠和走势图的玩法
     *
     * @param gameId
     * @return
     */
    public List<PlayCate> queryByCountCl(Integer gameId) {
        return playCateDao.queryByCountCl(gameId);
    }

    /**
     * 查询开奖的玩法
     *
     * @param gameId
     * @return
     */
    public List<PlayCate> queryByRecordInLottery(Integer gameId) {
        return playCateDao.queryByRecordInLottery(gameId);
    }

    /**
     * 更新playCate
     *
     * @param playCates
     */
    public void updatePlayCates(List<PlayCate> playCates, Integer gameId, Long userId) throws Exception {
        // The steps run in this order: save to the database, regenerate the HTML, then drop the
        // cache entry. If HTML generation throws, the database change is kept, the cache entry is
        // not deleted, and the exception reaches the caller.
        playCateDao.updatePlayCates(playCates);
        createLotteryHtml(playCates, gameId);

        playCateCache.delete(gameId);
    }

    public void createLotteryHtml(List<PlayCate> playCates, Integer gameId) throws Exception {
        Game game = gameService.selGame(gameId);
        // An unknown gameId skips generation without error, so no HTML is written for it.
        if (game == null) {
            return;
        }
        logger.info("start 生成时时注单模板.." + game.getCode());
        long time = System.currentTimeMillis();
        String templatePath = CENTER_FTL_DIR + "lottery.ftl";
        // 生成注单模板的html文件
        String htmlPath = AppContext.getInstance().getSysRealPath() + CENTER_HTML_DIR + "lottery_"
                + game.getCode() + ".html";
        // The keys "game" and "playCateList" are the names the lottery.ftl template reads, so
        // renaming either one breaks rendering.
        Map<String, Object> result = new HashMap<>();
        result.put("game", game);
        result.put("playCateList", playCates);
        process(templatePath, result, htmlPath);
        logger.info("end 生成时时注单模板.." + game.getCode() + ",耗时:" + (System.currentTimeMillis() - time));
    }

    private void process(String templatePath, Map<String, Object> rootMap, String htmlPath) throws Exception {
        Configuration configuration = freeMarkerConfigurer.getConfiguration();
        // FreeMarker throws here if the template cannot be found or parsed, before any output file
        // is opened.
        Template template = configuration.getTemplate(templatePath);
        File file = new File(htmlPath);
        // Creates the output directory on first use so that opening the FileOutputStream does not
        // fail on a fresh deployment.
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        // FileOutputStream truncates an existing file, so a render that fails partway leaves a
        // partial page.
        Writer out = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
        try {
            template.process(rootMap, out);
            // Runs only after a successful render, so the next call reloads lottery.ftl from its
            // source and picks up template edits.
            configuration.clearTemplateCache();
        } finally {
            // Closes the writer even when rendering throws; closeQuietly swallows any exception
            // raised by the close itself.
            IOUtils.closeQuietly(out);
        }
    }

}
