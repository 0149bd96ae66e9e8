/*
 * Base for the app's Robolectric tests: the @Before step resets shared host state before every
 * test, and the static helpers read a text view, drain the main looper and open a detail screen.
 */
package ralrinex.deviceinfo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;

/**
 * Shared set-up: Firebase and the Remote Config server side start empty in every test, and the
 * device gets what StartApp gives it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * Runs before each test in every subclass, so state one test changes does not carry into the
     * next.
     */
    @Before
    public void resetHost() {
        FirebaseApp.clearInstancesForTest();
        // An empty map publishes no Remote Config values for the test to start from.
        FirebaseRemoteConfig.publish(new HashMap<String, String>());
        StartApp.prepareDevice();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Runs every task queued on the main looper, so posted work such as handler results has
     * finished before the assertions read the views.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The detail screen as the grid opens it.
     */
    static ActivityController<CustomDetail> detail(int type, String name) {
        // The type number selects the screen (1 to 10 in these tests) and the name is the title it
        // shows.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomDetail.class)
                .putExtra("type", type).putExtra("name", name);
        ActivityController<CustomDetail> controller = Robolectric.buildActivity(CustomDetail.class, intent).setup();
        // Draining the looper after setup lets work the screen posts while starting finish before
        // the caller checks it.
        idle();
        return controller;
    }
}
