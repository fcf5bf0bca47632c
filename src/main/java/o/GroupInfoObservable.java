package o;

public class GroupInfoObservable {

}
