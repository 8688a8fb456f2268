/*
 * Calculates an offset T-piece assembly of T-piece, straight duct and bend from the dimensions,
 * bend angle, radius and end type picked on screen, and shows the figures and a part description
 * in a result table. A four-way toggle picks the mode: c/c, length or extension is typed into one
 * box and the other two are derived, or only the minimum c/c is shown. Every input change ends in
 * showResults, which looks the system up through Constants.ModelManagerInstance and passes it to
 * OffsetTPieceCalculation. The inputs form a chain: the D3 choices come from D1, the angle choices
 * from D3 and the mode, the radius choices from D3 and angle, and the end types from all three, so
 * each change refreshes everything after it. All widget lookups need the inflated layout, so setup
 * runs from onViewCreated.
 */
package se.valreria.lindabventilationtools;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

import se.valreria.lindabventilationtools.Calculations.OffsetTPieceCalculation;
import se.valreria.lindabventilationtools.Misc.Constants;
import se.valreria.lindabventilationtools.model.KeyValueItem;
import se.valreria.lindabventilationtools.userControls.Model.ResultModel;
import se.valreria.lindabventilationtools.userControls.ResultTableControl;
import se.valreria.lindabventilationtools.userControls.Toggle;
import se.valreria.lindabventilationtools.userControls.interfaces.IToggleListener;
import se.valreria.objectmodel.Bend;
import se.valreria.objectmodel.OffsetTPieceSystem;

/**
 * Acts as its own listener for the two spinners, the six step buttons and the mode toggle; the
 * sliders, the input box and the image and help buttons get anonymous listeners instead.
 */
public class FragmentOffsetTPiece extends Fragment implements AdapterView.OnItemSelectedListener, View.OnClickListener, IToggleListener
{
    private final String TAG = "FragmentOffsetTPiece";

    private ResultTableControl mResultTable;
    private OffsetTPieceCalculation mCalculation;

    /**
     * Holds the selected mode id; getBendAngles reads it and drops 90 degrees only when it is 2.
     */
    private int calcTypeIndex;

    private Spinner mSpinnerRadius;
    private Spinner mSpinnerEndType;
    private Toggle toggleCalc;
    /**
     * Single numeric input whose meaning follows the mode: c/c in mode 0, length in mode 1,
     * extension in mode 2; the mode 3 branch of showResults never reads it.
     */
    private EditText mDynamicValue;

    private boolean fromSetSlider;

    private SeekBar _sbD1;
    private SeekBar _sbD3;
    private SeekBar _sbBendAngles;

    private EditText _tbD1;
    private EditText _tbD3;
    private EditText _tbBendAngle;

    private Button _btnIncD1;
    private Button _btnDecD1;
    private Button _btnIncD3;
    private Button _btnDecD3;
    private Button _btnIncBendAngle;
    private Button _btnDecBendAngle;

    /**
     * Anything that does not parse as a whole number, such as an empty box, "12.5" or "abc",
     * yields 0, which showResults treats as no input; "1000" gives 1000.
     */
    private int dynamicValue()
    {
        int value = 0;

        try {
            value = Integer.parseInt(mDynamicValue.getText().toString());
        } catch(NumberFormatException e) {}

        return value;
    }

    /**
     * Sets the caption beside the input box so it names the quantity the current mode expects.
     */
    private void dynamicText(String text)
    {
        TextView txt = (TextView) getView().findViewById(R.id.tpiece_textview_dynamicText);
        txt.setText(text);
    }

    /**
     * Reads that caption back as plain text.
     */
    private String getDynamicText()
    {
        TextView txt = (TextView) getView().findViewById(R.id.tpiece_textview_dynamicText);
        return txt.getText().toString();
    }

