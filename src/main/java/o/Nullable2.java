// gen:ralnotor
package o;

public @interface Nullable2 {
}
