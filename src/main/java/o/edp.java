// gen:ralnotor
package o;

public @interface edp {
}
