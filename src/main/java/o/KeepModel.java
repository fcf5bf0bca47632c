// gen:ralnotor
package o;

public @interface KeepModel {
}
