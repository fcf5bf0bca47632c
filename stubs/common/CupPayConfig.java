/* Stand-in for the UnionPay SDK's channel settings (a billing service), which can't be had: built from the pay method the server offers. */
package common;

public class CupPayConfig {
    public CupPayConfig(PayMethodInfo method) {
    }
}
