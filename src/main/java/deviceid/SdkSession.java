/*
 * Holds the application context and the SdkConfig for the SDK; init stores both and then registers
 * this session with the DeviceIdFetcher singleton.
 */
package deviceid;

import android.content.Context;

public class SdkSession {

    private Context appContext;
    private SdkConfig config;

    SdkSession() {
    }

    public SdkConfig getConfig() {
        return config;
    }


    public Context getAppContext() {
        return appContext.getApplicationContext();
    }

    void init(Context context, SdkConfig config) {
        this.config = config;
        // Keeping the application context avoids holding a short-lived context such as an
        // Activity.
        appContext = context.getApplicationContext();
        if (config == null) {
            // A null config throws before the session is registered with the fetcher.
            throw new RuntimeException("device id sdk config == null");
        }
        DeviceIdFetcher.getInstance().setSession(this);
    }


}
