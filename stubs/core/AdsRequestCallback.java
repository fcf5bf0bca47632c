/* Stand-in for the ads SDK (ad serving), which can't be had: the answer of an ad request. */
package core;

import java.io.Serializable;

public interface AdsRequestCallback {
    void onSuccess(Serializable response, int requestCode);

    void onFailed(Serializable response, int requestCode);
}
