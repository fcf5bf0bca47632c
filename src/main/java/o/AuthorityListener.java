// gen:ralnotor
package o;

public interface AuthorityListener {

}
