/*
 * Lists named configuration entries, each a pair of a group name and a key. Every constant here
 * uses the group system_config, and the key picks one setting within it. Callers read both parts
 * through the getters to look up the stored value.
 */
package com.cz.gameplat.sys.enums;

public enum  ConfigEnums {

	/**登录设置*/
	defaultIntrCode("system_config","default_intr_code"),
	webIntrCode("system_config","web_intr_code"),
	playIntrCode("system_config","play_intr_code"),
	
	phoneIntrCode("system_config","phone_intr_code"),
	phoneInitialCode("system_config","phone_initial_code"),
	
	defaultUserLevel("system_config","default_user_level"),
	maintenanceConfig("system_config","maintenance_config"),
	
	/**文件默认上传*/
	defaultUploadFile("system_config","default_upload_file"),
	defaultJson("system_config","default_json"),
	defaultCmsHtml("system_config","default_cms_html"),
	/** 站点的反水模式*/
	siteRebateModel("system_config","site_rebate_model"),

	/** 六合彩特码B的反水比例*/
	lhcTmbRebate("system_config","lhc_temaB_rebate"),

	/** 用户安全密码类型*/
	userPasswordType("system_config","user_password_type"),

	/** 最小反水*/
	MIN_REBATE ("system_config", "min_rebate"),
	/**
	 * 代理团队最大层级
	 */
	DlMaxNumber ("system_config", "dl_max_level_num"),

	/**
	 * 聊天室推盘
	 **/
	chatPushSpBet ("system_config","chat_push_sp_bet");

	/**
	 * Group name of the setting. It is separate from Enum.name(), which returns the constant's
	 * identifier, such as MIN_REBATE.
	 */
	private String  name;
	
	private String key;
	
	/**
	 * Both fields are assigned only here, so each constant's pair is fixed once the class loads.
	 */
	ConfigEnums(String name, String key) {
		this.name = name;
		this.key = key;
	}

	public String getName() {
		return name;
	}

	public String getKey() {
		return key;
	}
}
