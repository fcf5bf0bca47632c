package o;

public interface AuthorityListener {

}
