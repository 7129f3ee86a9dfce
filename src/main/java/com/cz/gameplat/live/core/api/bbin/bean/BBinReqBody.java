/*
 * Holds, in one flat class, every field a request to the provider may need. That covers site and
 * member identity, password, the transfer fields remitno, remit and transid, action and key, and
 * bet-record filters with paging. Each call sets only its own subset and the rest stay null.
 * Property names are lowercase to match the wire names, so renaming one changes its key in the
 * serialized form.
 */
package com.cz.gameplat.live.core.api.bbin.bean;

import java.io.Serializable;

/**
 * BBIN接口请求参数, sent as JSON; unset fields are left out.
 */
public class BBinReqBody implements Serializable {
    private static final long serialVersionUID = 1L;

    private String website;
    private String username;
    private String uppername;
    private String password;
    private String remitno;
    private String action;
    /**
     * remit is a boxed Integer while remitno is a string, and the two are set independently.
     */
    private Integer remit;
    /**
     * The caller sets key for each request; nothing here computes it.
     */
    private String key;
    private String transid;
    private String rounddate;
    private String starttime;
    private String endtime;
    private String gamekind;
    /**
     * gameSubkind keeps camel case, unlike its lowercase neighbours gamekind and gametype, so its
     * serialized name follows a different style.
     */
    private String gameSubkind;
    private String gametype;
    /**
     * page and pagelimit are boxed, so leaving them unset is distinct from sending 0.
     */
    private Integer page;
    private Integer pagelimit;

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUppername() {
        return uppername;
    }

    public void setUppername(String uppername) {
        this.uppername = uppername;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getRemitno() {
        return remitno;
    }

    public void setRemitno(String remitno) {
        this.remitno = remitno;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public Integer getRemit() {
        return remit;
    }

    public void setRemit(Integer remit) {
        this.remit = remit;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getTransid() {
        return transid;
    }

    public void setTransid(String transid) {
        this.transid = transid;
    }

    public String getRounddate() {
        return rounddate;
    }

    public void setRounddate(String rounddate) {
        this.rounddate = rounddate;
    }

    public String getStarttime() {
        return starttime;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public String getGamekind() {
        return gamekind;
    }

    public void setGamekind(String gamekind) {
        this.gamekind = gamekind;
    }

    public String getGameSubkind() {
        return gameSubkind;
    }

    public void setGameSubkind(String gameSubkind) {
        this.gameSubkind = gameSubkind;
    }

    public String getGametype() {
        return gametype;
    }

    public void setGametype(String gametype) {
        this.gametype = gametype;
    }

    public Integer getPage() {
        return page;
    }

    public void setPage(Integer page) {
        this.page = page;
    }

    public Integer getPagelimit() {
        return pagelimit;
    }

    public void setPagelimit(Integer pagelimit) {
        this.pagelimit = pagelimit;
    }
}
