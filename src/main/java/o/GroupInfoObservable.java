// gen:ralnotor
package o;

public class GroupInfoObservable {

}
