/*
 * Keeps an in-memory copy, per data type, of the matches last synced and merges each new batch
 * from the API into it. saveMatch takes a per-type lock. It reloads the copy from that type's DAO
 * when the copy is missing or its size differs from the database row count. It then compares
 * incoming records by gid and passes the added or changed records, the new gids and the gids of
 * expired records to SportSyncService.batchSave, and only after that replaces the cached list.
 * getMatchList reads the cache without taking the lock.
 */
package com.cz.gameplat.sports.sync;

import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.sports.dao.BaseSportDao;
import com.cz.gameplat.sports.dao.MysqlBatchDao;
import com.cz.gameplat.sports.entity.SportEntityBase;
import com.cz.gameplat.sports.service.SportSyncService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.Predicate;

import javax.annotation.Resource;

import org.apache.log4j.Logger;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Service;

/**
 * 体育管理器
 */
@Service
public class SportMatchDataManger {

    private Logger logger = Logger.getLogger(this.getClass());
    @Resource
    private ApplicationContext applicationContext;
    @Resource
    private SportSyncService sportSyncService;
    /**
     * Filled only by saveMatch and keyed by data type string; raw List because each type stores a
     * different entity class.
     */
    private Map<String, List> lastMatchListMap = Collections.synchronizedMap(new HashMap<>());// 上一次同步完的盘口数据
    /**
     * One lock per data type, created on first use; it is a plain HashMap, so it is only touched
     * inside the synchronized getLock.
     */
    private Map<String, ReentrantLock> reentrantLockMap = new HashMap<>();

    /**
     * Returns the same list object held in the cache, not a copy, or an empty list before the
     * first saveMatch for this type; the cast to T is unchecked, so callers must ask with the
     * entity class matching dataType.
     */
    public <T> List<T> getMatchList(String dataType) {
        List<T> data = lastMatchListMap.get(dataType);
        return data != null ? data : Collections.emptyList();
    }

    /**
     * Synchronized so two threads asking for the same new key get the same ReentrantLock instead
     * of racing on the HashMap.
     */
    private synchronized ReentrantLock getLock(String key) {
        return reentrantLockMap.computeIfAbsent(key, k -> new ReentrantLock());
    }

