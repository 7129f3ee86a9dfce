/*
 * Fetches sports data as a JSON array from an HTTP API, maps it into a list of the entity type T,
 * and runs it through subclass hooks that filter, convert and store it. The constructor reflects
 * over T's @Table and @Column annotations to build the table name, the column list and two SQL
 * templates with a ${TEMP_TABLE_NAME} placeholder: a row insert into a temporary table, and a
 * REPLACE INTO ... SELECT that copies that table into the real one. execute() clears cache if
 * asked, rebases the URL, fetches, then calls beforeHandler, noCrawlerHandler, handler and
 * afterHandler in that order, and clears cache again. If nothing is fetched, only non-result
 * tables publish a MatchCacheEvent, and the run stops there. Subclasses read the filter and
 * conversion settings loaded by noCrawlerHandler through removeContainInFilter,
 * removeEqualInFilter and strConvert.
 */
package com.cz.gameplat.sports.abstracts;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.cz.framework.StringUtil;
import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.sports.constants.SportTypeEnum;
import com.cz.gameplat.sports.events.MatchCacheEvent;
import com.cz.gameplat.sports.interfaces.Handler;
import com.cz.gameplat.sports.manager.SportManager;
import com.cz.gameplat.sports.util.JSONTransformUtils;
import com.cz.gameplat.sys.dao.ConfigDao;
import com.cz.gameplat.sys.entity.Config;

import java.io.IOException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.persistence.Column;
import javax.persistence.Table;

import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.HttpClientUtils;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.dao.InvalidDataAccessResourceUsageException;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.StreamUtils;

/**
 * <p>
 * 体育处理者
 * </p>
 */
public abstract class AbstractHandler<T> implements Handler {

    /**
     * Reads the crawler config rows in noCrawlerHandler, and single sport_config values for
     * bk_only_nba and confirmed_time.
     */
    @Autowired
    ConfigDao configDao;

    //事件发布器
    @Resource
    ApplicationEventPublisher applicationEventPublisher;

    // 抓取的基本类型，如：ft_dataview
    Class<T> clazz;

    // 从普通api来的数据
    List<T> list;

    //配置
    List<Config> configs;

    //不抓取的联赛
    String noCrawlLeague;

    //不抓取的球队
    String noCrawlteam;

    //过滤的联赛
    String filterLeague;

    //繁简体字转换验证
    String convertString;

    //繁简体字转换验证 转换map
    Map<String, String> convertListMap = new HashMap<>();

    // represents only nba data if false will crawl all match
    boolean bk_only_nba;

    // result time pattern : number or yyyyMMddHHMMss string pattern
    boolean dateType;

    //执行之前清除缓存
    boolean isBeforeClearCache = false;

    //处理之后清除缓存
    boolean isAfterClearCache = false;

    // 是否使用缓存，默认使用
    boolean useCache = true;

    // 缓存key
    String cacheKey;

    // 映射表名
    String name;

    // 从普通api抓取的url
    String url;

    // 来源url
    String baseApiUrl;

    //sport_config 中 key 为 confirmed_time 的配置值
    long confirmed_time;

    //体育持久执行的sql
    protected String sqlReplaceInto;

    //体育持久临时存储sql
    protected String sqlInsertTmp;

    //插入语句表字段
    protected String columnNames;

    //表字段对应值
    protected String insertValueHolder;

    //泛型参数T中带@Column注解的方法
    protected List<Method> dataValueMethodList = new ArrayList<>();

    /**
     * getClass() returns the concrete subclass, so log lines carry the subclass name and not this
     * base class.
     */
    Logger logger = Logger.getLogger(this.getClass());

    /**
     * Reflection runs here, before any subclass constructor body. A subclass constructor can still
     * override the default cache flags, which are no clear before the run and a clear after it.
     */
    public AbstractHandler() {
        init();
        baseApiUrl = SportManager.getApiBaseUrl();
        setBeforeClearCache(false);
        setAfterClearCache(true);
    }

    /**
     * 抓取之后数据对外暴露前的处理
     */
    public abstract void afterHandler() throws BusinessException;

