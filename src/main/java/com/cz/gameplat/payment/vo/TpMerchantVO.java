/*
 * Adds the display name of the merchant's interface to the merchant entity, for listing.
 */
package com.cz.gameplat.payment.vo;

import com.cz.gameplat.payment.entity.TpMerchant;

/**
 * Merchant row with its interface name.
 */
public class TpMerchantVO extends TpMerchant {

    private static final long serialVersionUID = 1L;

    /**
     * Not part of the merchant row itself; it is filled separately.
     */
    private String interfaceName;

    public String getInterfaceName() {
        return interfaceName;
    }

    public void setInterfaceName(String interfaceName) {
        this.interfaceName = interfaceName;
    }

}
