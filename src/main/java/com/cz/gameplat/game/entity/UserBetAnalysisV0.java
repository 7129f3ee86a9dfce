/*
 * Groups three bet-analysis reports for one user, one each for the cp, live and sport categories,
 * so they can be passed around as a single value. The accessors only store and return the
 * references they are given.
 */
package com.cz.gameplat.game.entity;

import com.cz.gameplat.report.bean.UserAnalysisBetReportVo;

public class UserBetAnalysisV0 {
    /**
     * Each of the three fields is independent and may be left null when that category is never
     * set.
     */
    private UserAnalysisBetReportVo cpBetAnalysis;
    private UserAnalysisBetReportVo liveBetAnalysis;
    private UserAnalysisBetReportVo sportBetAnalysis;

    public UserAnalysisBetReportVo getCpBetAnalysis() {
        return cpBetAnalysis;
    }

    public void setCpBetAnalysis(UserAnalysisBetReportVo cpBetAnalysis) {
        this.cpBetAnalysis = cpBetAnalysis;
    }

    public UserAnalysisBetReportVo getLiveBetAnalysis() {
        return liveBetAnalysis;
    }

    public void setLiveBetAnalysis(UserAnalysisBetReportVo liveBetAnalysis) {
        this.liveBetAnalysis = liveBetAnalysis;
    }

    public UserAnalysisBetReportVo getSportBetAnalysis() {
        return sportBetAnalysis;
    }

    public void setSportBetAnalysis(UserAnalysisBetReportVo sportBetAnalysis) {
        this.sportBetAnalysis = sportBetAnalysis;
    }
}