    /**
     * 主要是JSON转换process，每个处理者差异化的东西，尽量用同名更新
     */
    public abstract void beforeHandler() throws BusinessException;

    /**
     * 配置参数处理，每个处理者都雷同，用同名覆盖
     */
    public void noCrawlerHandler() throws BusinessException {
        // Reloaded on every run, so config changes take effect without building a new handler.
        configs = configDao.querySportCrawlerResultConfig();
        // set no crawler config
        for (Config e : configs) {
            // Each row is matched against every known key. Rows whose key matches none of them
            // leave all fields unchanged.
            setCrawlerConfig(e);
        }
        //put convert data to convertListMap
        convertListMap.clear();
        if (StringUtil.isNotBlank(convertString)) {
            // Format is "X:Y,P:Q", which gives {X→Y, P→Q}, and a later duplicate key overwrites an
            // earlier one. A comma at index 0 is not > 0, so such a string takes the single-pair
            // branch. A piece with no ':' has no mapArray[1] and throws
            // ArrayIndexOutOfBoundsException.
            if (convertString.indexOf(",") > 0) {
                String[] convertArray = convertString.trim().split(",");
                if (convertArray.length > 0) {
                    Arrays.stream(convertArray).forEach(e -> {
                        String[] mapArray = e.trim().split(":");
                        convertListMap.put(mapArray[0], mapArray[1]);
                    });
                }
            } else {
                String[] mapArray = convertString.trim().split(":");
                convertListMap.put(mapArray[0], mapArray[1]);
            }
        }
    }

    private void init() {
        initializeHandler();
    }

