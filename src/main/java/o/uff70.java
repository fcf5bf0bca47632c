package o;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method run when the view with this id is clicked; the class's generated ButterKnife
 * $$ViewBinder sets the listener.
 */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
public @interface uff70 {
    int ˋ();
}
