/*
 * An Android screen relating airflow, heating capacity and temperature difference, where a toggle
 * picks which of the three is computed from the other two. Each input has a text box, a slider
 * whose position indexes a predefined value list, and step buttons. Slider moves write the list
 * value into the box, box edits move the slider to the nearest list entry, and both lead to
 * doCalculations, which reads the boxes, converts airflow around AirCapacityCalculation and shows
 * one result. The fromSetSlider flag, shared by setSlider and onProgressChanged, stops a slider
 * move caused by typing from rewriting the box.
 */
package se.valreria.lindabventilationtools;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;

import se.valreria.lindabventilationtools.Calculations.AirCapacityCalculation;
import se.valreria.lindabventilationtools.Misc.Constants;
import se.valreria.lindabventilationtools.Misc.FieldHandler;
import se.valreria.lindabventilationtools.Misc.MathUtils;
import se.valreria.lindabventilationtools.Misc.UnitConverter;
import se.valreria.lindabventilationtools.Misc.Units;
import se.valreria.lindabventilationtools.Misc.Utils;
import se.valreria.lindabventilationtools.userControls.Model.ResultModel;
import se.valreria.lindabventilationtools.userControls.ResultTableControl;
import se.valreria.lindabventilationtools.userControls.Toggle;
import se.valreria.lindabventilationtools.userControls.interfaces.IToggleListener;

public class FragmentAirCapacity extends Fragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, IToggleListener {

    private final String TAG = "FragmentAirCapacity";
    /**
     * Rebuilt from preferences each time init runs, so a changed setting takes effect when the
     * view is next created.
     */
    private AirCapacityCalculation _calculator;
    /**
     * Index i holds i/10, so slider progress 60 selects 6.0 K.
     */
    private ArrayList<Double> _definedDeltaTs;
    private ArrayList<Integer> _definedAirflows;
    private ArrayList<Integer> _definedCapacities;
    private EditText _tbAirflow;
    private EditText _tbDeltaT;
    private EditText _tbCapacity;
    private Button _btnIncCapacity;
    private Button _btnDecCapacity;
    private SeekBar _sliderAirflow;
    private SeekBar _sliderCapacity;
    private SeekBar _sliderDeltaT;
    private Button _btnIncAirflow;
    private Button _btnDecAirflow;
    private Button _btnIncDeltaT;
    private Button _btnDecDeltaT;
    private Toggle _toggleCalc;
    private ResultTableControl _resultTable;
    private FieldHandler _fieldHandler;
    private TextView _tvAirflowUnit;
    /**
     * Set by setSlider just before a programmatic setProgress so onProgressChanged skips its text
     * update and calculation for that one change.
     */
    private boolean fromSetSlider;

    public FragmentAirCapacity() {
        // Required empty public constructor
    }

    /**
     * init must run first: initControls sizes the sliders from the value lists and its first
     * calculation needs the calculator.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init();
        initControls();
    }

    /**
     * Uses the handler held by the application object, so it works only while the fragment is
     * attached to an activity.
     */
    private FieldHandler getFieldHandler() {
        return ((VentTools)this.getActivity().getApplication()).getFieldHandler();
    }

    /**
     * Define temperature differences from 0.0 to 50.0 in steps of 0.1.
     */
    private void defineDeltaTs() {
        // The list is built once and kept across later calls to onViewCreated.
        if (_definedDeltaTs != null) {
            return;
        }
        _definedDeltaTs = new ArrayList<Double>();

        // The 50.1 bound keeps 50.0 in the list despite drift in the repeated 0.1 sums, and
        // rounding turns sums such as 0.30000000000000004 back into 0.3.
        for (double i = 0.0; i < 50.1; i += 0.1) {
            _definedDeltaTs.add(MathUtils.round(i, 1));
        }
    }

    /**
     * Fetched once and reused; the slider range and every index lookup depend on this list.
     */
    private void defineAirflows() {
        if (_definedAirflows == null) {
            _definedAirflows = Utils.defineAirflows();
        }
    }

    private void defineCapacities() {
        if (_definedCapacities == null) {
            _definedCapacities = Utils.defineCapacities();
        }
    }

    /**
     * Maps the slider position to a value; progress stays a valid index because each slider's max
     * is the list size minus one.
     */
    private double getSelectedDeltaT() {
        return _definedDeltaTs.get(_sliderDeltaT.getProgress());
    }