    /**
     * 体育处理者执行入口. One transaction, so that the temporary table, the batch insert into it and
     * the copy out of it run on the same connection.
     */
    @Transactional
    public void execute() throws BusinessException {
        //之前清除缓存
        isClearCache(isBeforeClearCache);

        // Rebasing comes before the null check because validateUrl skips a null url.
        validateUrl();

        if (url == null) {
            throw new BusinessException("体育赛果采集没有设置采集地址!");
        }
        // 执行
        try {
            // Every exception, including the BusinessException for a non-200 reply, is printed and
            // swallowed. A fetch that leaves list null is then handled below the same way as an
            // empty result.
            list = queryList(url);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // URL left-aligned in 10 characters, then the record count in 5; a null list logs 0.
        logger.info(String.format("%-10s %-5d", url, (list == null ? 0 : list.size())));

        if (list == null || list.size() == 0) {
            // 没有数据时，非赛果类型发布比赛缓存事件
            if (!"ft_result".equals(name) && !"bk_result".equals(name)) {
                MatchCacheEvent matchCacheEvent = new MatchCacheEvent(this, System.currentTimeMillis(), name);
                // The catalog of the SportTypeEnum entry for this table picks the MatchCacheType
                // with the same value. If no type matches, findFirst().get() throws
                // NoSuchElementException.
                int catalog = SportTypeEnum.getByName(name).getCatalog();
                matchCacheEvent.setMatchCacheType(Arrays.stream(MatchCacheEvent.MatchCacheType.values()).filter(e -> e.getValue() == catalog).findFirst().get());
                applicationEventPublisher.publishEvent(matchCacheEvent);
            }
            return;

        }
        // 处理
        beforeHandler();

        //验证抓取的联赛是否在排除列表
        noCrawlerHandler();

        // 特征处理数据
        handler();

        // 在入库之前的处理数据
        afterHandler();

        //处理之后清除缓存
        isClearCache(isAfterClearCache);

        // Releases the fetched records once the run finishes, so getList returns null between
        // runs.
        list.clear();
        list = null;
    }

    /**
     * 验证采集地址是否跟环境变量同步
     */
    private void validateUrl() {
        // Example: with base B and url "A/sports/api/ft_result", url becomes
        // "B/sports/api/ft_result". A url already starting with B + "/sports/api/" is left as is.
        // A url without "/sports/api/" gives indexOf -1, and substring(-1) throws
        // StringIndexOutOfBoundsException.
        String destUrl = SportManager.getApiBaseUrl();
        if (url != null && !url.startsWith(destUrl + "/sports/api/")) {
            url = destUrl + url.substring(url.indexOf("/sports/api/"));
        }
    }

    /**
     * 设置基本爬虫配置
     */
    private void setCrawlerConfig(Config config) throws BusinessException {
        if (config == null) {
            throw new BusinessException("体育采集配置:" + config.getConfigRemark() + " 没有配置");
        }
        // A null value for this filter key, and for the two keys below, means an empty filter
        // (""). The remove helpers rely on that, since they call equals on the filter string.
        if (config.getConfigKey().equals("leaguage_filters_content")) {
            if (config.getConfigValue() == null) {
                noCrawlLeague = "";
            } else {
                noCrawlLeague = config.getConfigValue();
            }
        }
        if (config.getConfigKey().equals("team_filters_content")) {
            if (config.getConfigValue() == null) {
                noCrawlteam = "";
            } else {
                noCrawlteam = config.getConfigValue();
            }
        }
        if (config.getConfigKey().equals("sport_no_leauge")) {
            if (config.getConfigValue() == null) {
                filterLeague = "";
            } else {
                filterLeague = config.getConfigValue();
            }
        }
        // Unlike the filters, the conversion setting is required, and a null value aborts the
        // whole run.
        if (config.getConfigKey().equals("fan_jian_check")) {
            if (config.getConfigValue() == null) {
                throw new BusinessException("体育采集 繁变简配置异常!");
            } else {
                convertString = config.getConfigValue();
            }
        }
        if (config.getConfigKey().equals("bk_only_nba")) {
            if (config.getConfigValue() == null) {
                bk_only_nba = false;
            } else {
                // The value is read again from sport_config by key, not taken from this row.
                // Boolean.valueOf yields true only for "true", in any case.
                bk_only_nba = Boolean.valueOf(configDao.getByNameAndKey("sport_config", "bk_only_nba").getConfigValue());
            }
        }
        if (config.getConfigKey().equals("confirmed_time")) {
            if (config.getConfigValue() == null) {
                confirmed_time = 0L;
            } else {
                // Also read from sport_config. A value that is not a number throws
                // NumberFormatException.
                confirmed_time = Long.valueOf(configDao.getByNameAndKey("sport_config", "confirmed_time").getConfigValue());
            }
        }

    }

    /**
     * 创建get请求
     *
     * @param url 采集地址
     */
    protected List<T> queryList(String url) throws BusinessException {
        // The same 20000 ms limit applies to connecting, leasing a pooled connection and waiting
        // for data.
        int timeout = 20000;
        RequestConfig requestConfig = RequestConfig.custom().setConnectTimeout(timeout).setConnectionRequestTimeout(timeout).setSocketTimeout(timeout).build();
        HttpGet get = new HttpGet(url);
        // A new client is built on every call and closed in finally, so no connections are reused
        // across fetches.
        CloseableHttpClient httpClient = HttpClients.custom().setDefaultRequestConfig(requestConfig).build();
        CloseableHttpResponse response = null;
        try {
        try {
            // An IOException leaves response null, which falls through to the BusinessException
            // below.
            response = httpClient.execute(get);
        } catch (IOException e) {
            e.printStackTrace();
        }
        String responseText = null;
        if (null != response && null != response.getEntity()) {
            try {
                // The body is read before the status is checked, so a non-200 body can be placed
                // in the error message.
                responseText = StreamUtils.copyToString(response.getEntity().getContent(), Charset.forName("utf-8"));
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (response.getStatusLine().getStatusCode() == 200) {
                JSONArray jsonArray = JSON.parseArray(responseText);
                // A body that parses to nothing, or to an empty array, returns null; execute
                // treats this as no data.
                if (jsonArray == null || jsonArray.size() == 0) {
                    return null;
                }
                List<T> data = null;
                try {
                    // If the reflective mapping fails, the error is printed and the null data is
                    // returned, which counts as no data.
                    data = JSONTransformUtils.jsonArrayTransform(jsonArray, clazz);
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                return data;
            }
        }

        // Reached when there is no response, no entity, or a status other than 200. The message
        // carries the status and body, or null for each.
        throw new BusinessException("IOException " + (response == null ? null : response.getStatusLine().getStatusCode()) + " " + responseText);
        } finally {
            // closeQuietly swallows close errors and runs on every path, including the early
            // returns above.
            HttpClientUtils.closeQuietly(response);
            HttpClientUtils.closeQuietly(httpClient);
        }
    }

    private void initializeHandler() {
        // Walks up the class chain until it finds a parameterized superclass. For a class declared
        // as X extends AbstractHandler<E>, the first step already matches. The first type argument
        // must be a concrete class, or the cast below throws ClassCastException.
        Type genericSuperClass = getClass().getGenericSuperclass();
        ParameterizedType parametrizedType = null;
        while (parametrizedType == null) {
            if ((genericSuperClass instanceof ParameterizedType)) {
                parametrizedType = (ParameterizedType) genericSuperClass;
            } else {
                genericSuperClass = ((Class<?>) genericSuperClass).getGenericSuperclass();
            }
        }
        clazz = (Class<T>) parametrizedType.getActualTypeArguments()[0];

        // T must carry @Table. Without it, table is null and reading its name throws
        // NullPointerException.
        Table table = clazz.getAnnotation(Table.class);

        // 表名
        name = table.name();

        // sql组装
        Method[] methods = clazz.getMethods();

        StringBuffer columnNamesBuffer = new StringBuffer();
        StringBuffer insertValueHolderBuffer = new StringBuffer();

        // getMethods returns methods in no fixed order. Column names, "?" placeholders and
        // dataValueMethodList are filled in this one loop, so position i of each list always
        // refers to the same column, and bound values must follow dataValueMethodList order.
        for (Method method : methods) {
            Column column = method.getAnnotation(Column.class);
            if (column != null) {
                dataValueMethodList.add(method);

                columnNamesBuffer.append(column.name()).append(",");
                insertValueHolderBuffer.append("?,");
            }
        }

        // With no @Column methods, the SQL would have an empty column list, so construction fails
        // here.
        if (dataValueMethodList.size() == 0) {
            throw new InvalidDataAccessResourceUsageException("build sql for " + clazz.toString() + " fail!");
        }

        // Strips the trailing comma, so "league,gid," becomes "league,gid".
        columnNames = columnNamesBuffer.substring(0, columnNamesBuffer.length() - 1);

        // The two result tables copy a fixed column list rather than the reflected one. The
        // temporary table is still filled using the reflected columns, so those must include every
        // column named here.
        if (name.equals("ft_result")) {
            sqlReplaceInto = "REPLACE INTO ft_result(league,gid,team_h,team_c,h_full,c_full,h_half,c_half,h_full_str,"
                    + "c_full_str,h_half_str,c_half_str,game_date,result_type,update_date,entrytype) select "
                    + "league,gid,team_h,team_c,h_full,c_full,h_half,c_half,h_full_str,c_full_str,h_half_str,c_half_str"
                    + ",game_date,result_type,update_date,entrytype FROM ${TEMP_TABLE_NAME}";
        } else if (name.equals("bk_result")) {
            sqlReplaceInto = "REPLACE INTO bk_result(league,gid,team_h,team_c,game_date,"
                    + "result_type,update_date,h_first,h_second,h_half,h_third,h_forth,h_next,h_delay,h_full,"
                    + "c_first,c_second,c_half,c_third,c_forth,c_next,c_delay,c_full,h_first_str,h_second_str,"
                    + "h_half_str,h_third_str,h_forth_str,h_next_str,h_delay_str,h_full_str,c_first_str,c_second_str,"
                    + "c_half_str,c_third_str,c_forth_str,c_next_str,c_delay_str,c_full_str,entryType) select "
                    + "league,gid,team_h,team_c,game_date,result_type,update_date,h_first,h_second,h_half,h_third,"
                    + "h_forth,h_next,h_delay,h_full,c_first,c_second,c_half,c_third,c_forth,c_next,c_delay,c_full,"
                    + "h_first_str,h_second_str,h_half_str,h_third_str,h_forth_str,h_next_str,h_delay_str,h_full_str,"
                    + "c_first_str,c_second_str,c_half_str,c_third_str,c_forth_str,c_next_str,c_delay_str,c_full_str,"
                    + "entryType FROM ${TEMP_TABLE_NAME}";
        } else {
            // Example: table t with columns a,b gives "REPLACE INTO t(a,b) SELECT a,b FROM
            // ${TEMP_TABLE_NAME}". The placeholder must be replaced with the real temporary table
            // name before this runs.
            sqlReplaceInto = "REPLACE INTO " + name + "(" + columnNames + ") SELECT " + columnNames + " FROM ${TEMP_TABLE_NAME}";
        }
        // "?,?," becomes "?,?", one placeholder per entry in dataValueMethodList.
        insertValueHolder = insertValueHolderBuffer.substring(0, insertValueHolderBuffer.length() - 1);

        // Same column order as sqlReplaceInto in the generic branch, so the copy reads the columns
        // in the order they were written.
        sqlInsertTmp = "REPLACE INTO ${TEMP_TABLE_NAME}(" + columnNames + ") VALUES (" + insertValueHolder + ")";
    }

    /**
     * clear cache logic
     *
     * @param cacheType true : clear cache | false : do nothing
     */
    protected void isClearCache(boolean cacheType) throws BusinessException {
        // false does nothing. With useCache true the cache is cleared directly. With useCache
        // false a non-empty cacheKey is required, and a missing one throws.
        if (cacheType) {
            if (!useCache) {
                if (cacheKey != null && cacheKey.length() > 0) {
                    clearCache();
                } else {
                    throw new BusinessException("体育赛果清除缓存失败,没有设置缓存key!");
                }
            } else {
                clearCache();
            }
        }
    }

    public ConfigDao getConfigDao() {
        return configDao;
    }

    public void setConfigDao(ConfigDao configDao) {
        this.configDao = configDao;
    }

    /**
     * Changing clazz after construction leaves name, the SQL strings and dataValueMethodList built
     * for the first type.
     */
    public void setClazz(Class<T> clazz) {
        this.clazz = clazz;
    }

    public List<T> getList() {
        return list;
    }

    /**
     * Each key is applied in HashMap order, to the output of the previous replacement. With A→B
     * and B→C both present, "A" can end as "B" or "C" depending on that order. replaceAll treats
     * the key as a regex and the value as a replacement string, so '$' or '\' in either one
     * changes the result. A null str throws NullPointerException.
     */
    public String strConvert(String str, Map<String, String> convertMap) {
        StringBuilder retString = new StringBuilder(str);

        convertMap.keySet().forEach(e -> {
            String tmpStr = retString.toString();
            if (tmpStr.contains(e)) {
                retString.replace(0, tmpStr.length(), tmpStr.replaceAll(e, convertMap.get(e)));
            }
        });

        return retString.toString();
    }

    /**
     * 最后来一次迭代，剔除屏蔽的联赛、球队数据
     */
    public boolean removeContainInFilter(String noCrawlLeague, String league, Iterator iterator) {
        // Matching is by substring: with filter "Cup,Friendly", the league "World Cup Qualifier"
        // contains "Cup" and is removed. Blank pieces such as the middle of "a,,b" are skipped,
        // because every string contains "". The iterator must already have returned the current
        // element from next(), or remove() throws IllegalStateException.
        if (!noCrawlLeague.equals("")) {
            String[] leagues;
            if (noCrawlLeague.indexOf(",") > -1) {
                leagues = noCrawlLeague.split(",");
            } else {
                leagues = new String[]{noCrawlLeague};
            }
            boolean isRemove = false;
            for (String l : leagues) {
                if (StringUtil.isNotBlank(l) && league.contains(l)) {
                    isRemove = true;
                }
            }
            if (isRemove) {
                iterator.remove();
            }
            return isRemove;
        }
        return false;
    }

    /**
     * Matching is exact, unlike removeContainInFilter: with filter "A,B", league "A" is removed
     * but "A1" is kept. Blank pieces are not skipped, but they only equal an empty league name.
     * Returns true only when the element was removed.
     */
    public boolean removeEqualInFilter(String filterLeague, String league, Iterator iterator) {
        if (!filterLeague.equals("")) {
            String[] leagues;
            if (filterLeague.indexOf(",") > -1) {
                leagues = filterLeague.split(",");
            } else {
                leagues = new String[]{filterLeague};
            }
            boolean isRemove = false;
            for (String l : leagues) {

                if (league.equals(l)) {
                    isRemove = true;
                }
            }
            if (isRemove) {
                iterator.remove();
            }
            return isRemove;
        }
        return false;
    }

    public void setList(List<T> list) {
        this.list = list;
    }

    public List<Config> getConfigs() {
        return configs;
    }

    public void setConfigs(List<Config> configs) {
        this.configs = configs;
    }

    public String getNoCrawlLeague() {
        return noCrawlLeague;
    }

    public void setNoCrawlLeague(String noCrawlLeague) {
        this.noCrawlLeague = noCrawlLeague;
    }

    public String getNoCrawlteam() {
        return noCrawlteam;
    }

    public void setNoCrawlteam(String noCrawlteam) {
        this.noCrawlteam = noCrawlteam;
    }

    public String getFilterLeague() {
        return filterLeague;
    }

    public void setFilterLeague(String filterLeague) {
        this.filterLeague = filterLeague;
    }

    public String getConvertString() {
        return convertString;
    }

    public void setConvertString(String convertString) {
        this.convertString = convertString;
    }

    public boolean isBk_only_nba() {
        return bk_only_nba;
    }

    public void setBk_only_nba(boolean bk_only_nba) {
        this.bk_only_nba = bk_only_nba;
    }

    public boolean isBeforeClearCache() {
        return isBeforeClearCache;
    }

    public void setBeforeClearCache(boolean beforeClearCache) {
        this.isBeforeClearCache = beforeClearCache;
    }

    public boolean isAfterClearCache() {
        return isAfterClearCache;
    }

    public void setAfterClearCache(boolean afterClearCache) {
        this.isAfterClearCache = afterClearCache;
    }

    public boolean isUseCache() {
        return useCache;
    }

    public void setUseCache(boolean useCache) {
        this.useCache = useCache;
    }

    public String getCacheKey() {
        return cacheKey;
    }

    public void setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getBaseApiUrl() {
        return baseApiUrl;
    }

    public void setBaseApiUrl(String baseApiUrl) {
        this.baseApiUrl = baseApiUrl;
    }

    public boolean isDateType() {
        return dateType;
    }

    public void setDateType(boolean dateType) {
        this.dateType = dateType;
    }

    public String getSqlReplaceInto() {
        return sqlReplaceInto;
    }

    public void setSqlReplaceInto(String sqlReplaceInto) {
        this.sqlReplaceInto = sqlReplaceInto;
    }

    public String getSqlInsertTmp() {
        return sqlInsertTmp;
    }

    public void setSqlInsertTmp(String sqlInsertTmp) {
        this.sqlInsertTmp = sqlInsertTmp;
    }

    public String getColumnNames() {
        return columnNames;
    }

    /**
     * Setting this, or the placeholder string, does not rebuild sqlInsertTmp or sqlReplaceInto.
     */
    public void setColumnNames(String columnNames) {
        this.columnNames = columnNames;
    }

    public String getInsertValueHolder() {
        return insertValueHolder;
    }

    public void setInsertValueHolder(String insertValueHolder) {
        this.insertValueHolder = insertValueHolder;
    }

    public List<Method> getDataValueMethodList() {
        return dataValueMethodList;
    }

    /**
     * The list must keep the same order as columnNames and insertValueHolder, or values are bound
     * to the wrong columns.
     */
    public void setDataValueMethodList(List<Method> dataValueMethodList) {
        this.dataValueMethodList = dataValueMethodList;
    }

    public long getConfirmed_time() {
        return confirmed_time;
    }

    public void setConfirmed_time(long confirmed_time) {
        this.confirmed_time = confirmed_time;
    }

    /**
     * The method's own <T> hides the class's T, so the caller picks the return type and the cast
     * is unchecked. A wrong choice fails only later, where the Class is used.
     */
    public <T> Class<T> getClazz() {
        return (Class<T>) clazz;
    }
}
