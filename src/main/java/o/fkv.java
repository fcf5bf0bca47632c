// gen:ralnotor
package o;

public @interface fkv {
}
