package o;

import org.aspectj.lang.ProceedingJoinPoint;

/** The app's lifecycle aspect: its around-advice on an activity's onCreate runs the woven body. */
public final class AspectExecutor {
    private static final AspectExecutor INSTANCE = new AspectExecutor();

    private AspectExecutor() {
    }

    public static AspectExecutor getInstance() {
        return INSTANCE;
    }

    /** AspectJ's name for the aspect's instance. */
    public static AspectExecutor aspectOf() {
        return INSTANCE;
    }

    public Object aroundOnCreate(ProceedingJoinPoint joinPoint) throws Throwable {
        return joinPoint.proceed();
    }
}
