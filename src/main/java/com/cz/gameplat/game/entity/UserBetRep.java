/*
 * A serializable record of one user's bet, mapped to table columns through the JPA @Column and @Id
 * annotations on its getters. Fields marked @ExcelColumn give an export layout whose indexes 0 to
 * 12 are each used once, with account first and the payout last. Where a column names a
 * textMethod, that name matches one of the no-argument text methods below. Those methods build
 * display text from several fields, a cached game list and the UserBetStatus and BetModel enums.
 * Values get in only through the setters, and the text methods read the fields directly.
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

public class UserBetRep implements Serializable {

	private static final long serialVersionUID = 8292988140750426492L;

	@ExcelColumn(name = "注单号", index = 1, width = 30)
	private String orderNo;
	private Long userId;
	/**
	 * Has no getter or setter here. Its textMethod names effectiveBetText, which derives the value
	 * from totalMoney and drawMoney.
	 */
	@ExcelColumn(name = "有效投注", index = 11, textMethod = "effectiveBetText")
	private Double effectiveBet;
	/**
	 * Its textMethod has the same name as the field, earnReward. That method returns either a
	 * rounded amount or a status description.
	 */
	@ExcelColumn(name="派彩",index = 12,textMethod="earnReward")
	private Double earnReward;
	/**
	 * Index 0, so the account is the first export column.
	 */
	@ExcelColumn(name = "账号",index = 0)
	private String account;
	private String userName;
	private String fullName;
	private String userType;
	private Long dlId;
	private String dlName;
	private String cateCode;
	@ExcelColumn(name = "投注内容",index = 6,textMethod = "cateNameText")
	private String cateName;
	private String betInfo;
	@ExcelColumn(name = "注数",index = 9)
	private Integer totalNums;
	private Integer winCount;
	private Double money;
	@ExcelColumn(name = "投注金额", index = 10)
	private Double totalMoney;
	private String odds;
	private Double rebate;
	private Double validMoney;
	private Double totalReward;

	@ExcelColumn(name = "投注日期", index = 3)
	private Date addTime;
	@ExcelColumn(name = "期号", index = 5)
	private String turnNum;
	@ExcelColumn(name = "彩种", index = 4, textMethod = "gameText")
	private Integer gameId;
	/**
	 * Compared against UserBetStatus.LOTTERY in earnReward to choose between showing an amount and
	 * showing a status description.
	 */
	private Integer status;
	private Double reward;
	private Double drawMoney;
	private Double rebateMoney;
	@ExcelColumn(name="开奖结果",index = 8)
	private String openNum;
	private Integer result;
	private Date openTime;
	private Date statTime;
	/**
	 * A primitive, so it reads false until setModified is called. Its getter follows the boolean
	 * isModified form.
	 */
	private boolean modified;
	@ExcelColumn(name="倍/模",index = 7,textMethod="multipleText")
	private Integer multiple;
	private Date betStartTime;
	private Date betEndTime;
	/**
	 * Code passed to BetModel.get in multipleText; the description it maps to follows the "倍/"
	 * text.
	 */
	private Integer betModel;
	/**
	 * In turnText, any non-empty value appends the "[追]" marker to the issue number.
	 */
	private String trackOrderNo;
	/**
	 * In gameText, 0 selects "[官]" and any other value selects "[信]". It is unboxed there, so it
	 * must be set whenever gameId is.
	 */
	private Integer model;
	private String poschoose;
	private String poschooseName;
	private String oddsName;
	@ExcelColumn(name = "所属总代", index = 2)
	private String dgdName;
	private String gdName;
	private String zdlName;

	/**
	 * Unboxes totalMoney and drawMoney, so both must be non-null. For example, 100.0 - 20.0 gives
	 * 80.0, in double arithmetic with no rounding.
	 */
	public Double effectiveBetText() {
		return totalMoney - drawMoney;
	}

	/**
	 * Only a bet whose status equals LOTTERY yields a money string; a null totalMoney then yields
	 * the empty string. The inner sum unboxes reward, drawMoney and rebateMoney, so they must be
	 * set for such a bet.
	 */
	public String earnReward() {
		if(status != null && UserBetStatus.LOTTERY.getStatus() == status.intValue()) {
			// Payout is reward + drawMoney + rebateMoney, rounded half up to two places. For
			// example, 95.5 + 2.0 + 0.125 = 97.625 gives "97.63". BigDecimal.valueOf uses the
			// double's decimal text, so a sum ending in a half cent rounds up.
			return totalMoney == null ? "" :BigDecimal.valueOf(reward + drawMoney + rebateMoney).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
		}
		// Every other status, including one that is not LOTTERY, shows the description that
		// UserBetStatus maps it to.
		return UserBetStatus.get(status).getDesc();
	}

	public String cateNameText() {
		return cateName + (StringUtils.isEmpty(poschooseName) ? "" : "#" + poschooseName) + "：" + betInfo + "@" + odds;
	}

	/**
	 * Issue number "123" with a non-empty trackOrderNo gives "123[追]", and without one gives
	 * "123". StringUtils.isEmpty treats both null and "" as empty.
	 */
	public String turnText() {
		return turnNum + (StringUtils.isEmpty(trackOrderNo) ? "" : "[追]");
	}

	/**
	 * Fetches the game list from GenericDataCache, takes the first game whose id matches gameId
	 * and appends the model marker to its name. The list must contain a matching game, since
	 * Optional.get throws NoSuchElementException when none matches. A null gameId returns "".
	 */
	@SuppressWarnings("unchecked")
	public String gameText() {
		return gameId != null ? ((List<Game>) GenericDataCache.getCacheData(GenericDataCache.Key_getGameList))
				.stream()
                .filter(e-> e.getId() == gameId)
                .findFirst()
                .get()
                .getName() + (model == 0 ? "[官]" : "[信]") : "";
	}

	/**
	 * With multiple 5, the result is "5倍/" followed by the BetModel description. With a null
	 * multiple, the text starts directly at "倍/".
	 */
	public String multipleText() {
		return (multiple != null ? multiple : "") + "倍/" + BetModel.get(betModel).getDesc();
	}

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
	 * Maps a null bet_info to "", so readers of the getter never see null. The field itself is
	 * left unchanged.
	 */
	@Column(name = "bet_info")
	public String getBetInfo() {
		if(betInfo == null)
			return "";
		return betInfo;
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

	/**
	 * Exposes the same addTime a second time for JSON as month-day and hour:minute in GMT+8. HH is
	 * the 24-hour hour field.
	 */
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

	/**
	 * Mapped to the modified column.
	 */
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

	/**
	 * Not shown by toString, and carries no column or export annotation.
	 */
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
	 * Lists every field except effectiveBet, earnReward, validMoney and totalReward.
	 */
	@Override
	public String toString() {
		return "UserBetRep [orderNo=" + orderNo + ", userId=" + userId + ", account=" + account + ", userName="
				+ userName + ", fullName=" + fullName + ", userType=" + userType + ", dlId=" + dlId + ", dlName="
				+ dlName + ", cateCode=" + cateCode + ", cateName=" + cateName + ", betInfo=" + betInfo + ", totalNums="
				+ totalNums + ", winCount=" + winCount + ", money=" + money + ", totalMoney=" + totalMoney + ", odds="
				+ odds + ", rebate=" + rebate + ", addTime=" + addTime + ", turnNum=" + turnNum + ", gameId=" + gameId
				+ ", status=" + status + ", reward=" + reward + ", drawMoney=" + drawMoney + ", rebateMoney="
				+ rebateMoney + ", openNum=" + openNum + ", result=" + result + ", openTime=" + openTime + ", statTime="
				+ statTime + ", modified=" + modified + ", multiple=" + multiple + ", betStartTime=" + betStartTime
				+ ", betEndTime=" + betEndTime + ", betModel=" + betModel + ", trackOrderNo=" + trackOrderNo
				+ ", model=" + model + ", poschoose=" + poschoose + ", poschooseName=" + poschooseName + ", oddsName="
				+ oddsName + ", dgdName=" + dgdName + ", gdName=" + gdName + ", zdlName=" + zdlName + "]";
	}

}
