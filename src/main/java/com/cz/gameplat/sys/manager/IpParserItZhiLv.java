/*
 * Sends the lookup to another endpoint that answers in the same JSON shape, so the parent's
 * parseResult is reused unchanged and only the request URL differs.
 */
package com.cz.gameplat.sys.manager;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.springframework.stereotype.Component;

/**
 * IT之旅，淘宝协议
 *
 */
@Component
public class IpParserItZhiLv extends IpParserTaoBao {

    @Override
    protected HttpUriRequest createHttpUriRequest(String ip) {
        return new HttpGet(String.format("https://ip.itzhilv.cn/service/getInfo.aspx?action=getIpInfo&ip=%s", ip));
    }
}
