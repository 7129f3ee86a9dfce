/*
 * Holds query inputs: game type, result type, a start date string, a home team name, an entry type
 * and a game sport type string, all through plain accessors. The three int fields default to 0, so
 * an unset value cannot be told from 0, while the String fields default to null. The field keeps
 * the spelling treamHName, and so do its accessors.
 */
package com.cz.gameplat.sports.bean;

public class QueryResult {

    private int gameType;
    private int resultType;
    private String startDate;
    private String treamHName;
    private int entryType;
    private String gameSportType;


    public int getGameType() {
        return gameType;
    }

    public void setGameType(int gameType) {
        this.gameType = gameType;
    }

    public int getResultType() {
        return resultType;
    }

    public void setResultType(int resultType) {
        this.resultType = resultType;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getTreamHName() {
        return treamHName;
    }

    public void setTreamHName(String treamHName) {
        this.treamHName = treamHName;
    }

    public int getEntryType() {
        return entryType;
    }

    public void setEntryType(int entryType) {
        this.entryType = entryType;
    }

    public String getGameSportType() {
        return gameSportType;
    }

    public void setGameSportType(String gameSportType) {
        this.gameSportType = gameSportType;
    }
    
}
