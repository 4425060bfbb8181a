package app.config;

/**
 * The agreement pages, as the config sets them in ServerConfig.
 */
public class AgreementUrls {

    public static String getPrivacyUrl() {
        return ServerConfig.privacyUrl;
    }

    public static String getUserAgreementUrl() {
        return ServerConfig.userAgreementUrl;
    }

    public static String getAccountCancel() {
        return ServerConfig.cancelUrl;
    }
}
