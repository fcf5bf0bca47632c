// gen:ralnotor
package o;

public @interface fhm {
}
