/*
 * Refreshes one match table from crawled data: handler() drops entries that have no gid or repeat
 * one, stages the rest in a temporary copy of the table, and copies them into the live table with
 * a replace statement. Between staging and copying, addSportCtrl() drops cached bet controls for
 * games of this sport that are no longer crawled, and expired rows of some tables are deleted.
 * noCrawlerHandler() filters and cleans the list first: it removes test entries and filtered teams
 * or leagues, and strips bracketed tags and spaces from names. The API URL and the DAO bean name
 * are both derived from getName().
 */
package com.cz.gameplat.sports.abstracts;

import com.cz.framework.LogUtil;
import com.cz.framework.StringUtil;
import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.sports.cache.SportCache;
import com.cz.gameplat.sports.constants.SportTypeEnum;
import com.cz.gameplat.sports.dao.BaseSportDao;
import com.cz.gameplat.sports.dao.MysqlBatchDao;
import com.cz.gameplat.sports.dao.SportCtrlDao;
import com.cz.gameplat.sports.entity.SportEntityBase;
import com.cz.gameplat.sports.interfaces.Match;
import com.cz.gameplat.sports.manager.SportManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.NoSuchBeanDefinitionException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Component;

@Component
public abstract class AbstractMatchHandler<T> extends AbstractHandler<T> implements Match<T> {

    //初始化cache缓存
    @Autowired
    SportCache sportCache;
    @Autowired
    SportCtrlDao sportCtrlDao;

    /**
     * Read once, when the class is loaded, so it holds whatever SportManager returns at that
     * moment and is shared by every handler subclass.
     */
    static ApplicationContext applicationContext = SportManager.getApplicationContext();// 获得spring容器

    /**
     * Runs before Spring injects the autowired fields, so setApiUrl() may depend only on getName()
     * and SportManager, not on injected beans.
     */
    public AbstractMatchHandler() {
        setApiUrl();
    }

    /**
     * 赛事处理后置方法
     *
     * @throws BusinessException
     */
    @Override
    public void afterHandler() throws BusinessException {

    }

    @Override
    public void handler() throws BusinessException {
        String name = getName();

        // Resolves the bean named "sport_dao_" + name, so each table needs its own registered DAO
        // bean or the run stops with a BusinessException.
        MysqlBatchDao batchDao = getSportDao(name);
        List<Object[]> sqlData = new ArrayList<>();

        //数据去重
        Set<Long> gidSet = new HashSet<>();
        List<T> ds = getList();
        // Keeps only the first entry for each positive gid. For gids 5, 0, 5, 7, rows are built
        // for 5 and 7 only.
        for (T data : ds) {
            long gid = 0;
            SportEntityBase sportEntityBase = (SportEntityBase)data;
            gid = sportEntityBase.getGid();
            if (gid <= 0 || gidSet.contains(gid)) {
                continue;
            }
            gidSet.add(gid);
            sqlData.add(batchDao.dataCovert(data, name));
        }

        String tmpTableName = "tmp_" + name;
        String delTmpTable = "DROP TABLE IF EXISTS " + tmpTableName;
        batchDao.executeSql(delTmpTable);
        // The temporary table copies the live table's layout, so the converted rows fit both the
        // staging insert and the later replace; dropping it first clears rows left over from an
        // earlier run.
        String createTmpTableSql = "CREATE TEMPORARY TABLE " + tmpTableName + " LIKE " + name;
        batchDao.executeSql(createTmpTableSql);

        // The inherited SQL templates name their source table with a ${TEMP_TABLE_NAME}
        // placeholder, which is filled with the temporary table's name.
        String sqlInsert = sqlInsertTmp.replace("${TEMP_TABLE_NAME}", tmpTableName);
        String sqlReplace = sqlReplaceInto.replace("${TEMP_TABLE_NAME}", tmpTableName);

        batchDao.batchUpdate(sqlInsert, sqlData);

        //赛前/滚球盘关盘
        addSportCtrl();

        try {
            String sql = "";
            if (name.indexOf("fu") > -1) {
                //早盘处理前日赛约半天保留
                sql = " delete from " + name + " where datetime < now()  + interval 12 hour ";
            }
            // 足球t_ft_f ft_pd t_hpd ft_t ft_p3  篮球p3  赛事处理时间保留半天
            else if (name.equals("ft_ft_f") || name.equals("ft_ft_t")
                    || name.equals("ft_ft_pd") || name.equals("ft_ft_hpd")
                    || name.equals("ft_ft_p3") || name.equals("bk_ft_p3")) {
                // For these six names, rows that started more than 12 hours ago are deleted. Other
                // names build no delete statement, and none is run.
                sql = " delete from " + name + " where datetime < now() - interval 12 hour ";
            }

            if (!sql.isEmpty()) {
                batchDao.executeSql(sql);
            }
            // Runs after the expired rows are deleted and before the staged rows are copied in,
            // and is given the number of deduplicated rows.
            batchDao.dataSort(name, sqlData.size());
            batchDao.executeSql(sqlReplace);
        } catch (Exception e) {
            // If the delete, sort or replace fails, the replace is tried once more so the rows
            // already staged in the temp table still reach the live table. If that retry also
            // fails, the first exception is printed and the failure is thrown.
            try {
                batchDao.executeSql(sqlReplace);
            } catch (Exception e1) {
                e.printStackTrace();
                throw new BusinessException("赛事数据更新异常:" + name);
            }
        }

        // Failures while clearing unused data are only logged, so they never undo or fail an
        // update that has already been applied.
        try {
            batchDao.clearNoUseData(name);
        } catch (Exception e) {
            LogUtil.info("清除无用数据异常");
        }
    }

