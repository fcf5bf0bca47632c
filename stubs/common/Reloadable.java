/* Stand-in for the DSP ad SDK (ad serving), which can't be had: an ad view that can load its ads again. */
package common;

public interface Reloadable {
    void reloadData();
}
