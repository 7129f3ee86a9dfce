/*
 * Keeps login sessions, online markers and password error counts in Redis for members and admins.
 * Each user has a token key (prefix plus uid) that holds a TokenInfo with a six-hour lifetime, and
 * an online key that holds a copy of it with a thirty-minute lifetime. expire refreshes both keys,
 * remove deletes both, and the online listings read the online keys to count devices and to page
 * filtered results. The key prefixes are chosen from the user type through SysUserTypes.
 */
package com.cz.gameplat.sys.cache;

import com.cz.framework.DateUtil;
import com.cz.framework.StringUtil;
import com.cz.framework.bean.PageData;
import com.cz.gameplat.sys.bean.TokenInfo;
import com.cz.gameplat.sys.enums.SysUserTypes;
import com.cz.gameplat.user.bean.UserInfoRep;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class AdminCache {

	/**
	 * Shared by every method; values are stored and read back as TokenInfo or Integer objects
	 * through its configured serializers.
	 */
	@Resource
	private RedisTemplate<String, Object> redisTemplate;

	// tokenInfo_user_
	// tokenInfo_admin_
	private static final String TOKEN_INFO_ADMIN = "tokenInfo_admin_";
	/**
	 * The full key is the prefix plus the numeric uid, so user 42 has the key tokenInfo_user_42.
	 */
	private static final String TOKEN_INFO_HY = "tokenInfo_user_";

	// online_admin_
	// online_user_
	private static final String ONLINE_ADMIN = "online_admin_";
	/**
	 * The online keys use the same uid suffix, so each token key has at most one online key beside
	 * it.
	 */
	private static final String ONLINE_HY = "online_user_";

	/**
	 * The error counts are kept apart from the sessions, so deleting a session leaves the count in
	 * place.
	 */
	private static final String USER_PWDERROR_KEY = "USER_PWDERROR_KEY_";
	private static final String ADMIN_PWDERROR_KEY = "ADMIN_PWDERROR_KEY_";

	/** redis中存的登录信息过期时间(s) */
	public static final long LOGIN_EXPIRE = 6 * 60 * 60;
	/** 控制在线信息过期时间 */
	public static final long ONLINE_EXPIRE = 30 * 60;

	/**
	 * 移除登录信息和在线信息
	 * 
	 * @param uid
	 */
	public void remove(Long uid, String type) {
		// Member prefixes are the default, and any type that SysUserTypes.isAdmin accepts switches
		// both prefixes to the admin ones.
		String key = TOKEN_INFO_HY;
		String onlineKey = ONLINE_HY;

		if (SysUserTypes.isAdmin(type)) {
			key = TOKEN_INFO_ADMIN;
			onlineKey = ONLINE_ADMIN;
		}

		// Each key is deleted only when it exists, and the token and online keys are handled on
		// their own, so a session whose online key has expired is still removed.
		if (this.exists(uid, type)) {
			redisTemplate.delete(key + uid);
		}

		if (this.existsOnline(uid, type)) {
			redisTemplate.delete(onlineKey + uid);
		}
	}

	/**
	 * 判断是否存在
	 * 
	 * @param uid
	 * @return
	 */
	public boolean exists(long uid, String type) {
		String key = TOKEN_INFO_HY;

		if (SysUserTypes.isAdmin(type)) {
			key = TOKEN_INFO_ADMIN;
		}

		// hasKey returns a Boolean object that may be null, and a null result is mapped to false
		// so that callers get a plain boolean.
		Boolean exists = redisTemplate.hasKey(key + uid);
		if (exists == null) {
			return false;
		} else {
			return exists;
		}
	}

	/**
	 * 判断是否存在在线信息
	 * 
	 * @param uid
	 * @return
	 */
	public boolean existsOnline(long uid, String type) {
		String key = ONLINE_HY;

		if (SysUserTypes.isAdmin(type)) {
			key = ONLINE_ADMIN;
		}

		Boolean exists = redisTemplate.hasKey(key + uid);
		if (exists == null) {
			return false;
		} else {
			return exists;
		}
	}

	/**
	 * 延长登录信息的有效期，并刷新在线信息
	 * 
	 * @param uid
	 */
	public void expire(Long uid, String type) {
		String key = TOKEN_INFO_HY;
		String onlineKey = ONLINE_HY;

		if (SysUserTypes.isAdmin(type)) {
			key = TOKEN_INFO_ADMIN;
			onlineKey = ONLINE_ADMIN;
		}

		// Nothing happens without a live token, so an online key is never created for a user who
		// is not logged in.
		if (this.exists(uid, type)) {
			// Each call pushes the token's lifetime back to a full 21600 seconds.
			redisTemplate.boundValueOps(key + uid).expire(LOGIN_EXPIRE, TimeUnit.SECONDS);

			// If the online key lapsed after thirty minutes without calls, it is rebuilt from the
			// token's TokenInfo; otherwise its lifetime is just reset to 1800 seconds.
			if (this.existsOnline(uid, type)) {
				redisTemplate.boundValueOps(onlineKey + uid).expire(ONLINE_EXPIRE, TimeUnit.SECONDS);
			} else {
				TokenInfo info = (TokenInfo) redisTemplate.boundValueOps(key + uid).get();
				redisTemplate.boundValueOps(onlineKey + uid).set(info, ONLINE_EXPIRE, TimeUnit.SECONDS);
			}
		}
	}

	/**
	 * 
	 * @param uid
	 * @return
	 */
	public TokenInfo getHYTokenInfo(Long uid) {
		String key = TOKEN_INFO_HY + uid;
		return (TokenInfo) redisTemplate.boundValueOps(key).get();
	}

	/**
	 * 
	 * @param uid
	 * @return
	 */
	public TokenInfo getAdminTokenInfo(Long uid) {
		String key = TOKEN_INFO_ADMIN + uid;
		return (TokenInfo) redisTemplate.boundValueOps(key).get();
	}

	/**
	 * 获取在线人数的值
	 * 
	 * @return
	 */
	public int getOnlineCount() {
		// KEYS scans the whole keyspace; the two sets are merged, so the count is the number of
		// distinct online keys for both kinds of user.
		Set<String> keys = redisTemplate.keys(ONLINE_HY + "*");
		keys.addAll(redisTemplate.keys(ONLINE_ADMIN + "*"));
		return keys.size();
	}

	/**
	 * 分页统计在线人数
	 * 
	 * @param page
	 * @param pageSize
	 * @return
	 */

	public PageData<TokenInfo> getOnlineList(int page, int pageSize, String userType, String account) {
		
		// Collects every online key of both kinds; the userType argument filters the results
		// later, not this scan.
		Set<String> keys = redisTemplate.keys(ONLINE_HY + "*");
		keys.addAll(redisTemplate.keys(ONLINE_ADMIN + "*"));
		List<String> keyList = new ArrayList<>(keys);

		int iPhoneCount = 0;
		int androidCount = 0;
		int iPhoneCountH5 = 0;
		int androidCountH5 = 0;
		int windowCount = 0;
		int testUserCount = 0;
		int hyUserCount = 0;
		// 过滤结果
		List<TokenInfo> filterInfoList = new ArrayList<>();

		for (String key : keyList) {
			// A key that expires between the KEYS scan and this read returns null and is skipped.
			TokenInfo info = (TokenInfo) redisTemplate.opsForValue().get(key);
			if (info == null) {
				continue;
			}
			// 统计测试号
			if (SysUserTypes.TEST.getCode().equals(info.getType())) {
				testUserCount++;
			}
			// 统计前端
			if ("HY".equals(info.getType()) || "DL".equals(info.getType())) {
				hyUserCount++;
			}

			String deviceType = info.getDeviceType();
			if (deviceType == null) {
				windowCount++;
			} else {
				// A native app counts toward both the native and the H5 totals, an H5 browser only
				// toward H5, and desktop names, unknown or a null type toward windows; any other
				// string is counted nowhere.
				switch (deviceType) {
				case "native_android":
					androidCount++;
					androidCountH5++;
					break;
				case "native_ios":
					iPhoneCount++;
					iPhoneCountH5++;
					break;
				case "Windows":
					windowCount++;
					break;
				case "unknown":
					windowCount++;
					break;
				case "Mac":
					windowCount++;
					break;
				case "Linux":
					windowCount++;
					break;
				case "Android": // h5安卓
					androidCountH5++;
					break;
				case "iPhone": // h5苹果
					iPhoneCountH5++;
					break;

				default:
					break;
				}
			}

			// A blank userType matches every type; a blank account keeps the entry, otherwise the
			// account must contain the given text.
			if (StringUtil.isBlank(userType)
					|| userType.equals(info.getType())) {
				if (StringUtil.isBlank(account)) {
					// 根据在线信息的剩余有效时间推算最后活动时间，存储到lastDate中
					Long expire = redisTemplate.getExpire(key);
					// ex is the number of seconds since the online key was last set or refreshed:
					// a remaining TTL of 1500 gives 1800 - 1500 = 300.
					int ex = (int) (ONLINE_EXPIRE - expire);
					info.setLastDate(DateUtil.getSecond(new Date(), -ex));
					// 符合条件的加入最终结果集
					filterInfoList.add(info);
				} else {
					String userAccount = info.getAccount();
					if (userAccount != null && userAccount.contains(account)) {
						// 根据在线信息的剩余有效时间推算最后活动时间，存储到lastDate中
						Long expire = redisTemplate.getExpire(key);
						int ex = (int) (ONLINE_EXPIRE - expire);
						info.setLastDate(DateUtil.getSecond(new Date(), -ex));
						// 符合条件的加入最终结果集
						filterInfoList.add(info);
					}
				}
			}

		}

		// 对结果集分页
		List<TokenInfo> resultList;
		// page counts from 1: page 2 with pageSize 10 and 15 matches takes items 10 to 14, and a
		// start past the end yields an empty page.
		int start = (page - 1) * pageSize;
		if (start < filterInfoList.size()) {
			int toIndex = start + pageSize > filterInfoList.size() ? filterInfoList.size() : (start + pageSize);
			resultList = filterInfoList.subList(start, toIndex);
		} else {
			resultList = new ArrayList<>();
		}
		// The total is the size of the filtered list, not of the page.
		PageData<TokenInfo> result = new PageData<TokenInfo>(resultList, filterInfoList.size());
		HashMap<String, Object> otherData = new HashMap<String, Object>();
		otherData.put("android", androidCount);
		otherData.put("iphone", iPhoneCount);
		otherData.put("windows", windowCount);
		otherData.put("test", testUserCount);
		otherData.put("hy", hyUserCount);
		otherData.put("androidH5", androidCountH5);
		otherData.put("iphoneH5", iPhoneCountH5);
		result.setOtherData(otherData);
		return result;
	}

	/**
	 * 全部在线用户信息
	 * 
	 * @param type
	 * @return
	 */
	public List<TokenInfo> getOnlineList(String type) {
		// The admin prefix is used only when the type equals ADMIN's code; every other type lists
		// the member online keys.
		String tokenPrefix = ONLINE_HY;
		if (SysUserTypes.ADMIN.getCode().equals(type)) {
			tokenPrefix = ONLINE_ADMIN;
		}

		Set<String> keys = redisTemplate.keys(tokenPrefix + "*");
		List<String> keyList = new ArrayList<>(keys);

		List<TokenInfo> userList = new ArrayList<>();
		for (String key : keyList) {
			// A key that expired after the scan adds a null entry to the list.
			TokenInfo info = (TokenInfo) redisTemplate.boundValueOps(key).get();
			userList.add(info);
		}

		return userList;
	}

	/**
	 * 设置会员的在线状态
	 * 
	 * @param hyList
	 */
	public void setHYOnlineStatus(List<UserInfoRep> hyList) {
		// A null or empty list returns without touching Redis.
		if (CollectionUtils.isEmpty(hyList)) {
			return;
		}

		for (UserInfoRep userInfoRep : hyList) {
			// Each entry is checked against the member online prefix, whatever its own type.
			userInfoRep.setOnline(redisTemplate.hasKey(ONLINE_HY + userInfoRep.getUserId()));
		}
	}

	/**
	 * 设置密码错误次数
	 * 
	 * @param uid
	 * @param num
	 */
	public void setErrorPwdNum(Long uid, int num, String type) {
		String keyPrefix = USER_PWDERROR_KEY;
		if (SysUserTypes.ADMIN.getCode().equals(type)) {
			keyPrefix = ADMIN_PWDERROR_KEY;
		}

		// The count is overwritten as given, not incremented, with a lifetime of 86400 seconds
		// (one day), so callers must read the current count, add to it and write it back.
		redisTemplate.boundValueOps(keyPrefix + uid).set(num, 3600 * 24, TimeUnit.SECONDS);
	}

	/**
	 * 清空密码错误信息
	 * 
	 * @param uid
	 * @param type
	 */
	public void delErrorPwdNum(Long uid, String type) {
		String keyPrefix = USER_PWDERROR_KEY;
		// The admin prefix is used only on an exact match with ADMIN's code.
		if (SysUserTypes.ADMIN.getCode().equals(type)) {
			keyPrefix = ADMIN_PWDERROR_KEY;
		}
		redisTemplate.delete(keyPrefix + uid);
	}

	/**
	 * 获取密码错误信息
	 * 
	 * @param uid
	 * @param type
	 */
	public int getErrorPwdNum(Long uid, String type) {
		String keyPrefix = USER_PWDERROR_KEY;
		// Here the prefix is chosen with isAdmin, unlike the ADMIN code comparison in
		// setErrorPwdNum and delErrorPwdNum.
		if (SysUserTypes.isAdmin(type)) {
			keyPrefix = ADMIN_PWDERROR_KEY;
		}

		Object obj = redisTemplate.boundValueOps(keyPrefix + uid).get();
		if (obj == null) {
			return 0;
		}
		// Returns 0 when the key is absent or expired; otherwise the stored Integer is unboxed.
		return (int) obj;
	}

	public void clearRolePrivileges() {
		// The menu_findAllMenu key is deleted only when at least one privilege_admin key was
		// found.
		Set<String> keys = redisTemplate.keys("privilege_admin*");
		if (keys.size() > 0) {
			redisTemplate.delete(keys);
			redisTemplate.delete("menu_findAllMenu");
		}
	}

}
