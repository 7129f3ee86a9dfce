/*
 * Holds one Orders entity with a success flag, an optional failure message, a user id, a dml value
 * and a p flag, reached only through plain getters and setters that store and return values
 * unchanged.
 */
package com.cz.gameplat.sports.bean;

import com.cz.gameplat.sports.entity.Orders;

public class SettledInfo
{
    private boolean success;
    private String failMsg;
    private Orders orders;
    /**
     * Boxed Double, so an unset dml reads null, and unboxing it into a double throws
     * NullPointerException.
     */
    private Double dml;
    private Long userId;
    private boolean isP;

    public boolean isSuccess()
    {
        return success;
    }

    public void setSuccess(boolean success)
    {
        this.success = success;
    }

    public String getFailMsg()
    {
        return failMsg;
    }

    public void setFailMsg(String failMsg)
    {
        this.failMsg = failMsg;
    }

    public Orders getOrders()
    {
        return orders;
    }

    public void setOrders(Orders orders)
    {
        this.orders = orders;
    }

    public Double getDml()
    {
        return dml;
    }

    public void setDml(Double dml)
    {
        this.dml = dml;
    }

    public Long getUserId()
    {
        return userId;
    }

    public void setUserId(Long userId)
    {
        this.userId = userId;
    }

    /**
     * isP/setP make the JavaBean property p, not isP.
     */
    public boolean isP()
    {
        return isP;
    }

    public void setP(boolean p)
    {
        isP = p;
    }
}
