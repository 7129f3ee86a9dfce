/*
 * Extends ProxyInterface with a banks string whose getter turns an unset value into an empty
 * string.
 */
package com.cz.gameplat.proxypay.vo;

import com.cz.gameplat.proxypay.bean.ProxyInterface;

public class ProxyInterfaceVO extends ProxyInterface {

    private String banks;
    
    public String getBanks() {
        if(null==banks) {
            return "";
        }
        return banks;
    }

    public void setBanks(String banks) {
        this.banks = banks;
    }
    
}
