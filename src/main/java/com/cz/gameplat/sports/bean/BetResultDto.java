/*
 * Carries per-market figures for one bet type: odds, bet count and cash total for the host, guest
 * and draw sides, plus an event type. The constructor fills only the three side types, the type
 * name and the three odds. eventType and the six count and total fields stay null until their
 * setters run. Getters return fields unchanged, so reading a count or total before it is set
 * yields null, and unboxing it into an int or float throws.
 */
package com.cz.gameplat.sports.bean;

public class BetResultDto {

    /**
     * 玩法类型
     */
    private String betTypeName;
    /**
     * 0，未开赛 1，滚球
     */
    private Integer eventType;
    /**
     * 主队实时赔率
     */
    private Float hostTeamOdds;
    /**
     * 客队实时赔率
     */
    private Float customTeamOdds;
    /**
     * 和局实时赔率
     */
    private Float drawnGameOdds;
    /**
     * 主队类型
     */
    private String hostTeamType;
    /**
     * 主队投注量
     */
    private Integer hostTeamBetCount;
    /**
     * 主队现金额
     */
    private Float hostTeamBetTotal;
    /**
     * 客队类型
     */
    private String customTeamType;
    /**
     * 客队投注量
     */
    private Integer customTeamBetCount;
    /**
     * 客队现金额
     */
    private Float customTeamBetTotal;
    /**
     * 和局类型
     */
    private String drawnGameType;
    /**
     * 和局投注量
     */
    private Integer drawnGameBetCount;
    /**
     * 和局现金额
     */
    private Float drawnGameBetTotal;

    /**
     * The argument order differs from the field order: the three side type strings come first,
     * then betTypeName, then the odds in host, guest, draw order. Swapping positional String
     * arguments still compiles, so passing the type name first would store it as hostTeamType.
     * Because this constructor is declared, the class has no no-argument constructor, so all seven
     * values must be supplied at creation.
     */
    public BetResultDto(String hostTeamType, String customTeamType, String drawnGameType, String betTypeName,
                        Float hostTeamOdds, Float customTeamOdds, Float drawnGameOdds) {
        this.hostTeamType = hostTeamType;
        this.customTeamType = customTeamType;
        this.drawnGameType = drawnGameType;
        this.betTypeName = betTypeName;
        this.hostTeamOdds = hostTeamOdds;
        this.customTeamOdds = customTeamOdds;
        this.drawnGameOdds = drawnGameOdds;
    }

    public String getBetTypeName() {
        return betTypeName;
    }

    public Integer getEventType() {
        return eventType;
    }

    public Float getHostTeamOdds() {
        return hostTeamOdds;
    }

    public Float getCustomTeamOdds() {
        return customTeamOdds;
    }

    public Float getDrawnGameOdds() {
        return drawnGameOdds;
    }

    public String getHostTeamType() {
        return hostTeamType;
    }

    public Integer getHostTeamBetCount() {
        return hostTeamBetCount;
    }

    public Float getHostTeamBetTotal() {
        return hostTeamBetTotal;
    }

    public String getCustomTeamType() {
        return customTeamType;
    }

    public Integer getCustomTeamBetCount() {
        return customTeamBetCount;
    }

    public Float getCustomTeamBetTotal() {
        return customTeamBetTotal;
    }

    public String getDrawnGameType() {
        return drawnGameType;
    }

    public Integer getDrawnGameBetCount() {
        return drawnGameBetCount;
    }

    public Float getDrawnGameBetTotal() {
        return drawnGameBetTotal;
    }

    public void setBetTypeName(String betTypeName) {
        this.betTypeName = betTypeName;
    }

    /**
     * Nothing here checks the value against the documented 0 and 1; any Integer, including null,
     * is stored.
     */
    public void setEventType(Integer eventType) {
        this.eventType = eventType;
    }

    public void setHostTeamOdds(Float hostTeamOdds) {
        this.hostTeamOdds = hostTeamOdds;
    }

    public void setCustomTeamOdds(Float customTeamOdds) {
        this.customTeamOdds = customTeamOdds;
    }

    public void setDrawnGameOdds(Float drawnGameOdds) {
        this.drawnGameOdds = drawnGameOdds;
    }

    public void setHostTeamType(String hostTeamType) {
        this.hostTeamType = hostTeamType;
    }

    public void setHostTeamBetCount(Integer hostTeamBetCount) {
        this.hostTeamBetCount = hostTeamBetCount;
    }

    public void setHostTeamBetTotal(Float hostTeamBetTotal) {
        this.hostTeamBetTotal = hostTeamBetTotal;
    }

    public void setCustomTeamType(String customTeamType) {
        this.customTeamType = customTeamType;
    }

    public void setCustomTeamBetCount(Integer customTeamBetCount) {
        this.customTeamBetCount = customTeamBetCount;
    }

    public void setCustomTeamBetTotal(Float customTeamBetTotal) {
        this.customTeamBetTotal = customTeamBetTotal;
    }

    public void setDrawnGameType(String drawnGameType) {
        this.drawnGameType = drawnGameType;
    }

    public void setDrawnGameBetCount(Integer drawnGameBetCount) {
        this.drawnGameBetCount = drawnGameBetCount;
    }

    public void setDrawnGameBetTotal(Float drawnGameBetTotal) {
        this.drawnGameBetTotal = drawnGameBetTotal;
    }
}
