/*
 * Holds one withdrawal order as a mutable bean. The column mappings for the user_withdraw_history
 * table sit on the getters, while the fields carry @ExcelColumn export settings and, for
 * cashMoney, Save-group validation. Four export columns name a textMethod, and the matching
 * methods here turn stored codes into display text: bank details or the cash reason, the cash-mode
 * name with a point-flag suffix, the status name, and the level name from cached config. Those
 * methods read only this object's fields plus CashEnum and GenericDataCache, so the fields they
 * use must be set before they run. toString renders the bean as fastjson JSON.
 */
package com.cz.gameplat.user.entity;

import com.alibaba.fastjson.JSON;
import com.cz.framework.valid.Save;
import com.cz.gameplat.core.export.ExcelColumn;
import com.cz.gameplat.sys.cache.GenericDataCache;
import com.cz.gameplat.sys.entity.Config;
import com.cz.gameplat.user.enums.CashEnum;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.validation.constraints.DecimalMin;
import javax.validation.constraints.Digits;
import javax.validation.constraints.NotNull;

import org.apache.commons.lang3.StringUtils;

/**
 * 提款表
 */

@Table(name = "user_withdraw_history")
public class UserWithdrawHistory implements Serializable{
	private static final long serialVersionUID = -8451125934784077598L;
	
    private Long id;
    @ExcelColumn(name = "订单号", index = 1)
    private String cashOrderNo;
    private Long userId;
    @ExcelColumn(name = "会员账号", index = 0)
    private String userAccount;
    @ExcelColumn(name = "真实姓名", index = 1)
    private String userNickName;
    private String userColor;
    @ExcelColumn(name = "前余额", index = 1)
    private Double accountMoney;
    /**
     * Applies only in the Save validation group: a non-negative amount with at most two decimals,
     * so 0.5, 120.25 and 10 match, while 1.234 does not.
     */
    @NotNull(groups = Save.class, message = "{userWithdraw.cashMoney.notNull}")
    @DecimalMin(groups = Save.class, value = "0", message = "{userWithdraw.cashMoney.regex.error}")
    @Digits(groups = Save.class, integer = Integer.MAX_VALUE, fraction = 2, message = "{userWithdraw.cashMoney.regex.error}")
    @ExcelColumn(name = "取现总额", index = 3)
    private Double cashMoney;
    /**
     * The export column for this field shows the result of withdrawDetail. Its cell therefore
     * holds bank name, card and address together, or the cash reason, rather than the bank name
     * alone.
     */
    @ExcelColumn(name = "收款详情", index = 4, textMethod = "withdrawDetail")
    private String bankName;
    private String bankCard;
    private String bankAddress;
    /**
     * Drives two export texts: cashModeText names it, and withdrawDetail prints bank details only
     * when it is set and differs from the value of CashEnum.CASH_MODE_HAND.
     */
    @ExcelColumn(name = "方式", index = 7, textMethod = "cashModeText")
    private Integer cashMode;
    private String cashReason;
    @ExcelColumn(name = "状态", index = 6, textMethod = "cashStatusText")
    private Integer cashStatus;
    @ExcelColumn(name = "申请时间", index = 5)
    private Date addTime;
    @ExcelColumn(name = "第三方出款", index = 8)
    private String ppInterfaceName;
    @ExcelColumn(name = "操作人", index = 9)
    private String operatorAccount;
    @ExcelColumn(name = "操作时间", index = 10)
    private Date operatorTime;
    private String approveReason;
    @ExcelColumn(name = "实际出款", index = 3)
    private Double approveMoney;
    @ExcelColumn(name = "手续费", index = 3)
    private Double counterFee;
    /**
     * Kept as a string and compared with equals against each cached config value in levelText, so
     * a level matches only on exact, case-sensitive text.
     */
    @ExcelColumn(name = "层级", index = 2, textMethod = "levelText")
    private String userLevel;
    private Long superId;
    private String superName;
    private String superPath;
    private String fk;      //唯一识别ID
    /**
     * Unlike the boxed flags, this is a primitive int: it starts at 0 and can never be null.
     */
    private int policeFlag;
    private String browser;
    private String macOs;
    private String ipAddress;
    private String userAgent;
    /**
     * Within this class only cashModeText reads it, and only when cashMode is 2: 0 and 1 each add
     * a suffix, while any other value or null adds none.
     */
    private Integer pointFlag;  //是否为虚拟账户累计得到的积分
    private String userMemo;//会员备注
    private Integer proxyPayStatus;   //代付状态
    private String proxyPayDesc;      //代付描述
    private String ppInterface;       //第支付接口(proxyPayCodeType)
    private Long ppMerchantId;        //第支付商户(ppMerchantId)
    private String ppMerchantName;    //第支付商户名称
    private String userType;  //判断纯投注

