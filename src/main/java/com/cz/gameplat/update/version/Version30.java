/*
 * Update 30 makes no database change; it only supplies version number 30, a display name, and a
 * release description made of semicolon-separated numbered notes.
 */
package com.cz.gameplat.update.version;

import org.springframework.jdbc.core.JdbcTemplate;

public class Version30 extends MysqlUpdate {
    @Override
    public int getVersion() {
        return 30;
    }
    @Override
    public String getVersionName() { return "2.0.8.16";}
    @Override
    public String getVersionDesc() {
        return  "1.添加推广账号会员类型，支持生成充值、提现记录,此类型会员不记录报表统计。后期测试站关闭;"
                + "2.优化web版、WAP版会员中心（原生APP后续推出），彩票投注记录分今日、历史（会员只看最近7天记录）;"
                + "3.对投注记录进行分类查询（彩票、真人游戏、体育游戏、电子游戏、棋牌游戏）;"
                + "4.彩票下注界面添加购彩助手;"
                + "5.优化代理统计报表、用户活跃度";
    }
    @Override
    public void update(JdbcTemplate jdbcTemplate) {
    }
}
