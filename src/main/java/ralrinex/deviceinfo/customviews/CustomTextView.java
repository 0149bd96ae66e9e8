/*
 * Text view that chooses one of four bundled typefaces from the fontFace XML attribute when
 * inflated. The constructor reads the attribute once, and applyFont then loads the matching asset
 * and sets it.
 */
package ralrinex.deviceinfo.customviews;

import android.content.Context;
import android.content.res.Resources.Theme;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.fonts.R;

public class CustomTextView extends AppCompatTextView {
	int fontStyle;

	public CustomTextView(Context context, AttributeSet attrs) {
		super(context, attrs);

		Theme theme = context.getTheme();
		TypedArray attrArray = theme.obtainStyledAttributes(attrs, R.styleable.Font, 0, 0);

		try {
			// The finally block recycles the typed array even when reading the attribute throws.
			fontStyle = attrArray.getInteger(R.styleable.Font_fontFace, 2); // get the fontStyle if available, else regular
		} finally {
			attrArray.recycle();
		}
		applyFont();
	};

	public void applyFont() {
		Typeface tf = null;

		// Values 0 to 3 select bold, light, regular and semibold; any other value leaves tf null,
		// and setTypeface(null) falls back to the view's default typeface. Each call loads a new
		// typeface from the assets.
		switch (fontStyle) {
		case 0:
			tf = Typeface.createFromAsset(getContext().getAssets(), "fonts/Proxima Nova Bold.ttf");
			break;
		case 1:
			tf = Typeface.createFromAsset(getContext().getAssets(), "fonts/Proxima Nova Light.ttf");
			break;
		case 2:
			tf = Typeface.createFromAsset(getContext().getAssets(), "fonts/Proxima Nova Regular.ttf");
			break;
		case 3:
			tf = Typeface.createFromAsset(getContext().getAssets(), "fonts/Proxima Nova Semibold.ttf");
			break;
		}

		setTypeface(tf);
	}

}
