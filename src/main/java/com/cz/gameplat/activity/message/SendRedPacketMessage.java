/*
 * A plain payload implementing Message, with four pass-through fields. id is a String even though
 * ActivityChatRedpacket.id is an Integer, so an Integer id has to be turned into text when it is
 * set.
 */
package com.cz.gameplat.activity.message;

/**
 * 聊天室发红包的消息,由ActivityChatRedpacketService.send推送到聊天服务
 */
public class SendRedPacketMessage implements Message {

    /**红包id*/
    private String id;
    private String name;
    /**
     * A boxed Double, so it may be null if never set.
     */
    private Double money;
    /**
     * An Integer, matching roomId on ActivityChatRedpacket.
     */
    private Integer roomId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Double getMoney() {
        return money;
    }

    public void setMoney(Double money) {
        this.money = money;
    }

    public Integer getRoomId() {
        return roomId;
    }

    public void setRoomId(Integer roomId) {
        this.roomId = roomId;
    }
}
