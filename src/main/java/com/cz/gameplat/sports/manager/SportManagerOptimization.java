/*
 * Pulls sports match data for one of three market periods from a remote API and hands each slice
 * to a Spring bean. Each public entry method passes its period to handler, which builds the period
 * URL from the inherited apiBaseUrl and fetches a JSON object as a key-to-payload map through
 * queryMapData. It then takes that period's handler keys from MatchType. Each key is resolved to a
 * bean named key plus "_handler_opt", given its payload through setOptData and then executed. The
 * two private enums bind each period to its URL segment and to its handler key set.
 */
package com.cz.gameplat.sports.manager;

import com.cz.framework.JsonUtil;
import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.sports.abstracts.AbstractMatchHandlerOptimise;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.HttpClientUtils;
import org.apache.http.impl.client.HttpClients;
import org.springframework.stereotype.Component;
import org.springframework.util.StreamUtils;

/**
 *
 * 体育赛事逻辑控制
 */
@Component("sportManagerOptimization")
public class SportManagerOptimization extends SportManager {

    public void matchTail() throws Exception {
        handler(QueryType.TAIL);
    }

    public void matchT() throws Exception {
        handler(QueryType.T);
    }


    /**
     * 早盘
     */
    public void matchU() throws Exception {
        handler(QueryType.U);
    }

    /**
     * For TAIL the URL ends in "/sports/api/matches/type/tail", and the handler keys are ft_re and
     * bk_re, which resolve to beans such as "ft_re_handler_opt".
     */
    public void handler(QueryType type) throws Exception {
        String url = apiBaseUrl + "/sports/api/matches/type/" + type.getValue();


        // A transport or read failure throws BusinessException here, before any handler runs.
        Map<String,String> map = queryMapData(url);

        Set<String> sets = MatchType.queryMemberByMatchType(type);
        // Keys are processed concurrently on the parallel stream's worker threads, so each handler
        // bean sees only its own key's payload.
        sets.parallelStream().forEach(k -> {

            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Keys missing from the response still reach their handler with a default
                    // payload rather than null.
                    String data = map.getOrDefault(k,"");
                    AbstractMatchHandlerOptimise abstractMatchHandlerOptimise = (AbstractMatchHandlerOptimise) SportManager.applicationContext.getBean(k + "_handler_opt");
                    // When no bean is found, the failure is logged and only this key is skipped;
                    // the other keys still run.
                    if(null == abstractMatchHandlerOptimise) {
                        try {
                            throw new BusinessException("实例化组件" + k + "失败!");
                        } catch (BusinessException e) {
                            e.printStackTrace();
                        }
                        return;
                    }
                    abstractMatchHandlerOptimise.setOptData(data);
                    try {
                        abstractMatchHandlerOptimise.execute();
                    } catch (BusinessException e) {
                        e.printStackTrace();
                    }
                }
            });
            // Calling run() executes the Runnable on the current stream worker; the Thread object
            // is never started.
            thread.run();
        });
    }


    protected Map<String,String> queryMapData(String url) throws BusinessException {
        // A 20000 ms limit applies to connecting, leasing a pooled connection and reading the
        // socket.
        int timeout = 20000;
        RequestConfig requestConfig = RequestConfig.custom().setConnectTimeout(timeout)
                .setConnectionRequestTimeout(timeout).setSocketTimeout(timeout).build();
        HttpGet get = new HttpGet(url);
        // A new client is built for each call and is closed on every exit path.
        HttpClient httpClient = HttpClients.custom()
                .setDefaultRequestConfig(requestConfig).build();
        HttpResponse response = null;
        try {
            response = httpClient.execute(get);
        } catch (IOException e) {
            e.printStackTrace();
            HttpClientUtils.closeQuietly(httpClient);
            throw new BusinessException("IOException " + e.getMessage());
        }

        String responseText = null;
        try {
            // The body is decoded as UTF-8 and parsed into a raw Map, which the caller treats as
            // String to String.
            responseText = StreamUtils.copyToString(response.getEntity()
                    .getContent(), Charset.forName("utf-8"));

            return JsonUtil.toObject(responseText, Map.class);
        } catch (IOException e) {
            e.printStackTrace();
            // The message carries the HTTP status code and the body text, which is null if reading
            // the body failed.
            throw new BusinessException("IOException "
                    + response.getStatusLine().getStatusCode() + " " + responseText);
        } finally {
            HttpClientUtils.closeQuietly(httpClient);
        }
    }


    /**
     * 滚球：tail
     * 今日：t
     * 早盘：u
     */
    private  enum QueryType {
        /**
         * The name holds the display label, and the value is the URL path segment.
         */
        TAIL("滚球","tail"), T("今日","t"), U("早盘","u");
        private String name;
        private String value;

        QueryType(String name, String value) {
            this.name = name;
            this.value = value;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }


    private  enum MatchType {
        TAIL(QueryType.TAIL, new HashSet<>(Arrays.asList(new String[]{"ft_re", "bk_re"}))),
        T(QueryType.T, new HashSet<>(Arrays.asList(new String[]{"ft_r", "ft_p3", "ft_t", "ft_pd", "ft_hpd", "ft_f", "bk_p3", "bk_r"}))),
        U(QueryType.U, new HashSet<>(Arrays.asList(new String[]{"ft_fu_t", "ft_fu_r", "ft_fu_pd", "ft_fu_hpd", "ft_fu_f", "ft_fu_p3", "bk_fu_r", "bk_fu_p3"})));

        /**
         * Each period has exactly one constant here, so lookups by period always find a match.
         */
        MatchType(QueryType queryType, Set<String> members) {
            this.queryType = queryType;
            this.members = members;
        }

        private QueryType queryType;

        public QueryType getQueryType() {
            return queryType;
        }

        public void setQueryType(QueryType queryType) {
            this.queryType = queryType;
        }

        public Set<String> getMembers() {
            return members;
        }

        public void setMembers(Set<String> members) {
            this.members = members;
        }

        private Set<String> members;


        /**
         * Returns the enum's own set instance, so callers share it with every other lookup of that
         * period.
         */
        public static Set<String> queryMemberByMatchType(QueryType queryType) {
            return Arrays.stream(MatchType.values()).filter(m -> m.getQueryType().equals(queryType)).findFirst().get().getMembers();
        }
    }

}
