// gen:ralnotor
package o;

public @interface emq {
}
