/*
 * switchUser takes an int and returns without doing anything.
 */
package o;

public class AccountService {
    public void switchUser(int a0) {}
}
