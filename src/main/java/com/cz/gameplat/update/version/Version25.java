/*
 * Records a release name and description for version 25 and leaves the schema unchanged.
 */
package com.cz.gameplat.update.version;

import org.springframework.jdbc.core.JdbcTemplate;

public class Version25 extends MysqlUpdate {

    @Override
    public int getVersion() {
        return 25;
    }

    /**
     * Overrides the base class defaults of null, so this is a version that carries a name and a
     * description.
     */
    @Override
    public String getVersionName() {
        return "2.0.8.10";
    }

    @Override
    public String getVersionDesc() {
        return "后台UI全新升级;体育参数设置新增滚球盘口控制;新增体育联赛查询功能;" +
                "新增会员劫持功能;新增试玩帐号充值功能;新增个人设置，自定义部分界面功能";
    }

    @Override
    public void update(JdbcTemplate jdbcTemplate) {
        // nothing to do
    }

}
