/*
 * Adds a username and an isCreate string to every SportsBetConfigs field, so one Serializable
 * object carries both.
 */
package com.cz.gameplat.sports.bean;

public class SportBetConfigParams extends SportsBetConfigs
{
    private String username;
    private String isCreate;

    public String getUsername()
    {
        return username;
    }

    public void setUsername(String username)
    {
        this.username = username;
    }

    public String getIsCreate()
    {
        return isCreate;
    }

    public void setIsCreate(String isCreate)
    {
        this.isCreate = isCreate;
    }
}
