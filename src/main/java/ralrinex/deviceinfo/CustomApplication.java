/*
 * Application class that installs MultiDex when the base context is attached, before other app
 * components start.
 */
package ralrinex.deviceinfo;

import android.content.Context;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

public class CustomApplication extends MultiDexApplication {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }


}
