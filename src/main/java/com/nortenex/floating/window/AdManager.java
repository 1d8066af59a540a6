/*
 * Sets up advertising for an activity: an optional right-to-left layout taken from a string
 * resource, a consent check, banner ads added to a given layout, and one shared interstitial with
 * a StartApp fallback. Banners decide on non-personalized requests from the consent status, while
 * the interstitial decides from the personalizedAds field. loadInterstitialAd has to run before
 * showInterstitialAd, or only the fallback is shown.
 */
package com.nortenex.floating.window;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.adsCommon.StartAppAd;

import consent.ConsentSdk;

public class AdManager {

    public static String publisherId = "pub-0000000000000000";
    public static String privacyPolicyUrl = "https://www.google.com/policies/privacy/";
    public static boolean personalizedAds = false;
    /**
     * Shared by loadInterstitialAd and showInterstitialAd; each load call replaces it with a new
     * instance, so only the latest one is ever shown.
     */
    private static InterstitialAd interstitialAd;

    public static void applyRtlLayout(final Activity activity) {
        // Boolean.parseBoolean returns true only for "true" in any letter case, so any other
        // resource text keeps the default direction.
        final String isRTL = activity.getString(R.string.isRTL);
        // setLayoutDirection exists from API 17 (JELLY_BEAN_MR1) on, so older devices skip the
        // switch even when the flag is true.
        if (Boolean.parseBoolean(isRTL) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            activity.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
    }

    public static void showConsentForm(final Activity activity) {
        new ConsentSdk()
                .withActivity(activity)
                .withPrivacyPolicyUrl(privacyPolicyUrl)
                .withPublisherIds(new String[]{publisherId})
                .checkConsent();
    }

    public static void loadBannerAd(final Context context, final LinearLayout layout) {
        AdView adView = new AdView(context);
        adView.setAdSize(AdSize.g);
        adView.setAdUnitId(context.getResources().getString(R.string.admob_banner));
        AdRequest.Builder builder = new AdRequest.Builder();
        // The npa extra set to "1" asks AdMob for a non-personalized ad; for any other consent
        // status the request goes out without extras.
        if (ConsentSdk.getConsentStatus() == ConsentSdk.ConsentStatus.NON_PERSONALIZED) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        }
        adView.loadAd(builder.build());
        // The view is added right after loadAd starts, so it sits in the layout before the
        // asynchronous load finishes.
        layout.addView(adView);
    }

    /**
     * Same steps as loadBannerAd; only the size constant passed to setAdSize differs.
     */
    public static void loadFixedBannerAd(final Context context, final LinearLayout layout) {
        AdView adView = new AdView(context);
        adView.setAdSize(AdSize.e);
        adView.setAdUnitId(context.getResources().getString(R.string.admob_banner));
        AdRequest.Builder builder = new AdRequest.Builder();
        if (ConsentSdk.getConsentStatus() == ConsentSdk.ConsentStatus.NON_PERSONALIZED) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        }
        adView.loadAd(builder.build());
        layout.addView(adView);
    }

    public static void loadInterstitialAd(final Activity activity) {
        AdRequest adRequest;
        interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId(activity.getResources().getString(R.string.admob_interstitial));
        // This reads the personalizedAds field, not the consent status, so requests stay
        // non-personalized until something sets the field to true.
        if (AdManager.personalizedAds) {
            adRequest = new AdRequest.Builder().build();
        } else {
            final Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        }
        if (interstitialAd != null) {
            interstitialAd.loadAd(adRequest);
        }
        // The same request is reused when the listener asks for a new ad
        final AdRequest reloadRequest = adRequest;
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void a() {
                super.a();
                if (interstitialAd != null) {
                    interstitialAd.loadAd(reloadRequest);
                }
            }
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                // A failed load shows a StartApp ad at once, using the activity captured when
                // loadInterstitialAd was called.
                StartAppAd.showAd(activity);
            }
        });
    }

    public static void showInterstitialAd(final Activity activity) {
        // Falls back to StartApp when no interstitial has been created yet or when the a() check
        // returns false.
        if (interstitialAd != null && interstitialAd.a()) {
            interstitialAd.b();
        } else {
            StartAppAd.showAd(activity);
        }
    }

}