    /**
     * Fills the table with placeholder rows for the selected mode: zeros for the figures and "-"
     * for the part number. For modes 0 to 2 the labels and their order match the rows showResults
     * writes on success; the fallback layout here is labelled min_cc, while showResults labels its
     * row ccMinText.
     */
    private void initResult()
    {
        mResultTable.clearResult();

        // Any id other than 0, 1 or 2 falls through to the minimum c/c layout.
        int calcIndex = toggleCalc.getSelectedId();

        ArrayList<ResultModel> resultModels = new ArrayList<ResultModel>();

        if(calcIndex == 0)
        {
            ResultModel rm = new ResultModel(getString(R.string.length), 0, getString(R.string.unit_millimeter), ResultModel.ResultType.Result);
            resultModels.add(rm);

            ResultModel rm1 = new ResultModel(getString(R.string.extension), 0, getString(R.string.unit_millimeter), ResultModel.ResultType.Result);
            resultModels.add(rm1);

            ResultModel rm2 = new ResultModel(getString(R.string.art_nr), "-", ResultModel.ResultType.Result);
            resultModels.add(rm2);
        }
        else if(calcIndex == 1)
        {
            ResultModel rm = new ResultModel(getString(R.string.cc), 0, getString(R.string.unit_millimeter), ResultModel.ResultType.Result);
            resultModels.add(rm);

            ResultModel rm1 = new ResultModel(getString(R.string.extension), 0, getString(R.string.unit_millimeter), ResultModel.ResultType.Result);
            resultModels.add(rm1);

            ResultModel rm2 = new ResultModel(getString(R.string.art_nr), "-", ResultModel.ResultType.Result);
            resultModels.add(rm2);
        }
        else if(calcIndex == 2)
        {
            ResultModel rm = new ResultModel(getString(R.string.cc), 0, getString(R.string.unit_millimeter), ResultModel.ResultType.Result);
            resultModels.add(rm);

            ResultModel rm1 = new ResultModel(getString(R.string.length), 0, getString(R.string.unit_millimeter), ResultModel.ResultType.Result);
            resultModels.add(rm1);

            ResultModel rm2 = new ResultModel(getString(R.string.art_nr), "-", ResultModel.ResultType.Result);
            resultModels.add(rm2);
        }
        else
        {
            ResultModel rm = new ResultModel(getString(R.string.min_cc), 0, getString(R.string.unit_millimeter), ResultModel.ResultType.Result);
            resultModels.add(rm);

            ResultModel rm1 = new ResultModel(getString(R.string.art_nr), "-", ResultModel.ResultType.Result);
            resultModels.add(rm1);
        }

        for(ResultModel resultModel : resultModels) {
            mResultTable.addResult(resultModel);
        }

        mResultTable.update();
    }

