// Stand-in for the ad framework's callback interface (the framework is not served by any
// registry here): the callbacks that the app implements.
package monetisationframework.ads;

public interface IAds {

    void videoRewarded();

    void videoRewardedInterstitial();

    void nativeInterstitialOpen();

    void nativeInterstitialClose();

    void onOfferwallAdCredited(int i, int i1, boolean b);

    void sendNativeAdContent(String s);
}
