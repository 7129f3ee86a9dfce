/*
 * Creates and updates promotion links for agents. It checks that the owner is an agent, that the
 * agent's level allows adding subordinates, and that any external URL has an allowed form. When
 * the site's rebate model is fixed, the rebate is forced to the agent's own value; otherwise
 * RebateService checks it against the agent. Agent-facing entry points first copy a
 * WebSpreadInfoReq onto the entity, and for type 1 links they take the external URL from an
 * outline record. Creation ends in the private add, which assigns a code, rejects duplicates and
 * stamps the owner, time and status 1.
 */
package com.cz.gameplat.user.service;

import com.cz.framework.BeanUtils;
import com.cz.framework.JsonUtil;
import com.cz.framework.StringUtil;
import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.game.bean.WebSpreadInfoReq;
import com.cz.gameplat.game.util.UserDlUtil;
import com.cz.gameplat.sys.entity.Config;
import com.cz.gameplat.sys.entity.OutLine;
import com.cz.gameplat.sys.enums.ConfigEnums;
import com.cz.gameplat.sys.enums.SiteRebateModel;
import com.cz.gameplat.sys.service.ConfigService;
import com.cz.gameplat.sys.service.OutLineService;
import com.cz.gameplat.user.dao.SpreadInfoDao;
import com.cz.gameplat.user.entity.SpreadInfo;
import com.cz.gameplat.user.entity.UserInfo;

import java.util.Date;
import java.util.UUID;

import javax.annotation.Resource;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * 推广链接
 */
@Service
public class SpreadInfoService2 {

	private static final Logger LOGGER = LoggerFactory.getLogger(SpreadInfoService2.class);

	private static final String EXTERNAL_URL_REG = "https*://([a-zA-Z0-9]+\\.)*[a-zA-Z0-9-]{1,61}\\.[a-zA-Z]{2,6}";
	
	@Resource
	private SpreadInfoDao spreadInfoDao;
	@Resource
	private UserService userService;
	@Resource
	private RebateService rebateService;
	@Resource
	private ConfigService configService;
	@Resource
	private OutLineService outLineService;

	/**
	 * 代理添加推广链接
	 */
	public Long addByDl(Long dlId, WebSpreadInfoReq webSpreadInfoReq) throws Exception {
		SpreadInfo spreadInfo = new SpreadInfo();
		try {
			BeanUtils.copyProperties(spreadInfo, webSpreadInfoReq);
		} catch (Exception e) {
			LOGGER.error("推广链接异常 => {}", JsonUtil.toJson(webSpreadInfoReq));
			throw new BusinessException("推广链接异常，请与客服人员联系！");
		}
		UserInfo dl = validateDl(dlId);
		// For type 1, the external URL from the request is replaced by the outline address
		// returned by getWxOutLine.
		if (webSpreadInfoReq.getType() == 1) {
			OutLine outLine = getWxOutLine(dl);
			if (outLine == null) {
				throw new BusinessException("微信推广链接异常，请与客服人员联系！");
			}
			spreadInfo.setExternalUrl(outLine.getOutLine());
		}
		// The level and URL checks run after the copy, so they see the final field values.
		validateDl(dl, spreadInfo);
		validateExternalUrl(spreadInfo.getExternalUrl());
		return this.add(dl, spreadInfo);
	}

	public Long add(SpreadInfo spreadInfo) throws Exception {
		// Here the agent is found by the record's account; add then overwrites the agent id and
		// account from that agent.
		UserInfo dl = validateDl(spreadInfo.getAgentAccount());
		return this.add(validateDl(dl, spreadInfo), spreadInfo);
	}

