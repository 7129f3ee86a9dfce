/*
 * Holds one bet-log entry as boxed fields with plain accessors: game type, sequence numbers,
 * player, bet and win amounts, jackpot figures, balances and feature flags. No field has a
 * default, so every number, the money fields included, stays null until set, unlike the 0.0
 * defaults in the other record beans. The accessor pair for gType is named getGtype and setGtype,
 * so bean-based tools see that property as gtype. toString prints every field in declaration
 * order.
 */
package com.cz.gameplat.live.core.api.jdb.bean;

import java.io.Serializable;

public class JdbBetData implements Serializable {

    private static final long serialVersionUID = 703502454444831889L;

    /**
     * 游戏类别
     */
    private String gType;

    /**
     * 序列号
     */
    private Long seqNo;

    /**
     * 会员玩家Id
     */
    private String playerId;

    /**
     * 类型 pending/pan_* settled/resettle/offend
     */
    private String mtype;

    /**
     * 捕获游戏日志时间 ,可用来作为注单 ID
     */
    private String gameDate;

    /**
     * 投注金额
     */
    private Double bet;

    /**
     * 博彩投注
     */
    private Double gambleBet;

    /**
     * 中奖金额
     */
    private Double win;

    /**
     * 总投注金额
     */
    private Double total;

    /**
     * 玩家币别
     */
    private String currency;

    /**
     * jps	奖池中奖金额
     */
    private Double jackpot;

    /**
     * jpc	奖池贡献金额
     */
    private Double jackpotContribute;

    /**
     * 美元对玩家国家币别汇率游戏下注币原所游戏币别汇率对比美元的汇率
     */
    private Double denom;

    /**
     * 游戏到注单单的时间
     */
    private String lastModifyTime;

    /**
     * 玩家玩游戏的 ip
     */
    private String playerIp;

    /**
     * web: web 版
     */
    private String clientType;

    /**
     * 是否有触发 Free game
     */
    private Integer hasFreegame;

    /**
     * 是否有触发 Gamble
     */
    private Integer hasGamble;

    /**
     * 是否有系统吃及 吐分
     */
    private Integer systemTakeWin;

    /**
     * 房间类型
     */
    private Integer roomType;

    /**
     * 交易前余额
     */
    private Double beforeBalance;

    /**
     * 交易后余额
     */
    private Double afterBalance;

    /**
     * 是否有 Bonus Game
     * 0:没有、1:有触发
     */
    private Integer hasBonusGame;

    /**
     * 局号（是 JDB 平台独有的局号）
     */
    private Integer roundSeqNo;

    /**
     * 税金
     */
    private Double tax;

    /**
     * The field is gType but the accessors say Gtype; JavaBeans introspection takes the property
     * name gtype from these method names, so mappers that work through accessors read and write
     * gtype rather than gType.
     */
    public String getGtype() {
        return gType;
    }

    public void setGtype(String gType) {
        this.gType = gType;
    }

    /**
     * seqNo is a Long while roundSeqNo is an Integer, so sequence values above 2,147,483,647 fit
     * only in seqNo.
     */
    public Long getSeqNo() {
        return seqNo;
    }

    public void setSeqNo(Long seqNo) {
        this.seqNo = seqNo;
    }

    public String getPlayerId() {
        return playerId;
    }

    public void setPlayerId(String playerId) {
        this.playerId = playerId;
    }

    public String getMtype() {
        return mtype;
    }

    public void setMtype(String mtype) {
        this.mtype = mtype;
    }

    /**
     * gameDate is kept as text with no parsing; its field note says it can serve as a record id,
     * so it is stored exactly as received.
     */
    public String getGameDate() {
        return gameDate;
    }

    public void setGameDate(String gameDate) {
        this.gameDate = gameDate;
    }

    /**
     * bet, gambleBet, win and total are stored independently; nothing here derives total from the
     * others, so setting bet leaves total unchanged.
     */
    public Double getBet() {
        return bet;
    }

    public void setBet(Double bet) {
        this.bet = bet;
    }

    public Double getGambleBet() {
        return gambleBet;
    }

    public void setGambleBet(Double gambleBet) {
        this.gambleBet = gambleBet;
    }

    public Double getWin() {
        return win;
    }

    public void setWin(Double win) {
        this.win = win;
    }

    public Double getTotal() {
        return total;
    }

