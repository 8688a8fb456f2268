/*
 * Runs an insulation calculator for circular or rectangular ducts. Each input change (text
 * watchers on sides, thickness and length, the diameter seek bar and its step buttons) stores the
 * parsed value in a field and calls showResults. showResults builds a Duct from those fields for
 * the active CalcType and writes the insulation length and surface from DuctInsulationCalculation
 * into the result table. Lifecycle order matters: onCreate sets defaults, onCreateView overwrites
 * them from a saved bundle, and onViewCreated calls init, which writes the values into the views
 * before attaching listeners. Choosing circular or rectangular swaps the visible inputs, the
 * sketch and the result labels.
 */
package se.valreria.lindabventilationtools;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TableLayout;
import android.widget.TextView;

import java.util.ArrayList;

import se.valreria.lindabventilationtools.Calculations.DuctInsulationCalculation;
import se.valreria.lindabventilationtools.Misc.Constants;
import se.valreria.lindabventilationtools.Misc.FieldHandler;
import se.valreria.lindabventilationtools.userControls.Model.ResultModel;
import se.valreria.lindabventilationtools.userControls.ResultTableControl;
import se.valreria.objectmodel.Duct;

/**
 * Serves as the click listener for the two type labels and the two diameter step buttons, all
 * routed through onClick.
 */
public class FragmentInsulation extends Fragment implements View.OnClickListener {
    private final String TAG = "FragmentInsulation";

    private ImageView imgImage;
    private TextView tvRect;
    private TextView tvCirc;
    private TextView txtA;
    private TextView txtB;
    private TextView txtRectS;
    private TextView txtRectL;
    private EditText mCircleLength;
    private EditText mCircleThickness;
    private TableLayout tblCirc;
    private LinearLayout layoutRect;

    private ArrayList<Integer> _circularDimensions;
    private Button _btnIncDiameter;
    private Button _btnDecDiameter;
    private EditText _tbCircDim;
    private SeekBar _sbDimensions;
    private ResultTableControl mResult;

    /**
     * Duct lengths are held in meters, as shown in the fields, and multiplied by 1000 only when a
     * Duct is built.
     */
    private double _rectLength;
    private double _circLength;
    /**
     * Thicknesses are whole numbers from Integer.parseInt and are shown with the Millimeter field
     * type.
     */
    private int _rectThickness;
    private int _circThickness;
    private int _dimPos;
    /**
     * Rectangular side dimensions, parsed and shown the same way as the thicknesses.
     */
    private int _a;
    private int _b;
    /**
     * Stays null until the end of init. In that window initResult treats null as circular, while
     * showResults takes its rectangular branch for anything other than Circ.
     */
    private CalcType mCalcType;

    private enum CalcType {
        Rect,
        Circ
    }

