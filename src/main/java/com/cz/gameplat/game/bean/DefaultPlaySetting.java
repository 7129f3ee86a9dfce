/*
 * Plain mutable bean pairing a game code and name with two code/name pairs, one credit and one
 * official. No field is validated, and none is derived from another. A caller can set any
 * combination, including nulls.
 */
package com.cz.gameplat.game.bean;

public class DefaultPlaySetting {
    private String gameCode;
    private String gameName;
    /**
     * Held apart from officialCode; nothing here keeps the credit and official pairs consistent
     * with each other.
     */
    private String creditCode;
    private String officialCode;
    private String creditName;
    private String officialName;

    public String getGameCode() {
        return gameCode;
    }

    public void setGameCode(String gameCode) {
        this.gameCode = gameCode;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public String getCreditCode() {
        return creditCode;
    }

    public void setCreditCode(String creditCode) {
        this.creditCode = creditCode;
    }

    public String getOfficialCode() {
        return officialCode;
    }

    public void setOfficialCode(String officialCode) {
        this.officialCode = officialCode;
    }

    public String getCreditName() {
        return creditName;
    }

    public void setCreditName(String creditName) {
        this.creditName = creditName;
    }

    public String getOfficialName() {
        return officialName;
    }

    public void setOfficialName(String officialName) {
        this.officialName = officialName;
    }
}
