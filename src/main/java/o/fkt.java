// gen:ralnotor
package o;

public @interface fkt {
}