	/**
	 * 代理修改推广链接
	 */
	public int updateByDl(Long dlId, Long id, WebSpreadInfoReq webSpreadInfoReq) throws Exception {
		UserInfo dl = validateDl(dlId);
		// Both the agent id and the link id go to the lookup, and no match is reported as a
		// missing link.
		SpreadInfo spreadInfo = spreadInfoDao.get(dlId, id);
		if (spreadInfo == null) {
			throw new BusinessException("推广链接不存在！");
		}

		// In fixed mode the requested rebate is overwritten before the copy; otherwise the
		// requested value is checked against the agent and the link's current rebate.
		if(SiteRebateModel.fixed.getValue().equals(configService.getsiteRebateModel())) {
			//如果是固定奖金模式，则设置下级奖金组为，代理自己的奖金组
			webSpreadInfoReq.setRebate(dl.getRebate());
		}else{
			rebateService.validateDlSubRebate(dl, webSpreadInfoReq.getRebate(), spreadInfo.getRebate(), true);
		}

		try {
			BeanUtils.copyProperties(spreadInfo, webSpreadInfoReq);
		} catch (Exception e) {
			LOGGER.error("推广链接异常 => {}", JsonUtil.toJson(webSpreadInfoReq));
			throw new BusinessException("推广链接异常，请与客服人员联系！");
		}
		validateDl(dl, spreadInfo);
		validateExternalUrl(spreadInfo.getExternalUrl());
		return spreadInfoDao.update(spreadInfo);
	}

	/**
	 * 修改推广链接
	 */
	public int update(SpreadInfo spreadInfo) throws Exception {

		if (spreadInfo == null || spreadInfo.getId() == null) {
			throw new BusinessException("推广链接不存在！");
		}
		// 1.已经存在的推广链接
		SpreadInfo spreadInfoSource = spreadInfoDao.getById(spreadInfo.getId().intValue());
		if (spreadInfoSource == null) {
			throw new BusinessException("推广链接不存在！");
		}

		// 2.重复的key验证
		if (spreadInfoDao.querySpreadInfoKey(spreadInfo) != null) {
			throw new BusinessException("UC/AGENT_CODE_EXT", "代理推广码已经存在", null);
		}
		// 3.获取代理
		UserInfo dl = validateDl(spreadInfoSource.getAgentId());
		// 4.验证代理层级
		validateDl(dl, spreadInfo);
		// 5.验证奖金组比例
		if (SiteRebateModel.fixed.getValue().equals(configService.getsiteRebateModel())) {
			//如果是固定奖金模式，则设置下级奖金组为，代理自己的奖金组
			spreadInfo.setRebate(dl.getRebate());
		}else{
			// The agent used here and in the level check comes from the stored record's agent id,
			// and the stored rebate is passed as the previous value.
			rebateService.validateDlSubRebate(dl, spreadInfo.getRebate(), spreadInfoSource.getRebate(), true);
		}
		// 6.执行更新
		return spreadInfoDao.update(spreadInfo);
	}

	/**
	 * 代理添加推广链接
	 * 
	 * @param dl
	 * @param spreadInfo
	 * @return
	 */
	private Long add(UserInfo dl, SpreadInfo spreadInfo) throws Exception {
		
		//1.生成推广码
		if (StringUtil.isBlank(spreadInfo.getCode())) {
			// Blank codes are replaced before the duplicate query, so a generated code is checked
			// too.
			spreadInfo.setCode(generateRadomUniqueCode());
		}
		
		//2.推荐码的重复
		if (spreadInfoDao.querySpreadInfoKey(spreadInfo) != null) {
			throw new BusinessException("UC/AGENT_CODE_EXT", "代理推广码已经存在", null);
		}
		
		//3.验证上级配置
		if(SiteRebateModel.fixed.getValue().equals(configService.getsiteRebateModel())) {
			//如果是固定奖金模式，则设置下级奖金组为，代理自己的奖金组
			spreadInfo.setRebate(dl.getRebate());
		}else{
			// A new link has no previous rebate, so null is passed.
			rebateService.validateDlSubRebate(dl, spreadInfo.getRebate(), null, true);
		}
		
		//4.创建推广链接
		if (StringUtil.isBlank(spreadInfo.getCode())) {
			spreadInfo.setCode(generateRadomUniqueCode());
		}
		// Clearing the id makes create insert a new row, and the owner fields come from the
		// validated agent whatever the input held.
		spreadInfo.setId(null);
		spreadInfo.setAgentId(dl.getUserId());
		spreadInfo.setAgentAccount(dl.getAccount());
		spreadInfo.setAddTime(new Date());
		spreadInfo.setStatus(1);
		
		
		return spreadInfoDao.create(spreadInfo);
	}

