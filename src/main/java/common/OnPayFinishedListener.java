package common;

/** Told by a pay channel how a payment of an order ended (a pay result code and its text). */
public interface OnPayFinishedListener {
    void onPayFinished(OrderInfo order, int resultStatus, String resultDesc);
}
