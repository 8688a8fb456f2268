/*
 * Fragment that shows a fixed menu of tools and toolbar buttons and hands the user's pick to its
 * host activity as an integer code. onAttach requires the host to implement OnAppSelectedListener.
 * Each onStart looks up the views, fills each ToolsItem with a title, description and icon, and
 * registers the fragment as click listener. onClick then maps the clicked view ID to a code and
 * calls the host.
 */
package se.valreria.lindabventilationtools;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import se.valreria.lindabventilationtools.Misc.Constants;
import se.valreria.lindabventilationtools.userControls.ToolsItem;

public class AppList extends Fragment implements View.OnClickListener {
    /**
     * The host activity, set in onAttach and used by every click in onClick.
     */
    OnAppSelectedListener _callback;

    public interface OnAppSelectedListener {
        /**
         * Receives the menu code: 1 offset bends, 2 offset T, 3 duct calculator, 4 insulation, 5
         * roof angle, 6 info, 7 settings, 8 air capacity, 10 k-value.
         */
        void onAppSelectedListener(int menuItem);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that lacks the interface fails here at attach time with a ClassCastException,
            // not later on the first click.
            _callback = (OnAppSelectedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnHeadlineSelectedListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_app_static_2015, container, false);
    }

    @Override public void onStart() {
        super.onStart();
        // Setup waits for onStart, after onCreateView, because every lookup goes through
        // getView(). It runs again on each restart, so views and listeners are bound again each
        // time.
        init();
    }

    private ToolsItem toolDuctCalc;

    private void setupStaticToolDuctCalculator() {
        // The cast requires the layout's view with this ID to be a ToolsItem.
        toolDuctCalc = (ToolsItem) getView().findViewById(R.id.tool_duct_calculator);

        toolDuctCalc.setTitle(getString(R.string.slide_ruler_title));
        toolDuctCalc.setDescription(getString(R.string.slide_ruler_description));
        toolDuctCalc.setImage(R.drawable.icon_calculator);
        toolDuctCalc.setOnClickListener(this);
    }

    private ToolsItem toolOffsetBends;

    private void setupStaticToolOffsetBends() {
        toolOffsetBends = (ToolsItem) getView().findViewById(R.id.tool_offset_bends);

        toolOffsetBends.setTitle(getString(R.string.OffsetCalculationTitle));
        toolOffsetBends.setDescription(getString(R.string.OffsetCalculationDescription));
        toolOffsetBends.setOnClickListener(this);
        toolOffsetBends.setImage(R.drawable.icon_s);
        // Offset bends, offset T and k-value pass Constants.IS_LOADING to setLoading; the other
        // items leave setLoading uncalled.
        toolOffsetBends.setLoading(Constants.IS_LOADING);
    }

    private ToolsItem toolOffsetT;

    private void setupStaticToolOffsetT() {
        toolOffsetT = (ToolsItem) getView().findViewById(R.id.tool_offset_t);

        toolOffsetT.setTitle(getString(R.string.offset_tpiece_title));
        toolOffsetT.setDescription(getString(R.string.offset_tpiece_description));
        toolOffsetT.setOnClickListener(this);
        toolOffsetT.setImage(R.drawable.icon_t_piece);
        toolOffsetT.setLoading(Constants.IS_LOADING);
    }

    private ToolsItem toolInsulation;

    private void setupStaticToolInsulation() {
        toolInsulation = (ToolsItem) getView().findViewById(R.id.tool_insulation);

        toolInsulation.setTitle(getString(R.string.InsulationTitle));
        toolInsulation.setDescription(getString(R.string.InsulationDescription));
        toolInsulation.setImage(R.drawable.icon_insulation);
        toolInsulation.setOnClickListener(this);
    }
    
    private ToolsItem toolRoofAngle;

    private void setupStaticToolRoofAngle() {
        toolRoofAngle = (ToolsItem) getView().findViewById(R.id.tool_roof_angle);

        toolRoofAngle.setTitle(getString(R.string.roof_angle_title));
        toolRoofAngle.setDescription(getString(R.string.roof_angle_description));
        toolRoofAngle.setImage(R.drawable.icon_roof_angle);
        toolRoofAngle.setOnClickListener(this);
    }
    
