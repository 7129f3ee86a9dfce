/*
 * Reads and writes system configuration rows through ConfigDao; rows are grouped by config name,
 * told apart within a name by key and value, and may carry JSON in their enlarge memo. Most writes
 * end by calling createJsonUtil.createConfigJsonFile so the generated configuration file follows
 * the stored rows. Saves and edits that arrive as a RegConfig pass through copy, which gives new
 * rows a sort order and status and merges recharge-level limits into the memo. The rech_level rows
 * also drive member levels: getChatLevel ranks a level among them, and levelManager reassigns
 * users with batched SQL.
 */
package com.cz.gameplat.sys.service;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cz.framework.CollectionUtils;
import com.cz.framework.JsonUtil;
import com.cz.framework.StringUtil;
import com.cz.framework.exception.BusinessException;
import com.cz.framework.web.HttpUtil;
import com.cz.gameplat.live.core.bean.LiveGameBean;
import com.cz.gameplat.live.core.constants.LiveGame;
import com.cz.gameplat.log.annotation.LogType;
import com.cz.gameplat.payment.entity.RechargeConfigExpand;
import com.cz.gameplat.sys.bean.RegConfig;
import com.cz.gameplat.sys.dao.ConfigDao;
import com.cz.gameplat.sys.entity.Config;
import com.cz.gameplat.sys.entity.ConfigLevel;
import com.cz.gameplat.sys.entity.LogOperate;
import com.cz.gameplat.sys.enums.ConfigEnums;
import com.cz.gameplat.sys.enums.SiteRebateModel;
import com.cz.gameplat.sys.limit.LevelLimit;
import com.cz.gameplat.sys.util.CreateJsonUtil;
import com.cz.gameplat.sys.util.QueueManager;
import com.cz.gameplat.user.enums.ConfigEnum;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Service;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

@Service
public class ConfigService {

    @Resource
    private ConfigDao configDao;

    @Resource
    private CreateJsonUtil createJsonUtil;

    public List<Config> queryAll(String configName) throws Exception {
        Config config = new Config();
        config.setConfigName(configName);
        List<Config> list = configDao.queryAll(config);
        return list;
    }

    public List<Config> queryAll(Config config) throws Exception {
        List<Config> list = configDao.queryAll(config);
        return list;
    }

    // 修改配置项
    public void modify(RegConfig regConfig) throws Exception {
        // Full-width commas in the value become ASCII commas and the result is trimmed, so "a，b "
        // is stored as "a,b"; copy then maps the request onto a Config before the update.
        String config = regConfig.getConfigValue().replace("，", ",");
        regConfig.setConfigValue(config.trim());
        configDao.updateObject(copy(regConfig));
        // Runs after the DAO write so the regenerated file reflects the new value.
        createJsonUtil.createConfigJsonFile();
    }

    // 更新开关
    public void modifyEnable(Long configId, Integer enableStatus) throws Exception {
        // 根据id查询
        Config config = configDao.get(configId);
        // An unknown id fails with RowEmptyError rather than creating a row.
        if (Objects.isNull(config))
            throw new BusinessException("RowEmptyError");

        config.setEnableStatus(enableStatus);
        configDao.updateObject(config);
        createJsonUtil.createConfigJsonFile();
    }

    // 更新扩展信息
    public void modifyEnlargeMemo(Config regConfig) throws Exception {
        Config config = configDao.get(regConfig.getConfigId());
        if (Objects.isNull(config))
            throw new BusinessException("RowEmptyError");

        // The loaded row only serves as an existence check; the caller's object is what gets
        // written, and the config file is not rebuilt here.
        configDao.updateObject(regConfig);
    }

    // 删除系统配置信息
    public void remove(Long configId) throws Exception {
        Config config = configDao.get(configId);
        // Deleting an unknown id does nothing, and the file is rebuilt only when a row was
        // removed.
        if (config != null) {
            configDao.delete(config);
            createJsonUtil.createConfigJsonFile();
        }
    }

