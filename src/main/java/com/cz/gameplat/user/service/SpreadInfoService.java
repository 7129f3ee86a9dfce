/*
 * Manages agent promotion links. The list of spread types is cached in Redis as a list, and that
 * list supplies type names for the paged or single link records fetched from SpreadInfoDao. Visits
 * are counted in a Redis sorted set keyed by link code, and a scheduled job drains those counts
 * into the database in batches. Creating a link stamps the agent, the time, status 1 and the
 * configured default user level, then either checks a supplied code or generates an unused one.
 * Updates may keep or raise the rebate but never lower it.
 */
package com.cz.gameplat.user.service;

import com.cz.framework.BeanUtils;
import com.cz.framework.StringUtil;
import com.cz.framework.bean.PageBean;
import com.cz.framework.bean.PageData;
import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.game.bean.WebSpreadInfoReq;
import com.cz.gameplat.sys.service.ConfigService;
import com.cz.gameplat.user.bean.SpreadInfoReq;
import com.cz.gameplat.user.dao.SpreadInfoDao;
import com.cz.gameplat.user.dao.SpreadTypeDao;
import com.cz.gameplat.user.entity.SpreadInfo;
import com.cz.gameplat.user.entity.SpreadType;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.codec.binary.Base64;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.core.ZSetOperations;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Service;

/**
 * 会员推广信息
 */
@Service
public class SpreadInfoService {

	/**
	 * Key of the sorted set whose members are link codes and whose scores are visits not yet
	 * written to the database; addSpreadCodeVisitCount adds to it and syncSpreadVisitCount2DB
	 * drains it.
	 */
	private static final String SPREAD_CODE_VISIT_COUNT = "spread_code_visit_count";

	@Resource
	private SpreadInfoDao spreadInfoDao;
	@Resource
	private SpreadTypeDao spreadTypeDao;
	@Resource
	private ConfigService configService;
	@Autowired
	private RedisTemplate<String, SpreadType> spreadTypeRedisTemplate;
	@Autowired
	private RedisTemplate<String, Integer> redisTemplate;

	public List<SpreadType> spreadTypes() {
		// 尝试从缓存中读取
		List<SpreadType> spreadTypes = null;
		String spreadTypesCacheKey = "spread_types";
		// On a miss the types are read from the database, then the key is deleted and refilled
		// inside a class-wide lock, so two threads in this JVM that both missed cannot interleave
		// their delete and push.
		if (!spreadTypeRedisTemplate.hasKey(spreadTypesCacheKey)) {
			List<SpreadType> dbSpreadTypes = spreadTypeDao.queryAllTypes();
			synchronized (SpreadInfoService.class) {
				spreadTypeRedisTemplate.delete(spreadTypesCacheKey);
				spreadTypeRedisTemplate.opsForList().rightPushAll(spreadTypesCacheKey,
						dbSpreadTypes);
				spreadTypes = dbSpreadTypes;
			}
		} else {
			// A hit reads indices 0 to 100, so at most 101 cached types are returned.
			spreadTypes = spreadTypeRedisTemplate.opsForList().range(spreadTypesCacheKey, 0, 100);
		}
		return spreadTypes;
	}

	public SpreadType getSpreadTypeById(int typeId) {
		List<SpreadType> spreadTypes = spreadTypes();
		// Boxing to Long lets equals match the Long id; the method returns null when no cached
		// type has this id.
		Long typeIdLong = Long.valueOf(typeId);
		for (SpreadType type : spreadTypes) {
			if (typeIdLong.equals(type.getId())) {
				return type;
			}
		}
		return null;
	}

	public Map<Long, String> spreadTypeNameMap() {
		// 类型名称KV
		List<SpreadType> spreadTypes = spreadTypes();
		// distinct() drops entries that are equal per SpreadType.equals; two unequal entries that
		// share an id still make Collectors.toMap throw IllegalStateException.
		Map<Long, String> typeNameMap = spreadTypes.stream().distinct().collect(
				Collectors.toMap(SpreadType::getId, SpreadType::getName));
		return typeNameMap;
	}

