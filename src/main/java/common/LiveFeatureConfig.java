package common;

import o.LiveFeatureService;

/** The live features this app offers: lives can be shared (the share panel), lecturers rewarded (the props panel). */
public class LiveFeatureConfig implements LiveFeatureService {
    @Override
    public boolean isShareable() {
        return true;
    }

    @Override
    public boolean isRewardable() {
        return true;
    }
}
