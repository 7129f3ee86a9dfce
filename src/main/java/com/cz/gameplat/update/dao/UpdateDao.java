/*
 * Keeps the schema-upgrade history in the version_info table through JdbcTemplate.
 * getLatestVersionCode creates the table if needed and returns the highest recorded code.
 * addUpdateRecord does not create the table, so on a fresh database getLatestVersionCode has to
 * run first.
 */
package com.cz.gameplat.update.dao;

import com.cz.framework.StringUtil;
import com.cz.gameplat.update.version.MysqlUpdate;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

/**
 * api数据库升级
 */
@Repository
public class UpdateDao {

    @Resource
    private JdbcTemplate jdbcTemplate;
    
    private void createTableIfNeed(){
        // IF NOT EXISTS makes this harmless to run on every call.
        jdbcTemplate.execute("CREATE TABLE IF NOT EXISTS `version_info`  ("
                +"  `id` int(10) unsigned NOT NULL AUTO_INCREMENT,"
                +"  `version_code` int(10) unsigned DEFAULT NULL,"
                +"  `update_time` timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,"
                +"  `version_desc` text COMMENT '版本描述',"
                +"  `version_name` VARCHAR(100) COMMENT '版本名字',"
                +"  PRIMARY KEY (`id`)"
                +") ENGINE=InnoDB DEFAULT CHARSET=utf8;");
    }

    /**
     * 最后一次升级版本信息
     * 
     * @return
     */
    public int getLatestVersionCode() {
        createTableIfNeed();
        
        List<Integer> list = jdbcTemplate.queryForList("SELECT version_code FROM version_info ORDER BY version_code DESC LIMIT 0,1", int.class);

        if (list.size() > 0) {
            return list.get(0);
        }

        // An empty table yields 0, so any registered update with a version above 0 counts as
        // pending.
        return 0;
    }

    /**
     * 记录升级信息
     * 
     * @param version
     */
    public void addUpdateRecord(MysqlUpdate version) { 
        // A blank description stores only the code, and version_desc stays null, which the
        // version-info queries filter out. Semicolons in a description become line breaks, so
        // "a;b" is stored as "a<br/>b".
        if(StringUtil.isNotBlank(version.getVersionDesc())){
            jdbcTemplate.update("INSERT INTO version_info (version_code,version_desc,version_name) VALUE(?,?,?)",
                new Object[] { version.getVersion(), version.getVersionDesc().replaceAll(";", "<br/>"), version.getVersionName()});
        }else{
            jdbcTemplate.update("INSERT INTO version_info (version_code) VALUE(?)", version.getVersion());
        }
    }

    public JdbcTemplate getJdbcTemplate() {
        return jdbcTemplate;
    }
}
