/* Stand-in for the pay company's pay SDK core (a billing service), which can't be had: how a payment on the cashier ended. */
package support;

public interface PayResultListener {
    void onErrored(int payType, String message);

    void onSuccessed(int payType, String message);
}
