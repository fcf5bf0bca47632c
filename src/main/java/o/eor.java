package o;

public class eor {

}
