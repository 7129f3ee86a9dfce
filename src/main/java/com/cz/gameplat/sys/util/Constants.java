/*
 * Holds shared constants: storage paths for avatars and temporary chat images, request key names
 * for the captcha and tokens, the member login expiry in milliseconds, patterns for lottery JSON
 * data file paths, and the secret used when signing with MD5.
 */
package com.cz.gameplat.sys.util;

/**
 * Has only public static final fields; the three /static/data patterns take one or two %s
 * arguments, and passing too few to String.format throws MissingFormatArgumentException.
 */
public class Constants {
	/**
	 * 头像存放路径
	 */
	public static final String  HEAD_PORTRAIT_DIR = "/chat_image/avatar/";
	/**
	 * 聊天室上传临时图片保存路径
	 */
	public static final String  CHAT_TMP_IMAGE_DIR = "/chat_image/tmp/";
	
	//验证码KEY
	public static final String  CHECKCODE = "checkCode";

	/**
	 * 会员登录过期时间 30m*(60s)*1000ms
	 */
	public static final int LOGIN_EXPIRE = 30*60*1000;
	
	/**
	 * TOKEN 名称
	 */
	public static final String  TOKEN_NAME = "token";
	public static final String  LOGIN_TOKEN_KEY = "LOGIN_TOKEN_KEY_PLACEHOLDER";
	public static final String  ADMIN_AUTH = "*";
	/**
	 * 管理员TOKEN 名称 
	 * */
	public static final String  ADMIN_TOKEN_NAME = "admin_token";
	/**
	 * 管理员资源文件存放路径
	 */
	public static final String  ADMIN_FILE_PATH = "adminFilePath";

	
	/**
	 * 期次信息JS历史记录名称
	 */
	public static final String  HISTORY_LOTTERY_FILENAME_JS = "/static/data/%s%sHistoryLottery.json";
	/**
	 * 期次信息JS当前记录名称
	 */
	public static final String  CUR_LOTTERY_FILENAME_JS = "/static/data/%sCurIssue.json";
	/**
	 * 期次信息JS下一期记录名称
	 */
	public static final String  NEXT_ISSUE_FILENAME_JS = "/static/data/%sNextIssue.json";
	
	/**
	 * 签名加密秘钥
	 */
	public static final String SIGN_MD5_SECRET_KEY = "SIGN_MD5_SECRET_KEY_PLACEHOLDER";
}
