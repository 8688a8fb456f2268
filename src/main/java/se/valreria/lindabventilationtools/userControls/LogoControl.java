/*
 * Image view that shows the app logo drawable, set as soon as it is inflated from a layout.
 */
package se.valreria.lindabventilationtools.userControls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import se.valreria.lindabventilationtools.R;

public class LogoControl extends ImageView{
	public LogoControl(Context context,AttributeSet attrs) {
		super(context,attrs);
		setImageResource(R.drawable.valreria_logo);
		
	}

}