    // 会员等级按充值金额、次数升序排列，返回所在位置
    public int getChatLevel(String hyLevel) {
        // Only rech_level rows whose ascription type is not 0 and whose enlarge memo is non-blank
        // are ranked; each memo is parsed into a ConfigLevel and tagged with the row's value as
        // its level name.
        List<String> configLevels = configDao.get("rech_level").stream()
                .filter(config -> config.getAscriptionType() != 0 && StringUtil.isNotBlank(config.getEnlargeMemo()))
                .map(config -> {
                    ConfigLevel configLevel = JsonUtil.toObject(config.getEnlargeMemo(), ConfigLevel.class);
                    configLevel.setLevel(config.getConfigValue());
                    return configLevel;
                })
                .filter(configLevel -> configLevel.getRechMoney() != null && configLevel.getRechCount() != null)
                .sorted((l, al) -> {
                    // Orders ascending by recharge money, then by recharge count on equal money,
                    // so levels A(100,1), B(100,5), C(500,0) sort as A, B, C.
                    if (l.getRechMoney().equals(al.getRechMoney()))
                        return (int) (l.getRechCount() - al.getRechCount());
                    return (int) (l.getRechMoney() - al.getRechMoney());
                })
                .map(ConfigLevel::getLevel)
                .collect(Collectors.toList());

        // The position in that order is the result: with the list above "B" gives 1, and an
        // unknown level gives 0, the same as the lowest level.
        int chatLevel = configLevels.indexOf(hyLevel);
        if (chatLevel == -1)
            return 0;
        return chatLevel;
    }

    // 自动更新会员等级
    public void levelManager(Integer level) throws Exception {
        // Same filtering as getChatLevel, but the sort below runs in the opposite direction.
        List<ConfigLevel> configLevels = configDao.get("rech_level").stream()
                .filter(config -> config.getAscriptionType() != 0 && StringUtil.isNotBlank(config.getEnlargeMemo()))
                .map(config -> {
                    ConfigLevel configLevel = JsonUtil.toObject(config.getEnlargeMemo(), ConfigLevel.class);
                    configLevel.setLevel(config.getConfigValue());
                    return configLevel;
                })
                .filter(configLevel -> configLevel.getRechMoney() != null && configLevel.getRechCount() != null)
                .collect(Collectors.toList());
        // Descending by money, then count, so the highest level comes first; the statements built
        // below depend on this order.
        configLevels.sort((l, al) -> {
            if (l.getRechMoney().equals(al.getRechMoney()))
                return (int) (al.getRechCount() - l.getRechCount());
            return (int) (al.getRechMoney() - l.getRechMoney());
        });
        // With no usable levels nothing is run, not even the reset of the given level.
        if (configLevels.isEmpty())
            return;

        // One reset statement, one statement per level and one default-level statement, so two
        // levels give four statements.
        String[] sqlArr = new String[configLevels.size() + 2];
        // Clears every user currently at the given level so they become candidates for the
        // statements that follow; users at other levels keep their level because each later
        // statement only matches a NULL hy_level.
        sqlArr[0] = "UPDATE user_info SET hy_level = NULL WHERE hy_level = '" + level + "'";
        String template = "UPDATE user_info u " +
                "LEFT JOIN user_ext_info ext ON ext.user_id = u.user_id " +
                "SET u.hy_level = '%s' " +
                "WHERE u.hy_level IS NULL AND ext.rech_count >= %d AND ext.rech_money >= %d";
        // Highest level first: a user meeting V2 (count 10, money 1000) is set by its statement
        // and is no longer NULL when V1 (count 1, money 100) runs, so each user ends at the
        // highest level whose count and money thresholds both hold.
        for (int i = 0; i < configLevels.size(); i++) {
            ConfigLevel configLevel = configLevels.get(i);
            // Level names go through escapeLiteral because they are placed inside single quotes.
            sqlArr[i + 1] = String.format(template, escapeLiteral(configLevel.getLevel()), configLevel.getRechCount(),
                    configLevel.getRechMoney());
        }
        // Falls back to "1" when system_config/default_user_level is missing or blank.
        Config defaultConfig = getByNameAndKey("system_config", "default_user_level");
        String defaultUserLevel = "1";
        if (Objects.nonNull(defaultConfig) && StringUtil.isNotBlank(defaultConfig.getConfigValue())) {
            defaultUserLevel = defaultConfig.getConfigValue();
        }
        // The last statement gives the default level to everyone still NULL, that is, users below
        // every threshold.
        sqlArr[sqlArr.length - 1] = "UPDATE user_info SET hy_level = '" + escapeLiteral(defaultUserLevel) + "' WHERE hy_level IS NULL ";
        // All statements go to the DAO together, in array order.
        configDao.batchUpdate(sqlArr);
        createJsonUtil.createConfigJsonFile();
    }

