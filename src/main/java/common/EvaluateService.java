package common;

/** The live evaluation feature: the live room offers the evaluate dialog on leaving only when one is registered (o.ServiceLocator). */
public interface EvaluateService {
}
