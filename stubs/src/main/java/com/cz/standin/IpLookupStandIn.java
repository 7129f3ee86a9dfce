/*
 * Stand-in for the IP-lookup sites that com.cz.gameplat.sys.manager's parsers scrape (ip.taobao.com,
 * ip.itzhilv.cn, www.ip138.com, www.ip.cn, www.ipip.net, freeapi.ipip.net, ip.tool.chinaz.com,
 * ip.sb, www.maxmind.com). The parsers send each request here as /<site host><site path> (setting
 * gameplat.sys.ip-lookup-url); each site answers in its own page or JSON format from the
 * addresses a run gives it on POST /standin/address (ip, country, region, city, isp, and
 * optionally sites: the comma-separated hosts that know the IP, all when blank). A site that
 * does not know the IP answers 404.
 */
package com.cz.standin;

import com.alibaba.fastjson.JSON;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.stereotype.Component;

@Component
@ConditionalOnProperty(name = "standins.enabled", havingValue = "true")
public class IpLookupStandIn extends StandInServer {

    private final Map<String, Map<String, String>> addresses = new ConcurrentHashMap<>();

    @Value("${standins.ip-lookup.port:18083}")
    private int port;

    @Override
    protected int getPort() {
        return port;
    }

    /** Gives the sites (all, or the comma-separated hosts in sites) the address of ip. */
    public void putAddress(String ip, String country, String region, String city, String isp, String sites) {
        addresses.put(ip, Map.of("country", country, "region", region, "city", city, "isp", isp,
                "sites", sites == null ? "" : sites));
    }

    @Override
    protected Reply handle(String method, String path, Map<String, String> params, String body) {
        if ("/standin/address".equals(path)) {
            putAddress(params.get("ip"), params.getOrDefault("country", ""), params.getOrDefault("region", ""),
                    params.getOrDefault("city", ""), params.getOrDefault("isp", ""), params.get("sites"));
            return Reply.text("ok");
        }
        String[] parts = path.split("/");
        if (parts.length < 3) {
            return Reply.notFound();
        }
        String site = parts[1];
        String ip = params.containsKey("ip") ? params.get("ip") : parts[parts.length - 1];
        Map<String, String> a = addresses.get(ip);
        // Unlike the real lookup services, which answer for any public address, this stub gives
        // 404 for an ip that was never registered through /standin/address, and also for one whose
        // registered site list leaves this host out.
        if (a == null || !a.get("sites").isEmpty() && !Arrays.asList(a.get("sites").split(",")).contains(site)) {
            return Reply.notFound();
        }
        String country = a.get("country"), region = a.get("region"), city = a.get("city"), isp = a.get("isp");
        String place = country + region + city;
        switch (site) {
            case "ip.taobao.com":
            case "ip.itzhilv.cn":
                return Reply.json(JSON.toJSONString(Map.of("code", 0, "data", Map.of("ip", ip, "country", country,
                        "area", "", "region", region, "city", city, "isp", isp))));
            case "freeapi.ipip.net":
                return Reply.json(JSON.toJSONString(List.of(country, region, city, "", isp)));
            case "www.maxmind.com":
                return Reply.json(JSON.toJSONString(Map.of("country", names(country),
                        "subdivisions", List.of(names(region)), "city", names(city), "traits", Map.of("isp", isp))));
            case "www.ip138.com":
                return html("<table><tr><td>" + ip + "</td></tr><tr><td></td></tr><tr><td><ul><li>本站数据："
                        + place + " " + isp + "</li></ul></td></tr></table>");
            case "www.ip.cn":
                return html("<div id=\"result\"><div><p>" + ip + "</p><p><code>" + place + " " + isp
                        + "</code></p></div></div>");
            case "www.ipip.net":
                return html("<div></div><div></div><div><table><tr><td></td></tr><tr><td></td></tr><tr><td>"
                        + ip + "</td><td><span>" + place + " " + isp + "</span></td></tr></table></div>");
            case "ip.tool.chinaz.com":
                if (path.endsWith("/ajaxsync.aspx")) {
                    return Reply.text("result(" + JSON.toJSONString(List.of(Map.of("ip", ip, "location",
                            place + " " + isp))) + ")");
                }
                return html("<div></div><div><div><i></i><i></i><div><i></i><div><p><span></span></p><p><span>"
                        + ip + "</span><span></span><span></span><span>" + place + " " + isp
                        + "</span></p></div></div></div></div>");
            case "ip.sb":
                return html("<div id=\"v4_conn\"><span class=\"proto_location\">" + city + ", " + region + ", "
                        + country + "</span><span class=\"proto_isp\">" + isp + "</span></div>");
            default:
                return Reply.notFound();
        }
    }

    private static Map<String, Object> names(String name) {
        return Map.of("names", Map.of("zh-CN", name));
    }

    private static Reply html(String body) {
        return new Reply(200, "text/html", "<html><body>" + body + "</body></html>");
    }
}