    @Override
    public void beforeHandler() throws BusinessException {

    }

    @Override
    public void noCrawlerHandler() throws BusinessException {
        super.noCrawlerHandler();

        // The explicit iterator lets entries be removed during the loop, both here and inside the
        // removeContainInFilter and removeEqualInFilter helpers, which receive it.
        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            SportEntityBase base = (SportEntityBase) iterator.next();
            String league = base.getLeague();

            // Matching is case-sensitive, so "Test" passes.
            if (base.getTeam_h().contains("测试") || base.getTeam_h().contains("test") ||
                    base.getTeam_c().equals("测试") || base.getTeam_c().contains("test") ||
                    base.getTeam_h().contains("TEST") || base.getTeam_c().contains("TEST") ||
                    base.getTeam_c().contains("测试") ||
                    league.contains("测试") || league.contains("test") || league.contains("TEST")) {
                iterator.remove();
                continue;
            }

            //联盟名  过滤掉[**]或者替换掉
            String team_h = base.getTeam_h();
            String team_c = base.getTeam_c();

            //过滤非NBA联赛
            if (bk_only_nba && name.equals("bk_rb_re")) {
                if (!league.contains("NBA")) {
                    iterator.remove();
                    continue;
                }
            }

            // The pattern removes every whitespace character and the stretch from a "[" to the
            // last "]" that follows it. For example, "英超 [主]" becomes "英超".
            String regex = "\\[.*]|\\s";
            if (league.contains("[") || league.contains("]") || league.contains(" ")) {
                //去除[*]
                base.setLeague(StringUtil.filterByRegex(league, regex));
            }

            if (team_h.contains("[") || team_h.contains("]") || team_h.contains(" ")) {
                //去除[*]
                base.setTeam_h(StringUtil.filterByRegex(team_h, regex));
            }

            if (team_c.contains("[") || team_c.contains("]") || team_c.contains(" ")) {
                //去除[*]
                base.setTeam_c(StringUtil.filterByRegex(team_c, regex));
            }
            // The strConvert mapping runs on every entry, after bracket stripping, whether or not
            // anything was stripped.
            base.setLeague(strConvert(base.getLeague(), convertListMap));
            base.setTeam_h(strConvert(base.getTeam_h(), convertListMap));
            base.setTeam_c(strConvert(base.getTeam_c(), convertListMap));

            // These checks use team_h, team_c and league as they were read at the start of the
            // loop, before any stripping or conversion.
            if ((removeContainInFilter(noCrawlteam, team_h, iterator))
                    || (removeContainInFilter(noCrawlteam, team_c, iterator))
                    || (removeEqualInFilter(filterLeague, league, iterator))
                    || (removeContainInFilter(noCrawlLeague, league, iterator))) {
                continue;
            }
        }
    }

    /**
     * 删除缓存中当前赛事已不存在的盘口控制
     */
    public void addSportCtrl() {

        //获取才缓存中的所有盘口
        Set<Object> gidCache = SportCache.getAllBetCtrlKeys();

        // No cached controls means there is nothing to remove, so the method returns before it
        // computes the sport type.
        if (gidCache == null || gidCache.isEmpty()) {
            return;
        }

        int sportType = SportTypeEnum.getByName(name).getType();

        //获取当期比赛中爬虫的gid
        Set<String> data = new HashSet<>();
        list.stream().forEach(e -> {
            SportEntityBase sportEntityBase = (SportEntityBase) e;
            // Keys have the form "sportType_gid". For example, sport type 1 and gid 123 give
            // "1_123", which matches the cache key format.
            data.add(String.format("%d_%d", sportType, sportEntityBase.getGid()));
        });

        // An empty crawl list returns here, so no cached controls are deleted when the crawl
        // yields nothing.
        if (data.isEmpty()) {
            return;
        }

        // 需要删除的堵盘
        gidCache.stream().forEach(e -> {
            String key = (String) e;
            // The prefix includes the underscore, so sport type 1 matches "1_123" but not
            // "11_123".
            if (key.startsWith(sportType + "_")) {
                // 盘口不存在了
                boolean notExists = !data.contains(key);
                if (notExists) {
                    SportCache.deleteBetCtrl(key);
                }
            }
        });
    }


    /**
     * 清除缓存
     */
    @Override
    public void clearCache() throws BusinessException {
        sportCache.deleteMatchAllCacheByName(this.getName());
    }

    @Override
    public void setApiUrl() {
        setUrl(formatUrl(this.getName()));
    }

    String formatUrl(String name) {
        // For example, ft_ft_r gives "<api base>/sports/api/matches/ft_r".
        return String.format("%s/sports/api/matches/%s", SportManager.getApiBaseUrl(), compatible(name));
    }

    private MysqlBatchDao getSportDao(String daoPostfix) throws BusinessException {
        try {
            return (MysqlBatchDao) applicationContext.getBean(String.format("sport_dao_%s", daoPostfix), BaseSportDao.class);
        }catch (NoSuchBeanDefinitionException e) {
            throw new BusinessException("unknown dao:"+daoPostfix);
        }
    }

    /**
     * 将赛事名映射为接口使用的名称
     */
    private String compatible(String name) {
        String n;
        // Names without a case are passed through unchanged.
        switch (name) {
            case "ft_ft_r":
                n = "ft_r";
                break;
            case "ft_ft_p3":
                n = "ft_p3";
                break;
            case "ft_ft_t":
                n = "ft_t";
                break;
            case "ft_ft_pd":
                n = "ft_pd";
                break;
            case "ft_ft_hpd":
                n = "ft_hpd";
                break;
            case "ft_ft_f":
                n = "ft_f";
                break;
            case "bk_ft_all":
                n = "bk_r";
                break;
            case "bk_ft_p3":
                n = "bk_p3";
                break;
            case "ft_rb_re":
                n = "ft_re";
                break;
            case "bk_rb_re":
                n = "bk_re";
                break;
            case "bk_fu_all":
                n = "bk_fu_r";
                break;
            default: n = name;
        }
        return n;
    }
}
