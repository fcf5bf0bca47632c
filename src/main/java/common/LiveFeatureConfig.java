package common;

import o.LiveFeatureService;

/**
 * The live features this app offers: lives can be shared (the share panel), lecturers rewarded (the props panel),
 * and the mic list shows the member count bar.
 */
public class LiveFeatureConfig implements LiveFeatureService, FeatureSwitch {
    @Override
    public boolean isShareable() {
        return true;
    }

    @Override
    public boolean isRewardable() {
        return true;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }
}
