/*
 * Stand-in for the native live-class kit's sign-in token (the kit is not rebuilt): how it was
 * obtained and its access and refresh tokens.
 */
package common;

public class LoginToken {
    private int loginType;
    private String accessToken;
    private String refreshToken;

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }
}
