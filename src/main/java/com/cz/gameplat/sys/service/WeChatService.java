/*
 * Builds WeChat OAuth request URLs from the stored app configuration. Each builder fills
 * placeholders in a fixed URL template and returns "" when there is no configuration. getWxConfig
 * returns the same configuration through a Spring cache.
 */
package com.cz.gameplat.sys.service;

import com.cz.gameplat.sys.dao.WXConfigDao;
import com.cz.gameplat.sys.entity.WxConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import javax.annotation.Resource;

import org.springframework.cache.annotation.Cacheable;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Service;

@Service
public class WeChatService {

    @Resource
    WXConfigDao wxConfigDao;
    @Resource
    RedisTemplate<String, WxConfig> redisTemplate;


    public String getAuthorize(String code){
        // Reads the configuration from the DAO on every call.
        return getAuthorize(code, null);
    }

    public String getAuthorize(String code, WxConfig wxConfig){
        final String AUTHORIZE = "https://open.weixin.qq.com/connect/oauth2/authorize?appid=APPKEY&redirect_uri=REDIRECT_URI&response_type=code&scope=snsapi_userinfo&state=STATE#wechat_redirect";
        if (wxConfig == null) {
            wxConfig = wxConfigDao.queryOne();
        }
        if (wxConfig != null) {
            String result = AUTHORIZE;
            try {
                // APPKEY is replaced with the app key and STATE with the given code. REDIRECT_URI
                // becomes the configured redirect base plus "/wxmp/api/wechat/wxoauth",
                // URL-encoded as UTF-8, so a "/" becomes "%2F". If encoding throws, the raw
                // template is returned.
                result = AUTHORIZE.replace("APPKEY", wxConfig.getAppkey()).replace("STATE",code).replace("REDIRECT_URI", URLEncoder.encode(wxConfig.getRedirectUri() +"/wxmp/api/wechat/wxoauth", "utf-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            return result;
        }
        else {
            return "";
        }
    }

    public String getAccessToken(){
        WxConfig wxConfig = wxConfigDao.queryOne();
        final String GET_ACCESS_TOKEN = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=APPKEY&secret=SECRETKEY&code=CODE&grant_type=authorization_code";
        if(wxConfig != null){
            // Only the app id and secret are filled in, so the CODE placeholder stays in the
            // returned string.
            String result = GET_ACCESS_TOKEN.replace("APPKEY", wxConfig.getAppkey()).replace("SECRETKEY",wxConfig.getSecretkey());
            return result;
        }
        return "";
    }

    /**
     * Cached under one fixed key, which the DAO's update, modify and deletePublic evict.
     */
    @Cacheable(value = "wx_config_cache_", key = "'key'")
    public WxConfig getWxConfig(){
        return wxConfigDao.queryOne();
    }
}