    public void setTotal(Double total) {
        this.total = total;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public Double getJackpot() {
        return jackpot;
    }

    public void setJackpot(Double jackpot) {
        this.jackpot = jackpot;
    }

    public Double getJackpotContribute() {
        return jackpotContribute;
    }

    public void setJackpotContribute(Double jackpotContribute) {
        this.jackpotContribute = jackpotContribute;
    }

    /**
     * denom is stored as given, and nothing in this class multiplies bet, win or any other amount
     * by it.
     */
    public Double getDenom() {
        return denom;
    }

    public void setDenom(Double denom) {
        this.denom = denom;
    }

    public String getLastModifyTime() {
        return lastModifyTime;
    }

    public void setLastModifyTime(String lastModifyTime) {
        this.lastModifyTime = lastModifyTime;
    }

    public String getPlayerIp() {
        return playerIp;
    }

    public void setPlayerIp(String playerIp) {
        this.playerIp = playerIp;
    }

    public String getClientType() {
        return clientType;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    /**
     * hasFreegame, hasGamble, systemTakeWin and hasBonusGame are Integer flags rather than
     * booleans; only hasBonusGame's note spells out 0 for none and 1 for triggered, and null means
     * the value was never set.
     */
    public Integer getHasFreegame() {
        return hasFreegame;
    }

    public void setHasFreegame(Integer hasFreegame) {
        this.hasFreegame = hasFreegame;
    }

    public Integer getHasGamble() {
        return hasGamble;
    }

    public void setHasGamble(Integer hasGamble) {
        this.hasGamble = hasGamble;
    }

    public Integer getSystemTakeWin() {
        return systemTakeWin;
    }

    public void setSystemTakeWin(Integer systemTakeWin) {
        this.systemTakeWin = systemTakeWin;
    }

    public Integer getRoomType() {
        return roomType;
    }

    public void setRoomType(Integer roomType) {
        this.roomType = roomType;
    }

    /**
     * beforeBalance and afterBalance are stored separately, and no check ties afterBalance to
     * beforeBalance, bet or win.
     */
    public Double getBeforeBalance() {
        return beforeBalance;
    }

    public void setBeforeBalance(Double beforeBalance) {
        this.beforeBalance = beforeBalance;
    }

    public Double getAfterBalance() {
        return afterBalance;
    }

    public void setAfterBalance(Double afterBalance) {
        this.afterBalance = afterBalance;
    }

    public Integer getHasBonusGame() {
        return hasBonusGame;
    }

    public void setHasBonusGame(Integer hasBonusGame) {
        this.hasBonusGame = hasBonusGame;
    }

    public Integer getRoundSeqNo() {
        return roundSeqNo;
    }

    public void setRoundSeqNo(Integer roundSeqNo) {
        this.roundSeqNo = roundSeqNo;
    }

    public Double getTax() {
        return tax;
    }

    public void setTax(Double tax) {
        this.tax = tax;
    }

    /**
     * Some Strings are printed in quotes and others are not, and the first label follows the field
     * name gType, not the accessor property. A record with only gType "x" and seqNo 5 set begins
     * JdbBetData{gType='x', seqNo=5, playerId='null', mtype=null, and a null quoted field prints
     * as 'null'.
     */
    @Override
    public String toString() {
        return "JdbBetData{" +
                "gType='" + gType + '\'' +
                ", seqNo=" + seqNo +
                ", playerId='" + playerId + '\'' +
                ", mtype=" + mtype +
                ", gameDate=" + gameDate +
                ", bet=" + bet +
                ", gambleBet=" + gambleBet +
                ", win=" + win +
                ", total=" + total +
                ", currency='" + currency + '\'' +
                ", jackpot=" + jackpot +
                ", jackpotContribute=" + jackpotContribute +
                ", denom=" + denom +
                ", lastModifyTime=" + lastModifyTime +
                ", playerIp='" + playerIp + '\'' +
                ", clientType='" + clientType + '\'' +
                ", hasFreegame=" + hasFreegame +
                ", hasGamble=" + hasGamble +
                ", systemTakeWin=" + systemTakeWin +
                ", roomType=" + roomType +
                ", beforeBalance=" + beforeBalance +
                ", afterBalance=" + afterBalance +
                ", hasBonusGame=" + hasBonusGame +
                ", roundSeqNo=" + roundSeqNo +
                ", tax=" + tax +
                '}';
    }
}
