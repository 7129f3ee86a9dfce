/*
 * Result of the chat red-packet flow: either a message or a packet, plus the claim details for
 * that packet, filled by the response methods of ActivityChatRedpacketService.
 */
package com.cz.gameplat.activity.model;

import com.cz.gameplat.activity.enity.ActivityChatRedpacket;

import java.util.List;

public class ActivityChatRedpacketResult {
    /**
     * Holds the text passed to response(String, ...); the packet overload of response leaves it
     * null.
     */
    private String reuslt;
    private List<ActivityWelfareDetailVO> details;
    private ActivityChatRedpacket activityChatRedpacket;

    public String getReuslt() {
        return reuslt;
    }

    public void setReuslt(String reuslt) {
        this.reuslt = reuslt;
    }

    public List<ActivityWelfareDetailVO> getDetails() {
        return details;
    }

    public void setDetails(List<ActivityWelfareDetailVO> details) {
        this.details = details;
    }

    public ActivityChatRedpacket getActivityChatRedpacket() {
        return activityChatRedpacket;
    }

    public void setActivityChatRedpacket(ActivityChatRedpacket activityChatRedpacket) {
        this.activityChatRedpacket = activityChatRedpacket;
    }

}
