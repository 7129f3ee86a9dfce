/*
 * Runs one collection pass for a single entity class, whose @Table name serves as the data type
 * key for the API path, the cache and SportMatchDataManger. startRun checks the on/off switches
 * and reloads the filter config into fields. It then fetches a JSON array from the API and filters
 * it, removes duplicate gids and normalises the league and team text. After that it saves through
 * the manager, clears SportCache for the type and drops bet-control keys for gids no longer
 * present. Subclasses extend filterMatch and setConfig; config fields persist across runs, so a
 * key missing from a later load keeps its earlier value.
 */
package com.cz.gameplat.sports.sync;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.cz.framework.StringUtil;
import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.sports.cache.SportCache;
import com.cz.gameplat.sports.constants.SportTypeEnum;
import com.cz.gameplat.sports.entity.SportEntityBase;
import com.cz.gameplat.sports.manager.SportManager;
import com.cz.gameplat.sports.util.JSONTransformUtils;
import com.cz.gameplat.sys.dao.ConfigDao;
import com.cz.gameplat.sys.entity.Config;

import java.io.IOException;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.annotation.Resource;
import javax.persistence.Table;

import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.log4j.Logger;
import org.springframework.util.StreamUtils;

/**
 * 体育采集任务
 */
public class Task<T extends SportEntityBase> {
    private Logger logger = Logger.getLogger(this.getClass());

    @Resource
    private ConfigDao configDao;
    @Resource
    private SportCache sportCache;


    /**
     * filterMatch reads noCrawlLeague, noCrawlteam and filterLeague without null checks, so their
     * config keys must have been loaded first; a null ft/bk whitelist means no restriction.
     */
    private List<String> noCrawlLeague;
    private List<String> noCrawlteam;
    private List<String> filterLeague;
    private List<String> ftOnlyCollectLeague;//足球要采集的联赛
    private List<String> bkOnlyCollectLeague;//篮球要采集的联赛

    /**
     * Each entry is a {pattern, replacement} pair used as a regex by fixChinese, in config order.
     */
    private List<String[]> convertStringMap = Collections.emptyList();


    /**
     * Protected so subclasses can use the same key when reading the manager's cache.
     */
    protected String taskDataName;// 任务对应的数据表名
    private Class<T> clazz;


    @Resource
    SportMatchDataManger sportMatchDataManger;

    public Task(Class<T> cls) {
        this.clazz = cls;
        Table table = clazz.getAnnotation(Table.class);
        this.taskDataName = table.name();
    }

    @SuppressWarnings("all")
    public void startRun() {

        try {
            // A disabled sport ends the run without contacting the API or touching the cache.
            if (checkSportIsOff()) {
                return;
            }
            final long startTime = System.currentTimeMillis();
            // Reloaded on every run, so config edits take effect on the next pass.
            setupAllConfig();// 加载所有的字符串配置
            final String apiBaseUrl = SportManager.getApiBaseUrl();
            if (StringUtil.isBlank(apiBaseUrl)) {
                throw new BusinessException("体育赛果采集没有设置采集地址!");
            }
            // 要同步的URL
            final long startRequestTime = System.currentTimeMillis();
            // Example: taskDataName "ft_ft_r" requests "<base>/sports/api/matches/ft_r".
            String apiUrl = String.format("%s/sports/api/matches/%s", SportManager.getApiBaseUrl(), compatible(taskDataName));
            List<T> data = requestApiData(apiUrl);// 从 API获取到的所有联赛数据
            final long finishRequestTime = System.currentTimeMillis();

            // Filtering runs before deduplication, so the first kept record of each gid wins; peek
            // edits the records in place.
            data = data.stream()
                    .filter(this::filterMatch)
                    .filter(distinctGid())
                    .peek(this::fixMatchText)
                    .collect(Collectors.toList());

            // The RuntimeException that saveMatch throws for a concurrent sync is not a
            // BusinessException, so it escapes the catch below.
            sportMatchDataManger.saveMatch(taskDataName, data);
            // Cleared after saving, so readers rebuild from the updated data.
            sportCache.deleteMatchAllCacheByName(taskDataName);
            // Works from the filtered API batch, not from the manager's cached list.
            deleteExpiredLimitSetting(data);
            // 要显示的data
            List<T> dbData = sportMatchDataManger.getMatchList(this.taskDataName);
            // save-cost is total time minus request time, so it also includes config loading and
            // filtering.
            this.logger.info(String.format("api-size:%-5d db-size:%-5d request:%-11d save-cost:%-11d %s ", data == null ? 0 : data.size(), dbData.size(), finishRequestTime - startRequestTime, (System.currentTimeMillis() - startTime - finishRequestTime + startRequestTime), apiUrl));

        } catch (
                BusinessException e) {
            // Blank URL, request failures and BusinessExceptions from saveMatch end the run here
            // with an info log.
            logger.info("采集异常:" + e.getMessage());
        }

    }

