/*
 * The int fields are primitives, so an unset gameType, level, parentType or hasChildLevel reads as
 * 0. Per their notes, that means sports, a level other than the top, no listed parent type, and
 * member-detail mode. Callers wanting all games or the top level must set -1 explicitly. Dates
 * travel as strings, not Date objects.
 */
package com.cz.gameplat.report.bean;

import java.io.Serializable;

/**
 * 综合报表的查询条件
 */
public class QueryGeneralReport implements Serializable {

    /**开始日期 yyyy-MM-dd*/
    private String start;
    /**结束日期 yyyy-MM-dd*/
    private String end;
    /**-1:全部 0:体育 1:彩票 2:视讯*/
    private int gameType;
    /**子类型:体育为0/1,彩票为游戏id(-1为全部),视讯为游戏代码*/
    private String subGameType;
    /**当前下钻的层级,-1为最上层*/
    private int level;
    /**下钻的报表类型:sport/cp/live*/
    private String levelType;
    /**下钻层级的账号*/
    private String levelTypeVal;
    /**上级账号的层级(1:大股东 2:股东 3:总代)*/
    private int parentType;
    /**0:没有下级,按会员明细查询*/
    private int hasChildLevel;

    public String getStart() {
        return start;
    }

    /**
     * Nothing here compares start and end. Because yyyy-MM-dd is fixed-width, string order matches
     * date order only if callers keep that format.
     */
    public void setStart(String start) {
        this.start = start;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public int getGameType() {
        return gameType;
    }

    public void setGameType(int gameType) {
        this.gameType = gameType;
    }

    public String getSubGameType() {
        return subGameType;
    }

    public void setSubGameType(String subGameType) {
        this.subGameType = subGameType;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getLevelType() {
        return levelType;
    }

    public void setLevelType(String levelType) {
        this.levelType = levelType;
    }

    public String getLevelTypeVal() {
        return levelTypeVal;
    }

    public void setLevelTypeVal(String levelTypeVal) {
        this.levelTypeVal = levelTypeVal;
    }

    public int getParentType() {
        return parentType;
    }

    public void setParentType(int parentType) {
        this.parentType = parentType;
    }

    public int getHasChildLevel() {
        return hasChildLevel;
    }

    public void setHasChildLevel(int hasChildLevel) {
        this.hasChildLevel = hasChildLevel;
    }
}
