/*
 * Adds an NBA-only switch to the basketball live task: when bk_only_nba parses as true, a match
 * must also have a league containing "NBA".
 */
package com.cz.gameplat.sports.sync;

import com.cz.gameplat.sports.entity.BkRbRe;
import com.cz.gameplat.sys.entity.Config;

/**
 * 滚球赛事采集
 *
 */
public class TaskBkRbRe extends Task<BkRbRe> {

    private boolean bk_only_nba; // 篮球：只采集NBA的赛事？

    public TaskBkRbRe() {
        super(BkRbRe.class);
    }

    @Override
    protected boolean filterMatch(BkRbRe match) {
        return super.filterMatch(match)
                && (!bk_only_nba || match.getLeague().contains("NBA"));
    }

    @Override
    protected void setConfig(Config config) {
        super.setConfig(config);
        if (config == null) {
            return;
        }
        if ("bk_only_nba".equals(config.getConfigKey())) {
            // parseBoolean is true only for "true" in any letter case; anything else turns the
            // switch off.
            this.bk_only_nba = Boolean.parseBoolean(config.getConfigValue());
        }
    }
}
