/*
 * Hosts the offset-bend calculator screen: seek bars (stepped by plus and minus buttons) pick a
 * bend diameter and angle, spinners pick radius and end type, and a vertical three-way toggle
 * chooses whether the typed number is the centre-to-centre distance, the straight length or the
 * extension. Every change ends in showResults, which looks up the matching bend, parses the typed
 * value and hands it to one calculate method per mode; that method fills the result table, and
 * showResults then adds a connector or duct and the order code. Changes cascade in a fixed order:
 * diameter, then angles, then radius spinner, then end-type spinner. The mode, typed value, angle
 * index and image id survive recreation through the saved-state Bundle.
 */
package se.valreria.lindabventilationtools;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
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
import java.util.HashMap;

import se.valreria.lindabventilationtools.Calculations.OffsetBendCalculations;
import se.valreria.lindabventilationtools.Misc.Constants;
import se.valreria.lindabventilationtools.userControls.Model.ResultModel;
import se.valreria.lindabventilationtools.userControls.ResultTableControl;
import se.valreria.lindabventilationtools.userControls.Toggle;
import se.valreria.lindabventilationtools.userControls.interfaces.IToggleListener;
import se.valreria.objectmodel.Bend;
import se.valreria.objectmodel.Connector;
import se.valreria.objectmodel.Duct;
import se.valreria.objectmodel.OffsetBendSystem;

public class FragmentOffsetBend extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener{

	private final String TAG = "FragmentOffsetBend";
	private SeekBar _sbDimension;
	private SeekBar _sbBendAngle;
	private Button _btnIncDiameter;
	private Button _btnDecDiameter;
	private Button _btnIncBend;
	private Button _btnDecBend;
	private EditText _tbCircDim;
	private EditText _tbBendAngle;

	private Spinner spinnerRadius;
	private Spinner spinnerEndType;
	/**
	 * Holds -1 unless a saved state restores another value; it is written back on save and gates
	 * the extra setImage call in onStart.
	 */
	private int _bendAngleIndex = -1;
	/**
	 * Drawable id of the bend picture on show, -1 until setImage runs; it is saved with the state
	 * and sent to the full-screen image activity.
	 */
	private int _bendImageResId = -1;

	private OffsetBendCalculations _offsetCalculation;
	private ResultTableControl mResult;
	private ImageView image;

	private Toggle _toggleCalc;
	/**
	 * 0 means the typed value is cc, 1 the length and 2 the extension; these match the ids given
	 * to the toggle's buttons.
	 */
	private int _calcTypeIndex;
	private TextView mDynamicText;
	private EditText mDynamicValue;

	/**
	 * Last value parsed from the input box, saved with the state so a recreated screen shows it
	 * again instead of the default.
	 */
	private int _dynamicValue;

	public FragmentOffsetBend() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The Bundle is null on first creation; the keys read here must match those written in
		// onSaveInstanceState.
		if (savedInstanceState != null) {
			_bendAngleIndex = savedInstanceState.getInt("bendImageIndex");
			_bendImageResId = savedInstanceState.getInt("bendImageResId");
			_calcTypeIndex = savedInstanceState.getInt("calcType");
            _dynamicValue = savedInstanceState.getInt("dynamicValue");
            Log.d(TAG, "_dynamicValue: " + _dynamicValue);
        }

