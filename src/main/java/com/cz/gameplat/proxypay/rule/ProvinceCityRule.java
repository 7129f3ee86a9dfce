/*
 * Loads two classpath text files, read as UTF-8, once when the class is first used. It exposes
 * them as lookup maps under the keys "province" and "city", each parsed line by line by
 * buildRuleMap.
 */
package com.cz.gameplat.proxypay.rule;

import com.cz.gameplat.game.mamager.GameRegexpManager;
import com.google.common.collect.Maps;

import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.StreamUtils;

public class ProvinceCityRule {
    private static final Logger logger = LoggerFactory.getLogger(ProvinceCityRule.class);

    private static final String cityFiles = "payment/citys.txt";
    private static final String provinceFiles = "payment/provinces.txt";


    /**
     * 组织数据
     */
    public static final Map<String, Map<String, String>> ruleDatas = init();

    public static Map<String, Map<String, String>> init() {
        Map<String, Map<String, String>> ruleDatas = Maps.newLinkedHashMap();
        if (logger.isInfoEnabled()) {
            logger.info("start 省份，城市文件....");
        }
        long time = System.currentTimeMillis();
        // Both files share one try, so a province failure skips the city file. The error is only
        // logged, and get returns null for any key not loaded.
        try {
            try (InputStream proviceStream = GameRegexpManager.class.getClassLoader().getResourceAsStream(provinceFiles)) {
                String fileProvinceContent = StreamUtils.copyToString(proviceStream, Charset.forName("utf-8"));
                ruleDatas.put("province", buildRuleMap(fileProvinceContent));
            }

            try (InputStream cityStream = GameRegexpManager.class.getClassLoader().getResourceAsStream(cityFiles)) {
                String fileCityContent = StreamUtils.copyToString(cityStream, Charset.forName("utf-8"));
                ruleDatas.put("city", buildRuleMap(fileCityContent));
            }

        } catch (Exception e) {
            logger.error("初始化省份，城市文件出错 ，{}", e);
        }
        if (logger.isInfoEnabled()) {
            logger.info("End 省份，城市文件....耗时：" + (System.currentTimeMillis() - time));
        }
        return ruleDatas;
    }


    /**
     * Splits each line on '-' and trims its first two parts into key and value, so "A - B\r" gives
     * A to B. A later duplicate key overwrites an earlier one, and a line without '-' throws and
     * stops the load.
     */
    private static Map<String, String> buildRuleMap(String fileContent) {
        Map<String, String> ruleMap = Maps.newHashMap();
        String[] ruleArgs = fileContent.split("\n");
        for (int i = 0; i < ruleArgs.length; i++) {
            String[] orignalArgs = ruleArgs[i].split("-");
            ruleMap.put(orignalArgs[0].trim(), orignalArgs[1].trim());
        }
        return ruleMap;
    }

    public static Map<String, String> get(String type) {
        Map<String, String> map = ruleDatas.get(type);
        return map;
    }
}