    /**
     * Off only when sport_on_off is exactly "false", or sport_forever_maintenance is "true"; the
     * second key is read only when the first row exists, and a missing row means on.
     */
    public boolean checkSportIsOff() {
        Config onOff = configDao.getByNameAndKey("sport_config", "sport_on_off");
        if (null != onOff) {
            if (onOff.getConfigValue().equals("false")) {
                return true;
            }
            Config forever = configDao.getByNameAndKey("sport_config", "sport_forever_maintenance");
            if (null != forever && forever.getConfigValue().equals("true")) {
                return true;
            }
        }
        return false;
    }

    // 去重
    private Predicate<T> distinctGid() {
        // A new set on each call scopes deduplication to one stream; add returns false for a gid
        // already seen.
        Set<Object> seen = ConcurrentHashMap.newKeySet();
        return t -> seen.add(t.getGid());
    }

    private void fixMatchText(T match) {
        String league = match.getLeague();
        String teamH = match.getTeam_h();
        String teamC = match.getTeam_c();

        // The greedy pattern removes everything from the first "[" to the last "]" plus all
        // whitespace, e.g. "英超 [中]" becomes "英超"; a null field throws NullPointerException.
        league = league.replaceAll("\\[.*]|\\s", "");
        teamH = teamH.replaceAll("\\[.*]|\\s", "");
        teamC = teamC.replaceAll("\\[.*]|\\s", "");


        match.setLeague(fixChinese(league));
        match.setTeam_h(fixChinese(teamH));
        match.setTeam_c(fixChinese(teamC));
    }

    private String fixChinese(String str) {
        // No pairs until fan_jian_check has a non-blank value.
        for (String[] pair : convertStringMap) {
            // Each pair is applied to the output of the previous one, so pair order in the config
            // matters.
            str = str.replaceAll(pair[0], pair[1]);
        }
        return str;
    }

    /**
     * 判断是否采集此场比赛
     */
    protected boolean filterMatch(T match) {
        String league = match.getLeague();
        String teamH = match.getTeam_h();
        String teamC = match.getTeam_c();
        // Checks run in this order: today's date, test keywords, excluded teams by substring,
        // excluded leagues by exact name then by substring, then the per-sport whitelist.
        if (!filterTodayErrorSport(match)) {
            return false;
        }
        // 默认不采集字符串包含“测试”的内容
        if (isContainTestKeyword(league) || isContainTestKeyword(teamH) || isContainTestKeyword(teamC)) {
            return false;
        }

        if (isContainKeywordList(teamC, noCrawlteam)) {

            return false;
        }

        if (isContainKeywordList(teamH, noCrawlteam)) {
            return false;
        }

        if (isEqualKeywordList(league, filterLeague)) {
            return false;
        }
        if (isContainKeywordList(league, noCrawlLeague)) {
            return false;
        }

        // The whitelist applies only when it is non-empty, and the prefix of taskDataName picks
        // the football or basketball list.
        if (taskDataName.startsWith("ft")) {
            if (null != ftOnlyCollectLeague && ftOnlyCollectLeague.size() > 0) {
                if (isContainKeywordList(league, ftOnlyCollectLeague)) {
                    return true;
                } else {
                    return false;
                }
            }
        } else if (taskDataName.startsWith("bk")) {
            if (null != bkOnlyCollectLeague && bkOnlyCollectLeague.size() > 0) {
                if (isContainKeywordList(league, bkOnlyCollectLeague)) {
                    return true;
                } else {
                    return false;
                }
            }
        }

        return true;
    }

