/*
 * Holds one chat message and the ids of the user, request and provider it belongs to. type starts
 * as an empty string, not null, so comparing it before setType is called gives false instead of
 * throwing.
 */
package com.user.gentack.models;

public class ChatMessage {

    private String message;
    // "sent" or "receive"
    private String type = "";
    private String userId;
    private String requestId;
    private String providerId;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setProviderId(String providerId) {
        this.providerId = providerId;
    }
}
