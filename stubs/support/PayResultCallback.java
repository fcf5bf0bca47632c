/* Stand-in for the pay company's pay SDK core (a billing service), which can't be had: the answer of a pay request; it is only handed pay parameters, never a paid answer. */
package support;

public class PayResultCallback<T> {
    /** Handed the pay parameters the service answered; true when they were taken. */
    protected boolean onResult(T data) {
        return data != null;
    }
}
