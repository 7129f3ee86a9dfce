/*
 * Serializable form bean for a message pushed on registration, holding a title, content, a user
 * range, a show type and two optional user filters. The four @NotNull checks apply only when
 * validation runs with the Save group, so other groups accept nulls. Failures report the message
 * keys given in braces, which are resolved from the validation message bundle.
 */
package com.cz.gameplat.user.bean;

import com.cz.framework.valid.Save;

import java.io.Serializable;

import javax.validation.constraints.NotNull;

/**
 * 注册推送消息
 *
 */
public class RegPushMessage implements Serializable {

	private static final long serialVersionUID = 5454155825314635342L;

	/** 消息标题 */
	@NotNull(groups = Save.class, message = "{pushMessageReg.messageTitle.notNull}")
	private String messageTitle;

	/** 消息内容 */
	@NotNull(groups = Save.class, message = "{pushMessageReg.messageContent.notNull}")
	private String messageContent;

	/** 推送对象范围 */
	@NotNull(groups = Save.class, message = "{pushMessageReg.userRange.notNull}")
	private Integer userRange;
	
	/** 通知显示形式 */
	@NotNull(groups = Save.class, message = "{pushMessageReg.showType.notNull}")
	private Integer showType;
	
	/** 用户账号 */
	private String userAccountStr;

	/** 用户等级 */
	private String userLevel;

	public String getMessageTitle() {
		return messageTitle;
	}

	public void setMessageTitle(String messageTitle) {
		this.messageTitle = messageTitle;
	}

	public String getMessageContent() {
		return messageContent;
	}

	public void setMessageContent(String messageContent) {
		this.messageContent = messageContent;
	}

	public Integer getUserRange() {
		return userRange;
	}

	public void setUserRange(Integer userRange) {
		this.userRange = userRange;
	}

	public Integer getShowType() {
		return showType;
	}

	public void setShowType(Integer showType) {
		this.showType = showType;
	}

	/**
	 * userAccountStr and userLevel carry no constraint, so they may be null even under Save. Both
	 * are plain strings in whatever format callers put into them.
	 */
	public String getUserAccountStr() {
		return userAccountStr;
	}

	public void setUserAccountStr(String userAccountStr) {
		this.userAccountStr = userAccountStr;
	}

	public String getUserLevel() {
		return userLevel;
	}

	public void setUserLevel(String userLevel) {
		this.userLevel = userLevel;
	}
}