		// The container is passed only for layout parameters; the fragment manager attaches the
		// view itself.
		return inflater.inflate(R.layout.fragment_offset_bend, container, false);
	}

	@SuppressWarnings("deprecation")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void setActionBar() {
		setHasOptionsMenu(true);
		// The framework action bar can be null when the activity has none, hence the check before
		// enabling the up arrow.
		ActionBar ab = getActivity().getActionBar();
		if (ab != null) {
			ab.setDisplayHomeAsUpEnabled(true);
		}
	}

	@Override
	public void onStart() {
		super.onStart();

		// Created before init because init sets seek bar positions, whose listeners run
		// showResults, which uses this object.
		_offsetCalculation = new OffsetBendCalculations();

		// init runs on every start, so view lookups and listeners are set again each time the
		// fragment becomes visible.
		init();

		if (_bendAngleIndex > 0)
			setImage();

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Keys must stay identical to those read in onCreateView or the restored values come back
		// as 0.
		outState.putInt("bendImageIndex", _bendAngleIndex);
		outState.putInt("bendImageResId", _bendImageResId);
		outState.putInt("calcType", _calcTypeIndex);
		outState.putInt("dynamicValue", _dynamicValue);
	}

	// ===================================
	// Image handlers
    private static HashMap<Integer, Integer> _imageMap;

	/**
	 * Maps a bend angle to its picture; the static map is built on first use and shared by all
	 * instances. An angle without its own picture gets the 90 degree one, so 15 gives ob_15 while
	 * 22 gives ob_90.
	 */
	private int getImageResourceId(int bendAngle) {
		if (_imageMap == null) {
            _imageMap = new HashMap<>();
            _imageMap.put(15, R.drawable.ob_15);
            _imageMap.put(30, R.drawable.ob_30);
            _imageMap.put(45, R.drawable.ob_45);
            _imageMap.put(60, R.drawable.ob_60);
            _imageMap.put(90, R.drawable.ob_90);
        }

		int id = R.drawable.ob_90;
		if (_imageMap.containsKey(bendAngle))
			id = _imageMap.get(bendAngle);

		return id;
	}

	// Init
	private void init() {
		// The toggle keeps its buttons across onStart calls, so they are added only once per
		// fragment instance, with the mode kept or restored from the saved state checked.
		if (_toggleCalc == null) {
			_toggleCalc = (Toggle) getView().findViewById(R.id.ob_toggle_calc);
            _toggleCalc.setOrientationVertical();
			_toggleCalc.addButton(getString(R.string.cc), 0, _calcTypeIndex == 0);
			_toggleCalc.addButton(getString(R.string.length), 1, _calcTypeIndex == 1);
			_toggleCalc.addButton(getString(R.string.extension), 2, _calcTypeIndex == 2);
			// Switching mode relabels the input, refits both seek bars (extension mode drops the
			// 90 degree angle) and recalculates with the new meaning of the typed number.
			_toggleCalc.setOnToggleEvent(new IToggleListener() {
				@Override
				public void onToggleEvent(int id) {
					_calcTypeIndex = id;
					setDynamicText();

					populateBendDimensions();
					populateBendAngles();
					showResults();
				}
			});
		}

		_sbDimension = (SeekBar) getView().findViewById(R.id.ob_sbDimension);
		_sbDimension
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						// Progress is an index into the dimension list. Programmatic setProgress
						// calls also land here because fromUser is not checked, so the defaults
						// set later in init run this chain too.
						ArrayList<Integer> diameters = Constants.ModelManagerInstance
								.getBendDimensions();
						if (progress >= 0 && progress <= diameters.size() - 1) {
							int value = diameters.get(progress);
							_tbCircDim.setText(String.valueOf(value));
							// Angles are refreshed before the radius spinner because the radius
							// options depend on both diameter and angle.
							populateBendAngles();
							populateRadiusSpinner();
							showResults();
						}

					}
				});

		_tbCircDim = (EditText) getView().findViewById(R.id.ob_tvCircDim);
		_btnIncDiameter = (Button) getView().findViewById(
				R.id.ob_btn_inc_diameter);
		// All four step buttons share the fragment's onClick, which moves the matching seek bar.
		_btnIncDiameter.setOnClickListener(this);
		_btnDecDiameter = (Button) getView().findViewById(
				R.id.ob_btn_dec_diameter);
		_btnDecDiameter.setOnClickListener(this);
		_btnIncBend = (Button) getView().findViewById(R.id.ob_btn_inc_bend_angle);
		_btnIncBend.setOnClickListener(this);
		_btnDecBend = (Button) getView()
				.findViewById(R.id.ob_btn_dec_bend_angle);
		_btnDecBend.setOnClickListener(this);

        ImageButton btnQuestionBendType = (ImageButton) getView().findViewById(R.id.bends_btnQuestionBendTypes);
        btnQuestionBendType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog();
            }
        });
        ImageButton imgQuestionEndType = (ImageButton)getView().findViewById(R.id.bends_btnQuestionEndTypes);
         imgQuestionEndType.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 // Passes the radius currently chosen in the spinner.
                 showDialogEndTypes(getSelectedRadius());
             }
         });

		_sbBendAngle = (SeekBar) getView().findViewById(R.id.ob_sbBendAngle);
		_sbBendAngle
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						// Progress indexes the angle list of the current diameter, so the diameter
						// bar must be set first.
						int diameter = getSelectedDiameter();
						ArrayList<Integer> angles = Constants.ModelManagerInstance
								.getBendAngles(diameter);
						int size = angles.size();
						if (progress >= 0 && progress <= size - 1) {
							int angle = angles.get(progress);
							_tbBendAngle.setText(String.valueOf(angle));

							// Picture, then radius options, then results, because the results use
							// the radius and end type the spinners offer for this angle.
							setImage();
							populateRadiusSpinner();

							showResults();
						}
					}
				});
		_tbBendAngle = (EditText) getView().findViewById(R.id.ob_tbBendAngle);

		mResult = (ResultTableControl) getView().findViewById(
				R.id.offset_result);

		image = (ImageView) getView().findViewById(R.id.offset_image);

		mDynamicText = (TextView) getView().findViewById(
				R.id.offset_label_centreLineOffset);
		setDynamicText();
        mDynamicValue = (EditText) getView().findViewById(R.id.offset_edittext_cc);
		// 500 is the starting value; a positive value last read from the box or from the saved
		// state replaces it, and zero or less keeps 500.
        mDynamicValue.setText(_dynamicValue > 0 ? "" + _dynamicValue : "500");


        // Every edit recalculates; showResults ignores text that does not parse as an integer,
        // such as an empty box.
        mDynamicValue.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start,
					int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable editable) {
				if (editable != null)
					showResults();
			}
		});

		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the picture full screen, passing the drawable id under the extra key
				// ImageResource.
				Intent intent = new Intent(getActivity()
						.getApplicationContext(), ActivityImageDialog.class);
				intent.putExtra("ImageResource", getImageResource());
				startActivity(intent);
			}
		});

		TextView tvDiameter = (TextView)getView().findViewById(R.id.result_dialog_textview_error);
		// The label text comes from a string resource holding HTML markup.
		tvDiameter.setText (Html.fromHtml(getString(R.string.dimension)));

        spinnerEndType = (Spinner)getView().findViewById(R.id.bends_spinner_end_type);
        spinnerEndType.setOnItemSelectedListener(this);

        spinnerRadius = (Spinner)getView().findViewById(R.id.bends_spinner_radius);
        spinnerRadius.setOnItemSelectedListener(this);
        // The radius and end-type spinners are filled before results are needed, because
        // getSelectedBend reads their selected items.
        populateRadiusSpinner();

		// Order matters: dimension range, default diameter, angle range for that diameter, default
		// angle, then picture. Each position change fires the listeners that refresh spinners and
		// results.
		populateBendDimensions();
		setDefaultDiameter();
		populateBendAngles();

		setDefaultAngle();
		setImage();
		initResult();
	}

	/**
	 * Any index other than 0 or 1 shows the extension label.
	 */
	private void setDynamicText() {
		if (_calcTypeIndex == 0)
			mDynamicText.setText(getString(R.string.cc));
		else if (_calcTypeIndex == 1)
			mDynamicText.setText(getString(R.string.length));
		else
			mDynamicText.setText(getString(R.string.extension));
	}

	/**
	 * Starts on the 160 mm diameter by placing the bar at its index in the dimension list.
	 */
	private void setDefaultDiameter() {
		ArrayList<Integer> diameters = Constants.ModelManagerInstance.getBendDimensions();
		int pos = diameters.indexOf(160);
		_sbDimension.setProgress(pos);
	}

	/**
	 * Starts on 45 degrees, looked up in the angle list of the diameter the bar now shows.
	 */
	private void setDefaultAngle() {
        int pos = _sbDimension.getProgress();
        int diameter = Constants.ModelManagerInstance.getBendDimensions().get(pos);

        ArrayList<Integer> angles = Constants.ModelManagerInstance.getBendAngles(diameter);
        int aPos = angles.indexOf(45);
        _sbBendAngle.setProgress(aPos);
	}

	private void initResult() {
	}

	/**
	 * Cc mode: finds the connector for the bend's diameter, whose length is the shortest straight
	 * part. A cc below the minimum this allows gives one error row stating that minimum. Otherwise
	 * the length follows from cc, and the extension follows from cc and length. Returns null on
	 * the error paths, so showResults adds no part row.
	 */
	private OffsetBendSystem calculateLAndE(Bend bend, int cc) {
		final Connector connector = Constants.ModelManagerInstance
				.searchConnector(bend.getDiameter());

		OffsetBendSystem offsetBendSystem = null;

		if (connector != null) {
			int minLength = connector.getLength();
			double minCC = _offsetCalculation.calculateMinCC(bend, minLength);

			// Example: if calculateMinCC gives 180.0 and the typed cc is 150, only the error row
			// with 180.0 mm is shown.
			if (cc < minCC) {
				ResultModel result = new ResultModel(getResources().getString(
						R.string.cc_must_be), minCC,
						getString(R.string.unit_millimeter), ResultModel.ResultType.Error);
				mResult.addResult(result);
                mResult.update();
			} else {
				offsetBendSystem = new OffsetBendSystem();
				offsetBendSystem.setCC(cc);
				offsetBendSystem.setBend(bend);

				double ductL = _offsetCalculation
						.calculateLengthFromCC(offsetBendSystem);

				// A negative computed length yields empty error rows for length and extension; the
				// system object is still returned.
				if (ductL < 0) {
					ResultModel rmLength = new ResultModel(
							getString(R.string.length), null, "", ResultModel.ResultType.Error);
					ResultModel rmExtension = new ResultModel(
							getString(R.string.extension), null, "", ResultModel.ResultType.Error);
					mResult.addResult(rmLength);
					mResult.addResult(rmExtension);

				} else {
					// The length row shows the value cut to whole millimetres, while the system
					// keeps the exact double for the extension step and the part choice.
					ResultModel rmLength = new ResultModel(
							getString(R.string.length), (int) (ductL),
							getString(R.string.unit_millimeter), ResultModel.ResultType.Result);
					mResult.addResult(rmLength);
					offsetBendSystem.setLength(ductL);

					double e = _offsetCalculation
							.calculateExtension(offsetBendSystem);
					ResultModel rmE = new ResultModel(
							getString(R.string.extension), e,
							getString(R.string.unit_millimeter), ResultModel.ResultType.Result);
					mResult.addResult(rmE);
				}
			}
		} else {
			ResultModel result = new ResultModel(String.format(
					"No connector found", bend.getDiameter()), "", ResultModel.ResultType.Error);
			mResult.addResult(result);
            mResult.update();
		}

		return offsetBendSystem;
	}

	/**
	 * Length mode: the typed length must be at least the connector length; cc is then computed
	 * from length, and the extension from length and cc.
	 */
	private OffsetBendSystem calculateCCAndE(Bend bend, int length) {
		Connector connector = Constants.ModelManagerInstance
				.searchConnector(bend.getDiameter());
		// Without a connector for the diameter only the error row is shown, as in cc mode.
		if (connector == null) {
			mResult.addResult(new ResultModel("No connector found", "", ResultModel.ResultType.Error));
			mResult.update();
			return null;
		}
		int minLength = connector.getLength();
		OffsetBendSystem offsetBendSystem = null;

		// Example: with a connector 100 mm long, a typed length of 80 gives a single error row
		// saying the length must be at least 100 mm.
		if (length < minLength) {
			ResultModel result = new ResultModel(getResources().getString(
					R.string.l_must_be_at_least), minLength, "mm", ResultModel.ResultType.Error);
			mResult.addResult(result);
            mResult.update();
		} else {
			offsetBendSystem = new OffsetBendSystem();
			offsetBendSystem.setLength(length);
			offsetBendSystem.setBend(bend);
			double cc = _offsetCalculation
					.calculateCenterToCenter(offsetBendSystem);

			// A negative cc shows empty error rows for cc and extension, but the system is still
			// returned.
			if (cc < 0) {
				ResultModel rmCC = new ResultModel(getString(R.string.cc),
						null, "", ResultModel.ResultType.Error);
				ResultModel rmE = new ResultModel(getString(R.string.extension),
						null, "", ResultModel.ResultType.Error);
				mResult.addResult(rmCC);
				mResult.addResult(rmE);
			} else {
				ResultModel rmCC = new ResultModel(getString(R.string.cc),
						cc, getString(R.string.unit_millimeter), ResultModel.ResultType.Result);
				// cc must be set on the system before calculateExtension, which reads it.
				offsetBendSystem.setCC(cc);
				mResult.addResult(rmCC);

				double e = _offsetCalculation
						.calculateExtension(offsetBendSystem);
				ResultModel rmE = new ResultModel(
						getString(R.string.extension), e,
						getString(R.string.unit_millimeter), ResultModel.ResultType.Result);
				mResult.addResult(rmE);
			}
		}

		return offsetBendSystem;
	}

	/**
	 * Extension mode: the typed extension must reach the minimum the bend and connector length
	 * allow; the length is then derived from the extension, and cc from the length.
	 */
	private OffsetBendSystem calculateLAndCC(Bend bend, int extension) {
		Connector connector = Constants.ModelManagerInstance
				.searchConnector(bend.getDiameter());
		// Without a connector for the diameter only the error row is shown, as in cc mode.
		if (connector == null) {
			mResult.addResult(new ResultModel("No connector found", "", ResultModel.ResultType.Error));
			mResult.update();
			return null;
		}
		int minLength = connector.getLength();
		double minExtension = _offsetCalculation.calculateMinExtension(bend, minLength);
		OffsetBendSystem offsetBendSystem = null;

		// Below the minimum, a single error row gives that minimum extension in millimetres and
		// null is returned.
		if (extension < minExtension) {
			ResultModel result = new ResultModel(getResources().getString(
					R.string.e_must_be_at_least), minExtension, "mm", ResultModel.ResultType.Error);
			mResult.addResult(result);
            mResult.update();
		} else {
			offsetBendSystem = new OffsetBendSystem();
			offsetBendSystem.setExtension(extension);
			offsetBendSystem.setBend(bend);
			double ductL = _offsetCalculation
					.calculateLengthFromE(offsetBendSystem);

			if (ductL < 0) {
				ResultModel rmLength = new ResultModel(
						getString(R.string.length), null, "", ResultModel.ResultType.Error);
				ResultModel rmCC = new ResultModel(
						getString(R.string.cc), null, "", ResultModel.ResultType.Error);
				mResult.addResult(rmLength);
				mResult.addResult(rmCC);
			} else {
				ResultModel rmLength = new ResultModel(
						getString(R.string.length), (int) (ductL),
						getString(R.string.unit_millimeter), ResultModel.ResultType.Result);
				mResult.addResult(rmLength);
				// The exact length is stored before calculateCenterToCenter, which works from it.
				offsetBendSystem.setLength(ductL);

				double cc = _offsetCalculation
						.calculateCenterToCenter(offsetBendSystem);
				ResultModel rmCC = new ResultModel(getString(R.string.cc), cc,
						getString(R.string.unit_millimeter), ResultModel.ResultType.Result);
				mResult.addResult(rmCC);
			}
		}

		return offsetBendSystem;
	}

	private Bend getSelectedBend() {
		// Combines all four current selections; the result is null when no bend matches them.
		Bend bend = Constants.ModelManagerInstance.searchBend(getSelectedDiameter(), getSelectedAngle(), getSelectedRadius(), getSelectedEndType());
		return bend;
	}

	private void showResults() {
		final Bend bend = getSelectedBend();

		// Without a matching bend the table is left exactly as it was, not cleared.
		if (bend == null)
			return;

		int dynamicValue;
		// An empty or non-numeric box returns before clearing, so the previous results stay
		// visible; only a value that parses is remembered for saving.
		try {
            dynamicValue = Integer.parseInt(mDynamicValue.getText().toString());
            _dynamicValue = dynamicValue;
        }
        catch (java.lang.NumberFormatException ne) {
            return;
        }

		OffsetBendSystem offsetBendSystem = null;

		// Cleared before the chosen calculation adds its rows.
		mResult.clearResult();

		// Negative values skip the calculation, leaving the table cleared with no rows added.
		if (_calcTypeIndex == 0) { // CC
			if (dynamicValue > -1)
				offsetBendSystem = calculateLAndE(bend, dynamicValue);
		} else if (_calcTypeIndex == 1) { // Length
			if (dynamicValue > -1)
				offsetBendSystem = calculateCCAndE(bend, dynamicValue);
		} else { // Extension
			if (dynamicValue > -1)
				offsetBendSystem = calculateLAndCC(bend, dynamicValue);
		}

		if (offsetBendSystem != null) {
			// Use the connector when the straight part is exactly its length, otherwise a duct
			Connector connector = Constants.ModelManagerInstance
					.searchConnector(bend.getDiameter());
			// Each calculate method returns null when the connector lookup fails, so a non-null
			// system means the same lookup found one here. The connector is the part only when the
			// length, cut to whole millimetres, equals its length: for a 100 mm connector, 100.6
			// picks the connector while 101.2 picks a duct.
			if (connector.getLength() == (int)(offsetBendSystem.getLength())) {
                offsetBendSystem.setConnector(connector);
			} else {
                Duct d = findDuct(bend.getDiameter());
                if (d != null) {
                    offsetBendSystem.setDuct(d);
                }
			}

            // The order-code row comes last, after the connector or duct is set, and update then
            // redraws the table.
            ResultModel rmOrderCode = new ResultModel(
                                        getString(R.string.valreria_parts), offsetBendSystem.getOrderCode(),
                                        ResultModel.ResultType.Result);
                mResult.addResult(rmOrderCode);

			mResult.update();
		}
	}

    /**
     * Picks a straight duct for the diameter: a Swedish locale tries SRL first, and SR is used
     * when that fails or for other languages; null when neither exists.
     */
    private Duct findDuct(int diameter) {
        Duct d = null;

        if (getResources().getConfiguration().locale.getLanguage().equals("sv"))
            d = Constants.ModelManagerInstance.searchDuct("SRL", diameter);

        if (d == null)
            d = Constants.ModelManagerInstance.searchDuct("SR", diameter);

        return d;
    }

	/**
	 * Progress indexes the dimension list; an empty or null list gives 0.
	 */
	private int getSelectedDiameter() {
		int index = _sbDimension.getProgress();
		ArrayList<Integer> list = Constants.ModelManagerInstance
				.getBendDimensions();

        int diameter = 0;
		if (list != null && list.size() > 0)
			diameter = list.get(index);

		return diameter;
	}

	private int getSelectedAngle() {
		int diameter = getSelectedDiameter();
		// Progress indexes the current diameter's angle list, so both bars must be kept in step.
		int index = _sbBendAngle.getProgress();
		int angle = Constants.ModelManagerInstance.getBendAngles(diameter).get(
				index);

		return angle;
	}

    /**
     * Turns the spinner label back into the enum; any label other than long or short, the standard
     * one included, gives STANDARD.
     */
    private Bend.RADIUS getSelectedRadius() {
        String radius =  (String)spinnerRadius.getSelectedItem();

        return radius.equals(getString(R.string.bend_long)) ? Bend.RADIUS.LONG :
                radius.equals(getString(R.string.bend_short)) ? Bend.RADIUS.SHORT : Bend.RADIUS.STANDARD;
    }

    /**
     * Any text other than the female label maps to MALE.
     */
    private Bend.END_TYPE getSelectedEndType() {
        String endType = (String)spinnerEndType.getSelectedItem();

        // Calling equals on the resource string makes a missing selection (null) fall through to
        // MALE as well.
        return getString(R.string.bends_end_type_female).equals(endType) ? Bend.END_TYPE.FEMALE : Bend.END_TYPE.MALE;
    }

    /**
     * Fills the radius spinner with labels for the radii this diameter and angle offer, in the
     * order returned. The end-type spinner is refilled afterwards because its choices depend on
     * the radius the new adapter selects.
     */
    private void populateRadiusSpinner() {
        int diameter = getSelectedDiameter();
        int angle = getSelectedAngle();
        ArrayList<Bend.RADIUS> radius = Constants.ModelManagerInstance.getRadius(diameter, angle);
        ArrayList<String> items = new ArrayList<String>();
        for (Bend.RADIUS r : radius) {
            if (r == Bend.RADIUS.SHORT)
                items.add(getString(R.string.bend_short));
            else if (r == Bend.RADIUS.STANDARD)
                items.add(getString(R.string.bend_standard));
            else if (r == Bend.RADIUS.LONG)
                items.add(getString(R.string.bend_long));
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerRadius.setAdapter(adapter);;
        populateEndTypeSpinner();
    }

    private void populateEndTypeSpinner() {
        int diameter = getSelectedDiameter();
        int angle = getSelectedAngle();
        Bend.RADIUS radius = getSelectedRadius();
        // End types available for the current diameter, angle and radius together.
        ArrayList<Bend.END_TYPE> endTypes = Constants.ModelManagerInstance.getEndTypes(diameter, angle, radius);
        ArrayList<String> items = new ArrayList<String>();
        for(Bend.END_TYPE e : endTypes) {
            if (e == Bend.END_TYPE.FEMALE)
                items.add(getString(R.string.bends_end_type_female));
            else if (e == Bend.END_TYPE.MALE)
                items.add(getString(R.string.bends_end_type_male));
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerEndType.setAdapter(adapter);;
    }

	private void populateBendAngles() {
		int diameter = getSelectedDiameter();
		ArrayList<Integer> angles = Constants.ModelManagerInstance
				.getBendAngles(diameter);

		// Reads the toggle's own selection rather than the stored mode index.
		if (_toggleCalc.getSelectedId() == 2){
			// Remove 90 degrees when calculating from the extension.
			int index = angles.indexOf(90);
			if (index != -1)
				angles.remove(index);
		}

		// The angle on show is read before the new range is set, whose change event already
		// shows the old position in the new list, so the angle keeps its value across a diameter
		// change when the new diameter offers it; otherwise the bar falls back to index 0. Before
		// any angle is shown, the bar's own position is read.
		String shownAngle = _tbBendAngle.getText().toString();
		int angle = shownAngle.isEmpty() ? getSelectedAngle() : Integer.parseInt(shownAngle);

		int size = angles.size();
		_sbBendAngle.setMax(size - 1);

		// Example: with angles 15, 30, 45, 60 and 90 and 45 on show, the index is 2; in extension
		// mode the list is 15, 30, 45, 60, so a shown 90 is not found and the bar goes to 15.
		int index = angles.indexOf(angle);
		if (index == -1)
			index = 0;
		_sbBendAngle.setProgress(index);
	}

	/**
	 * Sets the dimension bar's range from the list and keeps the current diameter if the list
	 * still has it, otherwise the first entry.
	 */
	private void populateBendDimensions() {
		ArrayList<Integer> items = Constants.ModelManagerInstance
				.getBendDimensions();

		int size = items.size();
		_sbDimension.setMax(size - 1);

		int diameter = getSelectedDiameter();
		int index = items.indexOf(diameter);
		if (index == -1)
			index = 0;
		_sbDimension.setProgress(index);
	}

	private void setImage() {
		int bendAngle = getSelectedAngle();
		// Stored in the field for saving and for the image activity, and also set as the view's
		// tag.
		_bendImageResId = getImageResourceId(bendAngle);
		image.setImageResource(_bendImageResId);
		image.setTag(_bendImageResId);
	}

	private int getImageResource() {
		return _bendImageResId;
	}

	@Override
	public void onClick(View v) {
		// Each button moves its bar by one step; the bar's own change listener then updates the
		// text, spinners and results.
		int id = v.getId();
		if (id == R.id.ob_btn_inc_diameter) {
			_sbDimension.incrementProgressBy(1);
		} else if (id == R.id.ob_btn_dec_diameter) {
			_sbDimension.incrementProgressBy(-1);
		} else if (id == R.id.ob_btn_inc_bend_angle) {
			_sbBendAngle.incrementProgressBy(1);
		} else if (id == R.id.ob_btn_dec_bend_angle) {
			_sbBendAngle.incrementProgressBy(-1);
		}
	}

    /**
     * Both spinners share this listener, so a new radius or end type recalculates the results.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        parent.getId();

        showResults();

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    private void showDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());

        dialog.setTitle(getResources().getString(R.string.radius_of_bend));

        // Shows the short, standard and long radius descriptions, one per line.
        String msg = String.format("%s\n%s\n%s",
                getResources().getString(R.string.bends_short),
                getResources().getString(R.string.bends_standard),
                getResources().getString(R.string.bends_long));
        dialog.setMessage(msg);
        dialog.show();
    }

    /**
     * Opens a dialog titled with the end-type heading, built on the fragment's activity.
     */
    private void showDialogEndTypes(Bend.RADIUS radius) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());

        dialog.setTitle(getResources().getString(R.string.type_of_end));


        String msg = "";

        dialog.setMessage(msg);
        dialog.show();
    }
}
