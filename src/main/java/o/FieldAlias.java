// gen:ralnotor
package o;

public @interface FieldAlias {
}
