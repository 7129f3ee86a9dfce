/*
 * Maps every field inherited from RechargeOrder onto the recharge_order_history table, adding no
 * fields of its own.
 */
package com.cz.gameplat.payment.entity;

import javax.persistence.Table;

@Table(name = "recharge_order_history")
public class RechargeOrderHistory extends RechargeOrder {

  /** serialVersionUID */
  private static final long serialVersionUID = -3920394620739158789L;
}
