/*
 * Reading report body, filled only through setters with a user id, a session id, a type string and
 * an integer action; it has no getters.
 */
package news.model;

/**
 * 阅读上报
 */
public class ReadingRequest {

    private String userId;

    private String sessionId;

    private String type;

    private int action;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setAction(int action) {
        this.action = action;
    }
}