    /**
     * Doubles backslashes and single quotes so the value can sit inside a single-quoted SQL
     * literal, e.g. it's becomes it''s; null is returned as null.
     */
    private static String escapeLiteral(String value) {
        if (value == null)
            return null;
        return value.replace("\\", "\\\\").replace("'", "''");
    }

    // 保存系统配置信息
    public void save(RegConfig regConfig) throws Exception {
        // Rejects an exact name/key/value match first, then any row under the same name that
        // shares either the key or the value, so keys and values each stay unique within a config
        // name.
        if (checkRow(regConfig.getConfigName(), regConfig.getConfigKey(), regConfig.getConfigValue()))
            throw new BusinessException("RowNotEmptyError");
        List<Config> cofigList = configDao.get(regConfig.getConfigName());
        if (CollectionUtils.isNotEmpty(cofigList)) {
            if (cofigList.stream().anyMatch(c -> c.getConfigKey().equals(regConfig.getConfigKey())))
                throw new BusinessException("配置标识符已存在：" + regConfig.getConfigKey());
            if (cofigList.stream().anyMatch(c -> c.getConfigValue().equals(regConfig.getConfigValue())))
                throw new BusinessException("配置标识符已存在：" + regConfig.getConfigValue());
        }

        // Because a new RegConfig has no id, copy assigns the next sort number and enabled status
        // here.
        configDao.save(copy(regConfig));
        createJsonUtil.createConfigJsonFile();
    }

    /**
     * Saves the Config as given, without the duplicate checks or defaults of the RegConfig
     * overload.
     */
    public void save(Config config) throws Exception {
        configDao.save(config);
        createJsonUtil.createConfigJsonFile();
    }

    /**
     * Returns the first row the DAO yields for the name, or null when there is none.
     */
    public Config get(String configName) {
        List<Config> list = configDao.get(configName);
        if (!list.isEmpty())
            return list.get(0);
        return null;
    }

    public Config getByNameAndKey(String configName, String configKey) {
        return configDao.getByNameAndKey(configName, configKey);
    }

    public Config getByKey(String configKey) {
        return configDao.getByKey(configKey);
    }

    public Config getById(int id) {
        return configDao.getById(id);
    }

    public List<Config> getList(String configName) {
        return configDao.get(configName);
    }

    public List<Config> getRechType(String configName) {
        return configDao.getRechType(configName);
    }

    /**
     * The class argument is not used; the first row's value string is returned through an
     * unchecked cast, so only String fits as T.
     */
    public <T> T getValue(String configName, Class<T> t) {
        List<Config> list = configDao.get(configName);
        if (!list.isEmpty()) {
            Config c = list.get(0);
            return (T) c.getConfigValue();
        }
        return null;
    }

    /**
     * These getters dereference the looked-up row directly, so each one needs its ConfigEnums row
     * to exist; a missing row throws NullPointerException.
     */
    public String getDefaultIntrCode() {
        return getByNameAndKey(ConfigEnums.webIntrCode.getName(), ConfigEnums.webIntrCode.getKey()).getConfigValue();
    }

    public String getLhcTmbRebate() {
        return getByNameAndKey(ConfigEnums.lhcTmbRebate.getName(), ConfigEnums.lhcTmbRebate.getKey()).getConfigValue();
    }

    public String getPlayIntrCode() {
        return getByNameAndKey(ConfigEnums.playIntrCode.getName(), ConfigEnums.playIntrCode.getKey()).getConfigValue();
    }

    public String getPhoneIntrCode() {
        return getByNameAndKey(ConfigEnums.phoneIntrCode.getName(), ConfigEnums.phoneIntrCode.getKey()).getConfigValue();
    }