    /**
     * Recomputes the result rows from the current selections and input. The image is refreshed
     * first, so it follows the angle even when no system matches. When the lookup gives null, the
     * method returns before clearResult, so the previous rows stay. After the clear, a zero input
     * in modes 0 to 2 returns without calling update().
     */
    private void showResults()
    {
        updateImage();

        int calcIndex = toggleCalc.getSelectedId();

        ArrayList<ResultModel> resultModels = new ArrayList<ResultModel>();

        int dynamicValue = dynamicValue();

        OffsetTPieceSystem offsetTPieceSystem = getOffsetTPieceSystem();

        if(offsetTPieceSystem == null)
            return;

        mResultTable.clearResult();

        // Mode 0: the input is c/c, and length and extension are derived from it for the selected
        // angle.
        if(calcIndex == 0)
        {
            if(dynamicValue == 0) return;

            int angle = getSelectedBendAngle();
            double minCC = mCalculation.getMinCC(offsetTPieceSystem, angle);

            // An input below the minimum c/c gives only an error row carrying that minimum; for
            // example, a minimum of 350 and an input of 300 shows the error with 350. An input
            // equal to the minimum is accepted.
            if(minCC > dynamicValue) {
                resultModels.add(new ResultModel(getString(R.string.cc_must_be), minCC, getString(R.string.unit_millimeter), ResultModel.ResultType.Error));
                }
            else {
                // Length, extension and part text all need the bend, T-piece and connector; when
                // any is missing, nothing is added and the cleared table gets no update().
                if (offsetTPieceSystem.getBend() == null || offsetTPieceSystem.getTPiece() == null || offsetTPieceSystem.getConnector() == null)
                    return;

                double l = mCalculation.getLength(dynamicValue, angle, offsetTPieceSystem);
                double e = mCalculation.getExtension(dynamicValue, angle, offsetTPieceSystem);

                // The length must be strictly greater than the minimum; an equal value falls to
                // the error branch, which gives the connector length as the limit.
                if (l > mCalculation.getMinLength(offsetTPieceSystem)) {
                    // Joins T-piece name, preferred duct part, connector diameter, length and bend
                    // name; the int cast truncates the length, so 512.7 mm appears as 512.
                    String systemName = String.format("%s + %s-%d-%d + %s", offsetTPieceSystem.getTPiece().getName(), Constants.ModelManagerInstance.getPreferredDuctPart(),
                            offsetTPieceSystem.getConnector().getDiameter(), (int) l, offsetTPieceSystem.getBend().getName());

                    resultModels.add(new ResultModel(getString(R.string.length), l, getString(R.string.unit_millimeter), ResultModel.ResultType.Result));
                    resultModels.add(new ResultModel(getString(R.string.extension), e, getString(R.string.unit_millimeter), ResultModel.ResultType.Result));
                    resultModels.add(new ResultModel(getString(R.string.art_nr), systemName, ResultModel.ResultType.Result));
                } else {
                    resultModels.add(new ResultModel(getString(R.string.l_must_be_at_least), offsetTPieceSystem.getConnector().getLength(), getString(R.string.unit_millimeter), ResultModel.ResultType.Error));
                }
            }
        }
        else if(calcIndex == 1)
        {
            // Mode 1: the input is the straight length. A value below the connector length gives
            // only an error row with that length; equal or longer values are accepted, and the
            // typed value goes unchanged into the part text.
            if(dynamicValue == 0) return;

            if(dynamicValue < offsetTPieceSystem.getConnector().getLength())
            {
                resultModels.add( new ResultModel(getString(R.string.l_must_be_at_least), offsetTPieceSystem.getConnector().getLength(), getString(R.string.unit_millimeter), ResultModel.ResultType.Error));
            }
            else
            {
                // These calls take system, angle and value in that order, so getExtension here
                // resolves to the overload taking the system first, not the one used in mode 0.
                int angle = getSelectedBendAngle();
                double cc = mCalculation.getCC(offsetTPieceSystem, angle, dynamicValue);
                double e = mCalculation.getExtension(offsetTPieceSystem, angle, dynamicValue);

                String systemName = String.format("%s + %s-%d-%d + %s", offsetTPieceSystem.getTPiece().getName(), Constants.ModelManagerInstance.getPreferredDuctPart(),
                        offsetTPieceSystem.getConnector().getDiameter(), dynamicValue, offsetTPieceSystem.getBend().getName());

                resultModels.add( new ResultModel(getString(R.string.cc), cc, getString(R.string.unit_millimeter), ResultModel.ResultType.Result));
                resultModels.add( new ResultModel(getString(R.string.extension), e, getString(R.string.unit_millimeter), ResultModel.ResultType.Result));
                resultModels.add( new ResultModel(getString(R.string.art_nr), systemName, ResultModel.ResultType.Result));
            }
        }
        else if(calcIndex == 2) {
            // Mode 2: the input is the extension, and c/c and length are derived from it. The c/c
            // and length rows go straight into the table and the part row goes through the list,
            // so after the clear the order is still c/c, length, part number.
            if(dynamicValue == 0)
                return;
            else {
                int angle = getSelectedBendAngle();
                double cc = mCalculation.getCCFromExtension(offsetTPieceSystem, angle, dynamicValue);
                double length = mCalculation.getLengthFromExtension(offsetTPieceSystem, angle, dynamicValue);

                // As in mode 0, the derived length must exceed the minimum; otherwise the single
                // row shows the smallest extension accepted for this system and angle.
                if(length > mCalculation.getMinLength(offsetTPieceSystem)) {
                    String systemName = String.format("%s + %s-%d-%d + %s", offsetTPieceSystem.getTPiece().getName(), Constants.ModelManagerInstance.getPreferredDuctPart(),
                            offsetTPieceSystem.getConnector().getDiameter(), (int) length, offsetTPieceSystem.getBend().getName());
                    mResultTable.addResult(new ResultModel(getString(R.string.cc), cc, getString(R.string.unit_millimeter), ResultModel.ResultType.Result));
                    mResultTable.addResult(new ResultModel(getString(R.string.length), length, getString(R.string.unit_millimeter), ResultModel.ResultType.Result));
                    resultModels.add(new ResultModel(getString(R.string.art_nr), systemName, ResultModel.ResultType.Result));
                }
                else {
                    double emin = mCalculation.getMinExtension(offsetTPieceSystem, angle);
                    mResultTable.addResult(new ResultModel(getString(R.string.e_must_be_at_least), emin, getString(R.string.unit_millimeter), ResultModel.ResultType.Error));
                }
            }
        }
        else
        {
            // Mode 3, and any other id, needs no input: it shows the minimum c/c and a part text
            // with "MF" in place of the duct segment.
            int angle = getSelectedBendAngle();
            String systemName = String.format("%s + %s + %s", offsetTPieceSystem.getTPiece().getName(), "MF", offsetTPieceSystem.getBend().getName());

            double ccMin = mCalculation.getMinCC(offsetTPieceSystem, angle);

            resultModels.add( new ResultModel(getString(R.string.ccMinText), ccMin, getString(R.string.unit_millimeter), ResultModel.ResultType.Result));
            resultModels.add( new ResultModel(getString(R.string.art_nr), systemName, ResultModel.ResultType.Result));
        }

        for(ResultModel resultModel : resultModels) {
            mResultTable.addResult(resultModel);
        }

        mResultTable.update();
    }

