// Stand-in for the ad framework's native interstitial helper (the framework is not served by any
// registry here): the app only declares a field of this type.
package monetisationframework.ads;

public class InterstitialHelperNativeAdOnly {
}
