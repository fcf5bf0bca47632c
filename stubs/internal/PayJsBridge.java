/* Stand-in for the pay company's pay SDK core's JS bridge (a billing service), which can't be had: no web page is bound, so calls to it go nowhere. */
package internal;

public final class PayJsBridge {
    static final PayJsBridge INSTANCE = new PayJsBridge();
    private final Session session = new Session();

    public static final class Session {
        public String getId() {
            return "";
        }
    }

    public Session getCurrentSession() {
        return session;
    }

    public void invoke(String sessionId, String method, Object params) {
    }
}
