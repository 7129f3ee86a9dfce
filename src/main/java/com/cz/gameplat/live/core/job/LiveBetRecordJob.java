/*
 * Scheduled entry points, one per platform, each turn a time window or a service's own pull into
 * stored records and then into report rebuilds. Collect-center platforms go through byDriver,
 * which computes the window, passes it as text to queryBetRecordService and then advances the last
 * collected time. KY, GG, CQ9, JB, PT and HB fetch through their own services, the last four
 * paging into a temp table first; each then saves and hands the saved list to report. DG, LMG, M8
 * and PG leave the window to their services, and JDB reads files over FTP. The byDriver collectors
 * let exceptions reach the scheduler, while the others catch and log them.
 */
package com.cz.gameplat.live.core.job;

import com.cz.framework.DateUtil;
import com.cz.gameplat.live.core.api.cq.bean.CqRespBody;
import com.cz.gameplat.live.core.api.jb.bean.JbBetRecordRep;
import com.cz.gameplat.live.core.api.pt.bean.PtReqBody;
import com.cz.gameplat.live.core.config.BbinConfig;
import com.cz.gameplat.live.core.config.GgConfig;
import com.cz.gameplat.live.core.config.JdbConfig;
import com.cz.gameplat.live.core.config.KyConfig;
import com.cz.gameplat.live.core.config.Pt2Config;
import com.cz.gameplat.live.core.config.PtConfig;
import com.cz.gameplat.live.core.config.QlyConfig;
import com.cz.gameplat.live.core.constants.LiveGame;
import com.cz.gameplat.live.core.entity.BBinBetRecord;
import com.cz.gameplat.live.core.entity.Cq9BetRecord;
import com.cz.gameplat.live.core.entity.DgBetRecord;
import com.cz.gameplat.live.core.entity.GgBetRecord;
import com.cz.gameplat.live.core.entity.JbBetRecord;
import com.cz.gameplat.live.core.entity.JdbBetRecord;
import com.cz.gameplat.live.core.entity.KyBetRecord;
import com.cz.gameplat.live.core.entity.LmgBetRecord;
import com.cz.gameplat.live.core.entity.M8BetRecord;
import com.cz.gameplat.live.core.entity.PtBetRecord;
import com.cz.gameplat.live.core.hb.entity.HbBetRecord;
import com.cz.gameplat.live.core.hb.service.HbBetRecordService;
import com.cz.gameplat.live.core.pg.entity.PgBetRecord;
import com.cz.gameplat.live.core.pg.service.PgBetRecordService;
import com.cz.gameplat.live.core.service.AgBetRecordService;
import com.cz.gameplat.live.core.service.BBinBetRecordService;
import com.cz.gameplat.live.core.service.Cq9BetRecordService;
import com.cz.gameplat.live.core.service.DgBetRecordService;
import com.cz.gameplat.live.core.service.GgBetRecordService;
import com.cz.gameplat.live.core.service.JbBetRecordService;
import com.cz.gameplat.live.core.service.JdbBetRecordService;
import com.cz.gameplat.live.core.service.KyBetRecordService;
import com.cz.gameplat.live.core.service.LiveCheckService;
import com.cz.gameplat.live.core.service.LiveUserDayReportService;
import com.cz.gameplat.live.core.service.LiveWorkInfoService;
import com.cz.gameplat.live.core.service.LmgBetRecordService;
import com.cz.gameplat.live.core.service.M8BetRecordService;
import com.cz.gameplat.live.core.service.MgBetRecordService;
import com.cz.gameplat.live.core.service.OgBetRecordService;
import com.cz.gameplat.live.core.service.PtBetRecordService;
import com.cz.gameplat.live.core.service.QueryBetRecordService;
import com.cz.gameplat.live.core.service.SbBetRecordService;
import com.cz.gameplat.live.core.utils.DateUtils;
import com.cz.gameplat.live.core.utils.JdbFtpUtil;

import java.util.Date;
import java.util.List;
import java.util.function.Function;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

/**
 * Collects each platform's bet records on a schedule: the window runs from the platform's last
 * collected time (live_work_info) for at most its task period, the records go through the
 * platform's collection service, and the day and rebate reports of the days they touch are
 * rebuilt. The collect-center platforms are also re-fetched hour by hour where the center's totals
 * differ from ours.
 */
@Component
public class LiveBetRecordJob {