    /**
     * Builds the text for the receipt-details export column. When cashMode is set and is not the
     * hand mode, it writes three CRLF-separated lines with bank name, card and address, and
     * StringBuilder appends a null one as the text "null". Otherwise a non-empty cashReason gives
     * "备注信息：" followed by the reason, and anything else gives "". Example: cashMode null with
     * cashReason "late" returns "备注信息：late".
     */
    public String withdrawDetail() {
        StringBuilder strBuilder = new StringBuilder();
        if (this.cashMode != null && CashEnum.CASH_MODE_HAND.getValue() != this.cashMode) {
            strBuilder.append("银行名称:").append(this.bankName)
                    .append("\r\n银行卡号:").append(this.bankCard)
                    .append("\r\n地址:").append(this.bankAddress);
        }
        // The builder is empty only when the bank branch wrote nothing, so the cash reason shows
        // only on rows without bank details and never next to them.
        if ("".equals(strBuilder.toString()) || null == strBuilder.toString()) {
            if (null != this.cashReason && !"".equals(this.cashReason)) {
                strBuilder.append("备注信息："+this.cashReason);
            }
        }
        return strBuilder.toString();
    }

    /**
     * A null cashMode gives "". Otherwise the name comes from CashEnum's mode catalog. For mode 2
     * the point flag picks a suffix: pointFlag 0 gives name + "(非正常出款)", pointFlag 1 gives name +
     * "(正常出款)", and any other value, including null, gives the bare name.
     */
    public String cashModeText() {
    	if (this.cashMode == null) {
    		return "";
    	}
    	String cashModeMsg = CashEnum.get(this.cashMode, CashEnum.Catalog_MODE.getCatalog()).getName();
    	//出款方式为2时，按积分标识备注是否为正常出款
    	if(this.cashMode == 2 && Integer.valueOf(0).equals(this.pointFlag)) {
    		return cashModeMsg+"(非正常出款)";
    	}
    	if(this.cashMode == 2 && Integer.valueOf(1).equals(this.pointFlag)) {
    		return cashModeMsg+"(正常出款)";
    	}
        return this.cashMode != null ? cashModeMsg:"";
    }

    /**
     * Returns "" for a null status; otherwise it returns the name CashEnum holds for that value in
     * its status catalog.
     */
    public String cashStatusText() {
        return this.cashStatus != null ? CashEnum.get(this.cashStatus, CashEnum.Catalog_STATUS.getCatalog()).getName():"";
    }

    /**
     * Reads the cached level configs and returns the configKey of the first entry whose
     * configValue equals userLevel. Example: a cached config with key "VIP1" and value "3",
     * together with userLevel "3", yields "VIP1". The cast is unchecked, so the cache entry must
     * hold Config elements.
     */
    public String levelText() {
        List<Config> configs = (List<Config>) GenericDataCache.getCacheData(GenericDataCache.ConfigName_Rech_Level);
        // When no config value equals userLevel, including when userLevel is null, an empty string
        // is returned. A config with a null value throws NullPointerException before
        // that.
        Config config = configs.stream().filter(e -> e.getConfigValue().equals(this.userLevel))
                .findFirst().orElse(null);
        return config != null ? config.getConfigKey() : "";
    }

    /**
     * The persistence annotations sit on the getters rather than the fields, so the table mapping
     * follows the accessors, and the field annotations cover only export and validation.
     */
    @Id
    @Column(name = "id")
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    @Column(name = "cash_order_no")
    public String getCashOrderNo() {
        return cashOrderNo;
    }

    public void setCashOrderNo(String cashOrderNo) {
        this.cashOrderNo = cashOrderNo;
    }

