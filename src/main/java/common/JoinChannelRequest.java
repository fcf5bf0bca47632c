package common;

public class JoinChannelRequest {
    public JoinChannelRequest(int a0) {
    }
    public JoinChannelRequest() {
    }
}