    private static final Logger logger = LoggerFactory.getLogger(LiveBetRecordJob.class);

    /** Minutes a first run looks back, for a platform with no task period of its own. */
    private static final int FIRST_PERIOD = 10;

    /** The collect center's gameKind for every game. */
    private static final String ALL = "ALL";

    @Resource
    private LiveWorkInfoService liveWorkInfoService;
    @Resource
    private LiveUserDayReportService liveUserDayReportService;
    @Resource
    private QueryBetRecordService queryBetRecordService;
    @Resource
    private AgBetRecordService agBetRecordService;
    @Resource
    private BBinBetRecordService bbinBetRecordService;
    @Resource
    private OgBetRecordService ogBetRecordService;
    @Resource
    private MgBetRecordService mgBetRecordService;
    @Resource
    private SbBetRecordService sbBetRecordService;
    @Resource
    private KyBetRecordService kyBetRecordService;
    @Resource
    private Cq9BetRecordService cq9BetRecordService;
    @Resource
    private DgBetRecordService dgBetRecordService;
    @Resource
    private GgBetRecordService ggBetRecordService;
    @Resource
    private JbBetRecordService jbBetRecordService;
    @Resource
    private JdbBetRecordService jdbBetRecordService;
    @Resource
    private LmgBetRecordService lmgBetRecordService;
    @Resource
    private M8BetRecordService m8BetRecordService;
    @Resource
    private PtBetRecordService ptBetRecordService;
    @Resource
    private HbBetRecordService hbBetRecordService;
    @Resource
    private PgBetRecordService pgBetRecordService;
    /**
     * Task periods, the page limit and the FTP settings are read from these beans on every run,
     * not cached here.
     */
    @Resource
    private BbinConfig bbinConfig;
    @Resource
    private GgConfig ggConfig;
    @Resource
    private KyConfig kyConfig;
    @Resource
    private PtConfig ptConfig;
    @Resource
    private Pt2Config pt2Config;
    @Resource
    private QlyConfig qlyConfig;
    @Resource
    private JdbConfig jdbConfig;

    /** A collect-center download; the driver reports the days it touched itself. */
    private interface Driver {
        /**
         * Both arguments arrive already formatted by DateUtil.dateToYMDHMS; an implementation that
         * throws stops the caller before it records progress.
         */
        void collect(String startTime, String endTime);
    }

    /**
     * fixedDelay starts the next run the given number of milliseconds after the previous one ends,
     * 120000 (two minutes) unless the property is set, so runs of one collector never overlap.
     */
    @Scheduled(fixedDelayString = "${gameplat.jobs.live.collect-ag:120000}")
    public void collectAg() {
        // A null period makes window end at now and makes a first run look back FIRST_PERIOD
        // minutes; OG, MG and SB work the same way.
        byDriver(LiveGame.AG, null, (s, e) -> queryBetRecordService.getAGBet(s, e, ALL, null));
    }

    @Scheduled(fixedDelayString = "${gameplat.jobs.live.collect-bbin:120000}")
    public void collectBbin() {
        // BBIN's configured period caps each window, so a long gap since the last run is caught up
        // one period at a time.
        byDriver(LiveGame.BBIN, bbinConfig.getTaskPeriod(), (s, e) -> queryBetRecordService.getBBINBet(s, e, ALL, null));
    }

    @Scheduled(fixedDelayString = "${gameplat.jobs.live.collect-og:120000}")
    public void collectOg() {
        byDriver(LiveGame.OG, null, (s, e) -> queryBetRecordService.getOGBet(s, e, ALL, null));
    }

    @Scheduled(fixedDelayString = "${gameplat.jobs.live.collect-mg:120000}")
    public void collectMg() {
        byDriver(LiveGame.MG, null, (s, e) -> queryBetRecordService.getMGBet(s, e, ALL, null));
    }

    @Scheduled(fixedDelayString = "${gameplat.jobs.live.collect-sb:120000}")
    public void collectSb() {
        byDriver(LiveGame.SB, null, (s, e) -> queryBetRecordService.getSBBet(s, e, ALL, null));
    }

    @Scheduled(fixedDelayString = "${gameplat.jobs.live.collect-pt2:120000}")
    public void collectPt2() {
        // getPt2Bet takes one extra argument after the times, passed as null, and no gameKind.
        byDriver(LiveGame.PT2, pt2Config.getTaskPeriod(), (s, e) -> queryBetRecordService.getPt2Bet(s, e, null));
    }

