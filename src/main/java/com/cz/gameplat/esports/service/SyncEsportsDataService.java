/*
 * Pulls esports data from a remote API on fixed-delay schedules. Match types, matches and
 * competition types are fetched and passed straight to their services. Finished and unfinished
 * results are only put on a shared static queue, which a thread started by startSyncResultThread
 * drains in batches to the result service. Play data is fetched only for results stored locally as
 * unfinished. Every fetch job returns at once while apiBaseUrl is null or empty.
 */
package com.cz.gameplat.esports.service;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.esports.entity.EsportsCompetition;
import com.cz.gameplat.esports.entity.EsportsCompetitionType;
import com.cz.gameplat.esports.entity.EsportsMatch;
import com.cz.gameplat.esports.entity.EsportsMatchResult;
import com.cz.gameplat.esports.entity.EsportsMatchType;
import com.cz.gameplat.sports.util.JSONTransformUtils;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.annotation.Resource;

import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.HttpClients;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;
import org.springframework.util.StreamUtils;

/**
 * 同步接口电子竞技数据
 **/
@Component("esportsDataService")
public class SyncEsportsDataService {

    private static final Logger logger = LoggerFactory.getLogger(SyncEsportsDataService.class);
    /**
     * Static and unbounded; the two result jobs add to it and the drain thread empties it, so
     * results are held only in memory until saved.
     */
    private static Queue<EsportsMatchResult> queue = new ConcurrentLinkedQueue<>();


    @Resource
    EsportsMatchTypeService matchTypeService;
    @Resource
    EsportsMatchService matchService;
    @Resource
    EsportsMatchResultService resultService;
    @Resource
    EsportsCompetitionTypeService competitionTypeService;
    @Resource
    EsportsCompetitionService competitionService;

    /**
     * Set through the static setter, not injection; until it is set, every fetch job skips its
     * work.
     */
    private static String apiBaseUrl ;
    public static void setApiBaseUrl(String api) {
        SyncEsportsDataService.apiBaseUrl = api;
    }

    /**
     * Builds a new client per call with 30-second connect, pool and socket timeouts. The body is
     * read as UTF-8 before the status check, so a non-200 reply's body ends up in the IOException
     * message.
     */
    private JSONArray sendGet(String url) throws IOException {
        int timeout = 30000;
        RequestConfig requestConfig = RequestConfig.custom().setConnectTimeout(timeout)
                                    .setConnectionRequestTimeout(timeout)
                                    .setSocketTimeout(timeout)
                                    .build();
        HttpGet get = new HttpGet(url);
        try (CloseableHttpClient httpClient = HttpClients.custom().setDefaultRequestConfig(requestConfig).build();
             CloseableHttpResponse response = httpClient.execute(get)) {
            String responseText = StreamUtils.copyToString(response.getEntity().getContent(), Charset.forName("utf-8"));
            if (response.getStatusLine().getStatusCode() == 200) {
                return JSON.parseArray(responseText);
            }
            throw new IOException(response.getStatusLine().getStatusCode() + " " + responseText);
        }
    }

    @Scheduled(fixedDelayString = "${gameplat.jobs.esports.sync-match-type:600000}")
    public void syncMatchType() {
        try {
            // "".equals(null) is false, so a null URL still reaches the second test without error.
            if("".equals(apiBaseUrl) || apiBaseUrl == null){
                return;
            }
            String url = apiBaseUrl + "/sports/esports/sync/matchType/clientOrCenter";
            JSONArray jsonArray = sendGet(url);
            if (jsonArray == null || jsonArray.size() == 0) {
                return;
            }
            logger.info(String.format("sync %-10s %-5d %s", "matchType", (jsonArray != null) ? jsonArray.size() : 0, url));
            // JSONTransformUtils maps each array element to EsportsMatchType, and the whole list
            // goes to the service in one call.
            List<EsportsMatchType> data = JSONTransformUtils.jsonArrayTransform(jsonArray, EsportsMatchType.class);
            matchTypeService.syncMatchType(data);
        } catch (Exception e) {
            // Errors, HTTP failures included, are logged with their message only and swallowed, so
            // the job runs again after its next delay.
            logger.error("同步王者荣耀赛事类型失败，{}", e.getMessage());
        }
    }

    @Scheduled(fixedDelayString = "${gameplat.jobs.esports.sync-match:60000}")
    public void syncMatch() {
        try {
            if("".equals(apiBaseUrl) || apiBaseUrl == null){
                return;
            }
            String url = apiBaseUrl + "/sports/esports/sync/match/clientOrCenter";
            JSONArray jsonArray = sendGet(url);
            if (jsonArray == null || jsonArray.size() == 0) {
                return;
            }
            logger.info(String.format("sync %-10s %-5d %s", "match", (jsonArray != null) ? jsonArray.size() : 0, url));
            List<EsportsMatch> data = JSONTransformUtils.jsonArrayTransform(jsonArray, EsportsMatch.class);
            matchService.syncMatch(data);
        } catch (Exception e) {
            logger.error("同步王者荣耀赛事失败，{}",e.getMessage());
        }
    }

    @Scheduled(fixedDelayString = "${gameplat.jobs.esports.sync-competition-type:600000}")
    public void syncCompetitionType() {
        try {
            if("".equals(apiBaseUrl) || apiBaseUrl == null){
                return;
            }
            String url = apiBaseUrl + "/sports/esports/sync/competitionType/client";
            JSONArray jsonArray = sendGet(url);
            if (jsonArray == null || jsonArray.size() == 0) {
                return;
            }
            logger.info(String.format("sync %-10s %-5d %s", "competitionType", (jsonArray != null) ? jsonArray.size() : 0, url));
            List<EsportsCompetitionType> data = JSONTransformUtils.jsonArrayTransform(jsonArray, EsportsCompetitionType.class);
            competitionTypeService.syncCompetitionType(data);
        } catch (Exception e) {
            logger.error("同步王者荣耀玩法类型失败，{}", e.getMessage());
        }
    }


