package o;

/** Marks an element that keeps a state of its own (a checked radio button). */
public interface ElementState {
}
