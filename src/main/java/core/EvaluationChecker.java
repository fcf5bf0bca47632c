package core;

/** Whether live evaluation is switched on (registered with o.ServiceLocator; none means on). */
public interface EvaluationChecker {
    boolean isEnabled();
}
