/*
 * Row or column of text buttons that works as a single-choice toggle group. addButton creates each
 * button, records it in mTextViews and rebuilds the children from that list. onClick finds the
 * tapped button by view id, stores it as the selection, notifies the registered listener and
 * restyles every button so only the chosen one looks switched on. Orientation must be set before
 * buttons are added, because each button's size is fixed when it is added.
 */
package se.valreria.lindabventilationtools.userControls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import se.valreria.lindabventilationtools.R;
import se.valreria.lindabventilationtools.userControls.interfaces.IToggleListener;

public class Toggle extends LinearLayout implements View.OnClickListener {

	public enum LayoutPosition {
		Left, Center, Right
	}

	private ArrayList<TextView> mTextViews = new ArrayList<TextView>();
	private Context mContext;
	private IToggleListener mToggleListener;
	private LayoutPosition mLayoutPosition;
	/**
	 * Id of the selected button; it stays -1 until a button is added switched on or is clicked.
	 */
	private int _selectedId;

	public Toggle(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mLayoutPosition = LayoutPosition.Center;
		setLayoutPosition();
		_selectedId = -1;
	}

	public int getSelectedId() {
		return _selectedId;
	}

	public void setLayoutPosition(final LayoutPosition layoutPosition) {
		mLayoutPosition = layoutPosition;
		setLayoutPosition();
	}
	
	/**
	 * Maps mLayoutPosition to the panel's gravity; any value other than Left or Right gives
	 * Center.
	 */
	private void setLayoutPosition() {
		int gravity = Gravity.CENTER;

		if (mLayoutPosition == LayoutPosition.Left) {
			gravity = Gravity.LEFT;
		} else if (mLayoutPosition == LayoutPosition.Right) {
			gravity = Gravity.RIGHT;
		}

		setGravity(gravity);
	}

	/**
	 * Replaces the button's label with a left drawable; an id that matches no button changes
	 * nothing.
	 */
	public void setIcon(int id, int resourceId) {
		TextView currentTextView = findTextView(id);

		if (currentTextView != null) {
			currentTextView.setText("");
			currentTextView.setCompoundDrawablesWithIntrinsicBounds(
					getResources().getDrawable(resourceId), null, null, null);
			currentTextView.setGravity(Gravity.CENTER);
			invalidate();
		}
	}

	public void setOrientationVertical() {
		this.setOrientation(VERTICAL);
	}

	/**
	 * Linear search that returns the first button with the given id, or null.
	 */
	private TextView findTextView(final int id) {
		TextView retTextView = null;

		for (TextView currentTextView : mTextViews) {
			if (currentTextView.getId() == id) {
				retTextView = currentTextView;
				break;
			}
		}

		return retTextView;
	}

	/**
	 * Only empties the list; the views on screen go away at the next addButton, whose rebuild
	 * removes all children.
	 */
	public void clear() {
		mTextViews.clear();
	}

	public void setStyles(int selectedTextColor, int selectedBackground,
			int uncheckedTextColor, int uncheckedBackground) {
	}

	public void addButton(String text, int id, boolean toggleOn) {
		TextView txtView = new TextView(mContext);
		txtView.setText(text);
		txtView.setClickable(true);
		txtView.setId(id);
		txtView.setOnClickListener(this);
		android.widget.LinearLayout.LayoutParams layoutParams;

		if (this.getOrientation() == LinearLayout.HORIZONTAL) {
			layoutParams = new android.widget.LinearLayout.LayoutParams(
					android.widget.LinearLayout.LayoutParams.WRAP_CONTENT,
					android.widget.LinearLayout.LayoutParams.MATCH_PARENT);
			// Zero width with weight 1 makes horizontal buttons share the width equally; the
			// height is a fixed 80 pixels in both orientations.
			layoutParams.width = 0;
			layoutParams.height = 80;

		} else {
			layoutParams = new android.widget.LinearLayout.LayoutParams(
					android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
					android.widget.LinearLayout.LayoutParams.MATCH_PARENT);
			layoutParams.height = 80;

		}
		layoutParams.weight = 1;
		txtView.setLayoutParams(layoutParams);
		txtView.setGravity(Gravity.CENTER);

		if (toggleOn) {
			txtView.setTextColor(mContext.getResources().getColor(
					R.color.toggle_on_foreground));
			txtView.setBackgroundColor(mContext.getResources().getColor(
					R.color.valreria_blue));
			// Several buttons added switched on all get the on style, but the selection holds only
			// the id of the last one.
			_selectedId = id;
		} else {
			txtView.setTextColor(mContext.getResources().getColor(
					R.color.valreria_blue));
			txtView.setBackgroundResource(R.drawable.border_blue);
		}

		mTextViews.add(txtView);
		drawLayout();
	}

	/**
	 * Truncates after scaling, e.g. 10 dp at density 1.5 gives 15 px.
	 */
	private int dpToPx(int dp) {
		float scale = mContext.getResources().getDisplayMetrics().density;
		int pixels = (int) (dp * scale);
		return pixels;
	}

	private void drawLayout() {
		removeAllViews();
		for (TextView currentTextView : mTextViews) {
			addView(currentTextView);
		}
		invalidate();
	}

	public void setOnToggleEvent(IToggleListener listener) {
		mToggleListener = listener;
	}

	@Override
	public void onClick(View v) {
		TextView currentTextView = null;
		for (TextView textView : mTextViews) {
			if (v.getId() == textView.getId()) {
				_selectedId = textView.getId();
				currentTextView = textView;
				// The listener runs before the buttons are restyled, and once for every button
				// that shares the tapped id.
				if (mToggleListener != null) {
					mToggleListener.onToggleEvent(textView.getId());
				}
			}
		}

		// Change the style of the selected textbox.
		// Selected: Valreria Blue background
		if (currentTextView != null) {
			toggleTextViews(currentTextView);
		}
	}

	private void toggleTextViews(final TextView selectedTextView) {
		for (TextView currentTextView : mTextViews) {
			if (currentTextView.getId() == selectedTextView.getId()) {
				currentTextView
						.setTextColor(mContext.getResources().getColor(
								R.color.toggle_on_foreground));
				currentTextView.setBackgroundColor(mContext.getResources()
						.getColor(R.color.valreria_blue));
			} else {
				currentTextView.setTextColor(mContext.getResources().getColor(
						R.color.valreria_blue));
				currentTextView.setBackgroundResource(R.drawable.border_blue);
			}
		}
	}

}
