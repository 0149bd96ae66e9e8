/*
 * Tab layout that, when inflated, makes each scrollable tab at least a third of the screen wide by
 * writing a private TabLayout field through reflection.
 */
package ralrinex.deviceinfo.customviews;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.tabs.TabLayout;

import java.lang.reflect.Field;

import ralrinex.deviceinfo.utils.ActionHelper;
import ralrinex.deviceinfo.utils.Logger;

public class CustomTabLayout extends TabLayout {

    public CustomTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        applyTabWidth();
    }

    // Sets the minimum scrollable tab width to a third of the screen width via reflection
    private void applyTabWidth() {
        // Index 0 of the screen size is the width, so a 1080-pixel-wide screen gives tabs of at
        // least 360.
        int width = ActionHelper.getScreenSize(getContext())[0] / 3;
        Logger.log("Width", "" + width);
        try {
            // If the library's TabLayout lacks this field, the exception is printed and the
            // default minimum width stays in effect.
            Field intField = TabLayout.class.getDeclaredField("scrollableTabMinWidth");
            intField.setAccessible(true);
            intField.set(this, width);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}
