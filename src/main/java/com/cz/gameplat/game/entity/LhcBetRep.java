/*
 * Represents one bet record for reporting and Excel export. Persisted columns map through
 * annotations on the getters, while @ExcelColumn on fields picks the spreadsheet columns, their
 * index and, through textMethod, which method renders the cell. The text methods combine several
 * fields: effectiveBetText subtracts drawMoney from totalMoney, earnReward shows a payout sum or a
 * status description, cateNameText builds the bet-content string and multipleText joins the
 * multiple with the bet model. gameText and turnText also format values for display, but no
 * textMethod here names them.
 */
package com.cz.gameplat.game.entity;

import com.cz.gameplat.core.export.ExcelColumn;
import com.cz.gameplat.game.enums.UserBetStatus;
import com.cz.gameplat.lottery.enums.BetModel;
import com.cz.gameplat.sys.cache.GenericDataCache;
import com.fasterxml.jackson.annotation.JsonFormat;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Id;

import org.apache.commons.lang.StringUtils;

/** 彩票下注记录 */
public class LhcBetRep implements Serializable {
  /**
   * Fixed serialization version; changing it breaks deserialization of instances written with the
   * old value.
   */
  private static final long serialVersionUID = -1578536822972074795L;
  /**
   * Export indexes used in this class are account 0, orderNo 1, dgdName 2, addTime 3, turnNum 5,
   * cateName 6, multiple 7, openNum 8, totalNums 9, totalMoney 10, effectiveBet 11 and earnReward
   * 12; no field uses 4.
   */
  @ExcelColumn(name = "注单号", index = 1, width = 30)
  private String orderNo; // 注单号
  private Long userId; // 用户id
  /**
   * effectiveBet has no getter or setter, so its cell can only come from effectiveBetText.
   */
  @ExcelColumn(name = "有效投注", index = 11, textMethod = "effectiveBetText")
  private Double effectiveBet;// 有效投注
  /**
   * Like effectiveBet, this field is never read; the same-named method earnReward() supplies the
   * cell text.
   */
  @ExcelColumn(name = "派彩", index = 12, textMethod = "earnReward")
  private Double earnReward; // 派彩
  @ExcelColumn(name = "会员账号", index = 0)
  private String account; // 用户账号
  private String userName; // 昵称
  private String fullName; // 真实名字
  private String userType; // 用户类型
  private Long dlId; // 一级代理id
  private String dlName; // 一级代理name

  private String cateCode; // 下注玩法code
  @ExcelColumn(name = "投注内容", index = 6, textMethod = "cateNameText")
  private String cateName; // 下注玩法名称
  private String betInfo; // 下注详情
  @ExcelColumn(name = "注数", index = 9)
  private Integer totalNums; // 总注数
  private Integer winCount; // 中奖注数
  /**
   * money is the per-bet amount and totalMoney the whole stake; totalMoney is the one read by
   * effectiveBetText and checked by earnReward.
   */
  private Double money; // 单注投注额
  @ExcelColumn(name = "投注金额", index = 10)
  private Double totalMoney;// 总投注额
  private String odds; // 赔率
  private Double rebate; // 返点
  private Double validMoney; // 有效投注
  private Double totalReward;

  @ExcelColumn(name = "投注时间", index = 3)
  private Date addTime; // 添加时间
  @ExcelColumn(name = "期号", index = 5)
  private String turnNum;
  private Integer gameId;
  private Integer status; // 状态
  private Double reward; // 派奖

  /**
   * drawMoney is subtracted in effectiveBetText and added, together with rebateMoney, in
   * earnReward.
   */
  private Double drawMoney; // 退水
  private Double rebateMoney; // 返水
  @ExcelColumn(name = "开奖结果", index = 8)
  private String openNum; // 开奖号码
  private Integer result; // 比赛结果
  private Date openTime; // 开奖时间
  private Date statTime; // 结算时间
  /**
   * Primitive boolean, so an unset record reads false.
   */
  private boolean modified;
  @ExcelColumn(name = "倍/模", index = 7, textMethod = "multipleText")
  private Integer multiple;
  private Date betStartTime;
  private Date betEndTime;
  /**
   * Passed to BetModel.get in multipleText to fetch its description.
   */
  private Integer betModel; // 模式
  private String trackOrderNo;
  /**
   * gameText tests this with model == 0, which unboxes it, so it must be non-null whenever gameId
   * is set.
   */
  private Integer model; // 0：官方盘 其他：信用盘
  private String poschoose;
  private String poschooseName;
  private String oddsName;
  @ExcelColumn(name = "所属总代", index = 2)
  private String dgdName;
  private String gdName; // 股东名字
  private String zdlName; // 总代名字

