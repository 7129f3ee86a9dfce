/*
 * Defines a Spring application event that records when it happened and which match table it
 * concerns. Once set, it also records which market catalog the match belongs to.
 */
package com.cz.gameplat.sports.events;

import org.springframework.context.ApplicationEvent;

/**
 * 比赛缓存事件：采集没有数据时发布，由 MatchCacheListener 按赛事分类节流清除比赛缓存
 */
public class MatchCacheEvent extends ApplicationEvent {

    private static final long serialVersionUID = 1L;

    // 事件时间（毫秒）
    private long time;

    // 比赛类型（表名），如 ft_ft_r
    private String type;

    /**
     * This value is not a constructor argument, so it stays null until setMatchCacheType is
     * called, and listeners must expect null.
     */
    private MatchCacheType matchCacheType;

    public MatchCacheEvent(Object source, long time, String type) {
        super(source);
        this.time = time;
        this.type = type;
    }

    public long getTime() {
        return time;
    }

    public String getType() {
        return type;
    }

    public MatchCacheType getMatchCacheType() {
        return matchCacheType;
    }

    public void setMatchCacheType(MatchCacheType matchCacheType) {
        this.matchCacheType = matchCacheType;
    }

    /**
     * 与 SportTypeEnum 的 catalog 一致
     */
    public enum MatchCacheType {
        /**
         * These numbers are fixed codes, and changing one breaks their match with the catalog
         * values they mirror.
         */
        RB_RE(1),   // 滚球
        TODAY(2),   // 今日赛事
        FUTURE(3);  // 早盘赛事

        private int value;

        MatchCacheType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
