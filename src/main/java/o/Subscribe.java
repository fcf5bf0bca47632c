// gen:ralnotor
package o;

public @interface Subscribe {
}
