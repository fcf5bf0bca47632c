package common;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a method called when the view with this id is clicked; the class's ButterKnife $$ViewBinder wires it. */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
public @interface OnViewClick {
    int[] value();
}