    @SuppressWarnings("all")
    public <T extends SportEntityBase> void saveMatch(String dataType, List<T> newList) throws BusinessException {

        ReentrantLock lock = getLock(dataType);
        // Does not wait: a second sync of the same type while one runs fails at once with a
        // RuntimeException, while different types can sync in parallel.
        if (!lock.tryLock()) {
            throw new RuntimeException("too many thread sync [" + dataType + "]");
        }
        try {

            // The bean is looked up by name, e.g. "sport_dao_ft_rb_re", and must be a BaseSportDao
            // that also implements MysqlBatchDao, or the cast throws ClassCastException.
            MysqlBatchDao batchDao = (MysqlBatchDao) applicationContext.getBean(String.format("sport_dao_%s", dataType), BaseSportDao.class);

            List<T> lastMatchList = lastMatchListMap.get(dataType);

            // 验证一下这里的 lastMatchList 与 db 的数据是否一致
            int dbCount = batchDao.queryMatchDataCount();
            // Example: the cache holds 50 rows and the table holds 48, so the whole table is
            // reloaded and becomes the new baseline.
            if (lastMatchList == null || dbCount != lastMatchList.size()) {
                lastMatchList = batchDao.queryAllMatch();
                logger.info(String.format("%-10s start sync database data, size=%d", dataType, lastMatchList.size()));
                lastMatchListMap.put(dataType, lastMatchList);
            }
            // A working copy, so the cached list stays untouched until the final put; if batchSave
            // throws, the cache keeps its previous contents.
            lastMatchList = new ArrayList<>(lastMatchList);
            List<String> addGids = new ArrayList<>();
            List<T> tmpList = new ArrayList<>();
            // For each incoming record, a linear scan of the merged list finds the old record with
            // the same gid.
            for (int i = 0, newListLen = newList.size(); i < newListLen; i++) {
                T match = newList.get(i);
                T oldMath = null;
                int oldMatchIndex = -1;
                for (int j = 0; j < lastMatchList.size(); j++) {
                    if (Objects.equals(lastMatchList.get(j).getGid(), match.getGid())) {
                        oldMatchIndex = j;
                        oldMath = lastMatchList.get(j);
                        break;
                    }
                }
                if (oldMath != null) {
                    // Live types replace every matching record even when values are equal, so the
                    // stored lastUpdate always comes from the latest batch, which the two-minute
                    // expiry below reads.
                    if ("ft_rb_re".equals(dataType) || "bk_rb_re".equals(dataType)) {
                        // 这个 api 无论如何，都要同步进库
                        lastMatchList.set(oldMatchIndex, match);
                    } else {
                        // For other types, unchanged rows are skipped and never reach tmpList, so
                        // they are not written again.
                        if (batchDao.isDataValEqual(match, oldMath)) {
                            continue;
                        } else {
                            lastMatchList.set(oldMatchIndex, match);
                        }
                    }
                } else {
                    // Unknown gids are listed as additions and appended to the working list, so a
                    // later duplicate gid in the same batch would match this entry.
                    addGids.add(String.valueOf(match.getGid()));
                    lastMatchList.add(match);
                }
                // Only added or changed records get here.
                tmpList.add(match);// 需要去同步到数据库的记录
            }

            // 过滤掉不用的记录
            List<T> newMatchList = new ArrayList<>();
            List<String> deleteGids = new ArrayList<>();

            // The expiry test runs over the whole merged list, including records just received, so
            // a gid can appear both in tmpList and in deleteGids of the same batchSave call.
            Predicate<SportEntityBase> filterPredicate = getFilterPredicate(dataType);
            for (T match : lastMatchList) {
                if (filterPredicate.test(match)) {
                    deleteGids.add(String.valueOf(match.getGid()));
                } else {
                    newMatchList.add(match);
                }
            }
            // Persist first, cache second: if this throws, the put below is skipped and the
            // finally block still releases the lock.
            sportSyncService.batchSave(dataType, tmpList, addGids, deleteGids);
            // The cached list excludes expired records, so the next call compares its size against
            // the table after batchSave has applied the deletions.
            lastMatchListMap.put(dataType, newMatchList);
        } finally {
            lock.unlock();
        }

    }

    // 返回需要删除的记录的判断条件
    @SuppressWarnings("unchecked")
    private Predicate<SportEntityBase> getFilterPredicate(String dataType) {

        // Each branch returns a test that is true for a record to be dropped; records with a null
        // timestamp are always dropped.
        if ("bk_rb_re".equals(dataType) || "ft_rb_re".equals(dataType)) {
            // 走地盘：超过2分钟未更新则删除
            return match -> match.getLastUpdate() == null || System.currentTimeMillis() - match.getLastUpdate().getTime() > 120000L;
        } else if ("bk_ft_all".equals(dataType) || "ft_ft_r".equals(dataType)) {
            // 综合盘：赛事时间在6天前及更早的删除
            return match -> match.getDatetime() == null || match.getDatetime().getTime() <= (System.currentTimeMillis() - 518400000L);
        } else if (dataType.contains("fu")) {
            // 早盘：赛事时间早于次日零点（按12小时偏移计算）的删除
            return match -> {
                // The cutoff is rebuilt on every test call; milliseconds are not cleared, so it
                // carries the current millisecond part.
                Calendar calendar = Calendar.getInstance();
                calendar.add(Calendar.HOUR, -12);
                // Example: at 09:00 on the 10th, minus 12 hours is 21:00 on the 9th, so the cutoff
                // is 00:00 on the 10th; at 15:00 on the 10th the cutoff is 00:00 on the 11th. A
                // lenient Calendar rolls day 32 into the next month.
                calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) + 1);
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                return match.getDatetime() == null || match.getDatetime().getTime() < calendar.getTimeInMillis();
            };
        } else if (dataType.equals("ft_ft_f") || dataType.equals("ft_ft_t") || dataType.equals("ft_ft_pd") || dataType.equals("ft_ft_hpd") || dataType.equals("ft_ft_p3") || dataType.equals("bk_ft_p3")) {
            // 赛事开始12小时后删除
            return match -> match.getDatetime() == null || match.getDatetime().getTime() < (System.currentTimeMillis() - 43200000L);
        } else {
            // Any other type treats every record as expired, so all its gids go to deleteGids and
            // the cache ends up empty.
            return t -> true;
        }
    }
}
