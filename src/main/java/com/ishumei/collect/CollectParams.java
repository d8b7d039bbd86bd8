package com.ishumei.collect;

/**
 * What a collection run is told by its caller: the session the collected info belongs to.
 */
public class CollectParams {

    private String sessionId;

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}
