/*
 * Runs a k-value calculator screen: a chain of dropdowns and a connection-diameter slider narrows
 * the product families that carry a k-value down to one product, one sound configuration and one
 * curve, whose k-value becomes productKValue. A three-way toggle picks the mode: mode 0 shows that
 * product k-value, mode 1 computes air flow from k-value and pressure, and mode 2 computes
 * pressure from k-value and air flow, with doCalculations writing all three into the result table.
 * Each dropdown change goes through filterChanged to the next entry in _filterOrders, and
 * updateFilters refills only that one dropdown while re-applying every current selection in fixed
 * order. Text boxes and sliders mirror each other: a slider move writes text, the text watcher
 * parses it, snaps the slider back and recalculates, and the shared fromSetSlider flag stops the
 * snap from writing text again.
 */
package se.valreria.lindabventilationtools;

import android.graphics.drawable.Drawable;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import se.valreria.lindabventilationtools.Calculations.KValueCalculation;
import se.valreria.lindabventilationtools.Misc.Constants;
import se.valreria.lindabventilationtools.Misc.FieldHandler;
import se.valreria.lindabventilationtools.Misc.FieldHandler.TechFieldType;
import se.valreria.lindabventilationtools.Misc.UnitConverter;
import se.valreria.lindabventilationtools.Misc.Units;
import se.valreria.lindabventilationtools.Misc.Utils;
import se.valreria.lindabventilationtools.userControls.Model.ResultModel;
import se.valreria.lindabventilationtools.userControls.ResultTableControl;
import se.valreria.lindabventilationtools.userControls.Toggle;
import se.valreria.lindabventilationtools.userControls.interfaces.IToggleListener;
import se.valreria.objectmodel.Curve;
import se.valreria.objectmodel.Product;
import se.valreria.objectmodel.ProductFamily;
import se.valreria.objectmodel.SoundConfiguration;

public class FragmentKValue extends Fragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, IToggleListener, AdapterView.OnItemSelectedListener{
    /**
     * Steps of the selection chain; updateFilters compares ordinals, and the order that matters
     * for cascading is the one built in _filterOrders in onCreate.
     */
    public enum FilterType
    {
        Category, Family, Model, ConnectionDiameter, ConnectionSize, OrderLength, BoxType, Article, SystemType, DuctConnection, FlowPattern, Laminar, Curve, KValue
    }
	private final String TAG = "FragmentKValue";
	
	/**
	 * Upper end of the pressure slider list, which runs from 0 in steps of 5.
	 */
	private final int MAX_PRESSURE = 500;
	/**
	 * Upper end of the k-value slider list, which runs from 0 in steps of 0.1.
	 */
	private final int MAX_K_VALUE = 100;
	
	/**
	 * Placeholder put into an empty dropdown; updateFilters treats a selected placeholder as "no
	 * filter" for most dropdowns.
	 */
	private final String NOT_AVAILABLE = "-";
	
	/**
	 * Held in litres per second; it is converted from the display unit on input and back to it for
	 * output.
	 */
	private double airFlowValue;
	private double pressureValue;
	private double kValue;

	/**
	 * The k-value of the selected curve; kValue is reset to it whenever mode 0 is chosen, dropping
	 * any typed value.
	 */
	private double productKValue;
	
	/**
	 * Set after the family list is filled the first time, so the market default product is chosen
	 * only once.
	 */
	private boolean _filtersInitialized = false;
	
	/**
	 * Formatted entries for the sliders; a slider's progress is an index into its list.
	 */
	private ArrayList<String> airFlows;
	private ArrayList<String> kValues;
	private ArrayList<String> pressures;
	
	/**
	 * Diameters offered by the connection slider; the slider progress indexes this list, so its
	 * max is kept at size - 1.
	 */
	private List<Integer> connectionDiameters;
	
	private Spinner productCategorySpinner;
	private Spinner productSpinner;
	private Spinner modelSpinner;

	private Spinner laminarSpinner;
	private TableRow laminarRow;
	
	private Spinner connectionSizeSpinner;
	private TableRow connectionSizeRow;
		
	private Spinner gapSpinner;
	private TableRow gapRow;
	
	private Spinner functionSpinner;
	private TableRow systemTypeRow;
	
	private TableRow ductConnectionRow;
	private Spinner ductConnectionSpinner;
	
	private Spinner articleSpinner;
	private TableRow articleRow;
	
	private Spinner orderLengthSpinner;
	private TableRow orderLengthRow;

	private Spinner plenumboxSpinner;
	private TableRow plenumboxRow;
	
	private TableRow flowPatternRow;
	private Spinner flowPatternSpinner;
	
    private TableRow connectionDiameterRow1;
    private TableRow connectionDiameterRow2;

    private TableRow modelRow;
    
	private ImageView productImage;
	
	private Toggle toggleCalc;
	
    private SeekBar sliderConnectionDiameter;
    private SeekBar sliderKValue;
    private SeekBar sliderAirFlow;
    private SeekBar sliderPressure;
	
	private EditText tbDuctConnection;
	private EditText tbAirFlow;
	private EditText tbPressure;
	private EditText tbKValue;
	
	private TextView tvAirFlowUnit;
	private TextView tvConnectionDiameter;

    private Button btnConnectionSizeDec;
    private Button btnConnectionSizeInc;

    private Button btnKValueDec;
    private Button btnKValueInc;

    private Button btnAirFlowDec;
    private Button btnAirFlowInc;

    private Button btnPressureDec;
    private Button btnPressureInc;

    /**
     * Set just before the code moves a slider so onProgressChanged does not write the entry back
     * into the text box; every onProgressChanged call clears it.
     */
    private boolean fromSetSlider;
    
    private ResultTableControl resultTable;
    
    //Order in which the filters are applied.
    private ArrayList<FilterType> _filterOrders;
    
    private TableLayout tblMBBHelp;
    private TextView tvMBBHelp;
    
    /**
     * Number parsing and formatting for each field type comes from one handler held by the
     * application object.
     */
    private FieldHandler getFieldHandler()
    {
    	return ((VentTools)getActivity().getApplication()).getFieldHandler();
    }
    
