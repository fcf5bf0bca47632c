/* Stand-in for the JVerify one-key login SDK (carrier number verification), which can't be had: the login page's look; nothing is shown here, so the settings are accepted and dropped. */
package cn.jiguang.verifysdk.api;

public class JVerifyUIConfig {

    /**
     * Each setter in this stub ignores its argument and returns the builder, and build returns an
     * empty config, so no setting is kept; the SDK's builder stores them for its login page.
     */
    public static class Builder {
        public Builder setNavHidden(boolean p0) {
            return this;
        }

        public Builder setLogoHeight(int p0) {
            return this;
        }

        public Builder setLogoWidth(int p0) {
            return this;
        }

        public Builder setLogoOffsetY(int p0) {
            return this;
        }

        public Builder setNumberColor(int p0) {
            return this;
        }

        public Builder setNumberSize(int p0) {
            return this;
        }

        public Builder setNumFieldOffsetY(int p0) {
            return this;
        }

        public Builder setNumberFieldHeight(int p0) {
            return this;
        }

        public Builder setSloganTextColor(int p0) {
            return this;
        }

        public Builder setSloganTextSize(int p0) {
            return this;
        }

        public Builder setSloganOffsetY(int p0) {
            return this;
        }

        public Builder setLogBtnText(String p0) {
            return this;
        }

        public Builder setLogBtnTextColor(int p0) {
            return this;
        }

        public Builder setLogBtnTextSize(int p0) {
            return this;
        }

        public Builder setLogBtnHeight(int p0) {
            return this;
        }

        public Builder setLogBtnWidth(int p0) {
            return this;
        }

        public Builder setLogBtnImgPath(String p0) {
            return this;
        }

        public Builder setLogBtnOffsetY(int p0) {
            return this;
        }

        public Builder setPrivacyState(boolean p0) {
            return this;
        }

        public Builder setPrivacyTextWidth(int p0) {
            return this;
        }

        public Builder setPrivacyCheckboxSize(int p0) {
            return this;
        }

        public Builder setCheckedImgPath(String p0) {
            return this;
        }

        public Builder setUncheckedImgPath(String p0) {
            return this;
        }

        public Builder setPrivacyOffsetY(int p0) {
            return this;
        }

        public Builder setAppPrivacyColor(int p0, int p1) {
            return this;
        }

        public Builder setPrivacyTextCenterGravity(boolean p0) {
            return this;
        }

        public Builder setPrivacyTextSize(int p0) {
            return this;
        }

        public Builder setPrivacyText(String p0, String p1, String p2, String p3) {
            return this;
        }

        public Builder addCustomView(android.view.View p0, boolean p1, JVerifyUIClickCallback p2) {
            return this;
        }

        public JVerifyUIConfig build() {
            return new JVerifyUIConfig();
        }
    }
}
