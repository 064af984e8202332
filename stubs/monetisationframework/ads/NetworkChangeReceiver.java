// Stand-in for the ad framework's network watcher (the framework is not served by any registry
// here): it only logs each connectivity change, as there are no ads to reload.
package monetisationframework.ads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class NetworkChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i(AdManager.TAG, "network changed");
    }
}
