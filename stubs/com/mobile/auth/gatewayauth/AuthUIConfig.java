/*
 * Stand-in for the phone-number gateway SDK's auth-page style. The page of this stand-in uses the
 * dialog size, the page's and the login button's backgrounds (drawable names), the login button's
 * text and colour and the first privacy name; the other settings are taken and not used.
 */
package com.mobile.auth.gatewayauth;

/**
 * Each Builder fills a single config object, and create() hands back that same object, so setter
 * calls made after create() still change it. setAppPrivacyOne keeps the name but drops the url, so
 * the stub page shows the privacy name as plain text with no link, where the SDK opens the
 * agreement at that url.
 */
public class AuthUIConfig {

    int dialogWidth;
    int dialogHeight;
    String logBtnText = "";
    int logBtnTextColor;
    String privacyName = "";
    String pageBackground;
    String logBtnBackground;

    public static class Builder {
        private final AuthUIConfig c = new AuthUIConfig();

        public Builder setDialogWidth(int v) { c.dialogWidth = v; return this; }
        public Builder setDialogHeight(int v) { c.dialogHeight = v; return this; }
        public Builder setLogBtnText(String v) { c.logBtnText = v; return this; }
        public Builder setLogBtnTextColor(int v) { c.logBtnTextColor = v; return this; }
        public Builder setAppPrivacyOne(String name, String url) { c.privacyName = name; return this; }
        public Builder setPageBackgroundPath(String v) { c.pageBackground = v; return this; }
        public Builder setDialogBottom(boolean v) { return this; }
        public Builder setAuthPageActIn(String in, String out) { return this; }
        public Builder setAuthPageActOut(String in, String out) { return this; }
        public Builder setNavHidden(boolean v) { return this; }
        public Builder setCheckboxHidden(boolean v) { return this; }
        public Builder setLogoHidden(boolean v) { return this; }
        public Builder setSloganHidden(boolean v) { return this; }
        public Builder setSwitchAccHidden(boolean v) { return this; }
        public Builder setNumberLayoutGravity(int v) { return this; }
        public Builder setNumFieldOffsetY(int v) { return this; }
        public Builder setNumberSize(int v) { return this; }
        public Builder setLogBtnBackgroundPath(String v) { c.logBtnBackground = v; return this; }
        public Builder setLogBtnLayoutGravity(int v) { return this; }
        public Builder setLogBtnOffsetY(int v) { return this; }
        public Builder setLogBtnWidth(int v) { return this; }
        public Builder setLogBtnHeight(int v) { return this; }
        public Builder setProtocolGravity(int v) { return this; }
        public Builder setPrivacyOffsetY_B(int v) { return this; }
        public Builder setAppPrivacyColor(int base, int color) { return this; }
        public Builder setVendorPrivacyPrefix(String v) { return this; }
        public Builder setVendorPrivacySuffix(String v) { return this; }

        public AuthUIConfig create() {
            return c;
        }
    }
}
