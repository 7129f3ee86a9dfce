/*
 * Holds odds, money, min, max and dml as primitive doubles, plus a half flag and an isWin string,
 * behind plain accessors; unset numbers read 0.0 rather than null, and no setter checks ranges or
 * min against max.
 */
package com.cz.gameplat.sports.bean;

public class SettlesOptArgsBean
{
    private boolean isHalf;

    private double odds;

    /**
     * A String, not a boolean, so any text is accepted; getIsWin exposes it as bean property
     * isWin, while isHalf/setHalf expose property half.
     */
    private String isWin;

    private double money;

    private double min;

    private double max;

    private double dml;

    public boolean isHalf()
    {
        return isHalf;
    }

    public void setHalf(boolean half)
    {
        isHalf = half;
    }

    public double getOdds()
    {
        return odds;
    }

    public void setOdds(double odds)
    {
        this.odds = odds;
    }

    public String getIsWin()
    {
        return isWin;
    }

    public void setIsWin(String isWin)
    {
        this.isWin = isWin;
    }

    public double getMoney()
    {
        return money;
    }

    public void setMoney(double money)
    {
        this.money = money;
    }

    public double getMin()
    {
        return min;
    }

    public void setMin(double min)
    {
        this.min = min;
    }

    public double getMax()
    {
        return max;
    }

    public void setMax(double max)
    {
        this.max = max;
    }

    public double getDml()
    {
        return dml;
    }

    public void setDml(double dml)
    {
        this.dml = dml;
    }
}
