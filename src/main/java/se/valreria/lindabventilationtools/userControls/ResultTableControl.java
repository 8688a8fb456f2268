/*
 * Vertical bordered panel that shows a list of result rows. Callers reset it with clearResult,
 * which leaves only a title row, append rows with addResult, then call update. Rows added after
 * the last update stay hidden until the next one, because update is the only place where views are
 * rebuilt from the list.
 */
package se.valreria.lindabventilationtools.userControls;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import se.valreria.lindabventilationtools.R;
import se.valreria.lindabventilationtools.userControls.Model.ResultModel;

public class ResultTableControl extends LinearLayout {
	
	private final String TAG = "ResultTableControl";
	private ArrayList<ResultModel> mResultModels;
	private Context mContext;

	/**
	 * Panel-level visibility choices, which setVisibility(Visibility) translates to View
	 * constants.
	 */
	public enum Visibility{
		Gone, Hidden, Show;
	}
	
	public void addResult(final ResultModel resultModel){
		mResultModels.add(resultModel);
	}
	
	public void clearResult(){
		mResultModels.clear();
		mResultModels.add(new ResultModel("", getResources().getString(R.string.dialog_result), ResultModel.ResultType.Title));
	}
	
	/**
	 * Discards every child view before rebuilding, so repeated calls never duplicate rows.
	 */
	public void update(){
		removeAllViews();
		doLayout();
	}
	
	public ResultTableControl(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;		
		mResultModels = new ArrayList<ResultModel>();
		
		setPadding(3, 3, 3, 3);
		setGravity(Gravity.CENTER);
		setOrientation(VERTICAL);
		setBackgroundResource(R.drawable.border);
		
		
		
	}
	
	/**
	 * Overloads View.setVisibility; the calls below pass int constants, so they reach the
	 * framework method rather than this one.
	 */
	public void setVisibility(Visibility visibility){
		switch (visibility) {
		case Gone:
			this.setVisibility(View.GONE);
			break;
		case Hidden:
			this.setVisibility(View.INVISIBLE);
			break;
		case Show:
			this.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}
		
	}
	
	/**
	 * Builds one horizontal row per model. Each row has a weight sum of 6: a normal row splits it
	 * into 3 for text, 2 for value and 1 for unit; a title row shows only its value, at weight 4;
	 * any other type uses 2 for text and 4 for value.
	 */
	private void doLayout(){
		int counter = 0;
		
		for(ResultModel resultModel : mResultModels){
			LinearLayout currentLayout = new LinearLayout(mContext);
			currentLayout.setOrientation(HORIZONTAL);
			currentLayout.setBackgroundColor(getResources().getColor(R.color.white));
			// On every row except the last, the underline drawable replaces the white background,
			// so only the final row keeps the plain white fill.
			if(counter!=mResultModels.size()-1){
				currentLayout.setBackgroundResource(R.drawable.underline_result);
			}
			
			currentLayout.setPadding(5, 5, 5, 5);
			
			counter++;
			android.widget.LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			currentLayout.setLayoutParams(layoutParams);
			currentLayout.setWeightSum(6);
			if(resultModel.getTypeOfResult() != ResultModel.TypeOfResult.Title)
			{
				TextView txtText = new TextView(mContext);
				
				if( resultModel.getTypeOfResult() == ResultModel.TypeOfResult.Normal)
				{
					txtText.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 3));
				}else
				{
					txtText.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 2));
				}
				
				txtText.setGravity(Gravity.LEFT);
				txtText.setTypeface(null, Typeface.BOLD);
				txtText.setText(resultModel.getText());
				currentLayout.addView(txtText);
			}

				TextView txtValue = new TextView(mContext);
				if(resultModel.getTypeOfResult() != ResultModel.TypeOfResult.Normal){
				 	
				}
				if(resultModel.getTypeOfResult() == ResultModel.TypeOfResult.Normal){
					txtValue.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 2));
				}else{
					txtValue.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 4));
				}
				// Title values are left-aligned in the brand blue; other values are right-aligned
				// in the result text color.
				if(resultModel.getTypeOfResult() != ResultModel.TypeOfResult.Title){
					txtValue.setGravity(Gravity.RIGHT);
				}else{
					txtValue.setGravity(Gravity.LEFT);
				}
				txtValue.setTextSize(16);
				txtValue.setTextColor(getResources().getColor(R.color.result_text));
				if(resultModel.getTypeOfResult() == ResultModel.TypeOfResult.Title){
					txtValue.setTextColor(getResources().getColor(R.color.valreria_blue));
				}
				txtValue.setTypeface(null, Typeface.BOLD);
				txtValue.setText(resultModel.getValue().toString());
				currentLayout.addView(txtValue);
				
			
			if(resultModel.getTypeOfResult() == ResultModel.TypeOfResult.Normal){
				TextView txtUnit = new TextView(mContext);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
				txtUnit.setLayoutParams(params);
				// The unit may hold HTML markup, which is rendered to plain text before display. A
				// row without a unit shows none.
				txtUnit.setText(" " + (resultModel.getUnit() == null ? "" : android.text.Html.fromHtml(resultModel.getUnit()).toString()));
				currentLayout.addView(txtUnit);
			}
			
			addView(currentLayout);
		}
		invalidate();
	}
	

}