  /**
   * Both operands are unboxed, so totalMoney and drawMoney must be non-null. Example: totalMoney
   * 100.0 and drawMoney 2.5 give 97.5.
   */
  public Double effectiveBetText() {
    return totalMoney - drawMoney;
  }

  /**
   * For status equal to UserBetStatus.LOTTERY, returns "" when totalMoney is null; otherwise it
   * returns reward + drawMoney + rebateMoney, rounded half-up to two decimals. For example, 18.5 +
   * 1.0 + 0.5 gives "20.00". Each of the three summed values must be non-null for the unboxing to
   * succeed. Any other status shows the description that UserBetStatus.get returns for it.
   */
  public String earnReward() {
    if (this.status != null && UserBetStatus.LOTTERY.getStatus() == this.status) {
      return totalMoney == null
          ? ""
          : BigDecimal.valueOf(reward + drawMoney + rebateMoney)
              .setScale(2, BigDecimal.ROUND_HALF_UP)
              .toString();

    } else {
      return UserBetStatus.get(this.status).getDesc();
    }
  }

  public String cateNameText() {
    return cateName
        + (StringUtils.isEmpty(this.poschooseName) ? "" : "#" + poschooseName)
        + "："
        + betInfo
        + "@"
        + odds;
  }

  /**
   * Appends the literal marker "[追]" only when trackOrderNo is non-empty.
   */
  public String turnText() {
    return turnNum + (StringUtils.isEmpty(trackOrderNo) ? "" : "[追]");
  }

  /**
   * Finds the game with this gameId in the list cached under GenericDataCache.Key_getGameList and
   * appends "[官]" when model is 0, otherwise "[信]". A null gameId yields "". findFirst().get()
   * throws NoSuchElementException when no cached game matches.
   */
  public String gameText() {
    return this.gameId != null
        ? ((List<Game>)
                    GenericDataCache.getCacheData(GenericDataCache.Key_getGameList))
                .stream()
                .filter(e -> e.getId() == gameId)
                .findFirst()
                .get()
                .getName()
            + ((this.model == 0) ? "[官]" : "[信]")
        : "";
  }

  /**
   * Example: multiple 2 gives "2倍/" followed by the description from BetModel.get(betModel); a
   * null multiple yields just "倍/" plus the description.
   */
  public String multipleText() {
    return (this.multiple != null ? this.multiple : "")
        + "倍/"
        + BetModel.get(this.betModel).getDesc();
  }

  /**
   * The order number string is the primary key, and its getter placement makes the getters carry
   * the mappings.
   */
  @Id
  @Column(name = "order_no")
  public String getOrderNo() {
    return orderNo;
  }

  @Column(name = "user_id")
  public Long getUserId() {
    return userId;
  }

  @Column(name = "dl_id")
  public Long getDlId() {
    return dlId;
  }

  @Column(name = "dl_name")
  public String getDlName() {
    return dlName;
  }

  /**
   * Callers never see null here: a missing betInfo reads as "".
   */
  @Column(name = "bet_info")
  public String getBetInfo() {
    if (betInfo == null) {
      return "";
    } else return betInfo;
  }

  @Column(name = "total_nums")
  public Integer getTotalNums() {
    return totalNums;
  }

  @Column(name = "win_count")
  public Integer getWinCount() {
    return winCount;
  }

  @Column(name = "money")
  public Double getMoney() {
    return money;
  }

  @Column(name = "add_time")
  public Date getAddTime() {
    return addTime;
  }

  @Column(name = "turn_num")
  public String getTurnNum() {
    return turnNum;
  }

  @Column(name = "game_id")
  public Integer getGameId() {
    return gameId;
  }

