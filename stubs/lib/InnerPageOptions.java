/* Stand-in for the ads SDK (ad serving), which can't be had: the options of an interstitial. */
package lib;

import com.quavivik.ads.module.innerpage.InnerPageActivity;

public class InnerPageOptions {
    public InnerPageActivity.ShowCondition showCondition;
}