    private double getSelectedAirflow() {
        return _definedAirflows.get(_sliderAirflow.getProgress());
    }

    private double getSelectedCapacity() {
        return _definedCapacities.get(_sliderCapacity.getProgress());
    }

    /**
     * Toggle id 0 computes capacity, 1 airflow, and any other id temperature difference. Inputs
     * come from the text boxes, not the sliders, so a typed value that falls between list entries
     * is used as typed.
     */
    private void doCalculations() {

        int id = _toggleCalc.getSelectedId();
        ResultModel model = null;

        if (id == 0) {
            double deltaT = getFieldHandler().input(_tbDeltaT.getText().toString(), FieldHandler.TechFieldType.Kelvin);
            double airflow = getFieldHandler().input(_tbAirflow.getText().toString(), FieldHandler.TechFieldType.Airflow);

            //Convert airflow to LPS
            airflow = UnitConverter.convertFlow(Constants.getFlowUnitType(getActivity()), Units.FlowUnitType.LiterPerSecond, airflow);

            // Airflow reaches the calculator in liters per second whatever unit the user has
            // chosen.
            double capacity = _calculator.calculateCapacity(airflow, deltaT);

            model = new ResultModel(getString(R.string.capacity), capacity, "W", ResultModel.ResultType.Result);
        } else if (id == 1) {
            double deltaT = getFieldHandler().input(_tbDeltaT.getText().toString(), FieldHandler.TechFieldType.Kelvin);
            double capacity = getFieldHandler().input(_tbCapacity.getText().toString(), FieldHandler.TechFieldType.Capacity);

            double airflow = _calculator.calculateAirflow(capacity, deltaT);

            //Convert to user specified unit
            airflow = UnitConverter.convertFlow(Units.FlowUnitType.LiterPerSecond, Constants.getFlowUnitType(getActivity()), airflow);
            String strUnit = UnitConverter.getFlowUnitString(Constants.getFlowUnitType(getActivity()));

            model = new ResultModel(getString(R.string.airflow), airflow, strUnit, ResultModel.ResultType.Result);
        } else {
            double capacity = getFieldHandler().input(_tbCapacity.getText().toString(), FieldHandler.TechFieldType.Capacity);
            double airflow = getFieldHandler().input(_tbAirflow.getText().toString(), FieldHandler.TechFieldType.Airflow);
            airflow = UnitConverter.convertFlow(Constants.getFlowUnitType(getActivity()), Units.FlowUnitType.LiterPerSecond, airflow);

            double deltaT = _calculator.calculateDeltaT(capacity, airflow);

            model = new ResultModel(getString(R.string.temp_diff), deltaT, "K", ResultModel.ResultType.Result);
            // One decimal matches the 0.1 K step of the temperature list.
            model.setNumberOfDecimals(1);
        }

        // The table is cleared first so it shows only the latest result rather than a growing
        // list.
        if (model != null) {
            //Update result table
            _resultTable.clearResult();
            _resultTable.addResult(model);
            _resultTable.update();
        }
    }

    /**
     * The guards in the define methods make repeat calls cheap; the calculator is rebuilt every
     * time.
     */
    private void init() {
        defineDeltaTs();
        defineAirflows();
        defineCapacities();
        initCalculator();
        _fieldHandler = new FieldHandler();
    }

    /**
     * Heat capacity and air density are kept in preferences as strings. The defaults are used when
     * a key is absent or its value is no number, such as an emptied setting.
     */
    private void initCalculator() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

        float heatCapacity = AirCapacityCalculation.DEFAULT_HEAT_CAPACITY;
        if (prefs.contains("settings_heat_capacity")) {
            String strHeatCap = prefs.getString("settings_heat_capacity", String.valueOf(AirCapacityCalculation.DEFAULT_HEAT_CAPACITY));
            try {
                heatCapacity = Float.parseFloat(strHeatCap);
            } catch (NumberFormatException e) {
            }
        }

