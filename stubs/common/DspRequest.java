/* Stand-in for the DSP ad SDK (ad serving), which can't be had: one ad request (slot, ad ids with their keys, slot size). */
package common;

import java.util.Map;

public class DspRequest {
    public final String dspId;
    public final Map<String, String> adKeys;
    public final String size;

    public DspRequest(String dspId, Map<String, String> adKeys, String size) {
        this.dspId = dspId;
        this.adKeys = adKeys;
        this.size = size;
    }
}
