/*
 * Spring component holding BBIN settings injected from bbin-config.properties. These cover hosts,
 * per-action key values, the agent, page size, account prefix, two game type lists, a task period,
 * an on/off flag and two proxy URLs. Beyond the getters it only derives the prefixed account and
 * returns a fixed password.
 */
package com.cz.gameplat.live.core.config;

import java.util.List;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.PropertySource;
import org.springframework.stereotype.Component;

@Component
@PropertySource("classpath:live/bbin-config.properties")
public class BbinConfig {
	@Value("${bbin.website}")
	private String website;				//网站
	@Value("${bbin.api.host}")
	private String apiHost;				//数据API URL
	@Value("${bbin.game.host}")
	private String gameHost;			//电子游艺
	@Value("${bbin.keyb.createMember}")
	private String keybCreateMember;	//会员注册
	@Value("${bbin.keyb.login}")
	private String keybLogin;			//会员登录
	@Value("${bbin.keyb.logout}")
	private String keybLogout;			//会员退出
	@Value("${bbin.keyb.checkUsrBalance}")
	private String keybCheckUsrBalance;	//会员余额查询
	@Value("${bbin.keyb.transfer}")
	private String keybTransfer;		//会员额度转换
	@Value("${bbin.keyb.checkTransfer}")
	private String keybCheckTransfer;	//会员额度查询
	@Value("${bbin.keyb.transferRecord}")
	private String keybTransferRecord;	//会员额度转换记录查询
	@Value("${bbin.keyb.betRecord}")
	private String keybBetRecord;		//会员投注交易记录
	@Value("${bbin.agent}")
	private String agent;				//代理线
	/**
	 * pagelimit is a primitive int, so the property value must convert to an integer.
	 */
	@Value("${bbin.pagelimit}")
	private int pagelimit;
	/** 账号前缀 */
	@Value("${bbin.prefix}")
	private String prefix;
	/**
	 * The SpEL expression splits the property on commas with String.split, so "a,b" yields [a, b].
	 * "a, b" yields [a, " b"], keeping the space, because no trimming is done.
	 */
	@Value("#{'${bbin.lottery.gameType}'.split(',')}")
	private List<String> lotteryGameTypes;//彩票游戏
	/**
	 * Built the same way as lotteryGameTypes, so the same comma and spacing rules apply.
	 */
	@Value("#{'${bbin.elec.GameSubkind}'.split(',')}")
	private List<String> elecGameSubkinds;//老虎机、经典游戏
	@Value("${bbin.taskPeriod}")
	private Integer taskPeriod;
	@Value("${bbin.open}")
	private boolean open;

	/** BBIN 注单拉取代理 */
	@Value("${bbin.collectApi}")
	private String collectApi;

	/** 检测代理服务是否可用 */
	@Value("${bbin.checkApi}")
	private String checkApi;

	public String getWebsite() {
		return website;
	}

	public String getApiHost() {
		return apiHost;
	}

	public String getGameHost() {
		return gameHost;
	}

	public String getKeybCreateMember() {
		return keybCreateMember;
	}

	public String getKeybLogin() {
		return keybLogin;
	}

	public String getKeybLogout() {
		return keybLogout;
	}

	public String getKeybCheckUsrBalance() {
		return keybCheckUsrBalance;
	}

	public String getKeybTransfer() {
		return keybTransfer;
	}

	public String getKeybCheckTransfer() {
		return keybCheckTransfer;
	}

	public String getKeybTransferRecord() {
		return keybTransferRecord;
	}

	public String getKeybBetRecord() {
		return keybBetRecord;
	}

	public String getAgent() {
		return agent;
	}

	public int getPagelimit() {
		return pagelimit;
	}

	public String getPrefix() {
		return prefix;
	}

	public String getAccount(String account){
		// For example, prefix "bb" and account "tom" give "bbtom".
		return prefix + account;
	}

	public String getPassword(String account){
		// The argument is ignored, so every account gets the same password.
		return "PASSWORD_PLACEHOLDER";
	}

	public List<String> getLotteryGameTypes() {
		return lotteryGameTypes;
	}
	
	public List<String> getElecGameSubkinds() {
		return elecGameSubkinds;
	}
	
	public Integer getTaskPeriod() {
		return taskPeriod;
	}

	public boolean isOpen() {
		return open;
	}

	public String getCollectApi() {
		return collectApi;
	}

	public String getCheckApi() {
		return checkApi;
	}
}
