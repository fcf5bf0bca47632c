package common;

/** Whether the live room shows its member count bar (a service registered in ServiceLocator). */
public interface FeatureSwitch {
    boolean isEnabled();
}
