/*
 * Image view that shows the top banner drawable stretched to fill its bounds in both directions,
 * ignoring the aspect ratio.
 */
package se.valreria.lindabventilationtools.userControls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import se.valreria.lindabventilationtools.R;

public class TopBandControl extends ImageView {

	public TopBandControl(Context context, AttributeSet attrs) {
		super(context, attrs);
		setImageResource(R.drawable.front_venttools_logo1);
		setScaleType(ScaleType.FIT_XY);
	}

}
