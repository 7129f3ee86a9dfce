/*
 * Reads and replaces the animals table and caches the full id-ordered list as one cache entry,
 * which updateBatch evicts. updateBatch deletes every row and then inserts the given rows as one
 * multi-row insert, sending both statements through batchUpdate.
 */
package com.cz.gameplat.game.dao;

import com.cz.framework.dao.MysqlBaseDaoImpl;
import com.cz.gameplat.lottery.entity.Animals;

import java.text.MessageFormat;
import java.util.List;

import org.springframework.cache.annotation.CacheEvict;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.dao.DataAccessException;
import org.springframework.stereotype.Repository;

@Repository
public class AnimalsDao extends MysqlBaseDaoImpl<Animals, Integer> {

    @Override
    @Cacheable(value = "All",key ="'animals'")
    public List<Animals> queryAll() throws DataAccessException {
        return buildSQL("SELECT * FROM animals ORDER BY id ").queryList();
    }

    @CacheEvict(value = "All",key ="'animals'")
    public void updateBatch(List<Animals> confs) {
        String sql1 = "delete from animals;";
        StringBuilder sb = new StringBuilder();
        sb.append("insert into animals values ");
        // Each tuple puts the id unquoted and the animal and nums values in double quotes, and
        // ends with a comma.
        MessageFormat form = new MessageFormat(" ( {0}, \"{1}\", \"{2}\"),");
        for (Animals conf : confs) {
            String[] args = new String[]{conf.getId()+"", escapeSql(conf.getAnimal()),escapeSql(conf.getNums()) };
            sb.append(form.format(args));
        }
        String sql3 = sb.toString();
        // Removes the trailing comma left by the last tuple.
        sql3 = sql3.substring(0, sql3.length() - 1);
        batchUpdate(new String[]{sql1, sql3});
    }

    /**
     * 转义双引号字符串中的反斜杠和双引号
     */
    private static String escapeSql(String value) {
        if (value == null) {
            return null;
        }
        // Backslashes are doubled before quotes are escaped, so the backslash added for a quote is
        // not doubled again; e.g. a\"b becomes a\\\"b.
        return value.replace("\\", "\\\\").replace("\"", "\\\"");
    }
}
