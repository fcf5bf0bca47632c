/*
 * Wraps one AspectJ Factory that is bound to a source file name and a lexical class. Its
 * signature, static-part and join-point builders appear under create names and again under
 * Factory's own make names, and the make names delegate to the create ones. A static part needs a
 * signature and a join point needs a static part, so they are built in that order.
 */
package o;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.Signature;
import org.aspectj.runtime.reflect.Factory;

/**
 * AspectJ's join-point factory (org.aspectj.runtime.reflect.Factory, a final class) under the
 * names that woven classes call it by.
 */
public final class JoinPointFactory {
    private final Factory factory;

    public JoinPointFactory(String fileName, Class<?> lexicalClass) {
        factory = new Factory(fileName, lexicalClass);
    }

    public Signature createMethodSignature(String modifiers, String name, String declaringType, String paramTypes,
                                           String paramNames, String exceptionTypes, String returnType) {
        return factory.makeMethodSig(modifiers, name, declaringType, paramTypes, paramNames, exceptionTypes, returnType);
    }

    public JoinPoint.StaticPart createStaticPart(String kind, Signature signature, int line) {
        return factory.makeSJP(kind, signature, line);
    }

    /**
     * Static like Factory.makeJP, so a join point needs no factory instance; this overload takes
     * exactly one argument object.
     */
    public static JoinPoint createJoinPoint(JoinPoint.StaticPart staticPart, Object self, Object target, Object arg) {
        return Factory.makeJP(staticPart, self, target, arg);
    }

    public Signature makeMethodSig(String modifiers, String name, String declaringType, String paramTypes,
                                   String paramNames, String exceptionTypes, String returnType) {
        return createMethodSignature(modifiers, name, declaringType, paramTypes, paramNames, exceptionTypes, returnType);
    }

    public JoinPoint.StaticPart makeSJP(String kind, Signature signature, int line) {
        return createStaticPart(kind, signature, line);
    }

    public static JoinPoint makeJP(JoinPoint.StaticPart staticPart, Object self, Object target, Object arg) {
        return createJoinPoint(staticPart, self, target, arg);
    }
}