    @Scheduled(fixedDelayString = "${gameplat.jobs.live.collect-qly:120000}")
    public void collectQly() {
        // getQLYBet takes just the two time strings, so the method reference fits Driver directly.
        byDriver(LiveGame.QLY, qlyConfig.getTaskPeriod(), queryBetRecordService::getQLYBet);
    }

    @Scheduled(fixedDelayString = "${gameplat.jobs.live.collect-ky:120000}")
    public void collectKy() {
        try {
            Date[] w = window(LiveGame.KY, kyConfig.getTaskPeriod());
            // The fetched list and the window end both go to batchSave; its returned list, null or
            // not, decides which days report rebuilds.
            report(LiveGame.KY, kyBetRecordService.batchSave(kyBetRecordService.getApiBetRecord(w[0], w[1]), w[1]),
                    KyBetRecord::getStatTime, KyBetRecord::getRebateTime);
        } catch (Exception ex) {
            logger.error("采集ky注单异常", ex);
        }
    }

    @Scheduled(fixedDelayString = "${gameplat.jobs.live.collect-gg:120000}")
    public void collectGg() {
        try {
            Date[] w = window(LiveGame.GG, ggConfig.getTaskPeriod());
            report(LiveGame.GG, ggBetRecordService.batchSave(ggBetRecordService.getApiBetRecord(w[0], w[1], true), w[1], true),
                    GgBetRecord::getStatTime, GgBetRecord::getRebateTime);
        } catch (Exception ex) {
            logger.error("采集gg注单异常", ex);
        }
    }

    @Scheduled(fixedDelayString = "${gameplat.jobs.live.collect-cq9:120000}")
    public void collectCq9() {
        try {
            // No period, so the window always runs to now.
            Date[] w = window(LiveGame.CQ9, null);
            // CQ9 takes RFC 3339 times; its own offset of the transfer times is GMT-4.
            String start = DateUtils.format(w[0], DateUtils.RFC3999, "GMT-4");
            String end = DateUtils.format(w[1], DateUtils.RFC3999, "GMT-4");
            // Emptied before paging so the merge in batchSave(w[1]) sees only this run's pages.
            cq9BetRecordService.deleteTemp();
            CqRespBody body;
            int page = 1;
            do {
                // page is post-incremented, so after fetching page 1 it holds 2; with
                // getTotalSize() of 3 the loop fetches pages 1, 2 and 3 and stops when page
                // reaches 4.
                body = cq9BetRecordService.getApiBet(start, end, String.valueOf(page++));
                // A null body ends the loop after this pass; the pages saved before it stay in the
                // temp table.
                if (body != null) {
                    cq9BetRecordService.batchSaveTemp(body.getCqBetRecordRepList());
                }
            } while (body != null && page <= body.getTotalSize());
            report(LiveGame.CQ9, cq9BetRecordService.batchSave(w[1]), Cq9BetRecord::getStatTime, Cq9BetRecord::getRebateTime);
        } catch (Exception ex) {
            logger.error("采集cq9注单异常", ex);
        }
    }

    @Scheduled(fixedDelayString = "${gameplat.jobs.live.collect-jb:120000}")
    public void collectJb() {
        try {
            Date[] w = window(LiveGame.JB, null);
            // JB takes times in the compact yyyyMMddHHmmss form.
            String start = DateUtil.dateToStr(w[0], "yyyyMMddHHmmss");
            String end = DateUtil.dateToStr(w[1], "yyyyMMddHHmmss");
            jbBetRecordService.deleteTemp();
            List<JbBetRecordRep> list;
            int offset = 0;
            // The offset grows by 500 per call (0, 500, 1000 and so on), and the loop runs until
            // getApiBet returns null.
            while ((list = jbBetRecordService.getApiBet(start, end, String.valueOf(offset))) != null) {
                jbBetRecordService.batchSaveTemp(list);
                offset += 500;
            }
            report(LiveGame.JB, jbBetRecordService.batchSave(w[1]), JbBetRecord::getStatTime, JbBetRecord::getRebateTime);
        } catch (Exception ex) {
            logger.error("采集jb注单异常", ex);
        }
    }

