package common;

import o.ChallengeActionHelper;

/**
 * The old study tab's check-in challenge: whether a user who has not joined the running challenge
 * gets the join reminder (once a day, through ChallengeActionHelper) while the tab allows it.
 */
public final class ChallengeSettings {

    public static final ChallengeSettings INSTANCE = new ChallengeSettings();

    private boolean showJoinTip;
    private boolean enabled = true;

    private ChallengeSettings() {
    }

    public ChallengeSettings setShowJoinTip(boolean showJoinTip) {
        this.showJoinTip = showJoinTip;
        return this;
    }

    public ChallengeSettings setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public ChallengeSettings setActivityId(String activityId) {
        ChallengeActionHelper.INSTANCE.setRemindEnabled(enabled && showJoinTip).remind(activityId);
        return this;
    }
}
