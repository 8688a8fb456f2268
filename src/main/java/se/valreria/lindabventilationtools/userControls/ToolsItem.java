/*
 * List row that inflates a title, description, icon and progress spinner into itself and offers
 * setters for them. setLoading swaps the icon for the spinner and disables the row while work
 * runs, then reverses both.
 */
package se.valreria.lindabventilationtools.userControls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import se.valreria.lindabventilationtools.R;

public class ToolsItem extends LinearLayout {
	private TextView titleView;
	private TextView descView;
	private ImageView icon;
	private ProgressBar progress;
	
	private boolean loading;

	public ToolsItem(Context context, AttributeSet attrs) {
		super(context, attrs);

		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing this as root with attach set to true puts the inflated children directly into
		// the row, so the findViewById calls below can find them.
		inflater.inflate(R.layout.app_list_row_2015, this, true);
		
		titleView = (TextView) findViewById(R.id.tool_item_title);
		descView = (TextView) findViewById(R.id.tool_item_description);
		icon = (ImageView) findViewById(R.id.tool_item_icon);
		progress = (ProgressBar) findViewById(R.id.tool_progress);
	}

	public void setDescription(String desc) {
		descView.setText(desc);
	}
	
	public void setTypeface(int type) {
		titleView.setTypeface(null, type);
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

	public void setImage(int drawableId) {
		icon.setImageResource(drawableId);
	}
	
	public void setProgressVisibility(int visible) {
		
	}
	
	public void setLoading(boolean state) {
		loading = state;

		if (loading) {
			ToolsItem.this.setEnabled(false);
			progress.setVisibility(VISIBLE);
			icon.setVisibility(GONE);
		} else {
			ToolsItem.this.setEnabled(true);

			progress.setVisibility(GONE);
			icon.setVisibility(VISIBLE);
		}
	}
	
	/**
	 * Reports the last state passed to setLoading; it is false before any call.
	 */
	public boolean isLoading() {
		return loading;
	}
}
