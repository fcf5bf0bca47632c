/* Stand-in for an SDK class that can't be had; plain members only. */
package com.ralnotor.cross.dependence;

public class LoginConfigContract {

}
