/*
 * Binds each SportManager job to a Spring schedule, with delays and cron times read from
 * gameplat.jobs.sports properties and the defaults used when a property is absent. Each method
 * only forwards the call, so the work and any shared state live in SportManager. A fixedDelay job
 * starts its next run a set time after the previous run ends, so a slow run is never overlapped by
 * itself. Nothing here orders the collection, result, pre-settle and settle jobs relative to each
 * other; each follows its own timer.
 */
package com.cz.gameplat.sports.job;

import com.cz.gameplat.sports.manager.SportManager;

import javax.annotation.Resource;

import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

/**
 * The schedules of SportManager's jobs. They sit here rather than on SportManager because
 * sportManagerOptimization extends it and would run every one of them a second time. The live,
 * today's and early markets are collected every few seconds, every minute and every five minutes.
 */
@Component
public class SportJobs {

    /**
     * Injects the bean named sportManager explicitly, so no other SportManager bean, such as one
     * of a subclass, is chosen in its place.
     */
    @Resource(name = "sportManager")
    private SportManager sportManager;

    /**
     * Live football and basketball share one property; with the default 5000, each waits five
     * seconds after finishing before it runs again.
     */
    @Scheduled(fixedDelayString = "${gameplat.jobs.sports.match-live:5000}")
    public void matchFtRe() throws Exception {
        sportManager.matchFtRe();
    }

    @Scheduled(fixedDelayString = "${gameplat.jobs.sports.match-live:5000}")
    public void matchBkRe() throws Exception {
        sportManager.matchBkRe();
    }

    /**
     * Today's markets default to 60000 ms, one minute between the end of one run and the start of
     * the next, for every football and basketball table down to matchBkP3.
     */
    @Scheduled(fixedDelayString = "${gameplat.jobs.sports.match-today:60000}")
    public void matchFtR() throws Exception {
        sportManager.matchFtR();
    }

    @Scheduled(fixedDelayString = "${gameplat.jobs.sports.match-today:60000}")
    public void matchFtP3() throws Exception {
        sportManager.matchFtP3();
    }

    @Scheduled(fixedDelayString = "${gameplat.jobs.sports.match-today:60000}")
    public void matchFtT() throws Exception {
        sportManager.matchFtT();
    }

    @Scheduled(fixedDelayString = "${gameplat.jobs.sports.match-today:60000}")
    public void matchFtPd() throws Exception {
        sportManager.matchFtPd();
    }

    @Scheduled(fixedDelayString = "${gameplat.jobs.sports.match-today:60000}")
    public void matchFtHpd() throws Exception {
        sportManager.matchFtHpd();
    }

    @Scheduled(fixedDelayString = "${gameplat.jobs.sports.match-today:60000}")
    public void matchFtF() throws Exception {
        sportManager.matchFtF();
    }

    @Scheduled(fixedDelayString = "${gameplat.jobs.sports.match-today:60000}")
    public void matchBkR() throws Exception {
        sportManager.matchBkR();
    }

    @Scheduled(fixedDelayString = "${gameplat.jobs.sports.match-today:60000}")
    public void matchBkP3() throws Exception {
        sportManager.matchBkP3();
    }

    /**
     * Early markets default to 300000 ms, five minutes after each run ends.
     */
    @Scheduled(fixedDelayString = "${gameplat.jobs.sports.match-early:300000}")
    public void matchFtFuR() throws Exception {
        sportManager.matchFtFuR();
    }

    @Scheduled(fixedDelayString = "${gameplat.jobs.sports.match-early:300000}")
    public void matchFtFuPd() throws Exception {
        sportManager.matchFtFuPd();
    }

    @Scheduled(fixedDelayString = "${gameplat.jobs.sports.match-early:300000}")
    public void matchFtFuHpd() throws Exception {
        sportManager.matchFtFuHpd();
    }

    @Scheduled(fixedDelayString = "${gameplat.jobs.sports.match-early:300000}")
    public void matchFtFuT() throws Exception {
        sportManager.matchFtFuT();
    }

    @Scheduled(fixedDelayString = "${gameplat.jobs.sports.match-early:300000}")
    public void matchFtFuF() throws Exception {
        sportManager.matchFtFuF();
    }

