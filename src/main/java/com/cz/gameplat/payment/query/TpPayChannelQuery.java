/*
 * Serializable bean holding the filter fields for querying third-party pay channels: hyLevel,
 * hyLevels, pay type, interface id, status and the PC and mobile flags, each with a plain getter
 * and setter.
 */
package com.cz.gameplat.payment.query;

import java.io.Serializable;

public class TpPayChannelQuery implements Serializable {

  /**
   * A fixed serialVersionUID keeps serialized instances readable across compatible changes to the
   * class.
   */
  private static final long serialVersionUID = 8805470092463321261L;

  /**
   * Every field is a wrapper type or String, so an unset criterion stays null rather than taking a
   * default such as zero.
   */
  private String  hyLevel;

  /**
   * Kept as a single plain String; nothing in this class splits or validates it.
   */
  private String  hyLevels;

  private String payType;
  /** 接口id */
  private Long   tpInterfaceId;
  /** 状态 */
  private Integer status;

  /**
   * pc支持
   */
  private Integer                      pcEnabled;

  /**
   * 移动支持
   */
  private Integer                      mobileEnabled;

  public String getHyLevel() {
    return hyLevel;
  }

  public void setHyLevel(String hyLevel) {
    this.hyLevel = hyLevel;
  }

  public String getHyLevels() {
    return hyLevels;
  }

  public void setHyLevels(String hyLevels) {
    this.hyLevels = hyLevels;
  }

  public String getPayType() {
    return payType;
  }

  public void setPayType(String payType) {
    this.payType = payType;
  }

  public Long getTpInterfaceId() {
    return tpInterfaceId;
  }

  public void setTpInterfaceId(Long tpInterfaceId) {
    this.tpInterfaceId = tpInterfaceId;
  }

  public Integer getStatus() {
    return status;
  }

  public void setStatus(Integer status) {
    this.status = status;
  }

  public Integer getPcEnabled() {
    return pcEnabled;
  }

  public void setPcEnabled(Integer pcEnabled) {
    this.pcEnabled = pcEnabled;
  }

  public Integer getMobileEnabled() {
    return mobileEnabled;
  }

  public void setMobileEnabled(Integer mobileEnabled) {
    this.mobileEnabled = mobileEnabled;
  }
}
