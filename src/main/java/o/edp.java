package o;

@java.lang.annotation.Retention(java.lang.annotation.RetentionPolicy.RUNTIME)
public @interface edp {
    int[] ˊ() default {};
    int[] ˋ() default {};
    String[] ˎ() default {};
    int ˏ() default 0;
    String[] ॱ() default {};
}