        float airDensity = AirCapacityCalculation.DEFAULT_AIR_DENSITY;
        if (prefs.contains("settings_air_density")) {
            String strAirDensity = prefs.getString("settings_air_density", String.valueOf(AirCapacityCalculation.DEFAULT_AIR_DENSITY));
            try {
                airDensity = Float.parseFloat(strAirDensity);
            } catch (NumberFormatException e) {
            }
        }
        // Either value may be the default while the other came from preferences.
        _calculator = new AirCapacityCalculation(heatCapacity, airDensity);
    }

    /**
     * Start state of the screen: the selected toggle button and one index into each value list.
     * With the temperature list, index 60 is 6.0 K.
     */
    private ContentValues getDefaultValues() {
        ContentValues values = new ContentValues();

        final int CALC_INDEX = 0;
        final int AIRFLOW_INDEX = 9;
        final int CAPACITY_INDEX = 69;
        final int DELTA_T_INDEX = 60;

        values.put("air_capacity.calc_id", CALC_INDEX);
        values.put("air_capacity.airflow_index", AIRFLOW_INDEX);
        values.put("air_capacity.capacity_index", CAPACITY_INDEX);
        values.put("air_capacity.delta_t_index", DELTA_T_INDEX);

        return values;
    }

    /**
     * Order matters here. Each slider gets its range and start position before its listener is
     * attached, and the text boxes are filled directly, so no callback reaches doCalculations
     * before the result table is found. The text watchers come last for the same reason.
     */
    private void initControls() {
        ContentValues defaultValues = getDefaultValues();
        final int CALC_INDEX = defaultValues.getAsInteger("air_capacity.calc_id");
        final int AIRFLOW_INDEX = defaultValues.getAsInteger("air_capacity.airflow_index");
        final int CAPACITY_INDEX = defaultValues.getAsInteger("air_capacity.capacity_index");
        final int DELTA_T_INDEX = defaultValues.getAsInteger("air_capacity.delta_t_index");

        //Units
        _tvAirflowUnit = (TextView)getView().findViewById(R.id.ac_tv_airflow_unit);
        _tvAirflowUnit.setText(UnitConverter.getFlowUnitString(Constants.getFlowUnitType(getActivity())));

        //Text boxes
        _tbAirflow = (EditText)getView().findViewById(R.id.ac_tb_airflow);
        _tbCapacity = (EditText)getView().findViewById(R.id.ac_tb_capacity);
        _tbDeltaT = (EditText)getView().findViewById(R.id.ac_tb_delta_t);

        //Calc toggle
        _toggleCalc = (Toggle)getView().findViewById(R.id.ac_toggle_calc);
        //Default calc capacity
        _toggleCalc.addButton(getString(R.string.capacity), 0, CALC_INDEX == 0);
        _toggleCalc.addButton(getString(R.string.airflow), 1, CALC_INDEX == 1);
        _toggleCalc.addButton(getString(R.string.temp_diff), 2, CALC_INDEX == 2);
        _toggleCalc.setOnToggleEvent(this);

        //Slider
        _sliderAirflow = (SeekBar)getView().findViewById(R.id.ac_slider_airflow);
        // The max is the last list index, so progress ranges over exactly the list entries.
        _sliderAirflow.setMax(_definedAirflows.size() - 1);
        _sliderAirflow.setProgress(AIRFLOW_INDEX);
        // The listener is not attached yet, so the start value is written into the text box by
        // hand.
        airflow_onProgressChanged(_sliderAirflow.getProgress());
        _sliderAirflow.setOnSeekBarChangeListener(this);

        _sliderCapacity = (SeekBar)getView().findViewById(R.id.ac_slider_capacity);
        _sliderCapacity.setMax(_definedCapacities.size() - 1);
        _sliderCapacity.setProgress(CAPACITY_INDEX);
        capacity_onProgressChanged(_sliderCapacity.getProgress());
        _sliderCapacity.setOnSeekBarChangeListener(this);

        _sliderDeltaT = (SeekBar)getView().findViewById(R.id.ac_slider_delta_t);
        _sliderDeltaT.setMax(_definedDeltaTs.size() - 1);
        _sliderDeltaT.setProgress(DELTA_T_INDEX);
        deltaT_onProgressChanged(_sliderDeltaT.getProgress());
        _sliderDeltaT.setOnSeekBarChangeListener(this);

        //Decrement/Increment buttons
        _btnIncAirflow = (Button)getView().findViewById(R.id.ac_btn_inc_airflow);
        _btnIncAirflow.setOnClickListener(this);
        _btnDecAirflow = (Button)getView().findViewById(R.id.ac_btn_dec_airflow);
        _btnDecAirflow.setOnClickListener(this);
        _btnIncCapacity = (Button)getView().findViewById(R.id.ac_btn_inc_capacity);
        _btnIncCapacity.setOnClickListener(this);
        _btnDecCapacity = (Button)getView().findViewById(R.id.ac_btn_dec_capacity);
        _btnDecCapacity.setOnClickListener(this);
        _btnIncDeltaT = (Button)getView().findViewById(R.id.ac_btn_inc_delta_t);
        _btnIncDeltaT.setOnClickListener(this);
        _btnDecDeltaT = (Button)getView().findViewById(R.id.ac_btn_dec_delta_t);
        _btnDecDeltaT.setOnClickListener(this);

        //Result table
        _resultTable = (ResultTableControl)getView().findViewById(R.id.ac_result_table);

        // First calculation, run once every control exists; it also sets which input rows are
        // visible.
        onToggleEvent(_toggleCalc.getSelectedId());

        _tbAirflow.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // setSlider moves the slider to the nearest entry under the flag, so the typed
                // text is not replaced by the rounded list value; the calculation then runs from
                // the text itself. Text that Double.parseDouble rejects leaves the slider
                // unchanged, but the calculation still runs.
                if (s != null) {
                    setSlider(_sliderAirflow, getIntStrs(_definedAirflows), _tbAirflow.getText().toString());
                    doCalculations();
                }
            }
        });

        _tbCapacity.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null) {
                    // Capacities are compared as whole numbers through their string forms.
                    setSlider(_sliderCapacity, getIntStrs(_definedCapacities), _tbCapacity.getText().toString());
                    doCalculations();
                }
            }
        });

        _tbDeltaT.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null) {
                    // Typing 7.26 puts the slider on 7.3, the closest entry, while 7.26 is the
                    // value used in the calculation.
                    setSlider(_sliderDeltaT, getDoubleStrs(_definedDeltaTs), _tbDeltaT.getText().toString());
                    doCalculations();
                }
            }
        });
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_air_capacity, container, false);
        return view;
    }

    @Override
    public void onClick(View v) {
        // A step button moves its slider by one index; the change then reaches onProgressChanged
        // like a drag, which updates the text box and recalculates.
        switch (v.getId()) {
            case R.id.ac_btn_dec_capacity: {
                _sliderCapacity.incrementProgressBy(-1);
                break;
            }
            case R.id.ac_btn_inc_capacity: {
                _sliderCapacity.incrementProgressBy(1);
                break;
            }
            case R.id.ac_btn_dec_airflow: {
                _sliderAirflow.incrementProgressBy(-1);
                break;
            }
            case R.id.ac_btn_inc_airflow: {
                _sliderAirflow.incrementProgressBy(1);
                break;
            }

            case R.id.ac_btn_dec_delta_t: {
                _sliderDeltaT.incrementProgressBy(-1);
                break;
            }
            case R.id.ac_btn_inc_delta_t: {
                _sliderDeltaT.incrementProgressBy(1);
                break;
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // When the change is not from setSlider, the list value is written into the box. That
        // setText fires the box's text watcher, which repositions the slider under the flag and
        // calculates, and the call below calculates once more.
        if (fromSetSlider == false) {
            int id = seekBar.getId();

            if (id == R.id.ac_slider_airflow) {
                airflow_onProgressChanged(progress);
            } else if (id == R.id.ac_slider_capacity) {
                capacity_onProgressChanged(progress);
            } else if (id == R.id.ac_slider_delta_t) {
                deltaT_onProgressChanged(progress);
            }

            doCalculations();
        }

        // The flag is cleared after every callback so it suppresses only the one change that
        // setSlider caused; setSlider clears it too, for a setProgress that fires no callback.
        fromSetSlider = false;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * The argument is not read; the value comes from the slider's current progress, which equals
     * it when called from a progress callback.
     */
    private void deltaT_onProgressChanged(int progress) {
        double value = getSelectedDeltaT();
        _tbDeltaT.setText(getFieldHandler().output(value, FieldHandler.TechFieldType.Kelvin));
    }

    /**
     * Capacities are shown as whole numbers; the list holds integers, so the cast drops nothing.
     */
    private void capacity_onProgressChanged(int progress) {
        int value = (int)getSelectedCapacity();
        _tbCapacity.setText(getFieldHandler().output(value, FieldHandler.TechFieldType.Capacity));
    }

    private void airflow_onProgressChanged(int progress) {
        int value = (int)getSelectedAirflow();
        _tbAirflow.setText(getFieldHandler().output(value, FieldHandler.TechFieldType.Airflow));
    }

    /**
     * Both table rows of the capacity input change together so the input is hidden or shown as a
     * whole.
     */
    private void toggleShowCapacity(int visibility) {
        TableRow row1 = (TableRow)getView().findViewById(R.id.ac_row_capacity1);
        TableRow row2 = (TableRow)getView().findViewById(R.id.ac_row_capacity2);
        row1.setVisibility(visibility);
        row2.setVisibility(visibility);
    }

    private void toggleShowAirflow(int visibility) {
        TableRow row1 = (TableRow)getView().findViewById(R.id.ac_row_airflow1);
        TableRow row2 = (TableRow)getView().findViewById(R.id.ac_row_airflow2);
        row1.setVisibility(visibility);
        row2.setVisibility(visibility);
    }

    private void toggleShowDeltaT(int visibility) {
        TableRow row1 = (TableRow)getView().findViewById(R.id.ac_row_deltaT1);
        TableRow row2 = (TableRow)getView().findViewById(R.id.ac_row_deltaT2);
        row1.setVisibility(visibility);
        row2.setVisibility(visibility);
    }

    /**
     * Hides the input for the quantity being computed and shows the other two; an id outside 0 to
     * 2 leaves all rows as they were.
     */
    private void updateCalcToggle(int id) {
        switch (id) {
            case 0: {
                //Capcity
                toggleShowCapacity(View.GONE);
                toggleShowDeltaT(View.VISIBLE);
                toggleShowAirflow(View.VISIBLE);
                break;
            }
            case 1: {
                //Airflow
                toggleShowAirflow(View.GONE);
                toggleShowCapacity(View.VISIBLE);
                toggleShowDeltaT(View.VISIBLE);
                break;
            }

            case 2: {
                //Temp diff
                toggleShowDeltaT(View.GONE);
                toggleShowCapacity(View.VISIBLE);
                toggleShowAirflow(View.VISIBLE);
                break;
            }
        }
    }

    /**
     * Also called once from initControls with the default selection.
     */
    @Override
    public void onToggleEvent(int id) {
        updateCalcToggle(id);
        doCalculations();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Places the slider on the list entry nearest the typed number. Empty text counts as 0;
     * unparseable text returns without moving anything.
     */
    private void setSlider(SeekBar slider, ArrayList<String> values, String strValue) {
        double dValue = 0;
        if (!strValue.equals("")) {
            try {
                dValue = Double.parseDouble(strValue);
            } catch (NumberFormatException e) {
                return;
            }
        }
        // The max is reset to the list size, so a list that has changed still maps onto the slider
        // range.
        slider.setMax(values.size()-1);


        double spread = Double.MAX_VALUE;
        double diff = 0;
        double value = 0;
        double endVal = 0;
        int nearestIndex = -1;
        // A linear scan of every entry. The strict comparison keeps the first of two equally close
        // entries, and endVal tracks the largest list value for the clamp below.
        for(int i = 0; i < values.size(); i++) {
            value = Double.parseDouble(values.get(i));
            diff = dValue - value;
            if (diff < 0) {
                diff = -diff;
            }
            if (diff < spread) {
                spread = diff;
                nearestIndex = i;
            }

            if (value > endVal) {
                endVal = value;
            }
        }

        if (nearestIndex != -1) {
            // The flag goes up before setProgress so the resulting callback skips its text update.
            fromSetSlider = true;
            slider.setProgress(nearestIndex);
        }

        // Out of range input is clamped regardless of list order: a negative number goes to index
        // 0, and a number above the largest entry, such as 80 for temperature, goes to the last
        // index.
        if (dValue < 0) {
            fromSetSlider = true;
            slider.setProgress(0);
        } else if (dValue > endVal) {
            fromSetSlider = true;
            slider.setProgress(slider.getMax());
        }
        fromSetSlider = false;
    }

    /**
     * String forms of the list for setSlider, which parses them back with Double.parseDouble, so
     * "120" compares as 120.0.
     */
    private ArrayList<String> getIntStrs(ArrayList<Integer> integers) {
        ArrayList<String> strings = new ArrayList<String>();
        for(int i : integers) {
            strings.add(String.valueOf(i));
        }

        return strings;
    }

    /**
     * String.valueOf on the rounded values gives forms such as "6.0" that parse back to the same
     * number.
     */
    private ArrayList<String> getDoubleStrs(ArrayList<Double> doubles) {
        ArrayList<String> strings = new ArrayList<String>();
        for (double d : doubles) {
            strings.add(String.valueOf(d));
        }

        return strings;
    }
}
