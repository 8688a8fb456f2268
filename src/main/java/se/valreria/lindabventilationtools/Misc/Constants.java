/*
 * Holds app-wide static state and reads user settings from the default shared preferences, turning
 * stored strings into ints and enums. The static manager fields and loading flag are shared by
 * every caller and can be replaced from anywhere. The slider maxima set where the value lists
 * built in Utils stop. The market helpers fall back to "en" when the device language is not in a
 * fixed set.
 */
package se.valreria.lindabventilationtools.Misc;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.HashSet;

import se.valreria.lindabventilationtools.model.ModelManager;
import se.valreria.lindabventilationtools.model.ProductManager;

public class Constants 
{	
	//GLOBALS
	public static String PREFS_NAME="ValreriaPrefFile";
	/**
	 * Static references start as null until some code assigns them, and then they last for the
	 * life of the process.
	 */
	public static ModelManager ModelManagerInstance;
	public static ProductManager ProductManagerInstance;
	public static boolean IS_LOADING = false;
	/**
	 * Utils.defineAirflows stops here, and its last value is exactly 100000. This must stay at or
	 * below 100000, because no step band covers higher values, so a bigger bound would leave the
	 * loop stuck.
	 */
	public static final int MAX_AIRFLOW_SLIDER = 100000;
	/**
	 * Utils.defineCapacities stops here, and its last value is exactly 30000 because the 1000-step
	 * band reaches it from 20000.
	 */
	public static final int MAX_CAPACITY_SLIDER = 30000;
	
	//flurry events. 
	public static final String F_EVENT_TOOL_DUCT_CALCULATOR   = "F_EVENT_TOOL_DUCT_CALCULATOR";
	public static final String F_EVENT_TOOL_AIR_CAPACITY      = "F_EVENT_TOOL_AIR_CAPACITY";
	public static final String F_EVENT_TOOL_INSULATION        = "F_EVENT_TOOL_INSULATION";
	public static final String F_EVENT_TOOL_ROOF_ANGLE        = "F_EVENT_TOOL_ROOF_ANGLE";
	public static final String F_EVENT_TOOL_K_VALUE           = "F_EVENT_TOOL_K_VALUE";
	public static final String F_EVENT_TOOL_OFFSET_TPIECE     = "F_EVENT_TOOL_OFFSET_TPIECE";
	public static final String F_EVENT_TOOL_OFFSET_BENDS      = "F_EVENT_TOOL_OFFSET_BENDS";
	public static final String F_EVENT_EASTER_EGG_PAINT       = "F_EVENT_EASTER_EGG_PAINT";
	public static final String F_EVENT_SETTINGS               = "F_EVENT_SETTINGS"; 
	public static final String F_EVENT_ABOUT                  = "F_EVENT_ABOUT";
	public static final String F_EVENT_LEGAL_NOTICE           = "F_EVENT_LEGAL_NOTICE";
	
	//Flurry api key.
	public static final String F_API_KEY = "YOUR_FLURRY_API_KEY";
	
	/**
	 * The setting is stored as a string, so it is parsed here, and a missing key gives 100.
	 */
	public static int getNoiseMaxValue(Context context)
	{
		// Check if preference exists otherwise set to default
		String tmp = getPrefs(context).getString("s_noise_level_max", "100");
		// This throws NumberFormatException if the stored text is not a whole number, such as
		// "80.5".
		int nValue = Integer.parseInt(tmp);
		return nValue;
	}
	
	
	/**
	 * This returns false when the key has never been written.
	 */
	public static boolean getLogFeedback(Context context)
	{
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
	    boolean bValue = settings.getBoolean("settings_log_report_crashes", false);
	    return bValue;
	}
	
	private static SharedPreferences  getPrefs(Context context)
	{
		return PreferenceManager.getDefaultSharedPreferences(context);
	}
	
	
	/**
	 * The unit setting is stored as a string index.
	 */
	public static Units.FlowUnitType getFlowUnitType(Context context)
	{
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		int nValue = Integer.parseInt((settings.getString("settings_unit", "1")));
		
		// Only "0" gives l/s. Any other integer, including the default "1", gives m³/h.
		if (nValue==0)
			return Units.FlowUnitType.LiterPerSecond;
		else
			return Units.FlowUnitType.CubicMeterPerHour;
	}
	
	public static Units.DuctDiameterType getDuctDiameterType(Context context)
	{		
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		// When the key is missing, the default "0" selects Equivalent.
		int nValue = Integer.parseInt((settings.getString("settings_duct_calculator", "0")));		
		if (nValue==0)
			return Units.DuctDiameterType.Equivalent;
		else
			return Units.DuctDiameterType.Hydraulic;
	}
	
	
	/**
	 * A new set is built on every call, holding two-letter language codes.
	 */
	public static HashSet<String>getSupportedMarkets()
	{
		HashSet<String> supportedMarkets = new HashSet<String>();
		supportedMarkets.add("sv");
		supportedMarkets.add("it");
		supportedMarkets.add("pl");
		supportedMarkets.add("ru");
		supportedMarkets.add("da");
		supportedMarkets.add("no");
		supportedMarkets.add("de");
		supportedMarkets.add("fi");
		supportedMarkets.add("en");
		supportedMarkets.add("cs");
		supportedMarkets.add("fr");
		supportedMarkets.add("hu");
		supportedMarkets.add("ro");
		supportedMarkets.add("lv");
		supportedMarkets.add("et");
		supportedMarkets.add("lt");
		return supportedMarkets;
	}
	
	
	public static String getCurrentMarket(Context context)
	{
		String strLocale = context.getResources().getConfiguration().locale.getLanguage();
		// For example, a device language of "es" is not in the set, so "en" is returned.
		if (!getSupportedMarkets().contains(strLocale))
			strLocale = "en";
		return strLocale;
	}
	
}
