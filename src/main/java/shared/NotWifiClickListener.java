package shared;

/** The learner chose to go on playing over a mobile network. */
public interface NotWifiClickListener {
    void onContinueClick();
}
