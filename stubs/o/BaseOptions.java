/* Stand-in for the DSP ad SDK (ad serving), which can't be had: options common to its views. */
package o;

public class BaseOptions {
    public boolean clickDisabled;
}
