package o;

@java.lang.annotation.Retention(java.lang.annotation.RetentionPolicy.RUNTIME)
public @interface fhm {
    int ˋ() default 0;
    String ˎ() default "";
}
