/* Stand-in for the Alipay SDK's channel settings (a billing service), which can't be had: built from the pay method the server offers. */
package common;

public class AliPayConfig {
    public AliPayConfig(PayMethodInfo method) {
    }
}
