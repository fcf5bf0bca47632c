package o;

/** A day of the reservation calendar; date is its "yyyy-MM-dd", week its weekday ("周一"). */
public class ReserveDay extends DateTabModel {
}
