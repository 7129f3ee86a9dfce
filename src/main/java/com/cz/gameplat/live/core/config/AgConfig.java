/*
 * Spring component whose fields are injected from ag-config.properties and read through getters.
 * It also derives the user agent, the prefixed account and a password built from fixed text.
 * buildRequestParams turns a parameter map into a query string: it joins the pairs, DES-encrypts
 * them with desKey, then signs the ciphertext with an MD5 of that ciphertext plus md5Key.
 */
package com.cz.gameplat.live.core.config;

import com.cz.gameplat.live.core.utils.EncryptUtils;

import java.util.Iterator;
import java.util.Map;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.PropertySource;
import org.springframework.stereotype.Component;

@Component
@PropertySource("classpath:live/ag-config.properties")
public class AgConfig {

	/** User Agent 的组成: WEB_LIB_GI_ + CAGENT */

	/** 申请 Lobby 接口地址  */
	@Value("${ag.web.url}")
    private String webUrl;

    @Value("${ag.api.url}")
    private String apiUrl;
    
    @Value("${ag.gci.api.url}")
    private String gciApiUrl;

	/** 代理前缀 */
	@Value("${ag.cagent}")
	private String cagent;

	/** MD5_KEY */
	@Value("${ag.md5.key}")
	private String md5Key;

	/** DES_KEY */
	@Value("${ag.des.key}")
	private String desKey;

	/** 账号前缀 */
	@Value("${ag.prefix}")
	private String prefix;

	/**
	 * 是否含有钱包  B：钱包  C：传统
	 */
	@Value("${ag.ac.type}")
	private String acType;
	
	/** 返水网址 */
	@Value("${ag.dm}")
	private String dm;

	@Value("${ag.agentName}")
	private String agentName;

	/** AG 注单拉取代理 */
	@Value("${ag.collectApi}")
	private String collectApi;

	/** 检测代理服务是否可用 */
	@Value("${ag.checkApi}")
	private String checkApi;

	/** 拉取注单条数 **/
	@Value("${ag.rows}")
	private Integer rows;

	@Value("${ag.open}")
	private boolean open;

    /** 拼接参数后 DES 加密, 再以 MD5 签名 */
    public String buildRequestParams(Map<String, Object> paramsMap) throws Exception {
        // Pairs come out in the map's own iteration order: a LinkedHashMap keeps insertion order,
        // while a HashMap gives no fixed order. Because the pairs are encrypted as one string, a
        // different order changes both the ciphertext and the signature.
        Iterator<String> keys = paramsMap.keySet().iterator();
        StringBuffer sb = new StringBuffer();
        // isPrefix is false only for the first pair, so a separator goes between pairs and never
        // before the first one.
        boolean isPrefix = false;
        while (keys.hasNext()) {
            String key = keys.next();
            if (isPrefix) {
            	// In Java source this literal is a slash, two backslashes, then a slash. With
            	// {"a":1,"b":2} in that order the text becomes a=1/\\/b=2, and a null value is
            	// appended as the text "null".
            	sb.append("/\\\\/");
            } else {
                isPrefix = true;
            }
            sb.append(key).append("=").append(paramsMap.get(key));
        }
        String params = sb.toString();
        // An empty map gives an empty string, which is still encrypted and signed. Any exception
        // from encryption or hashing propagates to the caller.
        params = EncryptUtils.desEncrypt(params.toString(), desKey);
        // The signature covers the encrypted text, not the plain pairs, with md5Key appended after
        // it.
        String key = EncryptUtils.get32bitMD5(params + md5Key);
        StringBuilder reqUrl = new StringBuilder();
        // The ciphertext and signature are appended exactly as returned, with no URL encoding
        // added here.
        reqUrl.append("?params=");
        reqUrl.append(params);
        reqUrl.append("&key=");
        reqUrl.append(key);
        return reqUrl.toString();
    }

    public String getWebUrl() {
        return webUrl;
    }

    public String getApiUrl() {
        return apiUrl;
    }

    public String getGciApiUrl() {
    	return gciApiUrl;
    }

	public String getCagent() {
		return cagent;
	}

	public String getMd5Key() {
		return md5Key;
	}

	public String getDesKey() {
		return desKey;
	}

	public String getPrefix() {
		return prefix;
	}

	public String getAcType() {
		return acType;
	}

	public String getDm() {
		return dm;
	}

	public String getUserAgent(){
		// For example, cagent "X1" gives "WEB_LIB_GI_X1".
		return "WEB_LIB_GI_" + cagent;
	}

	public String getAccount(String account){
		// For example, prefix "ag" and account "tom" give "agtom". A null on either side becomes
		// the text "null".
		return prefix + account;
	}

	public String getPassword(String account){
		// The password is the raw account followed by a fixed suffix, without the prefix that
		// getAccount adds.
		return account + "SALT_PLACEHOLDER_1";
	}

	public String getAgentName() {
		return agentName;
	}

	public String getCollectApi() {
		return collectApi;
	}

	public String getCheckApi() {
		return checkApi;
	}

	public Integer getRows() {
		return rows;
	}

	public boolean isOpen() {
		return open;
	}
}