    @Column(name = "user_id")
    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    @Column(name = "user_account")
    public String getUserAccount() {
        return userAccount;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    @Column(name = "user_nick_name")
    public String getUserNickName() {
        return userNickName;
    }

    public void setUserNickName(String userNickName) {
        this.userNickName = userNickName;
    }

    @Column(name = "user_color")
    public String getUserColor() {
        return userColor;
    }

    public void setUserColor(String userColor) {
        this.userColor = userColor;
    }

    @Column(name = "account_money")
    public Double getAccountMoney() {
        return accountMoney;
    }

    public void setAccountMoney(Double accountMoney) {
        this.accountMoney = accountMoney;
    }

    @Column(name = "cash_money")
    public Double getCashMoney() {
        return cashMoney;
    }

    public void setCashMoney(Double cashMoney) {
        this.cashMoney = cashMoney;
    }

    @Column(name = "bank_name")
    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    @Column(name = "bank_card")
    public String getBankCard() {
        return bankCard;
    }

    public void setBankCard(String bankCard) {
        this.bankCard = bankCard;
    }

    @Column(name = "bank_address")
    public String getBankAddress() {
        return bankAddress;
    }

    public void setBankAddress(String bankAddress) {
        this.bankAddress = bankAddress;
    }

    @Column(name = "cash_mode")
    public Integer getCashMode() {
        return cashMode;
    }

    public void setCashMode(Integer cashMode) {
        this.cashMode = cashMode;
    }

    @Column(name = "cash_reason")
    public String getCashReason() {
        return cashReason;
    }

    public void setCashReason(String cashReason) {
        this.cashReason = cashReason;
    }

    @Column(name = "cash_status")
    public Integer getCashStatus() {
        return cashStatus;
    }

    public void setCashStatus(Integer cashStatus) {
        this.cashStatus = cashStatus;
    }

    @Column(name = "add_time")
    public Date getAddTime() {
        return addTime;
    }

    public void setAddTime(Date addTime) {
        this.addTime = addTime;
    }

    @Column(name = "operator_account")
    public String getOperatorAccount() {
        return operatorAccount;
    }

    public void setOperatorAccount(String operatorAccount) {
        this.operatorAccount = operatorAccount;
    }

    @Column(name = "operator_time")
    public Date getOperatorTime() {
        return operatorTime;
    }

    public void setOperatorTime(Date operatorTime) {
        this.operatorTime = operatorTime;
    }

    @Column(name = "approve_reason")
    public String getApproveReason() {
        return approveReason;
    }

    public void setApproveReason(String approveReason) {
        this.approveReason = approveReason;
    }

    @Column(name = "approve_money")
    public Double getApproveMoney() {
        return approveMoney;
    }

    public void setApproveMoney(Double approveMoney) {
        this.approveMoney = approveMoney;
    }

    @Column(name = "counter_fee")
    public Double getCounterFee() {
        return counterFee;
    }

    public void setCounterFee(Double counterFee) {
        this.counterFee = counterFee;
    }

    @Column(name = "user_level")
    public String getUserLevel() {
        return userLevel;
    }

    public void setUserLevel(String userLevel) {
        this.userLevel = userLevel;
    }

    @Column(name = "super_id")
    public Long getSuperId() {
        return superId;
    }

    public void setSuperId(Long superId) {
        this.superId = superId;
    }

    @Column(name = "super_name")
    public String getSuperName() {
        return superName;
    }

    public void setSuperName(String superName) {
        this.superName = superName;
    }

    @Column(name = "super_path")
    public String getSuperPath() {
        return superPath;
    }

    public void setSuperPath(String superPath) {
        this.superPath = superPath;
    }

    //唯一识别ID
    @Column(name = "fk")
    public String getFk() {
        return fk;
    }

    public void setFk(String fk) {
        this.fk = fk;
    }

    @Column(name = "police_flag")
    public int getPoliceFlag() {
        return policeFlag;
    }

    public void setPoliceFlag(int policeFlag) {
        this.policeFlag = policeFlag;
    }

    @Column(name = "browser")
    public String getBrowser() {
        return browser;
    }

    public void setBrowser(String browser) {
        this.browser = browser;
    }

    @Column(name = "mac_os")
    public String getMacOs() {
        return macOs;
    }

    public void setMacOs(String macOs) {
        this.macOs = macOs;
    }

    @Column(name = "ip_address")
    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    @Column(name = "user_agent")
    public String getUserAgent() {
        return userAgent;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    @Column(name = "point_flag")
    public Integer getPointFlag() {
        return pointFlag;
    }

    public void setPointFlag(Integer pointFlag) {
        this.pointFlag = pointFlag;
    }

    @Column(name = "user_memo")
    public String getUserMemo() {
        return userMemo;
    }

    public void setUserMemo(String userMemo) {
        this.userMemo = userMemo;
    }

    @Column(name = "proxy_pay_status")
    public Integer getProxyPayStatus() {
        return proxyPayStatus;
    }

    public void setProxyPayStatus(Integer proxyPayStatus) {
        this.proxyPayStatus = proxyPayStatus;
    }

    @Column(name = "proxy_pay_desc")
    public String getProxyPayDesc() {
        return proxyPayDesc;
    }

    public void setProxyPayDesc(String proxyPayDesc) {
        this.proxyPayDesc = proxyPayDesc;
    }

    @Column(name = "pp_interface")
    public String getPpInterface() {
        return ppInterface;
    }

    public void setPpInterface(String ppInterface) {
        this.ppInterface = ppInterface;
    }

    /**
     * A null, empty or whitespace-only name comes back as "", so callers of this getter never see
     * null. The field itself still holds whatever the setter stored.
     */
    @Column(name = "pp_interface_name")
    public String getPpInterfaceName() {
        if(StringUtils.isBlank(ppInterfaceName)) {
            return "";
        }
        return ppInterfaceName;
    }

    public void setPpInterfaceName(String ppInterfaceName) {
        this.ppInterfaceName = ppInterfaceName;
    }

    @Column(name = "pp_merchant_id")
    public Long getPpMerchantId() {
        return ppMerchantId;
    }

    public void setPpMerchantId(Long ppMerchantId) {
        this.ppMerchantId = ppMerchantId;
    }

    @Column(name = "pp_merchant_name")
    public String getPpMerchantName() {
        return ppMerchantName;
    }

    public void setPpMerchantName(String ppMerchantName) {
        this.ppMerchantName = ppMerchantName;
    }

    @Override
    public String toString() {
        // fastjson serializes through the getters, so the JSON shows "" for a blank interface
        // name, and its default settings leave out properties whose value is null. The
        // display-text methods are not getters, so they do not appear.
        return JSON.toJSONString(this);
    }

    @Column(name = "user_type")
    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }
}