    @Scheduled(fixedDelayString = "${gameplat.jobs.live.collect-pt:120000}")
    public void collectPt() {
        try {
            Date[] w = window(LiveGame.PT, ptConfig.getTaskPeriod());
            // Cleared first so batchSave(w[1]) merges only the pages fetched in this run.
            ptBetRecordService.deleteTemp();
            PtReqBody body;
            int page = 1;
            do {
                // Each request asks for ptConfig.getPageLimit() records of the same window, page
                // after page.
                body = ptBetRecordService.getApiBet(w[0], w[1], page++, ptConfig.getPageLimit());
                // An empty page is skipped rather than written; a null getTotalPage() ends the
                // loop after the first page.
                if (!body.getPtBetRecordRepList().isEmpty()) {
                    ptBetRecordService.batchSaveTemp(body.getPtBetRecordRepList());
                }
            } while (body.getTotalPage() != null && page <= body.getTotalPage());
            report(LiveGame.PT, ptBetRecordService.batchSave(w[1]), PtBetRecord::getStatTime, PtBetRecord::getRebateTime);
        } catch (Exception ex) {
            logger.error("采集pt注单异常", ex);
        }
    }

    @Scheduled(fixedDelayString = "${gameplat.jobs.live.collect-hb:120000}")
    public void collectHb() {
        try {
            Date[] w = window(LiveGame.HB, null);
            hbBetRecordService.deleteTemp();
            // HB's window is in UTC.
            hbBetRecordService.batchSaveTemp(hbBetRecordService.getApiBet(DateUtils.aquireBJToUTC(w[0]), DateUtils.aquireBJToUTC(w[1])));
            // batchSave here takes no window end, and the last collected time moves only after
            // report has run.
            report(LiveGame.HB, hbBetRecordService.batchSave(), HbBetRecord::getStatTime, HbBetRecord::getRebateTime);
            // Placed last so that any exception from fetching, saving or reporting leaves the last
            // time unchanged, and the next run asks for the same window again.
            liveWorkInfoService.update(LiveGame.HB.getCode(), w[1]);
        } catch (Exception ex) {
            logger.error("采集hb注单异常", ex);
        }
    }

    @Scheduled(fixedDelayString = "${gameplat.jobs.live.collect-dg:120000}")
    public void collectDg() {
        try {
            // DG's service chooses its own range; the job only turns its saved list into report
            // calls.
            report(LiveGame.DG, dgBetRecordService.save(), DgBetRecord::getStatTime, DgBetRecord::getRebateTime);
        } catch (Exception ex) {
            logger.error("采集dg注单异常", ex);
        }
    }

    @Scheduled(fixedDelayString = "${gameplat.jobs.live.collect-lmg:120000}")
    public void collectLmg() {
        try {
            // getApiBet takes no window, so LMG's range is decided inside its service.
            report(LiveGame.LMG, lmgBetRecordService.batchSave(lmgBetRecordService.getApiBet()),
                    LmgBetRecord::getStatTime, LmgBetRecord::getRebateTime);
        } catch (Exception ex) {
            logger.error("采集lmg注单异常", ex);
        }
    }

    @Scheduled(fixedDelayString = "${gameplat.jobs.live.collect-m8:120000}")
    public void collectM8() {
        try {
            report(LiveGame.M8, m8BetRecordService.save(), M8BetRecord::getStatTime, M8BetRecord::getRebateTime);
        } catch (Exception ex) {
            logger.error("采集m8注单异常", ex);
        }
    }

    @Scheduled(fixedDelayString = "${gameplat.jobs.live.collect-pg:120000}")
    public void collectPg() {
        try {
            // Same shape as DG and M8: the service pulls and saves, and report rebuilds the days.
            report(LiveGame.PG, pgBetRecordService.save(), PgBetRecord::getStatTime, PgBetRecord::getRebateTime);
        } catch (Exception ex) {
            logger.error("采集pg注单异常", ex);
        }
    }

