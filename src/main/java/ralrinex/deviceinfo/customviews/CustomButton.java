/*
 * Button that only passes XML inflation on to AppCompatButton; init is an empty hook that the
 * constructor calls once.
 */
package ralrinex.deviceinfo.customviews;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

public class CustomButton extends AppCompatButton {
	public CustomButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public void init() {
	}

}
