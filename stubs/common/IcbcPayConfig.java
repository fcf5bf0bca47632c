/* Stand-in for the ICBC bank pay SDK's channel settings (a billing service), which can't be had: built from the pay method the server offers. */
package common;

public class IcbcPayConfig {
    public IcbcPayConfig(PayMethodInfo method) {
    }
}
