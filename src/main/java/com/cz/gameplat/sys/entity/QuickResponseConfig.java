/*
 * Maps one chat-room quick-reply message onto the quick_response_config table through getter
 * annotations. It holds an Integer key, the message text, and a type and status kept as plain
 * strings rather than enums. Any value the column allows passes through unchecked.
 */
package com.cz.gameplat.sys.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 聊天室快速回复
 */
@Table(name = "quick_response_config")
public class QuickResponseConfig implements Serializable {
    private static final long serialVersionUID = 4404811962427593131L;

    private Integer id;
    private String message;
    private String messageType;
    private String messageStatus;

    /**
     * Integer key, with no generated-value strategy declared.
     */
    @Id
    @Column(name = "id")
    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    @Column(name = "message")
    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Column(name = "message_type")
    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    @Column(name = "message_status")
    public String getMessageStatus() {
        return messageStatus;
    }

    public void setMessageStatus(String messageStatus) {
        this.messageStatus = messageStatus;
    }
}