    private boolean filterTodayErrorSport(T match) {
        // Only the listed "today" types are held to the date check; live, early-market and unknown
        // types pass.
        switch (taskDataName) {
            case "bk_rb_re":
            case "ft_rb_re":
                return true;
            case "bk_fu_all":
                return true;
            case "bk_ft_all":
            case "bk_ft_p3":
            case "ft_ft_f":
            case "ft_ft_pd":
            case "ft_ft_hpd":
            case "ft_ft_r":
            case "ft_ft_t":
            case "ft_ft_p3":
                return dateUtil(match.getDatetime());
            case "ft_fu_r":
            default:
                return true;
        }
    }

    /**
     * True when the match date equals today's date shifted back 12 hours. Example: at 08:00 on the
     * 10th the reference day is the 9th, so only matches dated the 9th pass; at 13:00 on the 10th
     * only the 10th passes. Uses the default time zone.
     */
    private boolean dateUtil(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        // A negative hour rolls the lenient Calendar back into the previous day.
        c.set(Calendar.HOUR_OF_DAY, c.get(Calendar.HOUR_OF_DAY) - 12);
        return sdf.format(c.getTime()).equals(sdf.format(date.getTime()));
    }


    private boolean isContainTestKeyword(String str) {
        // Case-sensitive, so "Test" is not caught.
        return str.contains("测试") || str.contains("test") || str.contains("TEST");
    }

    private boolean isContainKeywordList(String str, List<String> keywordList) {
        // Substring test: a keyword "U21" excludes every name containing it.
        return keywordList.stream().anyMatch(str::contains);
    }

    private boolean isEqualKeywordList(String str, List<String> keywordList) {
        // Exact, case-sensitive equality with each listed name.
        return keywordList.stream().anyMatch(str::equals);
    }


    private void setupAllConfig() {

        List<Config> configs = configDao.querySportCrawlerResultConfig();
        for (Config config : configs) {
            setConfig(config);
        }
    }

    protected void setConfig(Config config) {
        if (config == null) {
            return;
        }
        // Unknown keys are ignored; each known key replaces its field on every load.
        switch (config.getConfigKey()) {

            case "leaguage_filters_content":
                noCrawlLeague = toList(config.getConfigValue());
                break;
            case "team_filters_content":
                noCrawlteam = toList(config.getConfigValue());
                break;
            case "sport_no_leauge":
                filterLeague = toList(config.getConfigValue());
                break;
            // A blank value leaves the previous pairs in place.
            case "fan_jian_check":
                String convertString = config.getConfigValue();
                if (StringUtil.isNotBlank(convertString)) {
                    this.convertStringMap = Stream.of(convertString.split(","))
                            .filter(StringUtil::isNotBlank)
                            .filter(str -> str.contains(":"))
                            .map(str -> str.split(":"))
                            .filter(ary -> ary.length == 2)
                            .map(ary -> {
                                ary[0] = ary[0].trim();
                                ary[1] = ary[1].trim();
                                return ary;
                            })
                            .collect(Collectors.toList());
                }
                break;
            case "ft_only_collect_league":
                ftOnlyCollectLeague = toList(config.getConfigValue());
                break;
            case "bk_only_collect_league":
                bkOnlyCollectLeague = toList(config.getConfigValue());
                break;
            default:
                break;
        }
    }

