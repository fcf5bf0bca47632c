// gen:ralnotor
package o;

public @interface pr {
}
