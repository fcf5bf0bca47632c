package common;

/** The payment under way: its order, the chosen pay method and the last pay result code received. */
public final class PayContext {
    private static final PayContext INSTANCE = new PayContext();

    public OrderInfo orderInfo;
    public int payMethodId;
    public int payResultCode;
    public boolean isReallyPayed;

    private PayContext() {
    }

    public static PayContext getInstance() {
        return INSTANCE;
    }

    public void setPayMethodId(int payMethodId) {
        this.payMethodId = payMethodId;
    }

    public void setPayResultCode(int payResultCode) {
        this.payResultCode = payResultCode;
    }

    public void setIsReallyPayed(boolean isReallyPayed) {
        this.isReallyPayed = isReallyPayed;
    }
}