    /**
     * Every 10 seconds by default; results are queued here, not saved, so saving depends on
     * startSyncResultThread having been called.
     */
    @Scheduled(fixedDelayString = "${gameplat.jobs.esports.sync-not-finished-results:10000}")
    public void syncNotFinishedResults() {
        try {
            if("".equals(apiBaseUrl) || apiBaseUrl == null){
                return;
            }
            String url = apiBaseUrl + "/sports/esports/sync/notFinishedResults/clientOrCenter";
            JSONArray jsonArray = sendGet(url);
            if (jsonArray == null || jsonArray.size() == 0) {
                return;
            }
            logger.info(String.format("sync %-10s %-5d %s", "notFinishedResults", (jsonArray != null) ? jsonArray.size() : 0, url));
            List<EsportsMatchResult> data = JSONTransformUtils.jsonArrayTransform(jsonArray, EsportsMatchResult.class);
            if (data == null || data.isEmpty()) {
                return;
            }
            data.forEach(e -> {
                queue.offer(e);
            });
        } catch (Exception e) {
            logger.error("同步王者荣耀比赛未结束赛果失败，{}", e.getMessage());
        }
    }

    /**
     * Same queuing path as unfinished results, every 30 seconds by default; both kinds end up in
     * the same batch saves.
     */
    @Scheduled(fixedDelayString = "${gameplat.jobs.esports.sync-finished-results:30000}")
    public void syncFinishedResults() {
        try {
            if("".equals(apiBaseUrl) || apiBaseUrl == null){
                return;
            }
            String url = apiBaseUrl + "/sports/esports/sync/finishedResults/client";
            JSONArray jsonArray = sendGet(url);
            if (jsonArray == null || jsonArray.size() == 0) {
                return;
            }
            logger.info(String.format("sync %-10s %-5d %s", "finishedResults", (jsonArray != null) ? jsonArray.size() : 0, url));
            List<EsportsMatchResult> data = JSONTransformUtils.jsonArrayTransform(jsonArray, EsportsMatchResult.class);
            if (data == null || data.isEmpty()) {
                return;
            }
            data.forEach(e -> {
                queue.offer(e);
            });
        } catch (Exception e) {
            logger.error("同步王者荣耀比赛已结束赛果失败，{}",e.getMessage());
        }
    }

    //同步未结束赛事的玩法数据
    @Scheduled(fixedDelayString = "${gameplat.jobs.esports.sync-competition:10000}")
    public void syncCompetition() {
        try {
            if("".equals(apiBaseUrl) || apiBaseUrl == null){
                return;
            }
            // Ids come from locally stored unfinished results, for example "5,8,9", and are
            // appended unencoded as the matchResultsId value.
            String resultsId = resultService.getNotFinishedMatchResultId();
            if (resultsId.isEmpty() || resultsId.equals("[]")) {
                logger.error("没有需要同步玩法的赛事！");
                return;
            }
            String url = apiBaseUrl + "/sports/esports/sync/competition/client?matchResultsId=" + resultsId;
            JSONArray jsonArray = sendGet(url);
            if (jsonArray == null || jsonArray.size() == 0) {
                return;
            }
            List<EsportsCompetition> data = JSONTransformUtils.jsonArrayTransform(jsonArray, EsportsCompetition.class);
            competitionService.syncCompetition(data);
        } catch (Exception e) {
            logger.error("同步有效赛事比赛玩法失败，{}", e.getMessage());
        }
    }

    /**
     * No try/catch here, so a BusinessException goes to Spring's scheduler, which logs it and
     * keeps the fixed-delay schedule.
     */
    @Scheduled(fixedDelayString = "${gameplat.jobs.esports.to-be-settled:30000}")
    public void updateOrderToBeSettled() throws BusinessException {
        competitionService.updateOrderToBeSettled();
    }

    @Scheduled(fixedDelayString = "${gameplat.jobs.esports.settle:30000}")
    public void settingResult() throws BusinessException {
        competitionService.settingResult();
    }


    //后台线程：取出队列中的全部赛果批量保存，队列为空时每2秒检查一次
    public void startSyncResultThread() {
        try {
            // Each call starts one more thread, so two calls give two consumers of the same queue.
            new Thread(()->{
                while (true){
                    try{
                        // When items exist, it drains everything currently queued into one list,
                        // saves it in a single call, then loops back without sleeping.
                        if(queue != null && queue.size() != 0){
                            if(queue != null && queue.size() != 0){
                                List<EsportsMatchResult> list = new ArrayList<>();
                                while(queue.peek()!=null){
                                    list.add(queue.poll());
                                }

                                if(list != null && !list.isEmpty()){
                                    resultService.syncResults(list);
                                }else{
                                    // break ends the loop and the thread, and it is reached only
                                    // if the drain collected nothing.
                                    break;
                                }
                            }
                        }else{
                            // An empty queue means a 2-second sleep, so newly queued results may
                            // wait about that long before being saved.
                            Thread.sleep(2000);
                        }
                    }catch (Exception e){
                        // A failed save is printed and the loop goes on; the drained batch is not
                        // put back, so those results are not retried from here.
                        e.printStackTrace();
                    }
                }
            }).start();
        } catch (Exception e) {
            // Thrown only if creating or starting the thread fails; errors inside the running
            // thread never reach here.
            throw new RuntimeException("EsportsSyncResultThread new Thread Exception");
        }

    }
}