    @Scheduled(fixedDelayString = "${gameplat.jobs.sports.match-early:300000}")
    public void matchFtFuP3() throws Exception {
        sportManager.matchFtFuP3();
    }

    @Scheduled(fixedDelayString = "${gameplat.jobs.sports.match-early:300000}")
    public void matchBkFuR() throws Exception {
        sportManager.matchBkFuR();
    }

    @Scheduled(fixedDelayString = "${gameplat.jobs.sports.match-early:300000}")
    public void matchBKFuP3() throws Exception {
        sportManager.matchBKFuP3();
    }

    /**
     * Confirmation of pre-settled orders defaults to 30000 ms, the shortest delay apart from the
     * live jobs.
     */
    @Scheduled(fixedDelayString = "${gameplat.jobs.sports.confirm-pre-settle:30000}")
    public void runConfirmPreSettle() throws Exception {
        sportManager.runConfirmPreSettle();
    }

    /**
     * Results, pre-settlement and settlement each default to a one-minute delay on separate
     * timers, so none is triggered by another's completion.
     */
    @Scheduled(fixedDelayString = "${gameplat.jobs.sports.results:60000}")
    public void fetchResult() throws Exception {
        sportManager.fetchResult();
    }

    @Scheduled(fixedDelayString = "${gameplat.jobs.sports.pre-settle:60000}")
    public void preSettle() throws Exception {
        sportManager.preSettle();
    }

    @Scheduled(fixedDelayString = "${gameplat.jobs.sports.settle:60000}")
    public void settle() throws Exception {
        sportManager.settle();
    }

    /**
     * Defaults to 600000 ms, ten minutes; like several methods below, it declares no checked
     * exception.
     */
    @Scheduled(fixedDelayString = "${gameplat.jobs.sports.check-settle:600000}")
    public void checkSettle() {
        sportManager.checkSettle();
    }

    @Scheduled(fixedDelayString = "${gameplat.jobs.sports.messages:600000}")
    public void crawlerMessage() throws Exception {
        sportManager.crawlerMessage();
    }

    @Scheduled(fixedDelayString = "${gameplat.jobs.sports.next-remote-ip:60000}")
    public void checkNextRemoteIp() {
        sportManager.checkNextRemoteIp();
    }

    /**
     * The default cron "0 30 0 * * ?" fires at 00:30:00 every day.
     */
    @Scheduled(cron = "${gameplat.jobs.sports.order-day-report:0 30 0 * * ?}")
    public void orderDayReport() {
        sportManager.orderDayReport();
    }

    /**
     * Defaults to a 600000 ms delay, ten minutes after each run ends.
     */
    @Scheduled(fixedDelayString = "${gameplat.jobs.sports.last-order-day-report:600000}")
    public void saveLastOrderDayReport() {
        sportManager.saveLastOrderDayReport();
    }

    /**
     * The default cron fires at 04:00:00 every day.
     */
    @Scheduled(cron = "${gameplat.jobs.sports.move-history-settle-order:0 0 4 * * ?}")
    public void moveHistorySettleOrder() {
        sportManager.moveHistorySettleOrder();
    }

    /**
     * The default cron "0 0 5 20 * ?" fires at 05:00:00 on the 20th of every month, not daily.
     */
    @Scheduled(cron = "${gameplat.jobs.sports.clear-history-order-logs:0 0 5 20 * ?}")
    public void clearHistoryOrderLogs() {
        sportManager.clearHistoryOrderLogs();
    }

    /**
     * The default cron fires at 04:20:00 daily, twenty minutes after the history move.
     */
    @Scheduled(cron = "${gameplat.jobs.sports.remove-result:0 20 4 * * ?}")
    public void removeResults() {
        // Football results are removed first; if this call throws, the basketball removal is
        // skipped until the next run.
        sportManager.removeFtResult();
        sportManager.removeBkResult();
    }

    /**
     * Defaults to 300000 ms, so the bet control data is saved from the cache five minutes after
     * each run ends.
     */
    @Scheduled(fixedDelayString = "${gameplat.jobs.sports.save-bet-ctrl:300000}")
    public void saveBetCtrlFromCache() {
        sportManager.saveBetCtrlFromCache();
    }
}