    // Looks up the offset T-piece system for the current selection, or null if nothing is selected
    private OffsetTPieceSystem getOffsetTPieceSystem()
    {
        // The null check on the radius spinner guards getSelectedRadius, which reads the selected
        // item's key. A NullPointerException raised during the lookup is caught and also leaves
        // the result null.
        OffsetTPieceSystem pieceObject = null;

        try {
            if(mSpinnerRadius.getSelectedItem() != null) {

                Bend.RADIUS radius = getSelectedRadius();
                Bend.END_TYPE endType = getSelectedEndType();

                pieceObject = Constants.ModelManagerInstance.searchOffsetTPieceSystem(getSelectedBendAngle(), getSelectedD1(), getSelectedD3(), radius, endType);
            }
        }
        catch(NullPointerException npe){
        }

        return pieceObject;
    }

    /**
     * Public no-argument constructor, which Android needs to recreate the fragment.
     */
    public FragmentOffsetTPiece() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the framework adds the returned view to the container
        // itself.
        View v = inflater.inflate(R.layout.fragment_offset_tpiece, container, false);

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // init runs here because every lookup in it goes through getView(), which returns the
        // layout only once onCreateView has returned it.
        init();
    }

    /**
     * Sets up the angle slider over the angles for the current D3 and mode, starting at 45 degrees
     * when offered. It reads the D3 slider, so it must run after initDimensions3.
     */
    private void initBendAngles()
    {
        ArrayList<Integer> angles = getBendAngles();

        _sbBendAngles = (SeekBar)getView().findViewById(R.id.otp_sbBendAngle);
        _sbBendAngles.setMax(angles.size() - 1);

        int index = angles.indexOf(45);
        if (index != -1)
            _sbBendAngles.setProgress(index);

        _sbBendAngles.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                ArrayList<Integer> angles = getBendAngles();
                int size = angles.size();
                // Only a progress that indexes the freshly read list is used. The radius choices
                // depend on the angle, so they are rebuilt before the results are recomputed.
                if (!(progress < 0) && !(progress > size - 1)) {
                    _tbBendAngle.setText(String.valueOf(angles.get(progress)));
                    populateRadiusSpinner();
                    showResults();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        _tbBendAngle = (EditText)getView().findViewById(R.id.otp_tbBendAngle);
        _tbBendAngle.setText(String.valueOf(getSelectedBendAngle()));
    }

    /**
     * Sets up the D1 slider over the D1 list, starting at 200 when present. It must run first of
     * the three slider setups, because the D3 and angle setups read this slider.
     */
    private void initDimensions1()
    {
        ArrayList<Integer> d1List = getDimensionsD1();

        _sbD1 = (SeekBar)getView().findViewById(R.id.otp_sbD1);
        _sbD1.setMax(d1List.size() - 1);

        // The start position is set before the listener is attached, so no handler runs while the
        // text boxes and the other sliders are still unset.
        int index = d1List.indexOf(200);
        if (index != -1)
            _sbD1.setProgress(index);

        _sbD1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                ArrayList<Integer> dimensions = getDimensionsD1();
                int size = dimensions.size();
                if (!(progress < 0) && !(progress > size - 1)) {
                    // A new D1 changes the D3 list, so the D3 range, the angle range and the
                    // radius spinner are refreshed before the results.
                    _tbD1.setText(String.valueOf(getSelectedD1()));
                    updateD3Control();
                    showResults();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        _tbD1 = (EditText)getView().findViewById(R.id.otp_tbD1);
        _tbD1.setText(String.valueOf(getSelectedD1()));
    }

    /**
     * Sets up the D3 slider over the D3 list for the current D1, starting at 160 when that size is
     * offered.
     */
    private void initDimensions3()
    {
        int d1 = getDimensionsD1().get(_sbD1.getProgress());
        ArrayList<Integer> d3List = getDimensionsD3(d1);

        _sbD3 = (SeekBar)getView().findViewById(R.id.otp_sbD3);
        _sbD3.setMax(d3List.size() - 1);

        int index = d3List.indexOf(160);
        if (index != -1) {
            _sbD3.setProgress(index);
        }

        _sbD3.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The D3 list is read again for the current D1, so the range check matches the
                // list getSelectedD3 indexes.
                int d1 = getDimensionsD1().get(_sbD1.getProgress());
                ArrayList<Integer> dimensions = getDimensionsD3(d1);
                int size = dimensions.size();
                if (!(progress < 0) && !(progress > size - 1)) {
                    _tbD3.setText(String.valueOf(getSelectedD3()));
                    // A new D3 can change which angles and radii exist, so the angle range and
                    // radius choices are refreshed before the results.
                    updateBendAnglesControl();
                    populateRadiusSpinner();
                    showResults();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        _tbD3 = (EditText)getView().findViewById(R.id.otp_tbD3);
        _tbD3.setText(String.valueOf(getSelectedD3()));
    }

    /**
     * Wires every control and sets the first state. The order matters: the sliders are set up D1,
     * D3, then angle, because each reads the one before. onToggleEvent(0) runs while the radius
     * spinner has no adapter, so its showResults finds no system and returns.
     * populateRadiusSpinner then fills both spinners, and initResult leaves the mode 0
     * placeholders.
     */
    private void init()
    {
        _btnIncD1 = (Button)getView().findViewById(R.id.otp_btn_inc_d1);
        _btnIncD1.setOnClickListener(this);

        _btnDecD1 = (Button)getView().findViewById(R.id.otp_btn_dec_d1);
        _btnDecD1.setOnClickListener(this);

        _btnIncD3 = (Button)getView().findViewById(R.id.otp_btn_inc_d3);
        _btnIncD3.setOnClickListener(this);

        _btnDecD3 = (Button)getView().findViewById(R.id.otp_btn_dec_d3);
        _btnDecD3.setOnClickListener(this);

        _btnIncBendAngle = (Button)getView().findViewById(R.id.otp_btn_inc_bend_angle);
        _btnIncBendAngle.setOnClickListener(this);

        _btnDecBendAngle = (Button)getView().findViewById(R.id.otp_btn_dec_bend_angle);
        _btnDecBendAngle.setOnClickListener(this);

        mResultTable = (ResultTableControl) getView().findViewById(R.id.tpiece_result);

        TextView tvD1 = (TextView) getView().findViewById(R.id.textView2);
        TextView tvD3 = (TextView) getView().findViewById(R.id.textView3);

        mSpinnerRadius = (Spinner) getView().findViewById(R.id.tpiece_spinner_radius);
        mSpinnerRadius.setOnItemSelectedListener(this);

        mSpinnerEndType = (Spinner) getView().findViewById(R.id.tpiece_spinner_end_type);
        mSpinnerEndType.setOnItemSelectedListener(this);

        mDynamicValue = (EditText) getView().findViewById(R.id.tpiece_edittext_dynamicValue);
        // The default is set before the watcher is attached; otherwise onTextChanged would call
        // showResults while the toggle and sliders are still unset.
        mDynamicValue.setText("1000");
        mDynamicValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Each keystroke recomputes; a partial or empty entry parses to 0, which in modes
                // 0 to 2 ends showResults early.
                showResults();
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // The label strings are parsed as HTML, so markup in the resources is rendered rather than
        // shown as text.
        tvD1.setText(Html.fromHtml(getString(R.string.dimension_d1)));
        tvD3.setText(Html.fromHtml(getString(R.string.dimension_d3)));

        mCalculation = new OffsetTPieceCalculation();

        ImageView image = (ImageView) getView().findViewById(R.id.tpiece_imageview_tp);

        // Opens the enlarged drawing for 15, 30, 45, 60 or 90 degrees in ActivityImageDialog,
        // passing the drawable id as the "ImageResource" extra; any other angle, including -1,
        // opens nothing.
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                int bendValue = getSelectedBendAngle();

                int resource = -1;

                if (bendValue == 90)
                    resource = R.drawable.t90;
                else if (bendValue == 60)
                    resource = R.drawable.t60;
                else if (bendValue == 45)
                    resource = R.drawable.t45;
                else if (bendValue == 30)
                    resource = R.drawable.t30;
                else if (bendValue == 15)
                    resource = R.drawable.t15;

                if (resource != -1) {
                    Intent intent = new Intent(getActivity().getApplicationContext(), ActivityImageDialog.class);
                    intent.putExtra("ImageResource", resource);
                    startActivity(intent);
                }
            }
        });

        ImageButton imgQuestionBendType = (ImageButton)getView().findViewById(R.id.tpiece_btnQuestionBendType);
        imgQuestionBendType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialogBendTypes();

            }
        });

        ImageButton imgQuestionEndType = (ImageButton)getView().findViewById(R.id.tpiece_btnQuestionEndType);
        imgQuestionEndType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Decodes the key written by populateRadiusSpinner: "1" is standard, "0" is short
                // and anything else long. Because those keys are enum ordinals, the right text
                // needs SHORT at ordinal 0 and STANDARD at ordinal 1.
                Bend.RADIUS radius;
                KeyValueItem item = (KeyValueItem) mSpinnerRadius.getSelectedItem();
                if (item.getKey().equals("1"))
                    radius = Bend.RADIUS.STANDARD;
                else if (item.getKey().equals("0"))
                    radius = Bend.RADIUS.SHORT;
                else
                    radius = Bend.RADIUS.LONG;

                showDialogEndTypes(radius);
            }
        });

        // The ids 0 to 3 given here are the values onToggleEvent, initResult and showResults
        // branch on; mode 0 starts selected.
        toggleCalc = (Toggle) getView().findViewById(R.id.tpiece_toggle_calc);
        toggleCalc.setOrientationVertical();

        toggleCalc.addButton(getString(R.string.length_of_l_and_e), 0, true);
        toggleCalc.addButton(getString(R.string.cc_and_e), 1, false);
        toggleCalc.addButton(getString(R.string.cc_and_l), 2, false);
        toggleCalc.addButton(getString(R.string.min_cc), 3, false);
        toggleCalc.setOnToggleEvent(this);

        initDimensions1();
        initDimensions3();
        initBendAngles();

        onToggleEvent(0);

        populateRadiusSpinner();

        initResult();
    }

    /**
     * Shows the three radius descriptions, one per line, in a dialog with no buttons.
     */
    private void showDialogBendTypes() {

        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        dialog.setTitle(getResources().getString(R.string.radius_of_bend));

        String msg = String.format("%s\n%s\n%s",
                getResources().getString(R.string.bends_short),
                getResources().getString(R.string.bends_standard),
                getResources().getString(R.string.bends_long));

        dialog.setMessage(msg);
        dialog.show();
    }

    /**
     * Shows the description for the given radius; STANDARD and any value other than SHORT or LONG
     * share the last branch.
     */
    private void showDialogEndTypes(Bend.RADIUS radius){

        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        dialog.setTitle(getResources().getString(R.string.type_of_end));

        String msg ="";

        if (radius == Bend.RADIUS.SHORT)
            msg = String.format(
                    "%s\n", getResources().getString(R.string.bend_short));
        else if (radius == Bend.RADIUS.LONG)
            msg = String.format(
                    "%s\n", getResources().getString(R.string.bend_long));
        else
            msg = String.format(
                    "%s\n", getResources().getString(R.string.bend_standard));

        dialog.setMessage(msg);
        dialog.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @TargetApi(11)
    private void setActionBar()
    {
        setHasOptionsMenu(true);

        ActionBar ab = getActivity().getActionBar();

        if(ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * A fresh start sets calcTypeIndex to -1; getBendAngles acts only on 2, so 90 degrees stays in
     * the angle list.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (savedInstanceState == null)
        {
            calcTypeIndex = -1;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Rebuilds the radius choices offered for the current D3 and angle. Each item's key is the
     * enum ordinal as text, which getSelectedRadius and the end-type help button decode, and its
     * label is the localized name, or the enum name for any other radius. STANDARD is preselected
     * when offered. The end types depend on the radius, so they are rebuilt last.
     */
    private void populateRadiusSpinner()
    {
        ArrayList<Bend.RADIUS> radiusList = Constants.ModelManagerInstance.getTypeOfBends(getSelectedD3(), getSelectedBendAngle());

        ArrayList<KeyValueItem> itemList = new ArrayList<KeyValueItem>();

        for (Bend.RADIUS radius : radiusList)
        {
            String name = radius.name();
            if (radius == Bend.RADIUS.SHORT)
                name = getString(R.string.bend_short);
            else if (radius == Bend.RADIUS.STANDARD)
                name = getString(R.string.bend_standard);
            else if (radius == Bend.RADIUS.LONG)
                name = getString(R.string.bend_long);

            KeyValueItem kvItem = new KeyValueItem(String.valueOf(radius.ordinal()), name);
            itemList.add(kvItem);
        }

        int positionOfStandard = radiusList.indexOf(Bend.RADIUS.STANDARD);

        ArrayAdapter<KeyValueItem> adapter = new ArrayAdapter<KeyValueItem>(getActivity(), android.R.layout.simple_spinner_item, itemList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinnerRadius.setAdapter(adapter);

        if (positionOfStandard > -1)
            mSpinnerRadius.setSelection(positionOfStandard);

        populateEndTypeSpinner();
    }

    /**
     * Lists the end types available for the current D3, angle and radius as localized labels;
     * types other than FEMALE and MALE get no entry. It calls getSelectedRadius, so the radius
     * spinner must already hold a selection.
     */
    private void populateEndTypeSpinner()
    {
        int diameter = getSelectedD3();
        int angle = getSelectedBendAngle();
        Bend.RADIUS radius = getSelectedRadius();

        ArrayList<Bend.END_TYPE> endTypes = Constants.ModelManagerInstance.getEndTypes(diameter, angle, radius);

        ArrayList<String> items = new ArrayList<String>();
        for(Bend.END_TYPE e : endTypes)
        {
            if (e == Bend.END_TYPE.FEMALE)
                items.add(getString(R.string.bends_end_type_female));
            else if (e == Bend.END_TYPE.MALE)
                items.add(getString(R.string.bends_end_type_male));
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinnerEndType.setAdapter(adapter);
    }

    /**
     * Maps the selected key back to the enum: "1" is STANDARD, "2" LONG and anything else SHORT,
     * whereas the help button falls back to LONG. The key is read without a null check, so a
     * selection must exist.
     */
    private Bend.RADIUS getSelectedRadius()
    {
        Bend.RADIUS radius;
        KeyValueItem bendType = (KeyValueItem) mSpinnerRadius.getSelectedItem();
        if (bendType.getKey().equals("1"))
            radius = Bend.RADIUS.STANDARD;
        else if (bendType.getKey().equals("2"))
            radius = Bend.RADIUS.LONG;
        else
            radius = Bend.RADIUS.SHORT;

        return radius;
    }

    private Bend.END_TYPE getSelectedEndType()
    {
        // Any item other than the female label is read as male.
        Bend.END_TYPE endType = Bend.END_TYPE.MALE;
        // Calling equals on the resource string makes an empty spinner, whose selected item is
        // null, compare as false, so it yields MALE as well.
        if (getString(R.string.bends_end_type_female).equals(mSpinnerEndType.getSelectedItem()))
            endType = Bend.END_TYPE.FEMALE;

        return endType;
    }

    /**
     * Relies on the D1 slider's max being the D1 list size minus one, so the progress is always a
     * valid index.
     */
    private int getSelectedD1()
    {
        return getDimensionsD1().get(_sbD1.getProgress());
    }

    /**
     * Indexes the D3 list for the current D1; updateD3Control resets the slider's max whenever D1
     * changes, keeping the progress inside this list.
     */
    private int getSelectedD3()
    {
        return getDimensionsD3(getSelectedD1()).get(_sbD3.getProgress());
    }

    /**
     * Returns -1 instead of throwing when the progress is past the end of the list; for example,
     * progress 4 against a four-item list gives -1.
     */
    private int getSelectedBendAngle(){
        int index = _sbBendAngles.getProgress();

        ArrayList<Integer> values = getBendAngles();

        return (index >= values.size()) ? -1 : getBendAngles().get(index);
    }

    private ArrayList<Integer> getDimensionsD1()
    {
        ArrayList<Integer> d1 = Constants.ModelManagerInstance.getSpinnerD1Values();
        return d1;
    }

    /**
     * The angles offered depend on D3; in mode 2 the value 90 is removed, so a list of 15, 30, 45,
     * 60, 90 becomes 15, 30, 45, 60 and the slider range shrinks by one.
     */
    private ArrayList<Integer> getBendAngles(){
        ArrayList<Integer> angles = Constants.ModelManagerInstance.getBendAngles(getSelectedD3());
        if (calcTypeIndex == 2){
            int index = angles.indexOf(90);
            if (index != -1)
                angles.remove(index);
        }
        return angles;
    }

    /**
     * D3 choices depend on the D1 passed in.
     */
    private ArrayList<Integer> getDimensionsD3(int d1)
    {
         return Constants.ModelManagerInstance.getSpinnerD3Values(d1);
    }

    private void updateD3Control(){
        int d1 = getSelectedD1();
        ArrayList<Integer> d3 = getDimensionsD3(d1);
        // If the old position is past the new end, SeekBar clamps it to the new max. The d3 box,
        // the angles and the radii then follow the d3 in use, as the d3 slider's handler does.
        _sbD3.setMax(d3.size() - 1);
        _tbD3.setText(String.valueOf(getSelectedD3()));
        updateBendAnglesControl();
        populateRadiusSpinner();
    }

    /**
     * Only the range changes here; setMax pulls a progress that is now too high down to the new
     * max.
     */
    private void updateBendAnglesControl(){
        _sbBendAngles.setMax(getBendAngles().size() - 1);
    }

    /**
     * A change in either spinner recomputes the results, since showResults reads both through
     * getSelectedRadius and getSelectedEndType.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        showResults();
    }

    /**
     * Shows the drawing for the selected angle; for an angle without a drawing, including -1, the
     * previous image stays.
     */
    private void updateImage()
    {
        ImageView imgTPiece = (ImageView) getView().findViewById(R.id.tpiece_imageview_tp);

        int angle = getSelectedBendAngle();
        if (angle == 90)
            imgTPiece.setImageResource(R.drawable.t90);
        else if (angle == 60)
            imgTPiece.setImageResource(R.drawable.t60);
        else if (angle == 45)
            imgTPiece.setImageResource(R.drawable.t45);
        else if (angle == 30)
            imgTPiece.setImageResource(R.drawable.t30);
        else if (angle == 15)
            imgTPiece.setImageResource(R.drawable.t15);
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    /**
     * Each step button moves its slider one position, and the slider's own listener updates its
     * box and the results. SeekBar keeps the progress between 0 and its max, so a press at either
     * end leaves it unchanged.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.otp_btn_inc_d1){
            _sbD1.incrementProgressBy(1);
        }
        else if (id == R.id.otp_btn_dec_d1){
            _sbD1.incrementProgressBy(-1);
        }
        else if (id == R.id.otp_btn_inc_d3){
            _sbD3.incrementProgressBy(1);
        }
        else if (id == R.id.otp_btn_dec_d3){
            _sbD3.incrementProgressBy(-1);
        }
        else if (id == R.id.otp_btn_inc_bend_angle){
            _sbBendAngles.incrementProgressBy(1);
        }
        else if (id == R.id.otp_btn_dec_bend_angle){
            _sbBendAngles.incrementProgressBy(-1);
        }
    }

    /**
     * Switching mode shows the new mode's placeholders first, then changes the caption; mode 3
     * keeps the previous caption. calcTypeIndex is stored before the angle range is reset, because
     * getBendAngles reads it to drop or keep 90 degrees.
     */
    @Override
    public void onToggleEvent(int id) {
        initResult();

        if (id == 0) // input is c/c; length and extension are calculated
            dynamicText(getString(R.string.cc));
        else if (id == 1) // input is length; c/c and extension are calculated
            dynamicText(getString(R.string.length));
        else if (id == 2) // input is extension; c/c and length are calculated
            dynamicText(getString(R.string.extension));

        calcTypeIndex = id;
        updateBendAnglesControl();
        // Each mode shows its results for the values on screen at once; with an empty box the
        // placeholder rows stay.
        showResults();
    }
}
