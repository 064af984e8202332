// Stand-in for the ad framework's exit dialog with an ad (the framework is not served by any
// registry here): it holds no ad and is never shown.
package monetisationframework.ads;

import android.app.Activity;

public class ExitDialog {

    public ExitDialog(Activity activity) {
    }
}