	/**
	 * Slider moves, whether by touch, the step buttons or setProgress, all land here; fromUser is
	 * not consulted.
	 */
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		String value = "";
		switch(seekBar.getId())
		{
	    case R.id.kv_slider_connection_size:
	    	// The slider can fire before any diameters are loaded, while the list is still null. The
	    	// size check keeps get(progress) inside the list.
	    	if(connectionDiameters != null && connectionDiameters.size() > 0)
	    	{
		    	// The picked diameter is echoed to the read-only box and the chain resumes at
		    	// ConnectionSize, the step after ConnectionDiameter; this case does not check
		    	// fromSetSlider.
		    	int connectionSize = connectionDiameters.get(progress);
			    tbDuctConnection.setText(String.valueOf(connectionSize));
			    
			    updateFilters(getNextFilter(FilterType.ConnectionDiameter));
	    	}
		    break;
		// Writing the entry into the box fires its text watcher, which parses it, snaps the slider
		// and recalculates; for example progress 3 on the pressure list writes its fourth entry.
		case R.id.kv_slider_air_flow:
			if(!fromSetSlider)
			{
				value = airFlows.get(sliderAirFlow.getProgress());
				tbAirFlow.setText(value);
			}
			break;
		case R.id.kv_slider_pressure:
			if(!fromSetSlider)
			{
				value = pressures.get(sliderPressure.getProgress());
				tbPressure.setText(value);
			}
			break;
		case R.id.kv_slider_k_value:	
			if(!fromSetSlider)
			{
				value = kValues.get(sliderKValue.getProgress());
				tbKValue.setText(value);
			}
			break;
		}
		// Cleared on every call so a suppressed echo only swallows the one change it was set for.
		fromSetSlider = false;
	}

	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	public void onStopTrackingTouch(SeekBar seekBar) {
	}
	
	/**
	 * Shows the box-type row and fills it; when the list held no types the row is hidden and the
	 * chain moves straight on to Article.
	 */
	private void populateBoxTypes(List<Product> products)
	{
		plenumboxRow.setVisibility(View.VISIBLE);
		List<String> boxTypes = Constants.ProductManagerInstance.getBoxTypes(products);
		// An empty list becomes a single placeholder, so the spinner always has one item.
		checkItemsBeforePopulate(boxTypes);
		populateSpinner(plenumboxSpinner, boxTypes);
		if(boxTypes.size() == 1 && boxTypes.get(0).equals(NOT_AVAILABLE))
		{
			plenumboxRow.setVisibility(View.GONE);
			filterChanged(FilterType.BoxType);
		}
	}
	
	 /**
	  * Shows all product names, comma-joined, in one long toast.
	  */
	 private void printProducts(ArrayList<Product> products) {
		String s = "";
		for(Product p : products)
		{
			  s += p.getName() + ", ";
		}  
		toastText(s, Toast.LENGTH_LONG);
	}
	
	/**
	 * Shows one short toast per configuration.
	 */
	private void printConfigs(ArrayList<SoundConfiguration> configs)
	{

		for(SoundConfiguration c : configs)
		{
			  toastText(c.toString(), Toast.LENGTH_SHORT);
		}
	}
	
	/**
	 * Re-runs the whole narrowing chain; only the dropdown matching filterUpdated is refilled,
	 * every other step just reads its current selection. Product-level steps narrow the family's
	 * products, then the first remaining product's configurations are narrowed, then the first
	 * configuration's curves give the curve, and the result is recalculated. Refilling a dropdown
	 * changes its selection, whose selected-item event calls filterChanged, which calls this again
	 * one step later, so the chain advances one step per pass.
	 */
	private void updateFilters(FilterType filterUpdated)
	{
		if(filterUpdated.ordinal() == FilterType.Category.ordinal())
		{
			populateCategories();
		}
		
		if(filterUpdated.ordinal() == FilterType.Family.ordinal())
		{
			populateFamilies();
		}
		
		// Before the family dropdown has items nothing further can be narrowed, as on the first
		// pass from init.
		if(productSpinner.getSelectedItem() == null) return;
		
		String selectedProduct = productSpinner.getSelectedItem().toString();
		// The family is looked up by its displayed name.
		ProductFamily currFamily = Constants.ProductManagerInstance.getProductFamily(selectedProduct);
        List<Product> productFamily = currFamily.Products;

		if(filterUpdated.ordinal() == FilterType.Model.ordinal())
		{
			populateModels(productFamily);
		}
		
		// Each step applies the current selection unless it is null or the placeholder, so hidden
		// or empty steps let all products through.
		Object currentModelObject = modelSpinner.getSelectedItem();
		String currentModel = "";
		if(currentModelObject != null && !currentModelObject.toString().equals(NOT_AVAILABLE))
		{
			currentModel = currentModelObject.toString();
            productFamily = Constants.ProductManagerInstance.filterByModel(productFamily, currentModel);
		}
        
        if(filterUpdated.ordinal() == FilterType.ConnectionDiameter.ordinal())
        {
            populateDuctConnectionDiameters(productFamily);
        }
		
        // The diameter filter is applied from the slider position even when the diameter rows are
        // hidden, as long as the list is not empty.
        if(connectionDiameters != null && connectionDiameters.size() > 0)
        {
        	Integer selectedDiameter = connectionDiameters.get(sliderConnectionDiameter.getProgress());
        	productFamily = Constants.ProductManagerInstance.filterByDuctConnectionDiameter(productFamily, selectedDiameter);
        }
        
		if(filterUpdated == FilterType.ConnectionSize)
		{
			populateConnectionSizes(productFamily);
		}
		
		// Connection size, order length, box type and article follow the same read-then-filter
		// pattern, each narrowing the product list left by the step before.
		Object currentConnectionSizeObject = connectionSizeSpinner.getSelectedItem();
		if(currentConnectionSizeObject != null && !currentConnectionSizeObject.toString().equals(NOT_AVAILABLE))
		{
			String currentConnectionSize = currentConnectionSizeObject.toString();
			productFamily = Constants.ProductManagerInstance.filterByConnectionSize(productFamily, currentConnectionSize);
		}
		
		if(filterUpdated == FilterType.OrderLength)
		{
			populateOrderLengths(productFamily);
		}
		
		Object currentOrderLengthObject = orderLengthSpinner.getSelectedItem();
		if(currentOrderLengthObject != null && !currentOrderLengthObject.toString().equals(NOT_AVAILABLE))
		{
			String currentOrderLength = currentOrderLengthObject.toString();
			productFamily = Constants.ProductManagerInstance.filterByOrderLength(productFamily, currentOrderLength);
		}
		
		if(filterUpdated.ordinal() == FilterType.BoxType.ordinal())
		{
			populateBoxTypes(productFamily);
		}
		
		Object currentBoxTypeObject = plenumboxSpinner.getSelectedItem();
		if(currentBoxTypeObject != null && !currentBoxTypeObject.toString().equals(NOT_AVAILABLE))
		{
			String currentBoxType = currentBoxTypeObject.toString();
			productFamily = Constants.ProductManagerInstance.filterByBoxType(productFamily, currentBoxType);
		}
		
		if(filterUpdated == FilterType.Article)
		{
			populateArticleNames(productFamily);
		}
		
		Object currentArticleObject = articleSpinner.getSelectedItem();
		if(currentArticleObject != null && !currentArticleObject.toString().equals(NOT_AVAILABLE))
		{
			String currentArticle = currentArticleObject.toString();
			productFamily = Constants.ProductManagerInstance.filterByArticleName(productFamily, currentArticle);
		}
		
		// With several matching products the first one is used, so the order from the product
		// manager decides which product's configurations are shown.
		if(productFamily.size() >= 1)
		{
			if(productFamily.size()>1)
			{
			}
			
			// From here on configurations of this one product are narrowed instead of products.
			Product p = productFamily.get(0);
			List<SoundConfiguration> configs = p.getConfigurations();
			
			if(filterUpdated.ordinal() == FilterType.SystemType.ordinal())
			{
				populateSystemTypes(configs);
			}
			
			// This step and the duct-connection and flow-pattern steps pass whatever text is
			// selected, placeholder included, to their filter.
			Object currentSystemTypeObj = functionSpinner.getSelectedItem();
			if(currentSystemTypeObj != null)
			{
				String currentSystemType = currentSystemTypeObj.toString();
				configs = Constants.ProductManagerInstance.filterBySystemType(configs, currentSystemType);
			}
			
			if(filterUpdated.ordinal() == FilterType.DuctConnection.ordinal())
			{
				populateDuctConnections(configs);
			}
			
			if(ductConnectionSpinner.getSelectedItem() != null)
			{
				String currentDuctConnection = ductConnectionSpinner.getSelectedItem().toString();
				configs = Constants.ProductManagerInstance.filterByDuctConnection(configs, currentDuctConnection);
			}
			
			if(filterUpdated == FilterType.Laminar)
			{
				populateLaminars(configs);
			}
			
			Object currentLaminarObj = laminarSpinner.getSelectedItem();
			if(currentLaminarObj != null && !currentLaminarObj.toString().equals(NOT_AVAILABLE))
			{
				String currentLaminar = currentLaminarObj.toString();
				configs = Constants.ProductManagerInstance.filterByLaminar(configs, currentLaminar);
			}
			
			if(filterUpdated.ordinal() == FilterType.FlowPattern.ordinal())
			{
				populateFlowPatterns(configs);
			}
			
			if(flowPatternSpinner.getSelectedItem() != null)
			{
				String currentFlowPattern = flowPatternSpinner.getSelectedItem().toString();
				configs = Constants.ProductManagerInstance.filterByFlowPattern(configs, currentFlowPattern);
			}
			
			// With no configuration left nothing is recalculated and the result table keeps its
			// last content.
			if(configs.size() >= 1)
			{
				//Only the first matching configuration is used
				SoundConfiguration c = configs.get(0);
				
				if(filterUpdated.ordinal() == FilterType.Curve.ordinal())
				{
					populateCurves(c.getCurves());
				}
				
				// Stays null when the gap dropdown is empty, in which case populateKValue leaves
				// the k-value unchanged.
				Curve curve = null;
				
				if(gapSpinner.getSelectedItem() != null)
				{
					curve = Constants.ProductManagerInstance.getCurve(c.getCurves(), gapSpinner.getSelectedItem().toString());
				}
				
				// The product k-value is refreshed only on the last step of the chain, reached
				// from a gap selection or a single-curve populateCurves.
				if(filterUpdated.ordinal() == FilterType.KValue.ordinal())
				{
					populateKValue(curve);
				}
				
				// Every pass that reaches a configuration recalculates, even one that refilled
				// only an early dropdown.
				doCalculations();
			}
		}	
	}
	
	private void toastText(String text, int length)
	{
		Toast.makeText(getActivity().getApplicationContext(), text, length).show();
	}
	
	/**
	 * Copies the curve's k-value into both productKValue and the working kValue; a null curve
	 * keeps both as they were.
	 */
	private void populateKValue(Curve curve)
	{
		if(curve != null){
			productKValue = curve.getKValue();
			kValue = productKValue;
		}	
	}
	
	/**
	 * Fills the gap-position dropdown; with exactly one position the row is hidden and the chain
	 * goes on to KValue at once.
	 */
	private void populateCurves(List<Curve> curves)
	{
		gapRow.setVisibility(View.VISIBLE);
		// No placeholder is added here, so zero positions leave the spinner empty and the row
		// visible.
		List<String> gapPositions = Constants.ProductManagerInstance.getCurvePositions(curves);
		populateSpinner(gapSpinner, gapPositions);
		if(gapPositions.size() == 1)
		{
			gapRow.setVisibility(View.GONE);
			filterChanged(FilterType.Curve);
		}
	}
	
	/**
	 * Laminar, system type, duct connection and flow pattern dropdowns are never hidden here; a
	 * single item only disables the spinner, and the chain continues through the spinner's own
	 * selection event.
	 */
	private void populateLaminars(List<SoundConfiguration> configs)
	{
		laminarRow.setVisibility(View.VISIBLE);
		List<String> laminars = Constants.ProductManagerInstance.getLaminars(configs);
		checkItemsBeforePopulate(laminars);
		populateSpinner(laminarSpinner, laminars);
		laminarSpinner.setEnabled(!(laminars.size() == 1));
		if(laminars.size() == 1 && laminars.get(0).equals(NOT_AVAILABLE))
		{
		}
	}
	
	/**
	 * Adds the placeholder in place when the list is empty; the caller's list is modified.
	 */
	private void checkItemsBeforePopulate(List<String> items)
	{
		if(items.size() == 0)
		{
			items.add(NOT_AVAILABLE);
		}
	}
	
	/**
	 * Fills the model dropdown; any single entry, real or placeholder, hides the row and continues
	 * to ConnectionDiameter.
	 */
	private void populateModels(List<Product> products)
	{
		modelRow.setVisibility(View.VISIBLE);
		ArrayList<String> models = Constants.ProductManagerInstance.getModels(products);
		checkItemsBeforePopulate(models);
		populateSpinner(modelSpinner, models);
		if(models.size() == 1)
		{
			modelRow.setVisibility(View.GONE);
			filterChanged(FilterType.Model);
		}
	}
	
	/**
	 * Single-entry lists disable the spinner but keep it visible, so the one value is shown yet
	 * cannot be changed.
	 */
	private void populateSystemTypes(List<SoundConfiguration> configs)
	{
		systemTypeRow.setVisibility(View.VISIBLE);
		List<String> systemTypes = Constants.ProductManagerInstance.getSystemTypes(configs);
		checkItemsBeforePopulate(systemTypes);
		populateSpinner(functionSpinner, systemTypes);
		functionSpinner.setEnabled(!(systemTypes.size() == 1));
		if(systemTypes.size() == 1 && systemTypes.get(0).equals(NOT_AVAILABLE))
		{
		}
	}
	
	/**
	 * Same pattern as populateSystemTypes, for the duct connection of the narrowed configurations.
	 */
	private void populateDuctConnections(List<SoundConfiguration> configs)
	{
		ductConnectionRow.setVisibility(View.VISIBLE);
		List<String> ductConnections = Constants.ProductManagerInstance.getDuctConnections(configs);
		checkItemsBeforePopulate(ductConnections);
		populateSpinner(ductConnectionSpinner, ductConnections);
		ductConnectionSpinner.setEnabled(!(ductConnections.size() == 1));
		if(ductConnections.size() == 1 && ductConnections.get(0).equals(NOT_AVAILABLE))
		{
		}
	}

    /**
     * Loads the diameters of the narrowed products into the slider. For example three diameters
     * give max 2 and progress 0; a slider that was at 2 moves to 0 and fires onProgressChanged,
     * which echoes the first diameter and continues to ConnectionSize.
     */
    private void populateDuctConnectionDiameters(List<Product> products)
    {
        connectionDiameterRow1.setVisibility(View.VISIBLE);
        connectionDiameterRow2.setVisibility(View.VISIBLE);

        // The previous list is emptied before the field is pointed at the new list.
        if (connectionDiameters != null)
        {
        	connectionDiameters.clear();
        }
        connectionDiameters = Constants.ProductManagerInstance.getDuctConnectionDiameters(products);

        // Read before the reset, since setProgress(0) would make it always true.
        boolean sliderAtStart = sliderConnectionDiameter.getProgress() == 0;
        sliderConnectionDiameter.setMax(connectionDiameters.size() - 1);
        sliderConnectionDiameter.setProgress(0);

        if (connectionDiameters.size() <= 1)
        {
        	// With one diameter or none there is nothing to choose, so the rows are hidden and the
        	// chain continues to ConnectionSize.
        	connectionDiameterRow1.setVisibility(View.GONE);
        	connectionDiameterRow2.setVisibility(View.GONE);
        	filterChanged(FilterType.ConnectionDiameter);
        }
        else if (sliderAtStart)
        {
        	// A slider already at 0 fires no change, so run the chain its move would run.
        	onProgressChanged(sliderConnectionDiameter, 0, false);
        }
    }
	
	/**
	 * Lists the categories of families that have a k-value, with an "all" entry in front at
	 * position 0.
	 */
	private void populateCategories()
	{
		ArrayList<String> categories = Constants.ProductManagerInstance.getProductCategories(Constants.ProductManagerInstance.getProductFamiliesWithKValue());
		categories.add(0, getResources().getString(R.string.all));
		populateSpinner(productCategorySpinner, categories);
	}
	
	/**
	 * Single real value: spinner stays visible but disabled. Single placeholder: row hidden and
	 * the chain continues to BoxType.
	 */
	private void populateOrderLengths(List<Product> products)
	{
		orderLengthSpinner.setEnabled(true);
		orderLengthRow.setVisibility(View.VISIBLE);
		List<String> orderLengths = Constants.ProductManagerInstance.getOrderLengths(products);
		checkItemsBeforePopulate(orderLengths);
		populateSpinner(orderLengthSpinner, orderLengths);
		if(orderLengths.size() == 1)
		{
			if(orderLengths.get(0).equals(NOT_AVAILABLE))
			{
				orderLengthRow.setVisibility(View.GONE);
				filterChanged(FilterType.OrderLength);
			}
			else
			{
				orderLengthSpinner.setEnabled(false);
			}
		}
	}
	
	/**
	 * Same rule as populateOrderLengths; a hidden row continues the chain to OrderLength.
	 */
	private void populateConnectionSizes(List<Product> products)
	{
		connectionSizeSpinner.setEnabled(true);
		connectionSizeRow.setVisibility(View.VISIBLE);
		List<String> connectionSizes = Constants.ProductManagerInstance.getConnectionSizes(products);
		checkItemsBeforePopulate(connectionSizes);
		populateSpinner(connectionSizeSpinner, connectionSizes);
		if(connectionSizes.size() == 1)
		{
			if(connectionSizes.get(0).equals(NOT_AVAILABLE))
			{
				connectionSizeRow.setVisibility(View.GONE);
				filterChanged(FilterType.ConnectionSize);
			}
			else
			{
				connectionSizeSpinner.setEnabled(false);
			}
		}
	}
	
	/**
	 * Any single article, real or placeholder, hides the row and continues to SystemType.
	 */
	private void populateArticleNames(List<Product> products)
	{
		articleRow.setVisibility(View.VISIBLE);
		List<String> articleNames = Constants.ProductManagerInstance.getArticleNames(products);
		checkItemsBeforePopulate(articleNames);
		populateSpinner(articleSpinner, articleNames);
		if(articleNames.size() == 1)
		{
			articleRow.setVisibility(View.GONE);
			filterChanged(FilterType.Article);
		}
	}
	
	/**
	 * Same pattern as populateSystemTypes, for flow patterns.
	 */
	private void populateFlowPatterns(List<SoundConfiguration> configs)
	{
		flowPatternRow.setVisibility(View.VISIBLE);
		List<String> flowPatterns = Constants.ProductManagerInstance.getFlowPatterns(configs);
		checkItemsBeforePopulate(flowPatterns);
		populateSpinner(flowPatternSpinner, flowPatterns);
		flowPatternSpinner.setEnabled(!(flowPatterns.size() == 1));
		if(flowPatterns.size() == 1 && flowPatterns.get(0).equals(NOT_AVAILABLE))
		{
		}
	}

	/**
	 * Fills the family dropdown for the selected category, or for every category when the "all"
	 * entry at position 0 is selected.
	 */
	private void populateFamilies()
	{
		ArrayList<ProductFamily> productFamilies = new ArrayList<ProductFamily>();
		int selectedIndex = productCategorySpinner.getSelectedItemPosition();
		//Position 0 is the "all" entry
		if(selectedIndex != 0)
		{
			String category = productCategorySpinner.getSelectedItem().toString();
			productFamilies = Constants.ProductManagerInstance.getProductFamiliesWithKValue(category);
		}
		else
		{
			productFamilies = Constants.ProductManagerInstance.getProductFamiliesWithKValue();
		}

		ArrayList<String> productFamilyNames = Constants.ProductManagerInstance.getFamilyNames(productFamilies);
		populateSpinner(productSpinner, productFamilyNames);
		
		// Only the first fill picks the market default; later category changes keep whatever
		// selection the new adapter gives.
		if(_filtersInitialized == false){
			setDefaultProduct();
			_filtersInitialized = true;
		}
	}
    
    /**
     * Replaces the spinner's adapter with a new one over the given strings, which resets its
     * selection.
     */
    private void populateSpinner(Spinner s, List<String> items)
    {
    	ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(),
  	          android.R.layout.simple_spinner_item, items);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        s.setAdapter(dataAdapter);
    }
	
	/**
	 * Must run after the layout exists, as it looks views up through getView; it wires every
	 * listener to this fragment and then sets starting values.
	 */
	private void init()
	{
		resultTable = (ResultTableControl) getView().findViewById(R.id.kv_result_table);
		
        connectionDiameterRow1 = (TableRow) getView().findViewById(R.id.kv_row_connection_size1);
        connectionDiameterRow2 = (TableRow) getView().findViewById(R.id.kv_row_connection_size2);
        
        sliderConnectionDiameter = (SeekBar) getView().findViewById(R.id.kv_slider_connection_size);
        sliderConnectionDiameter.setOnSeekBarChangeListener(this);
        
        sliderKValue = (SeekBar) getView().findViewById(R.id.kv_slider_k_value);
        sliderKValue.setOnSeekBarChangeListener(this);
        
        sliderAirFlow = (SeekBar) getView().findViewById(R.id.kv_slider_air_flow);
        sliderAirFlow.setOnSeekBarChangeListener(this);
        
        sliderPressure = (SeekBar) getView().findViewById(R.id.kv_slider_pressure);
        sliderPressure.setOnSeekBarChangeListener(this);
        
        toggleCalc = (Toggle) getView().findViewById(R.id.kv_toggle_calc);
        // Button ids 0, 1 and 2 are the mode numbers that onToggleEvent and doCalculations switch
        // on; the k-value mode starts selected.
        toggleCalc.addButton(getString(R.string.k_value), 0, true);
        toggleCalc.addButton(getString(R.string.airflow), 1, false);
        toggleCalc.addButton(getString(R.string.pressure), 2, false);
        toggleCalc.setOnToggleEvent(this);
        
        productCategorySpinner = (Spinner) getView().findViewById(R.id.kv_spinner_product_serie);
        productCategorySpinner.setOnItemSelectedListener(this);
        
        productSpinner = (Spinner) getView().findViewById(R.id.kv_spinner_product);
        productSpinner.setOnItemSelectedListener(this);

        connectionSizeSpinner = (Spinner) getView().findViewById(R.id.kv_spinner_connection_size);
        connectionSizeSpinner.setOnItemSelectedListener(this);
        
        productImage = (ImageView) getView().findViewById(R.id.kv_product_image);
        
        tblMBBHelp = (TableLayout) getView().findViewById(R.id.kv_table_mbb_help);
        tblMBBHelp.setVisibility(View.GONE);

        modelRow = (TableRow) getView().findViewById(R.id.kv_row_model);
        modelSpinner = (Spinner) getView().findViewById(R.id.kv_spinner_model);
        modelSpinner.setOnItemSelectedListener(this);
        
        articleRow = (TableRow) getView().findViewById(R.id.kv_row_article);
        articleSpinner = (Spinner) getView().findViewById(R.id.kv_spinner_article);
        articleSpinner.setOnItemSelectedListener(this);

        plenumboxRow = (TableRow) getView().findViewById(R.id.kv_row_plenumbox);
        plenumboxSpinner = (Spinner) getView().findViewById(R.id.kv_spinner_plenumbox);
        plenumboxSpinner.setOnItemSelectedListener(this);

        gapSpinner = (Spinner) getView().findViewById(R.id.kv_spinner_gap);
        gapSpinner.setOnItemSelectedListener(this);
        
        flowPatternRow = (TableRow) getView().findViewById(R.id.kv_row_flowpattern);
        flowPatternSpinner = (Spinner) getView().findViewById(R.id.kv_spinner_flowpattern);
        flowPatternSpinner.setOnItemSelectedListener(this);
        
        laminarRow = (TableRow) getView().findViewById(R.id.kv_row_laminar);
        laminarSpinner = (Spinner) getView().findViewById(R.id.kv_spinner_laminar);
        laminarSpinner.setOnItemSelectedListener(this);
        
        orderLengthRow = (TableRow) getView().findViewById(R.id.kv_row_order_length);
        orderLengthSpinner = (Spinner) getView().findViewById(R.id.kv_spinner_order_length);
        orderLengthSpinner.setOnItemSelectedListener(this);

        ductConnectionRow = (TableRow) getView().findViewById(R.id.kv_row_ductconnection);
        ductConnectionSpinner = (Spinner) getView().findViewById(R.id.kv_spinner_ductconnection);
        ductConnectionSpinner.setOnItemSelectedListener(this);
        
        systemTypeRow = (TableRow) getView().findViewById(R.id.kv_row_function);
        
        gapRow = (TableRow) getView().findViewById(R.id.kv_row_gap);
        
        functionSpinner = (Spinner) getView().findViewById(R.id.kv_spinner_function);
        functionSpinner.setOnItemSelectedListener(this);

        connectionSizeRow = (TableRow) getView().findViewById(R.id.kv_row_product_size);
        
        tbDuctConnection = (EditText) getView().findViewById(R.id.kv_tb_connection_size);
        tbAirFlow = (EditText) getView().findViewById(R.id.kv_tb_air_flow);
        tbPressure = (EditText) getView().findViewById(R.id.kv_tb_pressure);
        tbKValue = (EditText) getView().findViewById(R.id.kv_tb_k_value);
        
        tvAirFlowUnit = (TextView) getView().findViewById(R.id.kv_tv_air_flow_unit);
        
        tvMBBHelp = (TextView) getView().findViewById(R.id.kv_tv_mbb_help);
        tvMBBHelp.setText(Html.fromHtml(getResources().getString(R.string.mbb_help_text)));
        
        setTextChangedListeners();
        
        btnConnectionSizeDec = (Button) getView().findViewById(R.id.kv_btn_dec_connection_size);
        btnConnectionSizeDec.setOnClickListener(this);
        
        btnConnectionSizeInc = (Button) getView().findViewById(R.id.kv_btn_inc_connection_size);
        btnConnectionSizeInc.setOnClickListener(this);

        btnKValueDec = (Button) getView().findViewById(R.id.kv_btn_dec_k_value);
        btnKValueDec.setOnClickListener(this);
        
        btnKValueInc = (Button) getView().findViewById(R.id.kv_btn_inc_k_value);
        btnKValueInc.setOnClickListener(this);
        
        btnAirFlowDec = (Button) getView().findViewById(R.id.kv_btn_dec_air_flow);
        btnAirFlowDec.setOnClickListener(this);
        
        btnAirFlowInc = (Button) getView().findViewById(R.id.kv_btn_inc_air_flow);
        btnAirFlowInc.setOnClickListener(this);
        
        btnPressureDec = (Button) getView().findViewById(R.id.kv_btn_dec_pressure);
        btnPressureDec.setOnClickListener(this);
        
        btnPressureInc = (Button) getView().findViewById(R.id.kv_btn_inc_pressure);
        btnPressureInc.setOnClickListener(this);

        //Populate category dropdown
        updateFilters(FilterType.Category);
        // Each of these sets a slider range, and the k-value and pressure ones write a first value
        // whose text watcher recalculates.
        defineKValues();
        definePressures();
        defineAirFlow();

        // Starts in k-value mode, which shows the product selector and copies productKValue into
        // kValue.
        onToggleEvent(0);
	}
	
	/**
	 * Selects a fixed family for the "sv" market; for other markets productName stays empty and
	 * index 0 is kept unless an item is also empty. If several items match, the last one wins.
	 */
	private void setDefaultProduct()
	{
		String marketCode = Constants.getCurrentMarket(getActivity().getApplicationContext());
    	String productName = "";
    	if(marketCode.equals("sv"))
    	{
    		productName = "KVG";
    	}
    	int indexMatchingProductFamily = 0;
    	for(int i=0; i<productSpinner.getCount(); i++)
    	{
    		String nextItem = productSpinner.getItemAtPosition(i).toString();
    		if(nextItem.equals(productName))
    		{
    			indexMatchingProductFamily = i;
    		}
    	}
    	
    	productSpinner.setSelection(indexMatchingProductFamily);
	}
	
	/**
	 * Each watcher parses the box after every edit, snaps its slider to the nearest entry and
	 * recalculates.
	 */
	private void setTextChangedListeners()
	{

		tbAirFlow.addTextChangedListener(new  TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if(s != null)
				{
					// The parsed number is in the display unit, so the slider is set before
					// converting; it is then stored in litres per second.
					airFlowValue = getFieldHandler().input(tbAirFlow.getText().toString(), TechFieldType.Airflow);
					setSlider(sliderAirFlow,airFlows,airFlowValue);
					
					airFlowValue = getConvertedInputAirflow(airFlowValue);
					doCalculations();
				}
			}
		});

		tbPressure.addTextChangedListener(new  TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if(s != null)
				{
					// Pressure and k-value are stored as parsed, with no unit conversion.
					pressureValue = getFieldHandler().input(tbPressure.getText().toString(),TechFieldType.Pressure);
					setSlider(sliderPressure, pressures, pressureValue);

					doCalculations();
				}
			}
		});
		
		tbKValue.addTextChangedListener(new  TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
				if(s != null)
				{
					kValue = getFieldHandler().input(tbKValue.getText().toString(), TechFieldType.KValue);
					setSlider(sliderKValue, kValues, kValue);

					doCalculations();
				}
			}
		});
	}
	
	/**
	 * Builds 101 pressure entries, 0 to 500 in steps of 5, formatted by the field handler; the
	 * first entry goes into the box, which fires its watcher.
	 */
	private void definePressures()
	{
		pressures = new ArrayList<String>();
		
        for (double i = 0; i <= MAX_PRESSURE; i = i + 5)
        {
        	pressures.add(getFieldHandler().output(i, TechFieldType.Pressure));
        }
        sliderPressure.setMax(pressures.size() - 1);
        sliderPressure.setProgress(0);
        tbPressure.setText(pressures.get(0));
	}
	
	/**
	 * Air-flow entries are the integers from Utils.defineAirflows written as plain strings;
	 * neither the slider position nor the box is set here.
	 */
	private void defineAirFlow()
	{
		airFlows = new ArrayList<String>();
		
		ArrayList<Integer> iniAirFlow = Utils.defineAirflows();
		System.out.println("iniAirFlow size: " + iniAirFlow.size());
		for (Integer i : iniAirFlow)
        {
        	airFlows.add(String.valueOf(i));
        }
        // The flag keeps this change of range from writing the first entry into the empty box.
        fromSetSlider = true;
        sliderAirFlow.setMax(airFlows.size() - 1);
        fromSetSlider = false;
	}
	
	/**
	 * One entry per 0.1 step from 0 to MAX_K_VALUE, formatted as k-values; the box is set to "0",
	 * which parses to a k-value of 0 and recalculates.
	 */
	private void defineKValues()
	{
		kValues = new ArrayList<String>();
		
        for (double i = 0; i <= MAX_K_VALUE; i = i + 0.1)
        {
        	kValues.add(getFieldHandler().output(i, TechFieldType.KValue));
        }
        sliderKValue.setMax(kValues.size() - 1);
        sliderKValue.setProgress(0);
		tbKValue.setText(String.valueOf(0));
	}
	
	/**
	 * Loads the family image from the app assets under productImages, using the lowercased image
	 * name; a null name or a read error shows the blank image.
	 */
	private void setProductFamilyImage(String currentProduct)
	{
		String imageName = Constants.ProductManagerInstance.getImageNameForFamily(currentProduct);
		
		if(imageName != null)
		{
			try 
			{
				InputStream is = getActivity().getAssets().open("productImages/" + imageName.toLowerCase());
				Drawable d = Drawable.createFromStream(is, null);
				is.close();
				productImage.setImageDrawable(d);
			} 
			catch (IOException e) 
			{
				productImage.setImageResource(R.drawable.product_image_blank);
			}
		}
		else
		{
			productImage.setImageResource(R.drawable.product_image_blank);
		}

	}
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_k_value, container, false);
        return view;
    }

    /**
     * The view exists by this point, which init needs for its lookups.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState){
        super.onViewCreated(view, savedInstanceState);

        init();
    }
	
    /**
     * The step order is built here, before any view callback can call getNextFilter.
     */
    @Override
    public void onCreate(Bundle savedInstanceState){
    	super.onCreate(savedInstanceState);

        _filterOrders = new ArrayList<FilterType>();
        _filterOrders.add(FilterType.Category);
        _filterOrders.add(FilterType.Family);
        _filterOrders.add(FilterType.Model);
        _filterOrders.add(FilterType.ConnectionDiameter);
        _filterOrders.add(FilterType.ConnectionSize);
        _filterOrders.add(FilterType.OrderLength);
        _filterOrders.add(FilterType.BoxType);
        _filterOrders.add(FilterType.Article);
        _filterOrders.add(FilterType.SystemType);
        _filterOrders.add(FilterType.DuctConnection);
        _filterOrders.add(FilterType.Laminar);
        _filterOrders.add(FilterType.FlowPattern);
        _filterOrders.add(FilterType.Curve);
        _filterOrders.add(FilterType.KValue);
    }

    /**
     * Returns the step after the given one; for example ConnectionDiameter at index 3 gives index
     * 4, ConnectionSize. A step missing from the list gives index -1 + 1 = 0, which is Category.
     */
    private FilterType getNextFilter(FilterType filter)
    {
        int currFilterIndex = _filterOrders.indexOf(filter);
        if ((currFilterIndex + 1) <= _filterOrders.size())
        {
            currFilterIndex++;
        }
        FilterType nextFilter = _filterOrders.get(currFilterIndex);
        return nextFilter;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onStop(){
        super.onStop();
        
    }

    @Override
    public void onStart(){
        super.onStart();

    }

    @Override
    public void onSaveInstanceState(Bundle outState){
        super.onSaveInstanceState(outState);
    }
    
    /**
     * Step buttons move their slider by one entry; the slider clamps at 0 and max, and the change
     * reaches onProgressChanged like a drag.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId())
        {
        case R.id.kv_btn_dec_connection_size:
            sliderConnectionDiameter.incrementProgressBy(-1);
            break;
        case R.id.kv_btn_inc_connection_size:
            sliderConnectionDiameter.incrementProgressBy(1);
            break;
        case R.id.kv_btn_dec_air_flow:
            sliderAirFlow.incrementProgressBy(-1);
            break;
        case R.id.kv_btn_inc_air_flow:
            sliderAirFlow.incrementProgressBy(1);
            break;
        case R.id.kv_btn_dec_pressure:
            sliderPressure.incrementProgressBy(-1);
            break;
        case R.id.kv_btn_inc_pressure:
            sliderPressure.incrementProgressBy(1);
            break;
        case R.id.kv_btn_dec_k_value:
            sliderKValue.incrementProgressBy(-1);
            break;
        case R.id.kv_btn_inc_k_value:
            sliderKValue.incrementProgressBy(1);
            break;
        default:
        }
    }
    
    /**
     * Shows or hides both parts of the product selector.
     */
    private void toggleShowProductSelector(int visibility)
    {
        LinearLayout productSelector = (LinearLayout) getView().findViewById(R.id.kv_table_product_selector1);
        TableLayout tl = (TableLayout) getView().findViewById(R.id.kv_table_product_selector3);
        
        productSelector.setVisibility(visibility);
        tl.setVisibility(visibility);
    }
    
    private void toggleShowAirFlow(int visibility)
    {
        TableRow row1 = (TableRow) getView().findViewById(R.id.kv_row_air_flow1);
        TableRow row2 = (TableRow) getView().findViewById(R.id.kv_row_air_flow2);
        
        row1.setVisibility(visibility);
        row2.setVisibility(visibility);
    }    
    
    private void toggleShowKValue(int visibility)
    {
    	TableRow row1 = (TableRow) getView().findViewById(R.id.kv_row_k_value1);
    	TableRow row2 = (TableRow) getView().findViewById(R.id.kv_row_k_value2);
        
        row1.setVisibility(visibility);
        row2.setVisibility(visibility);
    }       
    
    /**
     * Hiding or showing the pressure rows also always hides the help table.
     */
    private void toggleShowPressure(int visibility)
    {
        TableRow row1 = (TableRow) getView().findViewById(R.id.kv_row_pressure1);
        TableRow row2 = (TableRow) getView().findViewById(R.id.kv_row_pressure2);
        
        row1.setVisibility(visibility);
        row2.setVisibility(visibility);

        TableLayout tl = (TableLayout) getView().findViewById(R.id.kv_table_mbb_help);
        tl.setVisibility(View.GONE);
    }   
 
	/**
	 * Switches the visible inputs for the chosen mode; the field left out in each calculation mode
	 * is the one computed.
	 */
	@Override
	public void onToggleEvent(int selectedId) {

        switch(selectedId)
        {
        case 0:
            toggleShowProductSelector(View.VISIBLE);
            toggleShowKValue(View.GONE);
            toggleShowAirFlow(View.GONE);
            toggleShowPressure(View.GONE);
            
            // The help table appears only when the special family tracked by tblMBBHelp is
            // selected.
            if(productSpinner.getSelectedItem() != null && productSpinner.getSelectedItem().toString().equals("MBB"))
            {
            	tblMBBHelp.setVisibility(View.VISIBLE);
            }
            else
            {
            	tblMBBHelp.setVisibility(View.GONE);
            }
            
            // Returning to mode 0 discards a typed k-value in favour of the product's.
            kValue = productKValue;
            doCalculations();
            
            break;
        case 1:
        	// Writing into the boxes fires their watchers, which parse the values back and
        	// recalculate.
        	tbKValue.setText(getFieldHandler().output(kValue, TechFieldType.KValue));
        	tbPressure.setText(getFieldHandler().output(pressureValue, TechFieldType.Pressure));
        	
            toggleShowProductSelector(View.GONE);
            toggleShowKValue(View.VISIBLE);
            toggleShowAirFlow(View.GONE);
            toggleShowPressure(View.VISIBLE);
            
            // The sliders are snapped to the current values so they match the boxes.
            setSlider(sliderPressure, pressures, pressureValue);
            setSlider(sliderKValue,kValues, kValue);

            tblMBBHelp.setVisibility(View.GONE);
            
            break;
        case 2:
        	tbKValue.setText(getFieldHandler().output(kValue, TechFieldType.KValue));
        	// airFlowValue is held in litres per second; the box and its slider show the display unit.
        	tbAirFlow.setText(getFieldHandler().output(getConvertedOutputAirflow(airFlowValue), TechFieldType.Airflow));
        	
            toggleShowProductSelector(View.GONE);
            toggleShowKValue(View.VISIBLE);
            toggleShowAirFlow(View.VISIBLE);
            toggleShowPressure(View.GONE);
            
            setSlider(sliderAirFlow, airFlows,getConvertedOutputAirflow(airFlowValue));
            setSlider(sliderKValue,kValues,kValue);

            tblMBBHelp.setVisibility(View.GONE);
            
            break;
        default: 
        }
	}

	@Override
    public void onPause(){
        super.onPause();
    }

    /**
     * For the special family all selector rows are hidden and only the help table is shown;
     * otherwise only the help table is hidden.
     */
    private void toggleShowMBBCalculationFields(boolean show)
    {
    	if(show)
    	{
    		tblMBBHelp.setVisibility(View.VISIBLE);
    		modelRow.setVisibility(View.GONE);
    		connectionSizeRow.setVisibility(View.GONE);
    		connectionDiameterRow1.setVisibility(View.GONE);
    		connectionDiameterRow2.setVisibility(View.GONE);
    		ductConnectionRow.setVisibility(View.GONE);
    		orderLengthRow.setVisibility(View.GONE);
    		articleRow.setVisibility(View.GONE);
    		flowPatternRow.setVisibility(View.GONE);
    		systemTypeRow.setVisibility(View.GONE);
    		plenumboxRow.setVisibility(View.GONE);
    		laminarRow.setVisibility(View.GONE);
    		connectionSizeRow.setVisibility(View.GONE);
    		gapRow.setVisibility(View.GONE);
    	}
    	else
    	{
    		tblMBBHelp.setVisibility(View.GONE);
    	}
    }
    
	
	/**
	 * Each dropdown change hides both calculation input rows and continues the chain at the step
	 * after the changed dropdown.
	 */
	@Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
            long id) {
        toggleShowAirFlow(View.GONE);
        toggleShowPressure(View.GONE);
        
        switch(parent.getId())
        {
            case R.id.kv_spinner_product_serie:
                filterChanged(FilterType.Category);
                break;
            case R.id.kv_spinner_product:
                // The adapter holds strings, so the cast matches populateSpinner.
                String currentProduct = (String) productSpinner.getSelectedItem();
                setProductFamilyImage(currentProduct);
                // For this family no filter step runs, so no configuration is chosen and the
                // k-value is not refreshed.
                if(currentProduct.equals("MBB"))
                {
                	toggleShowMBBCalculationFields(true);
                }
                else
                {
                	toggleShowMBBCalculationFields(false);
                	filterChanged(FilterType.Family);
                }
                break;
            case R.id.kv_spinner_model:
            	filterChanged(FilterType.Model);
                break;
            case R.id.kv_spinner_connection_size:
            	filterChanged(FilterType.ConnectionSize);
                break;
            case R.id.kv_spinner_order_length:
            	filterChanged(FilterType.OrderLength);
                break;
            case R.id.kv_spinner_plenumbox:
            	filterChanged(FilterType.BoxType);
                break;
            case R.id.kv_spinner_article:
            	filterChanged(FilterType.Article);
                break;
            case R.id.kv_spinner_function:
            	filterChanged(FilterType.SystemType);
                break;
            case R.id.kv_spinner_ductconnection:
            	filterChanged(FilterType.DuctConnection);
                break;
            case R.id.kv_spinner_laminar:
            	filterChanged(FilterType.Laminar);
                break;
            case R.id.kv_spinner_flowpattern:
            	filterChanged(FilterType.FlowPattern);
                break;
            case R.id.kv_spinner_gap:
            	filterChanged(FilterType.Curve);
                break;
        }
    }

	/**
	 * A change at one step refills the dropdown of the next step; the chain moves on through that
	 * dropdown's own change.
	 */
	private void filterChanged(FilterType currentFilter)
	{
		FilterType nextFilter = getNextFilter(currentFilter);
		updateFilters(nextFilter);
	}
	
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        
    }
	
	/**
	 * Builds the three result rows for the current mode; in modes 1 and 2 the missing value is
	 * computed first and stored back into its field.
	 */
	private void doCalculations()
	{
        int selectedToggleId = toggleCalc.getSelectedId();
        
        ResultModel kValueResult = null;
        KValueCalculation kValueCalculation = new KValueCalculation();
        //Calculate
        switch (selectedToggleId)
        {
        case 0: // k-value clicked		                
        	kValueResult = new ResultModel(getString(R.string.k_value), kValue, "", ResultModel.ResultType.Result);
        	kValueResult.setNumberOfDecimals(2);
        	break;
        case 1: // air-flow clicked                   
        	// A zero k-value is shown as the placeholder in the calculation modes, while mode 0
        	// shows it as a number.
        	if (kValue != 0)
        	{
        		kValueResult = new ResultModel(getString(R.string.k_value), kValue, "", ResultModel.ResultType.Result);
        		kValueResult.setNumberOfDecimals(2);
        	}
        	else
        	{
        		kValueResult = new ResultModel(getString(R.string.k_value), NOT_AVAILABLE, "", ResultModel.ResultType.Result);
        	}

        	// The result is stored as litres per second; it is converted only for display below.
        	airFlowValue = kValueCalculation.calculateAirFlow(kValue, pressureValue);
        	break;
        case 2: // pressure clicked			
        	if (kValue != 0)
        	{
        		kValueResult = new ResultModel(getString(R.string.k_value), kValue, "", ResultModel.ResultType.Result);
        		kValueResult.setNumberOfDecimals(2);
        	}
        	else
        	{
        		kValueResult = new ResultModel(getString(R.string.k_value), NOT_AVAILABLE, "", ResultModel.ResultType.Result);
        	}
        	// Uses the stored air flow in litres per second.
        	pressureValue = kValueCalculation.calculatePressure(kValue, airFlowValue);
        	break;
        default:
        }

        // The unit label is refreshed on every calculation, so a unit setting changed elsewhere
        // shows up here.
        tvAirFlowUnit.setText(UnitConverter.getFlowUnitString(Constants.getFlowUnitType(getActivity())));
    	
        ResultModel airFlowResult = new ResultModel(getString(R.string.airflow), getConvertedOutputAirflow(airFlowValue), UnitConverter.getFlowUnitString(Constants.getFlowUnitType(getActivity())), ResultModel.ResultType.Result);
        airFlowResult.setNumberOfDecimals(0);
    	ResultModel pressureResult = new ResultModel(getString(R.string.pressure), pressureValue, getString(R.string.pressure_unit),ResultModel.ResultType.Result);
    	pressureResult.setNumberOfDecimals(0);
    	
    	// kValueResult stays null only for a mode id outside 0 to 2, in which case the table keeps
    	// its old rows.
    	if(kValueResult != null && airFlowResult != null && pressureResult != null)
    	{
    		resultTable.clearResult();

	    	resultTable.addResult(kValueResult);
	    	resultTable.addResult(airFlowResult);
	    	resultTable.addResult(pressureResult);
	    	
	    	resultTable.update();
    	}
	}
	
	/**
	 * Converts from the stored litres per second to the user's flow unit.
	 */
	private double getConvertedOutputAirflow(double airFlow)
	{
		return UnitConverter.convertFlow(Units.FlowUnitType.LiterPerSecond, Constants.getFlowUnitType(getActivity()), airFlow);
	}
	
	/**
	 * Converts a value typed in the user's flow unit to litres per second for storage.
	 */
	private double getConvertedInputAirflow(double airFlow)
	{
		return UnitConverter.convertFlow(Constants.getFlowUnitType(getActivity()), Units.FlowUnitType.LiterPerSecond, airFlow);
	}

	/**
	 * Moves the slider to the entry that matches rawValue exactly, or else the nearest entry below
	 * it, and clamps values under 0 or above the largest entry. For example with pressure entries
	 * 0, 5, 10 and so on, 237 selects 235 at index 47, -3 gives index 0 and 600 gives the max.
	 */
	private void setSlider(SeekBar slider, ArrayList<String> list, double rawValue)
	{
		//Set max...
		slider.setMax(list.size() - 1);
		
		double tempVal = 0;
		double distance = Double.MAX_VALUE;
		int index = -1;
		double maxVal = 0;

		// Walks every entry, so the cost grows with the list; with entries ascending, the last
		// exact or lower entry wins.
		for(int i=0; i<list.size(); i++)
		{
			// Each entry is read back with the KValue field type, whichever list is passed.
			tempVal = getFieldHandler().input(list.get(i), TechFieldType.KValue);
			double diff = rawValue-tempVal;

			if(diff == 0)
			{
				//Absolutely perfect match
				index = i;
			}
			else if(diff < 0)
			{
				Math.abs(diff);
			}
			else if(diff < distance)
			{
				//We have a minimum diff
				index = i;
				distance = diff;
			}

			// The largest parsed entry bounds the clamp below.
			if(tempVal > maxVal)
			{
				maxVal = tempVal;
			}
		}

		// The flag is set before each setProgress so the change does not echo text into the box.
		if(index != -1)
		{
			fromSetSlider = true;
			slider.setProgress(index);
		}

		//If below 0 we set it to 0
		if(rawValue < 0)
		{
			fromSetSlider = true;
			slider.setProgress(0);
		}
		//If above max possible we set it to max
		else if(rawValue > maxVal)
		{
			fromSetSlider = true;
			slider.setProgress(slider.getMax());
		}
		// Cleared here in case setProgress fired no change because the position was already
		// correct.
		fromSetSlider = false;
	}


}
