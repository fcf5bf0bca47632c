// gen:ralnotor
package o;

public @interface RxNonNull {
}
