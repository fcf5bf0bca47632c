/* Stand-in for the UnionPay social-card SDK's channel settings (a billing service), which can't be had: built from the pay method the server offers. */
package common;

public class CupSocialPayConfig {
    public CupSocialPayConfig(PayMethodInfo method) {
    }
}
