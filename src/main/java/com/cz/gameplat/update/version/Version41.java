/*
 * Registers schema step 41: it adds the dl_max_level_num row to the config table under
 * system_config when checkExistsRecord finds no row with that name and key. It also supplies a
 * version name and a release-note text for the step.
 */
package com.cz.gameplat.update.version;

import org.springframework.jdbc.core.JdbcTemplate;

public class Version41 extends MysqlUpdate {
    @Override
    public int getVersion() {
        return 41;
    }

    @Override
    public void update(JdbcTemplate jt) {
        // 添加dl_max_level_num配置项
        if (!checkExistsRecord(jt,
                "`config`", "`config_name` = ? AND `config_key` = ?", "system_config", "dl_max_level_num")) {
            // The row is stored with value '0', config_type 1 and enable_status 0. A rerun inserts
            // nothing, because the guard above filters on this same name and key pair.
            jt.execute("INSERT INTO `config` ( `config_name`, `config_key`, `config_value`, `config_type`, `config_remark`, `config_sort`, `enlarge_memo`, `enable_status`, `ascription_type`) VALUES ( 'system_config', 'dl_max_level_num', '0', 1, '0:不限制，大于0 限制', null, NULL, 0, 0)");
        }
    }

    @Override
    public String getVersionName() {
        return "2.0.9.23";
    }

    @Override
    public String getVersionDesc() {
        // Ten numbered items are joined with no separator other than each item's trailing
        // semicolon.
        return new StringBuilder().append("1、新版代理后台已经准备就绪，随后会陆续升级，升级主要内容包含：使用Google Material Design设计规范的UI界面，加入代理下级注单查询等;")
                .append("2、新增代理层级限制配置，业主现在可以通过配置限制代理层级最多不能超过一定的等级;")
                .append("3、将代理返点、分红、日工资加入到报表统计中;")
                .append("4、充值渠道（收款账户、在线通道）加入显示时间范围控制、不同设备显示控制;")
                .append("5、增加六合彩注单导出功能;")
                .append("6、优化体育注单查询的一些问题;")
                .append("7、在线会员统计现已将移动端H5和原生APP区分开;")
                .append("8、优化会员管理中的查询功能，加入更多的查询条件，如登录限制、充值限制等;")
                .append("9、开放彩票游戏的名称自定义功能;")
                .append("10、修复其他一些发现的问题;")
                .toString();
    }
}