    /** JDB drops its records as zip files on its FTP server; each newly downloaded file is saved. */
    @Scheduled(fixedDelayString = "${gameplat.jobs.live.collect-jdb:600000}")
    public void collectJdb() {
        // Returns before the FTP object exists, so a closed JDB setting neither connects nor
        // reaches the finally block.
        if (!jdbConfig.isOpen()) {
            return;
        }
        // A fresh client each run; the finally block closes it even when connect or download
        // throws.
        JdbFtpUtil ftp = new JdbFtpUtil();
        try {
            ftp.createConnect(jdbConfig.getFtpHost(), jdbConfig.getFtpPort(), jdbConfig.getFtpUsername(), jdbConfig.getFtpPassword());
            List<String> files = ftp.download(jdbConfig.getFtpDir(), jdbConfig.getFtpLocalDir());
            // A null file list means nothing to save and no report calls.
            if (files != null) {
                for (String file : files) {
                    // Reported file by file, so a day touched by several files has its reports
                    // rebuilt once per file.
                    report(LiveGame.JDB, jdbBetRecordService.save(file), JdbBetRecord::getStatTime, JdbBetRecord::getRebateTime);
                }
            }
        } catch (Exception ex) {
            logger.error("采集jdb注单异常", ex);
        } finally {
            ftp.closeConnect();
        }
    }

    /** Re-fetches the hours whose totals at the collect center differ from ours. */
    @Scheduled(fixedDelayString = "${gameplat.jobs.live.refetch:300000}")
    public void refetch() {
        // Each platform runs through its own try in refetch(checkService, driver), so an error
        // while checking AG does not skip BBIN and the rest.
        refetch(agBetRecordService, (s, e) -> queryBetRecordService.getAGBet(s, e, ALL, null));
        refetch(bbinBetRecordService, (s, e) -> queryBetRecordService.getBBINBet(s, e, ALL, null));
        refetch(ogBetRecordService, (s, e) -> queryBetRecordService.getOGBet(s, e, ALL, null));
        refetch(mgBetRecordService, (s, e) -> queryBetRecordService.getMGBet(s, e, ALL, null));
        refetch(sbBetRecordService, (s, e) -> queryBetRecordService.getSBBet(s, e, ALL, null));
    }

    private void refetch(LiveCheckService checkService, Driver driver) {
        try {
            // The check service decides, as of now, which hours disagree with the collect center;
            // each returned Date is treated as the start of one hour.
            for (Date hour : checkService.getNeedRefetchRecordTimeList(new Date())) {
                // For 13:00 the driver is asked for 13:00 to 14:00. Unlike byDriver, this never
                // moves the last collected time.
                driver.collect(DateUtil.dateToYMDHMS(hour), DateUtil.dateToYMDHMS(DateUtil.getHour(hour, 1)));
            }
        } catch (Exception ex) {
            logger.error("核对注单异常", ex);
        }
    }

    private void byDriver(LiveGame game, Integer period, Driver driver) {
        // Window, then download, then progress: if collect throws, update is skipped and the next
        // run starts from the same last time.
        Date[] w = window(game, period);
        driver.collect(DateUtil.dateToYMDHMS(w[0]), DateUtil.dateToYMDHMS(w[1]));
        liveWorkInfoService.update(game.getCode(), w[1]);
    }

    /**
     * From the last collected time (a first run: the period, or FIRST_PERIOD minutes, back) to now,
     * or to the end of the period when that comes first.
     */
    private Date[] window(LiveGame game, Integer period) {
        Date now = new Date();
        Date start = liveWorkInfoService.getLastTime(game.getCode());
        // With period 30 and no last time, start is 30 minutes before now, and end is start plus
        // 30, which is now.
        if (start == null) {
            start = DateUtil.getMinute(now, -(period == null ? FIRST_PERIOD : period));
        }
        // With period 30, last time 10:00 and now 10:50, end is 10:30; with last time 10:40, end
        // would be 11:10 and is clipped to 10:50. A null period always ends at now.
        Date end = period == null ? now : DateUtil.getMinute(start, period);
        return new Date[] {start, end.after(now) ? now : end};
    }

    /** Rebuilds the day report of each rebate day and the rebate data of each stat day saved. */
    private <T> void report(LiveGame game, List<T> saved, Function<T, String> statTime, Function<T, String> rebateTime) {
        // A null list, which AgBetRecordService.batchSave returns for an empty batch, makes no
        // report calls.
        if (saved == null) {
            return;
        }
        // distinct keeps one call per day: 300 records over two rebate days give two saveDayReport
        // calls, and an empty list gives none.
        saved.stream().map(rebateTime).distinct().forEach(day -> liveUserDayReportService.saveDayReport(day, game));
        saved.stream().map(statTime).distinct().forEach(day -> liveUserDayReportService.saveRebateReport(day, game));
    }
}