    private List<String> toList(String str) {
        if (StringUtil.isNotBlank(str)) {
            // "a,,b" gives [a, b]; entries that StringUtil considers blank are dropped, but the
            // rest are not trimmed.
            return Collections.unmodifiableList(Stream.of(str.split(","))
                    .filter(StringUtil::isNotBlank)
                    .collect(Collectors.toList()));
        }
        return Collections.emptyList();
    }

    @SuppressWarnings("unchecked")
    private void deleteExpiredLimitSetting(List<T> matchList) {
        // Nothing to prune when the bet-control cache is empty.
        Set<Object> gidCache = SportCache.getAllBetCtrlKeys();
        if (gidCache == null || gidCache.isEmpty()) {
            return;
        }
        // taskDataName must be known to SportTypeEnum, since getByName's result is used without a
        // null check.
        int sportType = SportTypeEnum.getByName(taskDataName).getType();
        String sportTypeKeyPrefix = sportType + "_";
        // Keys are "<type>_<gid>", so gid must be an integral type for %d.
        List<String> matchKeys = matchList.stream()
                .map(match -> String.format("%d_%d", sportType, match.getGid()))
                .collect(Collectors.toList());
        // Example: type 3 with batch gids {10, 11} deletes "3_12", keeps "3_10", and leaves "4_12"
        // alone.
        gidCache.stream()
                .map(String::valueOf)
                .filter(key -> key.startsWith(sportTypeKeyPrefix))
                .filter(key -> !matchKeys.contains(key))
                .forEach(SportCache::deleteBetCtrl);
    }

    private List<T> requestApiData(String url) throws BusinessException {

        // Twenty seconds each for connecting, waiting for a pooled connection and reading.
        int timeout = 20000;

        RequestConfig requestConfig = RequestConfig.custom()
                .setConnectTimeout(timeout)
                .setConnectionRequestTimeout(timeout)
                .setSocketTimeout(timeout)
                .build();

        HttpGet get = new HttpGet(url);
        // A fresh client per request; try-with-resources closes both the response and the client.
        try (CloseableHttpClient httpClient = HttpClients.custom().setDefaultRequestConfig(requestConfig).build();
             CloseableHttpResponse response = httpClient.execute(get)) {
            if (response == null || response.getEntity() == null) {
                throw new IOException("response null");
            }
            // The body is read before the status check so the error message can include it.
            String responseText = StreamUtils.copyToString(response.getEntity().getContent(), Charset.forName("utf-8"));
            int statusCode = response.getStatusLine().getStatusCode();
            if (statusCode == 200) {
                final JSONArray jsonArray = JSON.parseArray(responseText);
                // A null or empty array yields an empty list, which saveMatch then merges as a
                // batch with no records.
                if (jsonArray == null || jsonArray.size() == 0) {
                    return Collections.emptyList();
                }
                final List<T> tList = JSONTransformUtils.jsonArrayTransform(jsonArray, this.clazz);
                return tList;
            } else {
                throw new IOException("Exception statusCode=[" + statusCode + "] " + responseText);
            }
        } catch (IOException | IllegalAccessException | InstantiationException e) {
            throw new BusinessException(String.format("request[%s] fail! %s", url, e.getMessage()));
        }
    }

    // 本地任务名称转换为接口使用的名称
    private String compatible(String name) {
        // Maps local table names to API paths; unmapped names such as "ft_fu_r" pass through
        // unchanged.
        switch (name) {
            case "ft_ft_r":
                return "ft_r";
            case "ft_ft_p3":
                return "ft_p3";
            case "ft_ft_t":
                return "ft_t";
            case "ft_ft_pd":
                return "ft_pd";
            case "ft_ft_hpd":
                return "ft_hpd";
            case "ft_ft_f":
                return "ft_f";
            case "bk_ft_all":
                return "bk_r";
            case "bk_ft_p3":
                return "bk_p3";
            case "ft_rb_re":
                return "ft_re";
            case "bk_rb_re":
                return "bk_re";
            case "bk_fu_all":
                return "bk_fu_r";
            default:
                return name;
        }
    }


}