    /**
     * Casts the application to VentTools, so this works only while the fragment is attached to an
     * activity.
     */
    private FieldHandler getFieldHandler() {
        return ((VentTools) getActivity().getApplication()).getFieldHandler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // onCreate has already run by now, so any values read from the bundle replace its
        // defaults. init, run later from onViewCreated, then copies them into the views.
        View view = inflater.inflate(R.layout.fragment_insulation, container, false);

        // The calculation type is not among the saved values, so a recreated fragment always
        // starts on the circular view.
        if (savedInstanceState != null) {
            _dimPos = savedInstanceState.getInt("_dimPos");
            _a = savedInstanceState.getInt("_a");
            _b = savedInstanceState.getInt("_b");
            _circThickness = savedInstanceState.getInt("_circThickness");
            _rectThickness = savedInstanceState.getInt("_rectThickness");
            _circLength = savedInstanceState.getDouble("_circLength");
            _rectLength = savedInstanceState.getDouble("_rectLength");
        }

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both lengths start at 1 m and the thicknesses and sides at 0. init writes only non-zero
        // values into those fields, so zeros show as empty fields.
        _dimPos = -1;
        _a = 0;
        _b = 0;
        _circThickness = 0;
        _circLength = 1;
        _rectThickness = 0;
        _rectLength = 1;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Fills the table with zero-valued rows whose labels match the active type. It is used before
     * a duct can be computed and after every click in onClick.
     */
    private void initResult() {
        mResult.clearResult();

        // A null type gets the circular labels, which is the case on the first call from init.
        if (mCalcType == null || mCalcType == CalcType.Circ) {
            mResult.addResult(new ResultModel(getString(R.string.result_length_of_insulation), 0, getString(R.string.unit_millimeter), ResultModel.ResultType.Result));
            mResult.addResult(new ResultModel(getString(R.string.result_surface_of_insulation), 0, getString(R.string.unit_square_meter), ResultModel.ResultType.Result));
        } else {
            mResult.addResult(new ResultModel(getString(R.string.insulation_calc_mm), 0, getString(R.string.unit_millimeter), ResultModel.ResultType.Result));
            // The square-meter label is stored as HTML, so it is converted to plain text here and
            // in showResults.
            mResult.addResult(new ResultModel(Html.fromHtml(getString(R.string.insulation_calc_m2)).toString(), 0, getString(R.string.unit_square_meter), ResultModel.ResultType.Result));
        }

        mResult.update();
    }

    /**
     * Rebuilds the table from the current fields. It clears first so repeated edits replace the
     * two rows instead of appending more.
     */
    private void showResults() {
        mResult.clearResult();
        ResultModel lengthResult = null;
        ResultModel surfaceResult = null;

        if (mCalcType == CalcType.Circ) {
            Duct duct = createCircularDuct();

            // If no duct can be built, the table falls back to the zero rows instead of staying
            // empty after the clear above.
            if (duct == null) {
                initResult();
                return;
            }

            double length = DuctInsulationCalculation.lengthOfInsulation(duct);
            double surface = DuctInsulationCalculation.surfaceOfInsulation(duct);
            lengthResult = new ResultModel(getString(R.string.result_length_of_insulation), length, getString(R.string.unit_millimeter), ResultModel.ResultType.Result);
            surfaceResult = new ResultModel(getString(R.string.result_surface_of_insulation), surface, getString(R.string.unit_square_meter), ResultModel.ResultType.Result);
            // Surface is shown with two decimals. Length keeps the ResultModel default precision.
            surfaceResult.setNumberOfDecimals(2);
        } else {
            Duct duct = createRectangularDuct();
            double length = DuctInsulationCalculation.lengthOfInsulation(duct);
            double surface = DuctInsulationCalculation.surfaceOfInsulation(duct);
            lengthResult = new ResultModel(getString(R.string.insulation_calc_mm), length, getString(R.string.unit_millimeter), ResultModel.ResultType.Result);
            surfaceResult = new ResultModel(Html.fromHtml(getString(R.string.insulation_calc_m2)).toString(), surface, getString(R.string.unit_square_meter), ResultModel.ResultType.Result);
            surfaceResult.setNumberOfDecimals(2);
        }

        if (lengthResult != null && surfaceResult != null) {
            mResult.addResult(lengthResult);
            mResult.addResult(surfaceResult);
            mResult.update();
        }
    }

    /**
     * Finds the views and writes the stored values into them before adding each watcher, so
     * restoring the text does not trigger a recalculation. It ends by selecting circular mode and
     * showing zero rows.
     */
    private void init() {
        // Rundkanals.
        _btnIncDiameter = (Button) getView().findViewById(R.id.los_btn_inc_diameter);
        _btnIncDiameter.setOnClickListener(this);
        _btnDecDiameter = (Button) getView().findViewById(R.id.los_btn_dec_diameter);
        _btnDecDiameter.setOnClickListener(this);
        TextView tvDiameter = (TextView) getView().findViewById(R.id.row_product_document_link);
        tvDiameter.setText(Html.fromHtml(getString(R.string.dimension)));

        // Result
        mResult = (ResultTableControl) getView().findViewById(R.id.insulation_result);

        _sbDimensions = (SeekBar) getView().findViewById(R.id.los_sbDimension);
        // The maximum is size minus one so progress can index the diameter list directly: 12
        // diameters give progress 0 to 11. The list needs at least one entry, or the get at index
        // 0 below fails.
        _sbDimensions.setMax(getCircularDimensions().size() - 1);
        _sbDimensions.setProgress(0);
        _sbDimensions.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                int dimensionCount = getCircularDimensions().size();
                // Guards the list lookup against a progress value outside the list.
                if (progress < 0 || progress > dimensionCount - 1) {
                    return;
                }

                // The diameter text is for display only. createCircularDuct reads the diameter
                // from the seek bar position, not from this field.
                int dia = getCircularDimensions().get(progress);
                _tbCircDim.setText(String.valueOf(dia));
                showResults();
            }
        });

        mCircleThickness = (EditText) getView().findViewById(R.id.insulation_edittext_thickness);
        if (_circThickness != 0) {
            // Only a non-zero thickness is written, so the default 0 leaves the field blank for
            // the user.
            mCircleThickness.setText(getFieldHandler().output(_circThickness, FieldHandler.TechFieldType.Millimeter));
        }
        mCircleThickness.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty field is ignored, so the last value stays in effect while the user
                // clears the field to type again. Text that is no int, such as a lone minus sign
                // or a number too large, is ignored the same way.
                if (!TextUtils.isEmpty(s)) {
                    try {
                        _circThickness = Integer.parseInt(s.toString());
                        showResults();
                    } catch (NumberFormatException e) {
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        _tbCircDim = (EditText) getView().findViewById(R.id.los_tvCircDim);
        // Shows the diameter at the current progress, which is index 0 after the setProgress call
        // above.
        int index = _sbDimensions.getProgress();
        Integer diameter = getCircularDimensions().get(index);
        _tbCircDim.setText(String.valueOf(diameter));

        mCircleLength = (EditText) getView().findViewById(R.id.insulation_edittext_length);
        // The length is written before the watcher is attached, so this initial text does not call
        // showResults.
        mCircleLength.setText(getFieldHandler().output(_circLength, FieldHandler.TechFieldType.Meter));
        mCircleLength.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Parses after every edit through FieldHandler as meters. On NumberFormatException the
            // previous length stays in effect.
            @Override
            public void afterTextChanged(Editable s) {
                if (s != null) {
                    try {
                        _circLength = getFieldHandler().input(s.toString(), FieldHandler.TechFieldType.Meter);
                        showResults();
                    } catch (NumberFormatException e) {
                    }
                }
            }
        });

        // Rektangulärkanal.
        txtA = (TextView) getView().findViewById(R.id.insulation_text_a);
        if (_a != 0) {
            // Same restore rule as the thickness: a zero side stays blank.
            txtA.setText(getFieldHandler().output(_a, FieldHandler.TechFieldType.Millimeter));
        }
        txtA.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // As with the thickness, empty or non-integer text is ignored and the last parsed
                // side is kept, for example "400" sets 400.
                if (!TextUtils.isEmpty(s)) {
                    try {
                        _a = Integer.parseInt(s.toString());
                        showResults();
                    } catch (NumberFormatException e) {
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        txtB = (TextView) getView().findViewById(R.id.insulation_text_b);
        if (_b != 0) {
            txtB.setText(getFieldHandler().output(_b, FieldHandler.TechFieldType.Millimeter));
        }
        txtB.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The B side follows the same parse-and-ignore rule as the A side.
                if (!TextUtils.isEmpty(s)) {
                    try {
                        _b = Integer.parseInt(s.toString());
                        showResults();
                    } catch (NumberFormatException e) {
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        txtRectS = (TextView) getView().findViewById(R.id.insulation_text_s);
        // A zero rectangular thickness is likewise left blank.
        if (_rectThickness != 0) {
            txtRectS.setText(getFieldHandler().output(_rectThickness, FieldHandler.TechFieldType.Millimeter));
        }
        txtRectS.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s)) {
                    try {
                        _rectThickness = Integer.parseInt(s.toString());
                        showResults();
                    } catch (NumberFormatException e) {
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        txtRectL = (TextView) getView().findViewById(R.id.insulation_text_ductmm);
        // Unlike the sides, the length is always written, so the default 1 m is visible.
        txtRectL.setText(getFieldHandler().output(_rectLength, FieldHandler.TechFieldType.Meter));
        txtRectL.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null) {
                    try {
                        // Replacing the comma lets "2,5" parse as 2.5. Empty text throws
                        // NumberFormatException, so clearing the field keeps the last length.
                        _rectLength = Double.parseDouble(s.toString().replace(',', '.'));
                        showResults();
                    } catch (NumberFormatException e) {
                    }
                }
            }
        });

        // Table
        tblCirc = (TableLayout) getView().findViewById(R.id.insulation_table);
        layoutRect = (LinearLayout) getView().findViewById(R.id.insulation_layout_rect);

        // Image
        imgImage = (ImageView) getView().findViewById(R.id.insulation_image);
        // Tapping the sketch opens ActivityImageDialog with the drawable id of the sketch for the
        // active type, passed in the "ImageResource" extra.
        imgImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity().getApplicationContext(), ActivityImageDialog.class);
                if (mCalcType == CalcType.Circ) {
                    intent.putExtra("ImageResource", R.drawable.sketch_isolcirc_600);
                } else {
                    intent.putExtra("ImageResource", R.drawable.sketch_isolrect_600);
                }

                startActivity(intent);
            }
        });


        tvCirc = (TextView) getView().findViewById(R.id.insulation_text_circ);
        tvCirc.setOnClickListener(this);

        tvRect = (TextView) getView().findViewById(R.id.insulation_text_rect);
        tvRect.setOnClickListener(this);

        // Circular is chosen before mCalcType is set, so the initResult call after it builds
        // circular labels.
        toggleButtons(true);
        mCalcType = CalcType.Circ;
        initResult();
    }

    /**
     * Gives the selected label a solid blue background with toggle_on_foreground text and the
     * other a blue border. It also shows either the circular table or the rectangular layout,
     * along with the matching sketch.
     */
    private void toggleButtons(boolean circular) {
        if (circular) {
            tvRect.setBackgroundResource(R.drawable.border_blue);
            tvRect.setTextColor(getResources().getColor(R.color.valreria_blue));
            tvCirc.setBackgroundResource(R.color.valreria_blue);
            tvCirc.setTextColor(getResources().getColor(R.color.toggle_on_foreground));
            imgImage.setImageResource(R.drawable.sketch_isolcirc_600);
            tblCirc.setVisibility(View.VISIBLE);
            layoutRect.setVisibility(View.GONE);
        } else {
            tvRect.setBackgroundResource(R.color.valreria_blue);
            tvRect.setTextColor(getResources().getColor(R.color.toggle_on_foreground));
            tvCirc.setBackgroundResource(R.drawable.border_blue);
            tvCirc.setTextColor(getResources().getColor(R.color.valreria_blue));
            imgImage.setImageResource(R.drawable.sketch_isolrect_600);
            tblCirc.setVisibility(View.GONE);
            layoutRect.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The keys must match those read in onCreateView, or the restored value silently becomes 0.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("_dimPos", _dimPos);
        outState.putInt("_a", _a);
        outState.putInt("_b", _b);
        outState.putInt("_circThickness", _circThickness);
        outState.putInt("_rectThickness", _rectThickness);
        outState.putDouble("_circLength", _circLength);
        outState.putDouble("_rectLength", _rectLength);

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onClick(View v) {
        // Every branch falls through to the result refresh below. A step button also fires
        // onProgressChanged, so the table is recalculated once there and again here.
        if (v.getId() == R.id.insulation_text_circ) {
            toggleButtons(true);
            mCalcType = CalcType.Circ;
        } else if (v.getId() == R.id.insulation_text_rect) {
            toggleButtons(false);
            mCalcType = CalcType.Rect;
        } else if (v.getId() == R.id.los_btn_inc_diameter) {
            // incrementProgressBy clamps to the seek bar range, so stepping past the largest or
            // smallest diameter keeps the end value.
            _sbDimensions.incrementProgressBy(1);
        } else if (v.getId() == R.id.los_btn_dec_diameter) {
            _sbDimensions.incrementProgressBy(-1);
        }

        // initResult swaps the labels to match a newly chosen type before showResults fills in
        // values.
        initResult();
        showResults();
    }

    private Duct createCircularDuct() {
        // The diameter comes from the list entry at the seek bar position. The int cast truncates
        // the converted length: 2.5 m gives 2500 mm and 1.0009 m gives 1000 mm.
        int diameter = getCircularDimensions().get(_sbDimensions.getProgress());
        Duct duct = new Duct("GENERIC", "GENERIC", diameter, (int) (_circLength * 1000));
        duct.setThickness(_circThickness);

        return duct;
    }

    private Duct createRectangularDuct() {
        // Sides A and B are passed as stored, with the length converted to millimeters and
        // truncated the same way as for circular ducts.
        Duct d = new Duct("GENERIC", "GENERIC", _a, _b, (int) (_rectLength * 1000));
        d.setThickness(_rectThickness);

        return d;
    }

    private ArrayList<Integer> getCircularDimensions() {
        // Loads the diameters once and reuses the same list, so the seek bar range set in init and
        // every later index lookup refer to the same entries.
        if (_circularDimensions == null) {
            _circularDimensions = Constants.ModelManagerInstance.getDuctDiameters();
        }

        return _circularDimensions;
    }
}
