/*
 * Sizes ventilation ducts from three linked inputs: airflow, air velocity and duct size, for a
 * circular or a rectangular duct. Each input is a fixed list of values, and one slider position
 * points to one entry. The slider, its text box and its -/+ buttons are kept in step through
 * onProgressChanged, writeSliderValue and the text watchers, and the fromSetSlider flag stops them
 * from writing into each other in a loop. Every change goes to doCalculations. It reads the three
 * toggles and the boxes, converts airflow to m³/h for SlideRulerCalculations, and rebuilds the
 * result table. Airflow is shown in the flow unit of the settings.
 */
package se.valreria.lindabventilationtools;

import android.content.ContentValues;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import se.valreria.lindabventilationtools.Calculations.SlideRulerCalculations;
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

/**
 * Duct calculator: airflow, air velocity or size of a circular or rectangular duct, with the
 * pressure drop per metre. Each input has a text box, a slider and -/+ buttons; the rows of the
 * quantity being calculated are hidden.
 */
public class FragmentDuctCalc extends Fragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, IToggleListener {

    private final String TAG = "FragmentDuctCalc";

    // Toggle ids
    private static final int SHAPE_CIRCULAR = 0;
    private static final int SHAPE_RECTANGULAR = 1;
    private static final int CALC_AIRFLOW = 0;
    private static final int CALC_VELOCITY = 1;
    private static final int CALC_SIZE = 2;
    /**
     * Ids of the third toggle, which says whether side A or the ratio A/B is given when a
     * rectangular size is calculated.
     */
    private static final int GIVEN_SIDE = 0;
    private static final int GIVEN_RATIO = 1;

    private SlideRulerCalculations _calculator;
    /**
     * Slider position n stands for entry n of its list, so each slider's max is the list size
     * minus one.
     */
    private ArrayList<Double> _definedVelocities;
    private ArrayList<Integer> _definedAirflows;
    private ArrayList<Integer> _definedDimensions;
    private ArrayList<Integer> _definedSides;
    private ArrayList<Double> _definedRatios;

    private Toggle _toggleShape;
    private Toggle _toggleCalc;
    private Toggle _toggleSide;
    private ResultTableControl _resultTable;

    private EditText _tbCircVelocity;
    private EditText _tbCircDiameter;
    private EditText _tbCircAirflow;
    private EditText _tbRectVelocity;
    private EditText _tbRectAirflow;
    private EditText _tbRectA;
    private EditText _tbRectB;
    private EditText _tbSide;
    private EditText _tbRatio;

    private SeekBar _sliderCircVelocity;
    private SeekBar _sliderCircDiameter;
    private SeekBar _sliderCircAirflow;
    private SeekBar _sliderRectVelocity;
    private SeekBar _sliderRectAirflow;
    private SeekBar _sliderRectA;
    private SeekBar _sliderRectB;
    private SeekBar _sliderSide;
    private SeekBar _sliderRatio;

    /**
     * Set just before setSlider moves a slider, so onProgressChanged does not write the list value
     * back into the box being typed in. It is cleared in onProgressChanged and again at the end of
     * setSlider.
     */
    private boolean fromSetSlider;