    public String getPhoneInitialCode() {
        return getByNameAndKey(ConfigEnums.phoneInitialCode.getName(), ConfigEnums.phoneInitialCode.getKey())
                .getConfigValue();
    }

    public String getDefaultUserLevel() {
        return getByNameAndKey(ConfigEnums.defaultUserLevel.getName(), ConfigEnums.defaultUserLevel.getKey())
                .getConfigValue();
    }

    public String getDefaultUploadFile() {
        return getByNameAndKey(ConfigEnums.defaultUploadFile.getName(), ConfigEnums.defaultUploadFile.getKey())
                .getConfigValue();
    }

    public String getDefaultJson() {
        return getByNameAndKey(ConfigEnums.defaultJson.getName(), ConfigEnums.defaultJson.getKey()).getConfigValue();
    }

    public String getDefaultCmsHtml() {
        return getByNameAndKey(ConfigEnums.defaultCmsHtml.getName(), ConfigEnums.defaultCmsHtml.getKey())
                .getConfigValue();
    }

    public String getMaintenanceConfig() {
        return getByNameAndKey(ConfigEnums.maintenanceConfig.getName(), ConfigEnums.maintenanceConfig.getKey())
                .getConfigValue();
    }
    
    
    
    /**
     * An empty value maps to SiteRebateModel.def; any other value must parse as an integer, or
     * Integer.valueOf throws.
     */
    public int getsiteRebateModel() {
    	String model = getByNameAndKey(ConfigEnums.siteRebateModel.getName(), ConfigEnums.siteRebateModel.getKey()).getConfigValue();
        if(StringUtils.isEmpty(model)) {
        	return SiteRebateModel.def.getValue();
        }else {
        	return Integer.valueOf(model);
        }
    }

