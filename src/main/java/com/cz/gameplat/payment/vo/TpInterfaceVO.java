/*
 * Extends an interface record with the list of pay types that belong to it, held by reference
 * through a plain getter and setter.
 */
package com.cz.gameplat.payment.vo;

import com.cz.gameplat.payment.entity.TpInterface;
import com.cz.gameplat.payment.entity.TpPayType;

import java.util.List;

public class TpInterfaceVO extends TpInterface{

	private List<TpPayType>	tpPayTypes;
	
	public List<TpPayType> getTpPayTypes() {
		return tpPayTypes;
	}
	
	public void setTpPayTypes(List<TpPayType> tpPayTypes) {
		this.tpPayTypes = tpPayTypes;
	}
}