    public FragmentDuctCalc() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_duct_calc, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // init must come first: initControls reads the list sizes for the slider maxima and the
        // list entries for the first texts.
        init();
        initControls();
    }

    private FieldHandler getFieldHandler() {
        // Goes through getActivity(), so it is only valid while the fragment is attached.
        return ((VentTools)this.getActivity().getApplication()).getFieldHandler();
    }

    private void init() {
        // Each define method fills its list only while it is null, so a second onViewCreated on
        // the same instance keeps the lists it already has.
        defineVelocities();
        defineAirflows();
        defineDimensions();
        defineSides();
        defineRatios();
        _calculator = new SlideRulerCalculations();
    }

    /**
     * Air velocities from 0.1 to 20.0 m/s in steps of 0.1, rounded like the delta-T list of the
     * air capacity screen.
     */
    private void defineVelocities() {
        if (_definedVelocities == null) {
            _definedVelocities = new ArrayList<Double>();
            // The bound of 20.05 instead of 20.0 keeps 20.0 in the list even when the repeated
            // addition drifts just above it, which gives 200 entries.
            for (double i = 0.1; i < 20.05; i += 0.1) {
                _definedVelocities.add(MathUtils.round(i, 1));
            }
        }
    }

    private void defineAirflows() {
        if (_definedAirflows == null) {
            _definedAirflows = Utils.defineAirflows();
        }
    }

    /**
     * The standard circular duct diameters, ascending; findNextDimension relies on the order.
     */
    private void defineDimensions() {
        if (_definedDimensions == null) {
            // The diameters come from a string resource and are turned into integers once.
            String[] dimensions = getResources().getStringArray(R.array.slide_rule_dimensions);
            _definedDimensions = Utils.toIntegerList(new ArrayList<String>(Arrays.asList(dimensions)));
        }
    }

    /**
     * Rectangular sides from 10 to 2500 mm in steps of 10.
     */
    private void defineSides() {
        if (_definedSides == null) {
            _definedSides = new ArrayList<Integer>();
            // This gives 250 entries, so index 39 is 400 mm and index 19 is 200 mm.
            for (int i = 10; i <= 2500; i += 10) {
                _definedSides.add(i);
            }
        }
    }

    /**
     * Ratios of side A to side B from 0.1 to 10.0 in steps of 0.1.
     */
    private void defineRatios() {
        if (_definedRatios == null) {
            _definedRatios = new ArrayList<Double>();
            // Same drift margin as the velocities, giving 100 entries; index 19 is 2.0.
            for (double i = 0.1; i < 10.05; i += 0.1) {
                _definedRatios.add(MathUtils.round(i, 1));
            }
        }
    }

    /**
     * The keys are read back only by initControls, which uses them as starting toggle ids and
     * slider positions.
     */
    private ContentValues getDefaultValues() {
        ContentValues values = new ContentValues();

        // Indexes into the lists above: 5.0 m/s, 360 airflow units, 160 mm, A 400 mm, B 200 mm,
        // side 400 mm and ratio 2.0.
        values.put("duct_calc.shape_id", SHAPE_CIRCULAR);
        values.put("duct_calc.calc_id", CALC_AIRFLOW);
        values.put("duct_calc.side_id", GIVEN_SIDE);
        values.put("duct_calc.velocity_index", 49);
        values.put("duct_calc.airflow_index", 55);
        values.put("duct_calc.dimension_index", 4);
        values.put("duct_calc.a_index", 39);
        values.put("duct_calc.b_index", 19);
        values.put("duct_calc.side_index", 39);
        values.put("duct_calc.ratio_index", 19);

        return values;
    }

    private void initControls() {
        ContentValues defaultValues = getDefaultValues();
        // These decide which button of each toggle starts selected.
        final int SHAPE_INDEX = defaultValues.getAsInteger("duct_calc.shape_id");
        final int CALC_INDEX = defaultValues.getAsInteger("duct_calc.calc_id");
        final int SIDE_INDEX = defaultValues.getAsInteger("duct_calc.side_id");

        //Units
        String strFlowUnit = UnitConverter.getFlowUnitString(Constants.getFlowUnitType(getActivity()));
        ((TextView)getView().findViewById(R.id.duct_calc_circ_airflow_unit)).setText(strFlowUnit);
        ((TextView)getView().findViewById(R.id.duct_calc_rect_airflow_unit)).setText(strFlowUnit);

        //Text boxes
        _tbCircVelocity = (EditText)getView().findViewById(R.id.slide_ruler_circle_air_velocity);
        _tbCircDiameter = (EditText)getView().findViewById(R.id.tvCircDim);
        _tbCircAirflow = (EditText)getView().findViewById(R.id.slide_ruler_circle_airflow);
        _tbRectVelocity = (EditText)getView().findViewById(R.id.slide_ruler_text_rec_air_velocity);
        _tbRectAirflow = (EditText)getView().findViewById(R.id.slide_ruler_text_rec_airflow);
        _tbRectA = (EditText)getView().findViewById(R.id.slide_ruler_text_rec_a);
        _tbRectB = (EditText)getView().findViewById(R.id.slide_ruler_text_rec_b);
        _tbSide = (EditText)getView().findViewById(R.id.dc_tbSide);
        _tbRatio = (EditText)getView().findViewById(R.id.dc_tbRatio);

        //Toggles
        _toggleShape = (Toggle)getView().findViewById(R.id.dc_toggle_shape);
        // The shape buttons have no label; updateToggles gives them their icons.
        _toggleShape.addButton("", SHAPE_CIRCULAR, SHAPE_INDEX == SHAPE_CIRCULAR);
        _toggleShape.addButton("", SHAPE_RECTANGULAR, SHAPE_INDEX == SHAPE_RECTANGULAR);
        _toggleShape.setOnToggleEvent(this);

        _toggleCalc = (Toggle)getView().findViewById(R.id.dc_toggle_calc);
        _toggleCalc.addButton(getString(R.string.airflow), CALC_AIRFLOW, CALC_INDEX == CALC_AIRFLOW);
        _toggleCalc.addButton(getString(R.string.air_velocity), CALC_VELOCITY, CALC_INDEX == CALC_VELOCITY);
        _toggleCalc.addButton(getString(R.string.size), CALC_SIZE, CALC_INDEX == CALC_SIZE);
        _toggleCalc.setOnToggleEvent(this);

        _toggleSide = (Toggle)getView().findViewById(R.id.dc_toggle_side);
        _toggleSide.addButton(getString(R.string.side), GIVEN_SIDE, SIDE_INDEX == GIVEN_SIDE);
        _toggleSide.addButton(getString(R.string.ratio), GIVEN_RATIO, SIDE_INDEX == GIVEN_RATIO);
        _toggleSide.setOnToggleEvent(this);

        //Sliders. setMax comes before setProgress, and the listener is attached after the first
        // value is written, as on the air capacity screen.
        _sliderCircVelocity = initSlider(R.id.slide_seekbar_circle_air_velocity, _definedVelocities.size(), defaultValues.getAsInteger("duct_calc.velocity_index"));
        // The circular and rectangular velocity sliders share one list and start at the same
        // index.
        _sliderCircDiameter = initSlider(R.id.sbDimension, _definedDimensions.size(), defaultValues.getAsInteger("duct_calc.dimension_index"));
        _sliderCircAirflow = initSlider(R.id.slide_seekbar_circle_airflow, _definedAirflows.size(), defaultValues.getAsInteger("duct_calc.airflow_index"));
        _sliderRectVelocity = initSlider(R.id.slide_seekbar_rec_air_velocity, _definedVelocities.size(), defaultValues.getAsInteger("duct_calc.velocity_index"));
        _sliderRectAirflow = initSlider(R.id.slide_seekbar_rec_airflow, _definedAirflows.size(), defaultValues.getAsInteger("duct_calc.airflow_index"));
        _sliderRectA = initSlider(R.id.slider_seekbar_a, _definedSides.size(), defaultValues.getAsInteger("duct_calc.a_index"));
        _sliderRectB = initSlider(R.id.slider_seekbar_b, _definedSides.size(), defaultValues.getAsInteger("duct_calc.b_index"));
        _sliderSide = initSlider(R.id.dc_seekbar_side, _definedSides.size(), defaultValues.getAsInteger("duct_calc.side_index"));
        _sliderRatio = initSlider(R.id.dc_seekbar_ratio, _definedRatios.size(), defaultValues.getAsInteger("duct_calc.ratio_index"));

        //Decrement/Increment buttons
        int[] buttons = {R.id.dc_btn_dec_circ_velocity, R.id.dc_btn_inc_circ_velocity,
                R.id.dc_btn_dec_circ_diameter, R.id.dc_btn_inc_circ_diameter,
                R.id.dc_btn_dec_circ_airflow, R.id.dc_btn_inc_circ_airflow,
                R.id.dc_btn_dec_rect_vel, R.id.dc_btn_inc_rect_vel,
                R.id.dc_btn_dec_rect_airflow, R.id.dc_btn_inc_rect_airflow,
                R.id.dc_btn_dec_rect_a, R.id.dc_btn_inc_rect_a,
                R.id.dc_btn_dec_rect_b, R.id.dc_btn_inc_rect_b,
                R.id.dc_btn_dec_side, R.id.dc_btn_inc_side,
                R.id.dc_btn_dec_ratio, R.id.dc_btn_inc_ratio};
        // All eighteen buttons share onClick, which tells them apart by view id.
        for (int buttonId : buttons) {
            ((Button)getView().findViewById(buttonId)).setOnClickListener(this);
        }

        //Result table
        _resultTable = (ResultTableControl)getView().findViewById(R.id.dc_table_result);

        // First layout and calculation; the text watchers are added afterwards so the start-up
        // setText calls do not calculate.
        onToggleEvent(_toggleCalc.getSelectedId());

        // Each watcher gets its list as strings in the same order as the slider positions, so a
        // match in setSlider can be used directly as a progress value.
        addWatcher(_tbCircVelocity, _sliderCircVelocity, getDoubleStrs(_definedVelocities));
        addWatcher(_tbCircDiameter, _sliderCircDiameter, getIntStrs(_definedDimensions));
        addWatcher(_tbCircAirflow, _sliderCircAirflow, getIntStrs(_definedAirflows));
        addWatcher(_tbRectVelocity, _sliderRectVelocity, getDoubleStrs(_definedVelocities));
        addWatcher(_tbRectAirflow, _sliderRectAirflow, getIntStrs(_definedAirflows));
        addWatcher(_tbRectA, _sliderRectA, getIntStrs(_definedSides));
        addWatcher(_tbRectB, _sliderRectB, getIntStrs(_definedSides));
        addWatcher(_tbSide, _sliderSide, getIntStrs(_definedSides));
        addWatcher(_tbRatio, _sliderRatio, getDoubleStrs(_definedRatios));
    }

    private SeekBar initSlider(int sliderId, int size, int index) {
        SeekBar slider = (SeekBar)getView().findViewById(sliderId);
        // With max set to size minus one, every position from 0 to max is a valid list index.
        slider.setMax(size - 1);
        slider.setProgress(index);
        // getProgress is read back instead of the index passed, because setProgress clamps to
        // 0..max; an index past the end shows the last entry.
        writeSliderValue(sliderId, slider.getProgress());
        // Attached last, so the setup setProgress does not start a calculation before all the
        // controls exist.
        slider.setOnSeekBarChangeListener(this);
        return slider;
    }

    private void addWatcher(final EditText textBox, final SeekBar slider, final ArrayList<String> values) {
        textBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null) {
                    // The slider is moved to the nearest list entry first, so the calculation and
                    // the slider agree on the value.
                    setSlider(slider, values, textBox.getText().toString());
                    doCalculations();
                }
            }
        });
    }

    /**
     * Writes the list value at the slider's position into the slider's text box.
     */
    private void writeSliderValue(int sliderId, int progress) {
        // Texts are written through the field handler's output format and read back through its
        // input in doCalculations, so the two must match for each field type.
        FieldHandler fh = getFieldHandler();

        if (sliderId == R.id.slide_seekbar_circle_air_velocity) {
            _tbCircVelocity.setText(fh.output(_definedVelocities.get(progress), FieldHandler.TechFieldType.AirVelocity));
        } else if (sliderId == R.id.sbDimension) {
            _tbCircDiameter.setText(fh.output(_definedDimensions.get(progress), FieldHandler.TechFieldType.Millimeter));
        } else if (sliderId == R.id.slide_seekbar_circle_airflow) {
            _tbCircAirflow.setText(fh.output(_definedAirflows.get(progress), FieldHandler.TechFieldType.Airflow));
        } else if (sliderId == R.id.slide_seekbar_rec_air_velocity) {
            _tbRectVelocity.setText(fh.output(_definedVelocities.get(progress), FieldHandler.TechFieldType.AirVelocity));
        } else if (sliderId == R.id.slide_seekbar_rec_airflow) {
            _tbRectAirflow.setText(fh.output(_definedAirflows.get(progress), FieldHandler.TechFieldType.Airflow));
        } else if (sliderId == R.id.slider_seekbar_a) {
            _tbRectA.setText(fh.output(_definedSides.get(progress), FieldHandler.TechFieldType.Millimeter));
        } else if (sliderId == R.id.slider_seekbar_b) {
            _tbRectB.setText(fh.output(_definedSides.get(progress), FieldHandler.TechFieldType.Millimeter));
        } else if (sliderId == R.id.dc_seekbar_side) {
            _tbSide.setText(fh.output(_definedSides.get(progress), FieldHandler.TechFieldType.Millimeter));
        } else if (sliderId == R.id.dc_seekbar_ratio) {
            _tbRatio.setText(fh.output(_definedRatios.get(progress), FieldHandler.TechFieldType.Ratio));
        }
    }

    private double input(EditText textBox, FieldHandler.TechFieldType fieldType) {
        // Parses a box according to its field type; hidden boxes are read too.
        return getFieldHandler().input(textBox.getText().toString(), fieldType);
    }

    /**
     * The calculations take m³/h; the airflow boxes and results are in the unit of the settings.
     */
    private void doCalculations() {
        // The toggles are read again on every run instead of being cached, so the results always
        // follow the current selection.
        int shape = _toggleShape.getSelectedId();
        int calc = _toggleCalc.getSelectedId();
        // The flow unit is read from the settings on each run, so a change made on the settings
        // screen shows at the next calculation.
        Units.FlowUnitType flowUnit = Constants.getFlowUnitType(getActivity());
        String strFlowUnit = UnitConverter.getFlowUnitString(flowUnit);
        String strMm = getString(R.string.unit_millimeter);
        String strVelocityUnit = getString(R.string.unit_meter_per_second);
        ArrayList<ResultModel> models = new ArrayList<ResultModel>();
        ResultModel model;

        if (shape == SHAPE_CIRCULAR) {
            // All three boxes are read, and the one for the quantity being calculated is then
            // overwritten with the computed value.
            double velocity = input(_tbCircVelocity, FieldHandler.TechFieldType.AirVelocity);
            int diameter = (int)input(_tbCircDiameter, FieldHandler.TechFieldType.Millimeter);
            double airflow = input(_tbCircAirflow, FieldHandler.TechFieldType.Airflow);
            //Convert airflow to m3/h
            airflow = UnitConverter.convertFlow(flowUnit, Units.FlowUnitType.CubicMeterPerHour, airflow);

            if (calc == CALC_AIRFLOW) {
                // The result stays in m³/h in airflow for the pressure drop below and is converted
                // only for display.
                airflow = _calculator.calculateCircleAirflow(velocity, diameter);
                double shownAirflow = UnitConverter.convertFlow(Units.FlowUnitType.CubicMeterPerHour, flowUnit, airflow);
                models.add(new ResultModel(getString(R.string.airflow), shownAirflow, strFlowUnit, ResultModel.ResultType.Result));
            } else if (calc == CALC_VELOCITY) {
                velocity = _calculator.calculateCircleVelocity(airflow, diameter);
                model = new ResultModel(getString(R.string.air_velocity), velocity, strVelocityUnit, ResultModel.ResultType.Result);
                model.setNumberOfDecimals(1);
                models.add(model);
            } else {
                // Rounded up first, so a diameter just above a standard size takes the next one.
                double exactDiameter = _calculator.calculateCircleDimension(velocity, airflow);
                diameter = _calculator.findNextDimension((int)Math.ceil(exactDiameter), _definedDimensions);
                // From here on diameter holds the standard size found, not the exact value.
                models.add(new ResultModel(getString(R.string.slide_ruler_diameter), diameter, strMm, ResultModel.ResultType.Result));
            }

            // The pressure drop uses the given or computed airflow in m³/h together with the
            // diameter. In size mode that diameter is the standard one; in the other modes it is
            // the typed one.
            models.add(getPressureDropModel(_calculator.calculatePressureDropPerMeter(airflow, diameter, 1)));
        } else {
            double velocity = input(_tbRectVelocity, FieldHandler.TechFieldType.AirVelocity);
            double airflow = input(_tbRectAirflow, FieldHandler.TechFieldType.Airflow);
            // Converted the same way as for a circular duct, so every calculation below gets m³/h.
            airflow = UnitConverter.convertFlow(flowUnit, Units.FlowUnitType.CubicMeterPerHour, airflow);
            // The cast truncates toward zero, so a box holding 399.7 gives 399.
            int sideA = (int)input(_tbRectA, FieldHandler.TechFieldType.Millimeter);
            int sideB = (int)input(_tbRectB, FieldHandler.TechFieldType.Millimeter);

            if (calc == CALC_AIRFLOW) {
                airflow = _calculator.calculateRectangularAirflow(velocity, sideA, sideB);
                double shownAirflow = UnitConverter.convertFlow(Units.FlowUnitType.CubicMeterPerHour, flowUnit, airflow);
                models.add(new ResultModel(getString(R.string.airflow), shownAirflow, strFlowUnit, ResultModel.ResultType.Result));
            } else if (calc == CALC_VELOCITY) {
                velocity = _calculator.calculateRectangularVelocity(airflow, sideA, sideB);
                model = new ResultModel(getString(R.string.air_velocity), velocity, strVelocityUnit, ResultModel.ResultType.Result);
                model.setNumberOfDecimals(1);
                models.add(model);
            } else {
                // The duct diameter type comes from the settings and picks the formula used for
                // the missing side.
                Units.DuctDiameterType dhType = Constants.getDuctDiameterType(getActivity());
                double a;
                double b;
                if (_toggleSide.getSelectedId() == GIVEN_RATIO) {
                    double ratio = input(_tbRatio, FieldHandler.TechFieldType.Ratio);
                    // The calculation gives side B; side A is B times the ratio A/B.
                    b = _calculator.calculateRectangularSideFromRatio(dhType, ratio, velocity, airflow);
                    a = b * ratio;
                } else {
                    a = input(_tbSide, FieldHandler.TechFieldType.Millimeter);
                    // With side A given, side B is solved from the velocity and the m³/h airflow.
                    b = _calculator.calculateRectangularSideFromSide(dhType, a, velocity, airflow);
                }

                // With the hydraulic method a side A of at most half the hydraulic diameter gives
                // no positive side B.
                if (!(a > 0 && b > 0) || Double.isInfinite(a) || Double.isInfinite(b)) {
                    // NaN fails both comparisons, so it also ends up here. The single error row
                    // replaces the whole table, and the return skips the diameter and pressure
                    // rows.
                    showResults(new ResultModel("", getString(R.string.slide_ruler_dialog_error), ResultModel.ResultType.Error));
                    return;
                }

                // Rounded to whole millimetres, so 399.6 gives 400, and these rounded sides feed
                // the diameters below.
                sideA = (int)Math.round(a);
                sideB = (int)Math.round(b);
                models.add(new ResultModel(getString(R.string.slide_ruler_side_a), sideA, strMm, ResultModel.ResultType.Result));
                models.add(new ResultModel(getString(R.string.slide_ruler_side_b), sideB, strMm, ResultModel.ResultType.Result));
            }

            // In airflow or velocity mode the sides come from the boxes, and a typed 0 or negative
            // side leaves out the diameter and pressure drop rows.
            if (sideA > 0 && sideB > 0) {
                double hydraulicDiameter = _calculator.calculateHydraulicDiameter(sideA, sideB);
                models.add(new ResultModel(getString(R.string.hydraulic_diameter), hydraulicDiameter, strMm, ResultModel.ResultType.Result));
                models.add(new ResultModel(getString(R.string.equivalent_diameter), _calculator.calculateEquivalentDiameter(sideA, sideB), strMm, ResultModel.ResultType.Result));
                double area = _calculator.calculateHydraulicArea(sideA, sideB);
                // Uses the m³/h airflow together with the area and hydraulic diameter of the
                // rounded sides.
                models.add(getPressureDropModel(_calculator.calculateRectPressureDropPerMeter(area, airflow, hydraulicDiameter, 1)));
            }
        }

        // The list goes in as the varargs array, so showResults handles lists and a single error
        // row in the same way.
        showResults(models.toArray(new ResultModel[models.size()]));
    }

    private ResultModel getPressureDropModel(double pressureDrop) {
        // The unit label is the pressure unit per metre.
        String strUnit = getString(R.string.pressure_unit) + "/" + getString(R.string.unit_meter);
        ResultModel model = new ResultModel(getString(R.string.pressure_drop), pressureDrop, strUnit, ResultModel.ResultType.Result);
        model.setNumberOfDecimals(2);
        return model;
    }

    private void showResults(ResultModel... models) {
        //Update result table
        _resultTable.clearResult();
        for (ResultModel model : models) {
            _resultTable.addResult(model);
        }
        // Added rows are not shown until update runs.
        _resultTable.update();
    }

    @Override
    public void onClick(View v) {
        // Each button moves its slider by one step. incrementProgressBy stops at 0 and max, and at
        // an end no event follows. Otherwise onProgressChanged writes the new text, the box's
        // watcher finds the same index and calculates, and onProgressChanged calculates again.
        switch (v.getId()) {
            case R.id.dc_btn_dec_circ_velocity: {
                _sliderCircVelocity.incrementProgressBy(-1);
                break;
            }
            case R.id.dc_btn_inc_circ_velocity: {
                _sliderCircVelocity.incrementProgressBy(1);
                break;
            }
            case R.id.dc_btn_dec_circ_diameter: {
                _sliderCircDiameter.incrementProgressBy(-1);
                break;
            }
            case R.id.dc_btn_inc_circ_diameter: {
                _sliderCircDiameter.incrementProgressBy(1);
                break;
            }
            case R.id.dc_btn_dec_circ_airflow: {
                _sliderCircAirflow.incrementProgressBy(-1);
                break;
            }
            case R.id.dc_btn_inc_circ_airflow: {
                _sliderCircAirflow.incrementProgressBy(1);
                break;
            }
            case R.id.dc_btn_dec_rect_vel: {
                _sliderRectVelocity.incrementProgressBy(-1);
                break;
            }
            case R.id.dc_btn_inc_rect_vel: {
                _sliderRectVelocity.incrementProgressBy(1);
                break;
            }
            case R.id.dc_btn_dec_rect_airflow: {
                _sliderRectAirflow.incrementProgressBy(-1);
                break;
            }
            case R.id.dc_btn_inc_rect_airflow: {
                _sliderRectAirflow.incrementProgressBy(1);
                break;
            }
            case R.id.dc_btn_dec_rect_a: {
                _sliderRectA.incrementProgressBy(-1);
                break;
            }
            case R.id.dc_btn_inc_rect_a: {
                _sliderRectA.incrementProgressBy(1);
                break;
            }
            case R.id.dc_btn_dec_rect_b: {
                _sliderRectB.incrementProgressBy(-1);
                break;
            }
            case R.id.dc_btn_inc_rect_b: {
                _sliderRectB.incrementProgressBy(1);
                break;
            }
            case R.id.dc_btn_dec_side: {
                _sliderSide.incrementProgressBy(-1);
                break;
            }
            case R.id.dc_btn_inc_side: {
                _sliderSide.incrementProgressBy(1);
                break;
            }
            case R.id.dc_btn_dec_ratio: {
                _sliderRatio.incrementProgressBy(-1);
                break;
            }
            case R.id.dc_btn_inc_ratio: {
                _sliderRatio.incrementProgressBy(1);
                break;
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // As on the air capacity screen: a change made by setSlider (typing) is not written back
        // into the box the user is typing in.
        if (fromSetSlider == false) {
            // setText here fires the box's watcher. Its setSlider finds the entry the slider
            // already points to, so the progress does not change and no second event follows.
            writeSliderValue(seekBar.getId(), progress);
            doCalculations();
        }

        // Cleared on every call, so the flag affects only the single change that setSlider made.
        fromSetSlider = false;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Each input spans a pair of table rows, which are shown or hidden together.
     */
    private void toggleShowRows(int visibility, int row1Id, int row2Id) {
        TableRow row1 = (TableRow)getView().findViewById(row1Id);
        TableRow row2 = (TableRow)getView().findViewById(row2Id);
        row1.setVisibility(visibility);
        row2.setVisibility(visibility);
    }

    private int visibleIf(boolean visible) {
        // GONE rather than INVISIBLE, so hidden rows take no space in the table.
        return visible ? View.VISIBLE : View.GONE;
    }

    /**
     * Shows the table of the selected shape and hides the rows of the quantity being calculated.
     * The side/ratio question and rows are shown only when the size of a rectangular duct is
     * calculated.
     */
    private void updateToggles() {
        int shape = _toggleShape.getSelectedId();
        int calc = _toggleCalc.getSelectedId();
        // Only in this case is the side/ratio choice shown.
        boolean rectSize = shape == SHAPE_RECTANGULAR && calc == CALC_SIZE;
        boolean givenRatio = _toggleSide.getSelectedId() == GIVEN_RATIO;

        // The selected button has the blue background, so it gets the white sketch.
        _toggleShape.setIcon(SHAPE_CIRCULAR, shape == SHAPE_CIRCULAR ? R.drawable.circle : R.drawable.circle_blue);
        _toggleShape.setIcon(SHAPE_RECTANGULAR, shape == SHAPE_RECTANGULAR ? R.drawable.rec : R.drawable.rec_blue);

        // Only one shape's table is visible at a time, but both tables keep their values.
        TableLayout circTable = (TableLayout)getView().findViewById(R.id.duct_calc_circ);
        TableLayout rectTable = (TableLayout)getView().findViewById(R.id.duct_calc_rect);
        circTable.setVisibility(visibleIf(shape == SHAPE_CIRCULAR));
        rectTable.setVisibility(visibleIf(shape == SHAPE_RECTANGULAR));
        getView().findViewById(R.id.dc_tr_question3).setVisibility(visibleIf(rectSize));

        // The rows of the quantity being calculated are hidden. For example, velocity mode hides
        // both velocity pairs and keeps airflow and size.
        toggleShowRows(visibleIf(calc != CALC_VELOCITY), R.id.duct_calc_circ_row_air_velocity1, R.id.duct_calc_circ_row_air_velocity2);
        toggleShowRows(visibleIf(calc != CALC_SIZE), R.id.duct_calc_circ_row_diameter1, R.id.duct_calc_circ_row_diameter2);
        toggleShowRows(visibleIf(calc != CALC_AIRFLOW), R.id.duct_calc_circ_row_airflow1, R.id.duct_calc_circ_row_airflow2);

        toggleShowRows(visibleIf(calc != CALC_VELOCITY), R.id.duct_calc_rect_row_air_velocity1, R.id.duct_calc_rect_row_air_velocity2);
        toggleShowRows(visibleIf(calc != CALC_AIRFLOW), R.id.duct_calc_rect_row_airflow1, R.id.duct_calc_rect_row_airflow2);
        toggleShowRows(visibleIf(calc != CALC_SIZE), R.id.duct_calc_rect_row_a1, R.id.duct_calc_rect_row_a2);
        toggleShowRows(visibleIf(calc != CALC_SIZE), R.id.duct_calc_rect_row_b1, R.id.duct_calc_rect_row_b2);
        // Of the side and ratio pairs, at most one is visible, and only in rectangular size mode.
        toggleShowRows(visibleIf(rectSize && !givenRatio), R.id.dc_row_side1, R.id.dc_row_side2);
        toggleShowRows(visibleIf(rectSize && givenRatio), R.id.dc_row_ratio1, R.id.dc_row_ratio2);
    }

    /**
     * The three toggles share this listener; their button ids overlap, so the state is read from
     * each toggle's selected id rather than from the id passed.
     */
    @Override
    public void onToggleEvent(int id) {
        // The layout is updated before the results are computed again for the new selection.
        updateToggles();
        doCalculations();
    }

    private void setSlider(SeekBar slider, ArrayList<String> values, String strValue) {
        // Stays 0 for an empty box, so the slider goes to the entry nearest 0, which is the first
        // entry of these ascending lists.
        double dValue = 0;
        // An empty box counts as 0; text that cannot be parsed leaves the slider where it is.
        if (!strValue.equals("")) {
            try {
                dValue = Double.parseDouble(strValue);
            } catch (NumberFormatException e) {
                return;
            }
        }
        // The max is set again from the list given, so it always matches the list searched below.
        slider.setMax(values.size()-1);

        // The entry with the smallest absolute difference from the typed value; on a tie the
        // lower index wins.
        double spread = Double.MAX_VALUE;
        double diff = 0;
        double value = 0;
        double endVal = 0;
        int nearestIndex = -1;
        for(int i = 0; i < values.size(); i++) {
            // The list strings are parsed back here. For sides, typing 405 gives a distance of 5
            // to both 400 (index 39) and 410, and the strict comparison keeps 400.
            value = Double.parseDouble(values.get(i));
            diff = dValue - value;
            if (diff < 0) {
                diff = -diff;
            }
            if (diff < spread) {
                spread = diff;
                nearestIndex = i;
            }

            // endVal ends as the largest entry and is used for the upper clamp below.
            if (value > endVal) {
                endVal = value;
            }
        }

        // nearestIndex stays -1 only when the list is empty.
        if (nearestIndex != -1) {
            fromSetSlider = true;
            slider.setProgress(nearestIndex);
        }

        // A negative value goes to the first position and a value above the largest entry goes to
        // the last, so typing 3000 mm moves a side slider to 2500.
        if (dValue < 0) {
            fromSetSlider = true;
            slider.setProgress(0);
        } else if (dValue > endVal) {
            fromSetSlider = true;
            slider.setProgress(slider.getMax());
        }

        // onProgressChanged runs inside setProgress; when the progress did not change it is not
        // called, so the flag is cleared here rather than left to swallow the next button press.
        fromSetSlider = false;
    }

    /**
     * String forms of the integer lists, in the same order, for setSlider to parse and compare.
     */
    private ArrayList<String> getIntStrs(ArrayList<Integer> integers) {
        ArrayList<String> strings = new ArrayList<String>();
        for(int i : integers) {
            strings.add(String.valueOf(i));
        }

        return strings;
    }

    /**
     * Gives the same strings as String.valueOf for doubles, such as 0.1, and setSlider parses them
     * back as doubles.
     */
    private ArrayList<String> getDoubleStrs(ArrayList<Double> doubles) {
        ArrayList<String> strings = new ArrayList<String>();
        for (double d : doubles) {
            strings.add(String.valueOf(d));
        }

        return strings;
    }
}