    /**
     * Picks the first row under configName whose value equals configValue, reads its memo as a
     * JSON object and returns the enlargeName entry as a string; for memo {"rate":5} and
     * enlargeName "rate" this gives "5". A missing row, blank memo or absent entry each give an
     * empty string.
     */
    public String getConfigEnlargeValue(String configName, String configValue, String enlargeName) {
        List<Config> list = configDao.get(configName);
        Config config = null;
        if (list == null || list.size() == 0) {
        } else {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getConfigValue().equals(configValue)) {
                    config = list.get(i);
                    break;
                }
            }
        }
        if (config != null && StringUtil.isNotBlank(config.getEnlargeMemo())) {
            Map<String, Object> map = (Map<String, Object>) JsonUtil.toMapObject(config.getEnlargeMemo());
            if (map.get(enlargeName) != null) {
                return map.get(enlargeName).toString();
            }
        }

        return "";
    }

    /**
     * Maps every config name the DAO lists to all of its rows, with one DAO query per name.
     */
    public Map<String, List<Config>> getAll() {
        List<String> nameList = configDao.getConfigName(null);
        Map<String, List<Config>> result = new HashMap<>();
        if (nameList == null || nameList.isEmpty())
            ;
        else {
            for (String name : nameList) {
                List<Config> list = configDao.get(name);
                result.put(name, list);
            }
        }
        return result;
    }

    /**
     * Like getAll, but keeps only rows of config type 2 and leaves out names that have no such
     * rows.
     */
    public Map<String, List<Config>> getJson() {
        List<String> nameList = configDao.getConfigName(null);
        Map<String, List<Config>> result = new HashMap<>();
        if (nameList == null || nameList.isEmpty()) {
            ;
        } else {
            for (String name : nameList) {
                List<Config> list = configDao.get(name);
                List<Config> cList = new ArrayList<>();
                for (Config c : list) {
                    if (c.getConfigType() == 2) {
                        cList.add(c);
                    }
                }
                if (!cList.isEmpty()) {
                    result.put(name, cList);
                }
            }
        }
        return result;
    }

    /**
     * Key-to-value map of the system_config rows of type 2; two such rows with the same key make
     * Collectors.toMap throw IllegalStateException.
     */
    public Map<String, String> getWebSystemConfig() {
        List<Config> list = configDao.get("system_config");
        return list.stream()
                .filter(c -> c.getConfigType() == 2)
                .collect(Collectors.toMap(Config::getConfigKey, Config::getConfigValue));
    }

    /**
     * Returns the largest sort number under the name, 0 when the name has no rows, or -1 as soon
     * as any row lacks a sort number; for sorts 3, 7, 5 it returns 7, so copy gives the new row 8.
     */
    private int getMaxSortNumber(String configName) throws Exception {
        List<Config> list = configDao.get(configName);
        List<Integer> sortNumList = new ArrayList<Integer>();
        int sortValue = 0;
        if (list == null || list.size() == 0) {
        } else {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getConfigSort() == null) {
                    sortNumList = new ArrayList<>();
                    sortValue = -1;
                    break;
                } else {
                    sortNumList.add(list.get(i).getConfigSort());
                }
            }
            if (sortNumList != null && sortNumList.size() != 0) {
                int max = sortNumList.get(0);
                for (int i = 0; i < sortNumList.size(); i++) {
                    if (max < sortNumList.get(i)) {
                        max = sortNumList.get(i);
                    }
                }
                sortValue = max;
            }
        }
        return sortValue;
    }

    /**
     * Expects exactly name, key and value in that order, and reports whether the DAO finds any row
     * for that combination.
     */
    private boolean checkRow(String... param) throws Exception {
        boolean result = false;
        Config config = new Config();
        config.setConfigName(param[0]);
        config.setConfigKey(param[1]);
        config.setConfigValue(param[2]);
        List<Config> list = configDao.queryAll(config);
        if (list == null || list.size() == 0) {
            result = false;
        } else {
            result = true;
        }
        return result;
    }

    // 属性拷贝
    private Config copy(RegConfig regConfig) throws Exception {
        // All matching properties are copied first; the blocks below then fill in what only new
        // rows or rech_level rows need.
        Config config = new Config();
        PropertyUtils.copyProperties(config, regConfig);
        // A null id marks an insert: the row gets the next sort number and is enabled, and a
        // missing config type defaults to the system type. A -1 from getMaxSortNumber stops the
        // insert with FieldEmptyError.
        if (regConfig.getConfigId() == null) {
            int sortValue = getMaxSortNumber(config.getConfigName());
            if (sortValue == -1) {
                throw new BusinessException("FieldEmptyError");
            } else {
                if (regConfig.getConfigType() == null) {
                    config.setConfigType(ConfigEnum.CONFIG_TYPE_SYS.getValue());
                }
                config.setConfigSort(sortValue + 1);
                config.setEnableStatus(ConfigEnum.CONFIG_ENABLE_YES.getValue());
            }
        }

        // For rech_level the memo holds LevelLimit JSON with recharge count, money and per-channel
        // limits.
        if (regConfig.getConfigName().equals("rech_level")) {
            // 以下为扩展字段
            Long configId = regConfig.getConfigId();
            // On insert the memo is written only when both count and money are given.
            if (configId == null) {
                // 添加
                if (regConfig.getRechCount() == null || regConfig.getRechMoney() == null) {
                } else {
                    LevelLimit levelLimit = new LevelLimit();
                    levelLimit.setRechCount(regConfig.getRechCount());
                    levelLimit.setRechMoney(regConfig.getRechMoney());
                    config.setEnlargeMemo(JsonUtil.toJson(levelLimit));
                }
            } else {
                // 更新
                boolean isUpdate = false;
                // On update the stored memo is the base, so fields this request does not carry
                // survive the merge.
                Config configTemp = configDao.get(regConfig.getConfigId());
                LevelLimit levelLimit = JSONObject.parseObject(configTemp.getEnlargeMemo(), LevelLimit.class);
                if (levelLimit == null)
                    levelLimit = new LevelLimit();
                PropertyUtils.copyProperties(config, regConfig);

                // Count and money are replaced only as a pair; if either is missing, both keep
                // their stored values.
                if (regConfig.getRechCount() == null || regConfig.getRechMoney() == null) {
                    // 充值次数或充值金额存在空的情况 不更新值
                } else {
                    // 更新充值次数、金额
                    levelLimit.setRechCount(regConfig.getRechCount());
                    levelLimit.setRechMoney(regConfig.getRechMoney());
                    isUpdate = true;
                }

                // 更新充值限额
                String rechLimitTemp = regConfig.getRechLimit();
                // A non-blank rechLimit is one RechargeConfigExpand JSON object, merged into the
                // stored list by id.
                if (StringUtil.isNotBlank(rechLimitTemp)) {
                    RechargeConfigExpand rc = JSONObject.parseObject(rechLimitTemp, RechargeConfigExpand.class);
                    String rechLimit = levelLimit.getRechLimit();
                    List<RechargeConfigExpand> tempList = null;
                    // With no stored list yet, the new entry becomes the whole list.
                    if (!StringUtil.isNotBlank(rechLimit)) {
                        // 之前不存在 直接插入
                        tempList = new ArrayList<RechargeConfigExpand>();
                        tempList.add(rc);
                    } else {
                        tempList = JSONArray.parseArray(rechLimit, RechargeConfigExpand.class);
                        if (tempList != null && tempList.size() == 0) {
                            tempList.add(rc);
                        }
                        if (tempList != null && tempList.size() > 0) {
                            // 存在则更新
                            List<RechargeConfigExpand> needDelList = new ArrayList<>();
                            boolean isContain = false;
                            RechargeConfigExpand temp = null;
                            // Scans for an entry with the same id, collecting entries that have no
                            // id for removal along the way; the scan stops at the first match.
                            for (int i = 0; i < tempList.size(); i++) {
                                temp = tempList.get(i);
                                if (temp.getId() == null) {
                                    // 说明数据本身有问题，将此数据删除
                                    needDelList.add(temp);
                                } else if (temp.getId().equals(rc.getId())) {
                                    isContain = true;
                                    break;
                                }
                            }
                            // A matched entry is replaced by removing it and appending the new
                            // one, so the updated entry moves to the end; without a match the new
                            // entry is simply appended.
                            if (isContain) {
                                tempList.remove(temp);
                            }
                            tempList.add(rc);
                            if (needDelList.size() > 0) {
                                for (RechargeConfigExpand delTemp : needDelList) {
                                    tempList.remove(delTemp);
                                }
                            }
                        }
                    }
                    if (tempList != null) {
                        levelLimit.setRechLimit(JsonUtil.toJson(tempList));
                        isUpdate = true;
                    }
                }
                // The memo is rewritten only if count/money or a limit was taken in; otherwise
                // config keeps whatever the property copy put there.
                if (isUpdate) {
                    config.setEnlargeMemo(JsonUtil.toJson(levelLimit));
                }
            }
        }
        return config;
    }

    // 查询从库维护配置
    public List<Config> querySlaveMaintainConfig() {
        return configDao.queryMaintainConfigs();
    }

    /**
     * Records an operation log before writing. It reads the client address through HttpUtil from
     * the request bound to the current thread, so this must run while an HTTP request is being
     * handled; the log goes to QueueManager, then the row is updated and the file rebuilt.
     */
    public void update(Config config) throws SQLException {
        LogOperate logVO = new LogOperate();
        logVO.setAddTime(new Date());
        logVO.setContent("同步参数配置信息,名称:" + config.getConfigRemark() + " 参数："
                + config.getConfigName() + "_" + config.getConfigKey() + "_" + config.getConfigValue());
        logVO.setType(LogType.SYSTEM.getValue());
        logVO.setUserName("总后台同步");
        ServletRequestAttributes sra = (ServletRequestAttributes) RequestContextHolder
                .getRequestAttributes();
        HttpServletRequest request = sra.getRequest();
        String requestIp = HttpUtil.getforwardedForIP(request);
        logVO.setIp(requestIp);
        QueueManager.createQueue(logVO);
        configDao.updateObject(config);
        createJsonUtil.createConfigJsonFile();
    }


    /**
     * 获取最小返水比例
     */
    public double getMinRebate() {
        // Parses the MIN_REBATE value; a missing row or an unparsable number leaves 0, and a
        // negative result is raised to 0, so "-0.5" and "abc" both return 0 while "0.8" returns
        // 0.8.
        double rebate = 0d;
        Config config = this.getByNameAndKey(ConfigEnums.MIN_REBATE.getName(), ConfigEnums.MIN_REBATE.getKey());
        if (Objects.nonNull(config)) {
            try {
                rebate = Double.parseDouble(config.getConfigValue());
            } catch (NumberFormatException e) {
            }
        }
        return rebate >= 0 ? rebate : 0d;
    }

    // 更新提现次数开关
    public void modifyIsLimitWithdraw(Long configId, Integer isLimitWithdraw) throws Exception {
        // 根据id查询
        Config config = configDao.get(configId);
        if (Objects.isNull(config))
            throw new BusinessException("RowEmptyError");
        // Merges the flag into the existing LevelLimit memo so its other fields are kept; when
        // parsing yields null a new LevelLimit is started. The flag is stored as a string, e.g. 1
        // becomes "1".
        LevelLimit obj = JSON.parseObject(config.getEnlargeMemo(), LevelLimit.class);
        if (obj == null)
            obj = new LevelLimit();
        obj.setIsLimitWithdraw(isLimitWithdraw.toString());
        config.setEnlargeMemo(JsonUtil.toJson(obj));
        configDao.updateObject(config);
        createJsonUtil.createConfigJsonFile();
    }

    /**
     * 获取开启的真人接口平台配置
     * @param onlyOpen true 只获取开启
     * @return List<LiveGameBean>
     * @throws Exception e
     */
    public List<LiveGameBean> getLiveOpenConfig(boolean onlyOpen) throws Exception {
        // The live_config/liveIsOpen memo maps each LiveGame code to a status string; the filter
        // at the end keeps "0" when onlyOpen is set.
        String configName = "live_config";
        String configKey = "liveIsOpen";
        Config liveOpenConfig = this.getByNameAndKey(configName, configKey);
        Map<String, String> liveMap = new HashMap<>();
        if (Objects.nonNull(liveOpenConfig) && StringUtil.isNotBlank(liveOpenConfig.getEnlargeMemo())) {
            try {
                // A memo that fails to parse is only logged, which leaves the map empty so the
                // step below sets every platform to "0".
                liveMap.putAll(JsonUtil.<HashMap>toObject(liveOpenConfig.getEnlargeMemo(), HashMap.class));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // When the number of stored entries differs from the number of LiveGame values, each
            // missing code is added with "0" and the memo saved back; existing entries are not
            // changed here.
            if (LiveGame.values().length != liveMap.size()) {
                // 新增 初始化数据 liveOpenConfig不为null 是之前已存在旧配置 需要新增对应平台配置
                Stream.of(LiveGame.values())
                        .filter(live -> !liveMap.containsKey(live.getCode()))
                        .forEach(live -> liveMap.put(live.getCode(), "0"));
                liveOpenConfig.setEnlargeMemo(JsonUtil.toJson(liveMap));
                configDao.updateObject(liveOpenConfig);
            }
        } else {
            // Without a row or memo, a new enabled system row is created with every platform at
            // "0".
            liveOpenConfig = new Config();
            liveOpenConfig.setConfigName(configName);
            liveOpenConfig.setConfigKey(configKey);
            liveOpenConfig.setConfigType(ConfigEnum.CONFIG_TYPE_SYS.getValue());
            liveOpenConfig.setEnableStatus(ConfigEnum.CONFIG_ENABLE_YES.getValue());
            liveOpenConfig.setConfigValue("0");
            Stream.of(LiveGame.values()).forEach(live -> liveMap.put(live.getCode(), "0"));
            liveOpenConfig.setEnlargeMemo(JsonUtil.toJson(liveMap));
            configDao.save(liveOpenConfig);
        }
        // Returns one bean per LiveGame in enum order; onlyOpen keeps those whose status is "0",
        // and a blank or absent status is reported as "1".
        return Stream.of(LiveGame.values())
                .filter(t -> !onlyOpen || "0".equals(liveMap.get(t.getCode())))
                .map(g -> new LiveGameBean(
                        g.getCode(),
                        g.getName(),
                        g.getBetTimeDesc(),
                        StringUtil.isNotBlank(liveMap.get(g.getCode())) ? liveMap.get(g.getCode()) : "1"
                )).collect(Collectors.toList());
    }
}