  @Column(name = "status")
  public Integer getStatus() {
    return status;
  }

  @Column(name = "reward")
  public Double getReward() {
    return reward;
  }

  @Column(name = "draw_money")
  public Double getDrawMoney() {
    return drawMoney;
  }

  @Column(name = "open_num")
  public String getOpenNum() {
    return openNum;
  }

  @Column(name = "result")
  public Integer getResult() {
    return result;
  }

  @Column(name = "user_name")
  public String getUserName() {
    return userName;
  }

  @Column(name = "odds")
  public String getOdds() {
    return odds;
  }

  @Column(name = "rebate")
  public Double getRebate() {
    return rebate;
  }

  @Column(name = "rebate_money")
  public Double getRebateMoney() {
    return rebateMoney;
  }

  @JsonFormat(pattern = "MM-dd HH:mm", timezone = "GMT+8")
  public Date getFormatAddTime() {
    return addTime;
  }

  @Column(name = "open_time")
  public Date getOpenTime() {
    return openTime;
  }

  @Column(name = "stat_time")
  public Date getStatTime() {
    return statTime;
  }

  @Column(name = "full_name")
  public String getFullName() {
    return fullName;
  }

  @Column(name = "cate_code")
  public String getCateCode() {
    return cateCode;
  }

  public void setCateCode(String cateCode) {
    this.cateCode = cateCode;
  }

  @Column(name = "cate_name")
  public String getCateName() {
    return cateName;
  }

  public void setCateName(String cateName) {
    this.cateName = cateName;
  }

  @Column(name = "account")
  public String getAccount() {
    return account;
  }

  public void setAccount(String account) {
    this.account = account;
  }

  public void setFullName(String fullName) {
    this.fullName = fullName;
  }

  public void setStatTime(Date statTime) {
    this.statTime = statTime;
  }

  public void setTotalNums(Integer totalNums) {
    this.totalNums = totalNums;
  }

  public void setUserId(Long userId) {
    this.userId = userId;
  }

  public void setDlId(Long dlId) {
    this.dlId = dlId;
  }

  public void setDlName(String dlName) {
    this.dlName = dlName;
  }

  public void setBetInfo(String betInfo) {
    this.betInfo = betInfo;
  }

  public void setWinCount(Integer winCount) {
    this.winCount = winCount;
  }

  public void setMoney(Double money) {
    this.money = money;
  }

  public void setAddTime(Date addTime) {
    this.addTime = addTime;
  }

  public void setTurnNum(String turnNum) {
    this.turnNum = turnNum;
  }

  public void setGameId(Integer gameId) {
    this.gameId = gameId;
  }

  public void setStatus(Integer status) {
    this.status = status;
  }

  public void setReward(Double reward) {
    this.reward = reward;
  }

  public void setDrawMoney(Double drawMoney) {
    this.drawMoney = drawMoney;
  }

  public void setOrderNo(String orderNo) {
    this.orderNo = orderNo;
  }

  public void setOpenNum(String openNum) {
    this.openNum = openNum;
  }

  public void setResult(Integer result) {
    this.result = result;
  }

  public void setUserName(String userName) {
    this.userName = userName;
  }

  public void setOdds(String odds) {
    this.odds = odds;
  }

  public void setRebate(Double rebate) {
    this.rebate = rebate;
  }

  public void setRebateMoney(Double rebateMoney) {
    this.rebateMoney = rebateMoney;
  }

  public void setOpenTime(Date openTime) {
    this.openTime = openTime;
  }

  @Column(name = "total_money")
  public Double getTotalMoney() {
    return totalMoney;
  }

  public void setTotalMoney(Double totalMoney) {
    this.totalMoney = totalMoney;
  }

  @Column(name = "user_type")
  public String getUserType() {
    return userType;
  }

  public void setUserType(String userType) {
    this.userType = userType;
  }

  @Column(name = "modified")
  public boolean isModified() {
    return modified;
  }

  public void setModified(boolean modified) {
    this.modified = modified;
  }

  @Column(name = "multiple")
  public Integer getMultiple() {
    return multiple;
  }

  public void setMultiple(Integer multiple) {
    this.multiple = multiple;
  }

