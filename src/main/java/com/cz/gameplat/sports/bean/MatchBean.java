/*
 * Holds one page of matches of a single type, the page position, and every league of that type,
 * and is kept in a cache between requests.
 */
package com.cz.gameplat.sports.bean;

import com.cz.gameplat.sports.entity.SportEntityBase;

import java.io.Serializable;
import java.util.List;

/**
 * 赛事分页列表（缓存于 match_list）
 */
public class MatchBean implements Serializable {

    private List<SportEntityBase> matchList;
    /**
     * totalPage and curPage are primitives, so a bean built without setting them reports page 0 of
     * 0.
     */
    private int totalPage;
    private int curPage;
    // 该类型下的全部联赛
    private List<String> leagueList;

    public List<SportEntityBase> getMatchList() {
        return matchList;
    }

    public void setMatchList(List<SportEntityBase> matchList) {
        this.matchList = matchList;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public int getCurPage() {
        return curPage;
    }

    public void setCurPage(int curPage) {
        this.curPage = curPage;
    }

    public List<String> getLeagueList() {
        return leagueList;
    }

    public void setLeagueList(List<String> leagueList) {
        this.leagueList = leagueList;
    }
}
