/*
 * Validated, immutable settings for the admin panel base URL and whether the central delivery
 * button is shown.
 */
package obnodor.models;

public class ConfigSettings {

    private final String painelAdminBaseUrl;
    private final boolean showCentralDeliveryButton;

    public ConfigSettings(String painelAdminBaseUrl, boolean showCentralDeliveryButton) {
        if (painelAdminBaseUrl == null || (!painelAdminBaseUrl.startsWith("https://") && !painelAdminBaseUrl.startsWith("http://"))) {
            throw new IllegalArgumentException("painelAdminBaseUrl inv\u00e1lida: " + painelAdminBaseUrl);
        }

        this.painelAdminBaseUrl = painelAdminBaseUrl;
        this.showCentralDeliveryButton = showCentralDeliveryButton;
    }

    public String getPainelAdminBaseUrl() {
        return painelAdminBaseUrl;
    }

    public boolean isShowCentralDeliveryButton() {
        return showCentralDeliveryButton;
    }

}
