/*
 * Empty generic class parameterized by T, with no fields or methods.
 */
package o;

public class Transition<T> {

}
