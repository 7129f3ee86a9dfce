/*
 * Writes JSON files for the front end under the application's real path joined with the config
 * service's default JSON directory: system config, games, a default play-setting file and notices.
 * Each create method serializes data from a service with WafJsonMapper, writes it with
 * FileUtil.createFile and logs the time taken when info logging is on. isExistNoticeJsonFile
 * regenerates the notice files only when one of them is missing. Write and serialization errors
 * are logged and not rethrown, so callers can't tell whether a file was produced.
 */
package com.cz.gameplat.sys.util;

import com.cz.framework.AppContext;
import com.cz.framework.FileUtil;
import com.cz.gameplat.game.service.GameService;
import com.cz.gameplat.sys.service.ConfigService;
import com.cz.gameplat.user.service.NoticeService;
import com.cz.rest.config.WafJsonMapper;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * CreateJsonUtil 生成json文件
 */
@Component("createJsonUtil")
public class CreateJsonUtil {
	
	private static final Logger  logger = LoggerFactory.getLogger(CreateJsonUtil.class);
	@Resource
	private ConfigService configService;
	@Resource
	private GameService gameService;
	@Resource
	private NoticeService noticeService;
	/**
	 * 生成前端系统配置项
	 */
	public void createConfigJsonFile() {
		if(logger.isInfoEnabled()) {
			logger.info("start加载前端系统配置项...");
		}
		long time = System.currentTimeMillis();
		String configPath = AppContext.getInstance().getSysRealPath() + configService.getDefaultJson()+"config.json";
		// Both files share one try, so if config.json fails to serialize or write,
		// web_system_config.json is skipped too.
		try {
			String configJson = WafJsonMapper.toJson(configService.getJson());
			FileUtil.createFile(configPath, configJson);
			String webSystemConfigPath = AppContext.getInstance().getSysRealPath() + configService.getDefaultJson()+"web_system_config.json";
			String webSystemConfigJson = WafJsonMapper.toJson(configService.getWebSystemConfig());
			FileUtil.createFile(webSystemConfigPath, webSystemConfigJson);
		} catch (IOException e) {
			logger.error("" + e);
		}
		if(logger.isInfoEnabled()) {
			// The elapsed value is in milliseconds, measured from the start time taken before the
			// path is built.
			logger.info("end加载前端系统配置项...耗时："+(System.currentTimeMillis()-time));
		}
	}

	/**
	 * 生成游戏配置
	 */
	public void createGameJsonFile() {
		if(logger.isInfoEnabled()) {
			logger.info("start加载游戏配置...");
		}
		long time = System.currentTimeMillis();
		String gamePath = AppContext.getInstance().getSysRealPath() + configService.getDefaultJson()+"games.json";
		try {
			String gameJson = WafJsonMapper.toJson(gameService.queryAll(Integer.valueOf(0)));
			FileUtil.createFile(gamePath, gameJson);
		} catch (IOException e) {
			logger.error("" + e);
		}
		if(logger.isInfoEnabled()) {
			logger.info("end加载游戏配置...耗时："+(System.currentTimeMillis()-time));
		}
	}
	
	/**
	 * 生成游戏下注配置
	 */
	public void createGamePlaySetting(){
		String playSettingJsonPath = AppContext.getInstance().getSysRealPath() + configService.getDefaultJson()+"game_play_setting.json";
		File playSettingPathFile = new File(playSettingJsonPath);
		// The file gets "[]" only when absent, so a play-setting file that already exists keeps
		// its content.
		if(!playSettingPathFile.exists()) {
			FileUtil.createFile(playSettingJsonPath, "[]");
		}
	}
	/**
	 * 生成公告配置
	 */
	public void createNoticeJsonFile() {
		if(logger.isInfoEnabled()) {
			logger.info("start域名配置...");
		}
		long time = System.currentTimeMillis();
		//公告首页，列表页
		String  domainPath = AppContext.getInstance().getSysRealPath() + configService.getDefaultJson()+"notice.json";
		String  domainListPath = AppContext.getInstance().getSysRealPath() + configService.getDefaultJson()+"notice_list.json";
		// Both notice maps are fetched outside the try, so an exception from the notice service
		// reaches the caller instead of being logged.
		Map<String, Object> data = this.noticeService.getNoticeJsonWeb();
		Map<String, Object> dataList  = this.noticeService.getNoticeListJsonWeb();
		try {
			String domainJson = WafJsonMapper.toJson(data);
			String domainJsonList = WafJsonMapper.toJson(dataList);
			FileUtil.createFile(domainPath, domainJson);
			FileUtil.createFile(domainListPath, domainJsonList);
		} catch (Exception e) {
			logger.error(""+e);
		}
	
		if(logger.isInfoEnabled()) {
			logger.info("end域名配置...耗时："+(System.currentTimeMillis()-time));
		}
	}
	
	public void isExistNoticeJsonFile() {
		//判断文件夹下是不是存在json
		String  domainPath = AppContext.getInstance().getSysRealPath() + configService.getDefaultJson()+"notice.json";
		String  domainListPath = AppContext.getInstance().getSysRealPath() + configService.getDefaultJson()+"notice_list.json";
		File file = new File(domainPath);
		File fileList = new File(domainListPath);
		// If either file is missing, both are rewritten from fresh service data.
		if(!file.exists()||!fileList.exists()) {
			createNoticeJsonFile();
		}
	}
}
