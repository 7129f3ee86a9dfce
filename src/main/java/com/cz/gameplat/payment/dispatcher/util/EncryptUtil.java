/*
 * Encrypts and decrypts payloads with an AES key that arrives RSA-encrypted. Each call first
 * RSA-decrypts the key and uses its bytes in the platform default charset as the AES key. Failures
 * become BusinessExceptions with codes 4001 to 4004.
 */
package com.cz.gameplat.payment.dispatcher.util;

import com.cz.framework.JsonUtil;
import com.cz.framework.StringUtil;
import com.cz.framework.exception.BusinessException;

/**
 * 基本功能：加解密公共方法
 */
public class EncryptUtil {

	/**
	 * 用RSA解出的AES密钥解密参数
	 * 
	 * @param key
	 * @param params
	 * @return
	 * @throws BusinessException
	 */
	public static String decrypt(String key, String params) throws BusinessException {

		String decryptAesKey = RSAUtils.decrypt(key);
		// key解密失败
		if (StringUtil.isBlank(decryptAesKey)) {
			throw new BusinessException("4001", "key错误", null);
		}
		// The key is checked first, so a bad key reports 4001 even when params is also blank.
		if (!StringUtil.isBlank(params)) {
			// 解密报文
			String decryptAesContent = AES.decrypt(params, decryptAesKey.getBytes());
			if (StringUtil.isBlank(decryptAesContent)) {
				throw new BusinessException("4002", "参数解密失败", null);
			}
			return decryptAesContent;
		}
		throw new BusinessException("4004", "未传参数", null);
	}

	public static String encryptObj(String key, Object obj) throws BusinessException {

		// The object is serialized to JSON with JsonUtil and then encrypted as text.
		return encrypt(key, JsonUtil.toJson(obj));
	}
	
	public static String encrypt(String key, String content) throws BusinessException {

		String decryptAesKey = RSAUtils.decrypt(key);
		// 加密返回内容AES加密
		String encryptContent = AES.encrypt(content, decryptAesKey.getBytes());
		if (StringUtil.isBlank(encryptContent)) {
			throw new BusinessException("4003", "数据加密失败", null);
		}
		return encryptContent;
	}
}