	public PageData<SpreadInfo> queryPageByAgentId(Long agentId,
			PageBean pageBean) {
		// 类型名称KV
		Map<Long, String> typeNameMap = spreadTypeNameMap();
		PageData<SpreadInfo> spreadInfos = spreadInfoDao.queryPageByAgentId(agentId, pageBean);
		// The map is keyed by Long, so the stored type is boxed before the lookup; a type missing
		// from the cache leaves the name null.
		spreadInfos.getData().stream().forEach(info -> info
				.setSpreadTypeName(typeNameMap.get(Long.valueOf(info.getSpreadType()))));
		return spreadInfos;
	}

	public PageData<SpreadInfo> queryPage(SpreadInfoReq param, PageBean pageBean) {
		return spreadInfoDao.queryPage(param, pageBean);
	}

	public PageData<SpreadInfo> queryPageAdminVue(SpreadInfoReq param, PageBean pageBean) {
		return spreadInfoDao.queryPageAdminVue(param, pageBean);
	}

	public List<SpreadInfo> query(SpreadInfoReq param) {
		return spreadInfoDao.query(param);
	}

	public SpreadInfo get(Long agentId, Long id) {
		// 类型名称KV
		Map<Long, String> typeNameMap = spreadTypeNameMap();
		SpreadInfo spreadInfo = spreadInfoDao.get(agentId, id);
		// The type name is filled the same way as in queryPageByAgentId.
		spreadInfo.setSpreadTypeName(typeNameMap.get(Long.valueOf(spreadInfo.getSpreadType())));
		return spreadInfo;
	}

	public SpreadInfo getById(Integer id) {
		return spreadInfoDao.getById(id);
	}

	/**
	 * 增加访问次数，先记录到Redis
	 */
	public void addSpreadCodeVisitCount(Integer code) {
		// Each call adds 1 to the code's score and creates the member at 1 on its first visit, so
		// no database write happens per visit.
		redisTemplate.opsForZSet().incrementScore(SPREAD_CODE_VISIT_COUNT, code, 1d);
	}

	/**
	 * 从Redis同步访问次数到数据库
	 */
	@Scheduled(fixedDelayString = "${gameplat.jobs.user.sync-spread-visit-count:60000}")
	public void syncSpreadVisitCount2DB() {
		Set<ZSetOperations.TypedTuple<Integer>> set = null;
		do {
			// This reads the 101 lowest-scored members, subtracts each read count from its member,
			// removes members left at zero, and repeats until a read comes back empty. The final
			// pass hands an empty list to batchAddVisitCount.
			set = redisTemplate.opsForZSet().rangeWithScores(SPREAD_CODE_VISIT_COUNT, 0, 100);
			for (ZSetOperations.TypedTuple<Integer> d : set) {
				redisTemplate.opsForZSet().incrementScore(SPREAD_CODE_VISIT_COUNT, d.getValue(), -d.getScore());
			}
			redisTemplate.opsForZSet().removeRangeByScore(SPREAD_CODE_VISIT_COUNT, 0, 0);
			// Each row is [count truncated to int, code] in that order for batchAddVisitCount; for
			// example, a score of 3.0 for code 42 becomes {3, 42}.
			List<Object[]> data = set.stream()
					.map(d -> new Object[] {d.getScore().intValue(), d.getValue()})
					.collect(Collectors.toList());
			spreadInfoDao.batchAddVisitCount(data);
		} while (!set.isEmpty());
	}

	public SpreadInfo getByCode(String code) {
		// Blank codes return null without a query.
		if (StringUtil.isBlank(code))
			return null;
		return spreadInfoDao.get(code);
	}

	public Long create(Long agentId, Integer dlLevel, String agentAccount,
			WebSpreadInfoReq webSpreadInfoReq) throws BusinessException {

		SpreadInfo spreadInfo = new SpreadInfo();
		try {
			// Copies the request fields onto the new entity; any copy failure surfaces as a
			// BusinessException without a message.
			BeanUtils.copyProperties(spreadInfo, webSpreadInfoReq);
		} catch (Exception e) {
			throw new BusinessException();
		}

		spreadInfo.setAgentId(agentId);
		spreadInfo.setAgentAccount(agentAccount);
		spreadInfo.setAddTime(new Date());
		spreadInfo.setCode(webSpreadInfoReq.getCode());
		// 后台配置默认1V用户等级
		spreadInfo.setUserLevel(Integer.parseInt(configService.getDefaultUserLevel()));
		spreadInfo.setStatus(1);

		// Runs after the code is taken from the request, so a blank code is replaced and a
		// supplied one is checked before the insert.
		setSpreadCode(spreadInfo);

		return spreadInfoDao.create(spreadInfo);
	}