	/**
	 * 生成不重复的推广码
	 * 
	 * @return
	 */
	private String generateRadomUniqueCode(){
		String code;
		do {
			// Uses the same scheme as SpreadInfoService: the first 10 of the 48 Base64 characters
			// of a UUID string, lowercased, retried while existsCode reports a clash.
			code = generateRadomCode(10);
		} while (spreadInfoDao.existsCode(code));
		return code;
	}

	/**
	 * 生成随机推广码
	 * 
	 * @param len
	 * @return
	 */
	private String generateRadomCode(int len) {
		return Base64.encodeBase64String(UUID.randomUUID().toString().getBytes()).substring(0, len).toLowerCase();
	}

	private UserInfo validateDl(Long dlId) throws Exception {
		UserInfo dl = userService.getUserInfo(dlId);
		// A null isDl flag counts as not an agent.
		if (dl == null || !Boolean.TRUE.equals(dl.getIsDl())) {
			LOGGER.error("代理ID异常 => {}", dlId);
			throw new BusinessException("无效的代理！");
		}
		return dl;
	}

	private UserInfo validateDl(String dlAccount) throws Exception {
		UserInfo dl = userService.getUserInfo(dlAccount);
		if (dl == null || !Boolean.TRUE.equals(dl.getIsDl())) {
			LOGGER.error("代理帐号异常 => {}", dlAccount);
			throw new BusinessException("无效的代理！");
		}
		return dl;
	}

	private UserInfo validateDl(UserInfo dl, SpreadInfo spreadInfo) throws Exception {
		Config configData = configService.getByNameAndKey(ConfigEnums.DlMaxNumber.getName(), ConfigEnums.DlMaxNumber.getKey());
		if (null != configData) {
			// Example with maxNumber 3: a level 3 agent may add only links whose user type is not
			// 1, and a level 4 agent may add none. A missing config or a value of 0 or less skips
			// the check, and a non-numeric value throws NumberFormatException.
			int maxNumber = Integer.parseInt(configData.getConfigValue());
			if (maxNumber > 0) {
				if (dl.getDlLevel() == maxNumber && spreadInfo.getUserType() == 1) { // 不能添加下级代理
					throw new BusinessException("当前代理不能添加下级代理");
				} else if (dl.getDlLevel() > maxNumber) {
					throw new BusinessException("当前代理不能添加下级");
				}
			}
		}

		return dl;
	}

	/**
	 * 获取微信注册链接
	 * 
	 * @param dl
	 * @return
	 */
	private OutLine getWxOutLine(UserInfo dl) throws Exception {
		// The agent's own outline wins; otherwise the first account that UserDlUtil.getDlAccount
		// returns for the agent's super path is tried. An empty path returns null, which addByDl
		// rejects.
		OutLine outLine = outLineService.queryByDlAccount(dl.getAccount());
		if (outLine == null) {
			String[] paths = UserDlUtil.getDlAccount(dl.getSuperPath());
			if (paths.length > 0) {
				String dgd = paths[0];
				outLine = outLineService.queryByDlAccount(dgd);
				if (outLine == null) {
					LOGGER.error("微信推广链接异常 => 大股东: {}", dgd);
					throw new BusinessException("微信推广链接异常，请与客服人员联系！");
				}
			}
		}

		return outLine;
	}
	
	private void validateExternalUrl(String externalUrl) throws Exception {
		// Blank URLs are allowed and skip the pattern.
		if(StringUtils.isBlank(externalUrl)) {
			return;
		}
		if(!externalUrl.matches(EXTERNAL_URL_REG)) {
			LOGGER.error("外部地址错误 => {}", externalUrl);
			throw new BusinessException("外部地址错误！(例：http://www.baidu.com)");
		}
	}
}
