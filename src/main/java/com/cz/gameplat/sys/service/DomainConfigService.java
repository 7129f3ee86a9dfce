/*
 * Keeps domain-to-promotion configuration in the database and mirrors it into the Redis hash
 * "domain_spread", whose fields are lowercased domain names. Each add, modify and delete writes
 * through the DAO first and then rebuilds the whole hash, so the cache follows the table.
 * queryByDomain reads only from the hash and builds it on first use. queryList fills display
 * fields from the spread type service before the rows go to the cache or to callers.
 */
package com.cz.gameplat.sys.service;

import com.cz.framework.StringUtil;
import com.cz.gameplat.sys.dao.DomainConfigDao;
import com.cz.gameplat.sys.entity.DomainConfig;
import com.cz.gameplat.sys.util.CreateJsonUtil;
import com.cz.gameplat.user.entity.SpreadType;
import com.cz.gameplat.user.service.SpreadInfoService;

import java.util.List;
import java.util.UUID;

import javax.annotation.Resource;

import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Service;

@Service
public class DomainConfigService {
	
	@Resource
	DomainConfigDao domainConfigDao;
	@Resource
	SpreadInfoService spreadInfoService;
	
	@Resource
	RedisTemplate<String, DomainConfig> redisTemplate;
	@Resource
    CreateJsonUtil createJsonUtil;
	
	public void addDomain(DomainConfig domainConfig){
		domainConfigDao.save(domainConfig);
		makeDomainRedisCache();
	}
	
	public void modify(DomainConfig domainConfig){
		domainConfigDao.modify(domainConfig);
		makeDomainRedisCache();
	}
	
	public void delete(DomainConfig domainConfig){
		domainConfigDao.delete(domainConfig.getId());
		makeDomainRedisCache();
	}
	
	/**
	 * Fields are stored lowercased, so a lookup matches only when the domain passed in is already
	 * lowercase.
	 */
	public DomainConfig queryByDomain(String domain){
	    if(!redisTemplate.hasKey("domain_spread")) {
	        makeDomainRedisCache();
	    }
	    return (DomainConfig) redisTemplate.opsForHash().get("domain_spread", domain);
	}
	
	/**
	 * Fills a fresh hash from every row and swaps it in over the old one in a single step, so a
	 * reader sees either the previous or the complete new hash.
	 */
	public void makeDomainRedisCache() {
	    String tmpKey = "domain_spread_" + UUID.randomUUID();
	    // The rows come from queryList, so cached entries already carry webPath and wapPath.
	    List<DomainConfig> list = queryList(null);
	    // Blank domains are dropped and the rest are lowercased in place. For example, rows
	    // "A.com", "" and "b.com" become fields "a.com" and "b.com".
	    list.stream()
	    .filter(domainConfig -> StringUtil.isNotBlank(domainConfig.getDomain()))
	    .peek(domainConfig -> domainConfig.setDomain(domainConfig.getDomain().toLowerCase()))
	    .distinct()
	    .forEach(domainConfig -> redisTemplate.opsForHash().put(tmpKey, domainConfig.getDomain(), domainConfig));
	    // The temp key exists only if at least one row was put. With no usable rows the old hash
	    // is removed instead, so the next queryByDomain rebuilds and finds nothing.
	    if(Boolean.TRUE.equals(redisTemplate.hasKey(tmpKey))) {
	        // Redis RENAME overwrites an existing destination key.
	        redisTemplate.rename(tmpKey, "domain_spread");
	    } else {
	        redisTemplate.delete("domain_spread");
	    }
	}
	
	public List<DomainConfig> queryList(String domain){
		List<DomainConfig> domainConfigs;
		domainConfigs = domainConfigDao.query(domain);
		// strSpreadTypeId is the spread type id as a string. Web and wap paths are copied only
		// when the spread type is found; otherwise they are left as loaded.
		for(DomainConfig domainConfig:domainConfigs){
			domainConfig.setStrSpreadTypeId(domainConfig.getSpreadTypeId()+"");
			SpreadType spreadInfo = spreadInfoService.getSpreadTypeById(domainConfig.getSpreadTypeId());
			if(spreadInfo != null) {
				domainConfig.setWebPath(spreadInfo.getWebPath());
				domainConfig.setWapPath(spreadInfo.getWapPath());
			}
		}
		return domainConfigs;
	}

	public String getSpreadCode(String domain){
		// Reads the table directly, not the Redis hash, and compares with case-sensitive equals.
		// The first matching row wins, and null means no row matched.
		List<DomainConfig> list=domainConfigDao.query(null);
		for(DomainConfig d:list){
			if(d.getDomain().equals(domain)){
				return d.getSpreadCode();
			}
		}
		return null;
	}
}