	private void setSpreadCode(SpreadInfo spreadInfo) throws BusinessException {
		// Generated codes skip the pattern check. A supplied code must be 2 to 20 letters or
		// digits and not already stored; for example, 'ab12' passes the pattern while 'a' or
		// 'ab-12' is rejected.
		if (StringUtil.isBlank(spreadInfo.getCode())) {
			// 未输入推广码，系统生成
			spreadInfo.setCode(generateRadomUniqueCode());
		} else {
			// 已经输入推广码，验证
			if (!spreadInfo.getCode().matches("[0-9a-zA-Z]{2,20}")) {
				throw new BusinessException("推广码只能为 2-20 位数字或字母的字符串");
			}
			if (spreadInfoDao.existsCode(spreadInfo.getCode())) {
				throw new BusinessException("推广码已经存在!");
			}
		}
	}

	/**
	 * Unlike the agent variant, this keeps the caller's agent fields and user level; only the
	 * time, status and code are set.
	 */
	public Long create(SpreadInfo spreadInfo) throws BusinessException {
		spreadInfo.setAddTime(new Date());
		spreadInfo.setStatus(1);
		setSpreadCode(spreadInfo);
		return spreadInfoDao.create(spreadInfo);
	}

	public int update(Long agentId, Long id, WebSpreadInfoReq webSpreadInfoReq)
			throws BusinessException {
		SpreadInfo spreadInfo = spreadInfoDao.get(agentId, id);
		if (spreadInfo == null) {
			throw new BusinessException();
		}

		// An equal rebate passes, and only a requested value lower than the stored one is
		// rejected; the check runs before the request is copied over the stored record.
		if (spreadInfo.getRebate() > webSpreadInfoReq.getRebate()) {
			throw new BusinessException("奖金组只能上调不能下降");
		}

		try {
			BeanUtils.copyProperties(spreadInfo, webSpreadInfoReq);
		} catch (Exception e) {
			throw new BusinessException();
		}
		return spreadInfoDao.update(spreadInfo);
	}

	public int remove(Long agentId, Long id) {
		return spreadInfoDao.delete(agentId, id);
	}

	public int remove(Long id) {
		// Delegates to activeAndDisable rather than to delete.
		return spreadInfoDao.activeAndDisable(id);
	}

	private String generateRadomUniqueCode() {
		String code;
		do {
			// Loops until the database has no such code; each attempt costs one existsCode query.
			code = generateRadomCode(10);
		} while (spreadInfoDao.existsCode(code));
		return code;
	}

	private String generateRadomCode(int len) {
		// A UUID string is 36 bytes, and its Base64 form is 48 characters, so the first 10 always
		// exist; they are lowercased afterwards.
		return Base64.encodeBase64String(UUID.randomUUID().toString().getBytes()).substring(0, len)
				.toLowerCase();
	}

	public int increaseRegistCount(String intrCode) {
		return spreadInfoDao.increaseRegistCount(intrCode);
	}

	/**
	 * 修改推广信息
	 * 
	 * @param spreadInfo
	 * @throws Exception
	 */
	public void editSpreadInfo(SpreadInfo spreadInfo) throws Exception {
		// A null record or id makes this a no-op; otherwise the stored row must exist, and the
		// given object is written as is.
		if (null != spreadInfo && null != spreadInfo.getId()) {
			SpreadInfo info = spreadInfoDao.getById(spreadInfo.getId().intValue());
			if (null == info) {
				throw new BusinessException("代理信息不存在!");
			}
			spreadInfoDao.update(spreadInfo);
		}
	}

	/**
	 * 删除推广链接
	 * 
	 * @param id
	 */
	public void deleteSpread(Long id) {
		spreadInfoDao.deleteSpread(id);
	}
}
