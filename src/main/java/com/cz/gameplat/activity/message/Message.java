package com.cz.gameplat.activity.message;

/**
 * 推送到聊天室的消息
 *
 * @see SendRedPacketMessage
 */
public interface Message {
}
