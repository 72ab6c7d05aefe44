/*
 * Two consent categories, each paired with a lowercase string key, plus an array holding both
 * constants.
 */
package app.analytics;

public enum ConsentType {
    AD_STORAGE("ad_storage"),
    ANALYTICS_STORAGE("analytics_storage");

    public static final ConsentType[] ALL_TYPES = {ConsentType.AD_STORAGE, ConsentType.ANALYTICS_STORAGE};
    public final String key;

    ConsentType(String key) {
        this.key = key;
    }
}
