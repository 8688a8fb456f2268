/*
 * Works out a roof angle and the missing side from the two sides the user gives, and redraws the
 * result every time the input changes. onViewCreated creates the calculator and then wires the
 * controls. That wiring ends by running the toggle handler once, which reaches doCalculations, so
 * the calculator must exist first. Two paths start a calculation: the shared text watcher and the
 * toggle listener. Both read all three boxes, and the selected toggle id, taken as a CalcType
 * ordinal, picks which pair of sides the calculator uses and which side is labelled as the result.
 */
package se.valreria.lindabventilationtools;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TableRow;

import se.valreria.lindabventilationtools.Calculations.RoofAngleCalculation;
import se.valreria.lindabventilationtools.Calculations.RoofAngleCalculation.CalcType;
import se.valreria.lindabventilationtools.userControls.Model.ResultModel;
import se.valreria.lindabventilationtools.userControls.ResultTableControl;
import se.valreria.lindabventilationtools.userControls.Toggle;
import se.valreria.lindabventilationtools.userControls.interfaces.IToggleListener;

/**
 * Roof angle from two given sides of the roof triangle; the third side is calculated too. The
 * toggle ids are the ordinals of RoofAngleCalculation.CalcType.
 */
public class FragmentRoofAngle extends Fragment implements IToggleListener {

    private final String TAG = "FragmentRoofAngle";
    /**
     * Created once per view in onViewCreated and reused. Each calculation overwrites all three
     * sides through the setters before asking for results.
     */
    private RoofAngleCalculation _calculator;
    /**
     * Its selected id is used directly as an index into CalcType.values(), so it must stay within
     * the enum's ordinals.
     */
    private Toggle _toggleGiven;
    private EditText _tbA;
    private EditText _tbB;
    private EditText _tbC;
    private ResultTableControl _resultTable;

    public FragmentRoofAngle() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_roof_angle, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This must come before initControls, because initControls ends in a call that runs
        // doCalculations, which uses the calculator.
        _calculator = new RoofAngleCalculation();
        initControls();
    }

    private void initControls() {
        // getView() already returns the layout inflated in onCreateView at this point, so the
        // lookups find the views.
        _tbA = (EditText) getView().findViewById(R.id.roof_angle_text_a);
        _tbB = (EditText) getView().findViewById(R.id.roof_angle_text_b);
        _tbC = (EditText) getView().findViewById(R.id.roof_angle_text_c);
        _resultTable = (ResultTableControl) getView().findViewById(R.id.roof_table_result);

        _toggleGiven = (Toggle) getView().findViewById(R.id.roof_angle_toggle_given);
        // doCalculations and onToggleEvent turn the selected id back into a CalcType by indexing
        // CalcType.values(), which works only because each button's id is that ordinal.
        _toggleGiven.addButton(getString(R.string.list_roof_calculation_aandb), CalcType.AandB.ordinal(), true);
        _toggleGiven.addButton(getString(R.string.list_roof_calculation_aandc), CalcType.AandC.ordinal(), false);
        _toggleGiven.addButton(getString(R.string.list_roof_calculation_bandc), CalcType.BandC.ordinal(), false);
        _toggleGiven.setOnToggleEvent(this);

        // One watcher is shared by all three boxes, so an edit in any of them recalculates
        // everything.
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // This runs after every change to the text, so each keystroke, and also any text
                // set from code, rebuilds the result table.
                doCalculations();
            }
        };
        _tbA.addTextChangedListener(watcher);
        _tbB.addTextChangedListener(watcher);
        _tbC.addTextChangedListener(watcher);

        // Calling the handler once here hides the row that matches the starting selection and
        // fills the table before the user types anything.
        onToggleEvent(_toggleGiven.getSelectedId());
    }

    /**
     * An empty box counts as 0, which the calculation answers with 0.
     */
    private int getSide(EditText editText) {
        String strValue = editText.getText().toString();
        // Integer.parseInt reads the text as a base-10 whole number.
        return strValue.equals("") ? 0 : Integer.parseInt(strValue);
    }

    private void doCalculations() {
        // With the AandC button selected, for example, the id is AandC's ordinal and indexing
        // values() gives AandC back.
        CalcType calcType = CalcType.values()[_toggleGiven.getSelectedId()];

        // All three sides are passed in every mode, including the hidden one, whose old text stays
        // in place. The calculator relies on calcType to pick the pair it actually uses.
        _calculator.setA(getSide(_tbA));
        _calculator.setB(getSide(_tbB));
        _calculator.setC(getSide(_tbC));

        // The label names the side being calculated: C for AandB (the default), B for AandC and A
        // for BandC.
        int thirdSide = R.string.roof_angle_side_c;
        if (calcType == CalcType.AandC) {
            thirdSide = R.string.roof_angle_side_b;
        } else if (calcType == CalcType.BandC) {
            thirdSide = R.string.roof_angle_side_a;
        }

        // The angle is shown with two decimals. The third side below does not set a decimal count,
        // so it keeps ResultModel's default.
        ResultModel angle = new ResultModel(getString(R.string.angle), _calculator.getResult(calcType), getString(R.string.unit_degree), ResultModel.ResultType.Result);
        angle.setNumberOfDecimals(2);

        // Clearing first stops rows from piling up across recalculations. update is called only
        // after both rows have been added.
        _resultTable.clearResult();
        _resultTable.addResult(angle);
        _resultTable.addResult(new ResultModel(getString(thirdSide), _calculator.getThirdSide(calcType), getString(R.string.unit_millimeter), ResultModel.ResultType.Result));
        _resultTable.update();
    }

    /**
     * The row of the side that is calculated is hidden.
     */
    @Override
    public void onToggleEvent(int id) {
        // For example, BandC hides row A and shows rows B and C.
        CalcType calcType = CalcType.values()[id];
        ((TableRow) getView().findViewById(R.id.roof_angle_row_a)).setVisibility(calcType == CalcType.BandC ? View.GONE : View.VISIBLE);
        ((TableRow) getView().findViewById(R.id.roof_angle_row_b)).setVisibility(calcType == CalcType.AandC ? View.GONE : View.VISIBLE);
        ((TableRow) getView().findViewById(R.id.roof_angle_row_c)).setVisibility(calcType == CalcType.AandB ? View.GONE : View.VISIBLE);
        // Switching mode changes which pair of sides the calculator uses, so the result is worked
        // out again straight away.
        doCalculations();
    }
}
