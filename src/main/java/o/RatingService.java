package o;

/** The live rating (evaluation) feature; the live room offers rating only when one is registered. */
public interface RatingService {
}
