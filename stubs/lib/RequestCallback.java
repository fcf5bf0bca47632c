/* Stand-in for the ads SDK (ad serving), which can't be had: the answer of an ad request. */
package lib;

import java.io.Serializable;

public interface RequestCallback {
    void onSuccess(Serializable data, int errorCode);

    void onFailure(Serializable data, int errorCode);
}