  @Column(name = "bet_start_time")
  public Date getBetStartTime() {
    return betStartTime;
  }

  public void setBetStartTime(Date betStartTime) {
    this.betStartTime = betStartTime;
  }

  @Column(name = "bet_end_time")
  public Date getBetEndTime() {
    return betEndTime;
  }

  public void setBetEndTime(Date betEndTime) {
    this.betEndTime = betEndTime;
  }

  @Column(name = "bet_model")
  public Integer getBetModel() {
    return betModel;
  }

  public void setBetModel(Integer betModel) {
    this.betModel = betModel;
  }

  @Column(name = "track_order_no")
  public String getTrackOrderNo() {
    return trackOrderNo;
  }

  public void setTrackOrderNo(String trackOrderNo) {
    this.trackOrderNo = trackOrderNo;
  }

  @Column(name = "model")
  public Integer getModel() {
    return model;
  }

  public void setModel(Integer model) {
    this.model = model;
  }

  @Column(name = "poschoose")
  public String getPoschoose() {
    return poschoose;
  }

  public void setPoschoose(String poschoose) {
    this.poschoose = poschoose;
  }

  @Column(name = "dgd_name")
  public String getDgdName() {
    return dgdName;
  }

  public void setDgdName(String dgdName) {
    this.dgdName = dgdName;
  }

  @Column(name = "gd_name")
  public String getGdName() {
    return gdName;
  }

  public void setGdName(String gdName) {
    this.gdName = gdName;
  }

  @Column(name = "zdl_name")
  public String getZdlName() {
    return zdlName;
  }

  public void setZdlName(String zdlName) {
    this.zdlName = zdlName;
  }

  @Column(name = "odds_name")
  public String getOddsName() {
    return oddsName;
  }

  public void setOddsName(String oddsName) {
    this.oddsName = oddsName;
  }

  public String getPoschooseName() {
    return poschooseName;
  }

  public void setPoschooseName(String poschooseName) {
    this.poschooseName = poschooseName;
  }

  public Double getValidMoney() {
    return validMoney;
  }

  public void setValidMoney(Double validMoney) {
    this.validMoney = validMoney;
  }

  public Double getTotalReward() {
    return totalReward;
  }

  public void setTotalReward(Double totalReward) {
    this.totalReward = totalReward;
  }

  /**
   * Includes every field except effectiveBet, earnReward, validMoney and totalReward; betInfo is
   * read directly and may print null.
   */
  @Override
  public String toString() {
    return "LhcBetRep ["
        + "orderNo="
        + orderNo
        + ", userId="
        + userId
        + ", account="
        + account
        + ", userName="
        + userName
        + ", fullName="
        + fullName
        + ", userType="
        + userType
        + ", dlId="
        + dlId
        + ", dlName="
        + dlName
        + ", cateCode="
        + cateCode
        + ", cateName="
        + cateName
        + ", betInfo="
        + betInfo
        + ", totalNums="
        + totalNums
        + ", winCount="
        + winCount
        + ", money="
        + money
        + ", totalMoney="
        + totalMoney
        + ", odds="
        + odds
        + ", rebate="
        + rebate
        + ", addTime="
        + addTime
        + ", turnNum="
        + turnNum
        + ", gameId="
        + gameId
        + ", status="
        + status
        + ", reward="
        + reward
        + ", drawMoney="
        + drawMoney
        + ", rebateMoney="
        + rebateMoney
        + ", openNum="
        + openNum
        + ", result="
        + result
        + ", openTime="
        + openTime
        + ", statTime="
        + statTime
        + ", modified="
        + modified
        + ", multiple="
        + multiple
        + ", betStartTime="
        + betStartTime
        + ", betEndTime="
        + betEndTime
        + ", betModel="
        + betModel
        + ", trackOrderNo="
        + trackOrderNo
        + ", model="
        + model
        + ", poschoose="
        + poschoose
        + ", poschooseName="
        + poschooseName
        + ", oddsName="
        + oddsName
        + ", dgdName="
        + dgdName
        + ", gdName="
        + gdName
        + ", zdlName="
        + zdlName
        + "]";
  }
}
