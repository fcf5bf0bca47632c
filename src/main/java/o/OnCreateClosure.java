package o;

import android.os.Bundle;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * The around-closure of a woven onCreate: its state is {activity, savedInstanceState, joinPoint},
 * and proceeding runs the activity class's static onCreate_aroundBody0(activity, bundle, joinPoint).
 */
public class OnCreateClosure extends AroundClosure {

    public OnCreateClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) throws Throwable {
        Object[] s = state;
        Class<?> type = s[0].getClass();
        try {
            type.getMethod("onCreate_aroundBody0", type, Bundle.class, JoinPoint.class).invoke(null, s[0], s[1], s[2]);
        } catch (java.lang.reflect.InvocationTargetException e) {
            throw e.getCause();
        }
        return null;
    }
}
