/*
 * Static registry of bet-validation regular expressions loaded from JSON classpath resources. init
 * reads each listed file, parses it to a GameRegexp, and indexes its entries by their "code"
 * field. Each index is stored under the game's code in the shared map. Lookups return null until
 * init has stored the requested game.
 */
package com.cz.gameplat.game.mamager;

import com.cz.framework.CollectionUtils;
import com.cz.gameplat.lottery.bean.BetRegexp;
import com.cz.gameplat.lottery.bean.GameRegexp;
import com.cz.rest.config.WafJsonMapper;

import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.StreamUtils;

public class GameRegexpManager {

	private static final Logger logger = LoggerFactory.getLogger(GameRegexpManager.class);

	private static final String[] regexpFiles = {"game/11x5Regexp.json", "game/bjkl8Regexp.json",
			"game/fc3dRegexp.json","game/gdklsfRegexp.json", "game/gxklsfRegexp.json", "game/k3Regexp.json",
			"game/lhcRegexp.json", "game/pcddRegexp.json", "game/pk10Regexp.json", "game/sscRegexp.json"};

	/**
	 * Public, static and unsynchronised, so it is filled only by init and read by the get methods.
	 */
	public static final Map<String, Map<String, BetRegexp>> regexpData = new HashMap<>();

	public static void init() throws Exception {
		if (logger.isInfoEnabled()) {
			logger.info("start 初使化正则表达式....");
		}
		long time = System.currentTimeMillis();
		// Any exception while reading or parsing a file aborts init, and games stored before the
		// failure stay in the map.
		for (String regexpFile : regexpFiles) {
			try (InputStream inputStream = GameRegexpManager.class.getClassLoader()
					.getResourceAsStream(regexpFile)) {
				String fileContent = StreamUtils.copyToString(inputStream, Charset.forName("utf-8"));
				// Doubles every backslash so that single-backslash regex escapes in the files
				// survive JSON string unescaping as single backslashes.
				fileContent = fileContent.replace("\\", "\\\\");
				GameRegexp gameRegexp = WafJsonMapper.parse(fileContent, GameRegexp.class);
				Map<String, BetRegexp> result = CollectionUtils.changeListToMap(gameRegexp.getList(),
						"code");
				// A later file with the same game code replaces the earlier one's map.
				regexpData.put(gameRegexp.getCode(), result);
			}
		}

		if (logger.isInfoEnabled()) {
			logger.info("End 初使化正则表达式....耗时："
					+ (System.currentTimeMillis() - time));
		}
	}

	/**
	 * Returns null when the game type is not loaded or when it has no entry for the code.
	 */
	public static BetRegexp get(String type, String code) {
		Map<String, BetRegexp> map = regexpData.get(type);

		if (map == null) {
			return null;
		}
		return map.get(code);
	}

	public static Map<String, BetRegexp> get(String type) {
		Map<String, BetRegexp> map = regexpData.get(type);

		return map;
	}
}
