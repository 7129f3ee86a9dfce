/*
 * Keeps the list of allowed-IP rows and the set of their IP strings in the allow_ip cache, and
 * evicts both entries whenever a row is saved or deleted so readers see the change on their next
 * call.
 */
package com.cz.gameplat.sys.dao;

import com.cz.framework.dao.MysqlBaseDaoImpl;
import com.cz.gameplat.sys.entity.AuthIp;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.cache.annotation.CacheEvict;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.cache.annotation.Caching;
import org.springframework.stereotype.Repository;

@Repository
public class AuthIpDao extends MysqlBaseDaoImpl<AuthIp, Long> {

	@Cacheable(value = "allow_ip", key = "'name_all_allow_ip'")
	public List<AuthIp> queryAllAllowIp() {
		return buildSelect().queryList();
	}
	
	@Cacheable(value = "allow_ip", key = "'set'")
	public Set<String> querySet() {
		// Duplicate IP strings collapse into a single entry of the set.
		return this.queryAllAllowIp().stream().map(i -> i.getAllowIp()).collect(Collectors.toSet());
	}

	@Caching(evict = { @CacheEvict(value = "allow_ip", key = "'name_all_allow_ip'"),
			@CacheEvict(value = "allow_ip", key = "'set'") })
	public void saveAuthIp(AuthIp authIp) {
		this.save(authIp);
	}

	@Caching(evict = { @CacheEvict(value = "allow_ip", key = "'name_all_allow_ip'"),
			@CacheEvict(value = "allow_ip", key = "'set'") })
	public void delete(AuthIp authIp) {
		this.deleteByFieldName("id", authIp.getId());
	}
}
