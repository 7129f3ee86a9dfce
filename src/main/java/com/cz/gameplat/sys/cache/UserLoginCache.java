/*
 * Reads login sessions straight from the token keys (tokenInfo_user_ and tokenInfo_admin_ plus
 * uid) and keeps password error counts. It uses the same key names as AdminCache, so "online" here
 * means any live login token, not the thirty-minute online marker. The error counts it writes and
 * reads are the same Redis entries that AdminCache handles.
 */
package com.cz.gameplat.sys.cache;

import com.cz.framework.bean.PageData;
import com.cz.gameplat.sys.bean.TokenInfo;
import com.cz.gameplat.sys.enums.SysUserTypes;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.annotation.Resource;

import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class UserLoginCache {

	@Resource
	private RedisTemplate<String, Object> redisTemplate;

	// tokenInfo_user_
	// tokenInfo_admin_
	private static final String TOKEN_INFO_ADMIN = "tokenInfo_admin_";
	private static final String TOKEN_INFO_HY = "tokenInfo_user_";

	private static final String USER_PWDERROR_KEY = "USER_PWDERROR_KEY_";
	private static final String ADMIN_PWDERROR_KEY = "ADMIN_PWDERROR_KEY_";
	
	/**
	 * 取得在线用户总量
	 * @return
	 */
	public int getOnlineCount() {
		// Counts token keys across both prefixes, so a user is counted for up to six hours after
		// the last refresh, not after the last activity.
		Set<String> keys = redisTemplate.keys(TOKEN_INFO_HY + "*");
		keys.addAll(redisTemplate.keys(TOKEN_INFO_ADMIN + "*"));
		return keys.size();
	}

	/**
	 * 分页统计在线人数
	 * 
	 * @param page
	 * @param pageSize
	 * @return
	 */
	public PageData<TokenInfo> getOnlineList(int page, int pageSize) {
		Set<String> keys = redisTemplate.keys(TOKEN_INFO_HY + "*");
		keys.addAll(redisTemplate.keys(TOKEN_INFO_ADMIN + "*"));
		List<String> keyList = new ArrayList<>(keys);

		// Paging is done on the keys before any values are read, so only the page's entries are
		// fetched; Redis returns KEYS in no defined order, so pages may differ between calls.
		int start = (page - 1) * pageSize;
		if (start < keyList.size()) {
			int toIndex = start + pageSize > keyList.size() ? keyList.size() : (start + pageSize);
			keyList = keyList.subList(start, toIndex);
		} else {
			keyList = new ArrayList<>();
		}

		List<TokenInfo> userList = new ArrayList<>();
		for (String key : keyList) {
			// A token that expires after the scan adds a null entry.
			TokenInfo info = (TokenInfo) redisTemplate.boundValueOps(key).get();
			userList.add(info);
		}

		// The total counts every token key, not just the page.
		return new PageData<TokenInfo>(userList, keys.size());
	}

	/**
	 * 全部在线用户信息
	 * 
	 * @param type
	 * @return
	 */
	public List<TokenInfo> getOnlineList(String type) {
		String tokenPrefix = TOKEN_INFO_HY;
		// Only the exact ADMIN code selects the admin tokens; any other type, including null,
		// lists member tokens.
		if (SysUserTypes.ADMIN.getCode().equals(type)) {
			tokenPrefix = TOKEN_INFO_ADMIN;
		}

		Set<String> keys = redisTemplate.keys(tokenPrefix + "*");
		List<String> keyList = new ArrayList<>(keys);

		List<TokenInfo> userList = new ArrayList<>();
		for (String key : keyList) {
			TokenInfo info = (TokenInfo) redisTemplate.boundValueOps(key).get();
			userList.add(info);
		}

		return userList;
	}

	/**
	 * 设置密码错误次数
	 * 
	 * @param uid
	 * @param num
	 */
	public void setErrorPwdNum(Long uid, int num, String type) {
		// The count overwrites whatever was stored and shares its keys with AdminCache, so a value
		// written here is read there too.
		String keyPrefix = USER_PWDERROR_KEY;
		if (SysUserTypes.ADMIN.getCode().equals(type)) {
			keyPrefix = ADMIN_PWDERROR_KEY;
		}
		
		// 3600 * 24 * 1000 milliseconds is 86,400,000 ms, one day.
		redisTemplate.boundValueOps(keyPrefix + uid).set(num, 3600 * 24 * 1000, TimeUnit.MILLISECONDS);
	}

	/**
	 * Returns 0 when the key is absent or expired; the admin prefix is chosen only on an exact
	 * match with ADMIN's code.
	 */
	public int getErrorPwdNum(Long uid, String type) {
		String keyPrefix = USER_PWDERROR_KEY;
		if (SysUserTypes.ADMIN.getCode().equals(type)) {
			keyPrefix = ADMIN_PWDERROR_KEY;
		}
		
		Object obj = redisTemplate.boundValueOps(keyPrefix + uid).get();
		if (obj == null) {
			return 0;
		}
		// Unboxing assumes the stored value is an Integer, as setErrorPwdNum writes it.
		return (int) obj;
	}

}
