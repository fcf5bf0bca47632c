package lib;

/** The aspect whose around advice runs woven methods and logs, rather than throws, their exceptions. */
public class ExceptionCatchAspect {
    private static final ExceptionCatchAspect INSTANCE = new ExceptionCatchAspect();

    public static ExceptionCatchAspect aspectOf() {
        return INSTANCE;
    }
}
