/* Stand-in for the WeChat pay SDK's channel settings (a billing service), which can't be had: built from the pay method the server offers. */
package common;

public class WxPayConfig {
    public WxPayConfig(PayMethodInfo method) {
    }
}
