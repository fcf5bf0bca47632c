package o;

/** What the app's live room offers: sharing a live, rewarding the lecturer with props. */
public interface LiveFeatureService {
    boolean isShareable();

    boolean isRewardable();
}
