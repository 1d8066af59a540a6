// Plain stand-in for the consent SDK: no consent form is ever shown. Checking consent records
// NON_PERSONALIZED, so ad requests ask for non-personalised ads.
package consent;

import android.app.Activity;

public class ConsentSdk {

    public enum ConsentStatus {
        UNKNOWN,
        PERSONALIZED,
        NON_PERSONALIZED
    }

    private static ConsentStatus status = ConsentStatus.UNKNOWN;

    public ConsentSdk() {
    }

    public ConsentSdk withActivity(Activity activity) {
        return this;
    }

    public ConsentSdk withPrivacyPolicyUrl(String url) {
        return this;
    }

    public ConsentSdk withPublisherIds(String[] publisherIds) {
        return this;
    }

    public void checkConsent() {
        status = ConsentStatus.NON_PERSONALIZED;
    }

    public static ConsentStatus getConsentStatus() {
        return status;
    }
}
