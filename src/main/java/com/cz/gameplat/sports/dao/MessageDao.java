/*
 * Stores sport message texts without duplicates and returns them newest first, optionally filtered
 * by age relative to the database's current date. Reads are cached in the "message" cache under
 * fixed keys. saveMessage evicts the last, all and type 1 to 4 keys, so the next read of any of
 * them reloads from the table.
 */
package com.cz.gameplat.sports.dao;

import com.cz.framework.DateUtil;
import com.cz.framework.dao.MysqlBaseDaoImpl;
import com.cz.gameplat.sports.entity.SportMessage;

import java.util.List;

import org.springframework.cache.annotation.CacheEvict;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.cache.annotation.Caching;
import org.springframework.stereotype.Repository;

@Repository
public class MessageDao extends MysqlBaseDaoImpl<SportMessage,Long> {

    /**
     * Static, so it is shared by every instance. saveMessage only works while it is zero and sets
     * it back afterwards.
     */
    private static int insertCtrl = 0;

    @Caching(evict = {
            @CacheEvict(value = "message", key = "'sport_message_last'"),
            @CacheEvict(value = "message", key = "'sport_message_all'"),
            @CacheEvict(value = "message", key = "'sport_message_type_1'"),
            @CacheEvict(value = "message", key = "'sport_message_type_2'"),
            @CacheEvict(value = "message", key = "'sport_message_type_3'"),
            @CacheEvict(value = "message", key = "'sport_message_type_4'")
            })
    public synchronized void saveMessage(String message) {
        // The check-and-insert runs for one call at a time while the static counter is zero.
        // A message whose text already exists is never stored twice.
        if (insertCtrl == 0) {
            insertCtrl++;
            try {
            // Counts rows with exactly this text. Only a zero count leads to an insert, which is
            // stamped with the current time.
            int count = buildSQL("select count(id) as count from " + getTableName())
                    .addSqlAndArgs(" where message=?" , message).queryCount();
            if (count == 0) {
                SportMessage msg = new SportMessage();
                msg.setMessage(message);
                msg.setCreate_at(DateUtil.getNowTime());
                save(msg);
            }
            } finally {
                // Runs in finally, so a failed count or save still returns the counter to zero for
                // the next call.
                insertCtrl--;
            }
        }
        // Forces the counter back to zero whenever it is outside the range 0 to 1.
        if (insertCtrl > 1||insertCtrl<0) {
            insertCtrl = 0;
        }
    }

    @Cacheable(value = "message", key = "'sport_message_last'")
    public SportMessage getLast() {
        // The descending id order puts the highest id first, and that row is the one returned.
        return buildSelect().addSql(" order by id desc ").queryOne();
    }

    @Cacheable(value = "message", key = "'sport_message_all'")
    public List<SportMessage> getMessages() {
        return buildSelect().addSql(" order by id desc ").queryList();
    }

    /**
     * Type 1 returns every message, 2 those created on the database's current date, 3 those from
     * the day before, and 4 anything older than that; any other type returns null. For example,
     * with the database date on the 10th, type 3 covers rows from the 9th and type 4 rows up to
     * the 8th.
     */
    @Cacheable(value = "message", key = "'sport_message_type_'+#type")
    public List<SportMessage> getMessagesByType(int type) {
        List<SportMessage> list = null;
        if (type == 1) {
            list = buildSelect().addSql(" order by id desc ").queryList();
        } else if (type == 2) {
            list = buildSelect().addSql(" where DATE(create_at) = DATE(SYSDATE()) order by id desc").queryList();
        } else if (type == 3) {
            list = buildSelect().addSql(" where DATE(create_at) = DATE_SUB(DATE(SYSDATE()),INTERVAL 1 DAY) " +
                    "order by id desc").queryList();
        } else if (type == 4) {
            list = buildSelect().addSql(" where DATE(create_at) < DATE_SUB(DATE(SYSDATE()),INTERVAL 1 DAY) " +
                    "order by id desc").queryList();
        }
        return list;
    }

}