    private ToolsItem toolAirCapacity;

    private void setupStaticToolAirCapacity() {
        toolAirCapacity = (ToolsItem) getView().findViewById(R.id.tool_air_capacity);

        toolAirCapacity.setTitle(getString(R.string.air_capacity_title));
        toolAirCapacity.setDescription(getString(R.string.air_capacity_desc));
        toolAirCapacity.setImage(R.drawable.icon_air_capacity);
        toolAirCapacity.setOnClickListener(this);
    }

    private ToolsItem toolKValue;

    private void setupStaticToolKValue() {
        toolKValue = (ToolsItem) getView().findViewById(R.id.tool_k_value);
        toolKValue.setTitle(getString(R.string.k_value));
        toolKValue.setDescription(getString(R.string.k_value_desc));
        toolKValue.setOnClickListener(this);
        toolKValue.setImage(R.drawable.icon_k_value);
        toolKValue.setLoading(Constants.IS_LOADING);
    }
    
    private void setupStaticToolSmartSearch() {
        
    }
    
    private ToolsItem toolSettings;
    
    private void setupStaticToolSettings() {
        toolSettings = (ToolsItem) getView().findViewById(R.id.tool_settings);
        
        toolSettings.setTitle(getString(R.string.menu_settings));
        toolSettings.setDescription(getString(R.string.menu_settings_desc));
        toolSettings.setOnClickListener(this);
        toolSettings.setImage(R.drawable.icon_settings);
    }
    
    private ToolsItem toolInfo;
    
    private void setupStaticToolInfo() {
        toolInfo = (ToolsItem) getView().findViewById(R.id.tool_info);
        
        toolInfo.setTitle(getString(R.string.about_header));
        toolInfo.setDescription(getString(R.string.about_description));
        toolInfo.setOnClickListener(this);
        toolInfo.setImage(R.drawable.icon_info);
    }

    /**
     * Each setup fills one item with its strings and icon and points its clicks at this fragment's
     * onClick.
     */
    private void initStaticList() {
        setupStaticToolDuctCalculator();
        setupStaticToolOffsetBends();
        setupStaticToolOffsetT();
        setupStaticToolInsulation();
        setupStaticToolRoofAngle();
        setupStaticToolAirCapacity();
        setupStaticToolKValue();
        setupStaticToolSmartSearch();
        setupStaticToolSettings();
        setupStaticToolInfo();
    }

    private ImageButton _toolbarBtnInfo;
    private ImageButton _toolbarBtnSettings;
    
    private void init() {
        // The toolbar buttons share onClick with the list items.
        _toolbarBtnInfo = (ImageButton) getView().findViewById(R.id.front_btn_info);
        _toolbarBtnInfo.setOnClickListener(this);

        _toolbarBtnSettings = (ImageButton) getView().findViewById(R.id.front_btn_settings);
        _toolbarBtnSettings.setOnClickListener(this);

        initStaticList();
    }

    @Override
    public void onClick(View v) {
        // IDs not matched below fall through the switch, and the host is not called.
        switch (v.getId()) {
            case R.id.tool_duct_calculator:
                _callback.onAppSelectedListener(3);
                break;

            case R.id.tool_offset_bends:
                _callback.onAppSelectedListener(1);
                break;
                
            case R.id.tool_offset_t:
            	_callback.onAppSelectedListener(2);
            	break;
                
            case R.id.tool_insulation:
                _callback.onAppSelectedListener(4);
                break;
                
            case R.id.tool_roof_angle:
                _callback.onAppSelectedListener(5);
                break;
                
            case R.id.tool_air_capacity:
            	_callback.onAppSelectedListener(8);
            	break;

            case R.id.tool_k_value:
                _callback.onAppSelectedListener(10);
                break;
                
            // The settings list item and the toolbar settings button send the same code, 7.
            case R.id.tool_settings:
            case R.id.front_btn_settings:
                _callback.onAppSelectedListener(7);
                break;
                
            case R.id.tool_info:
            // The info list item and the toolbar info button both send code 6.
            case R.id.front_btn_info:
                _callback.onAppSelectedListener(6);
                break;
        }
    }

}
