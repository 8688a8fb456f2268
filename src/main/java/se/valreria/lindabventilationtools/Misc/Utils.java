/*
 * Shared helpers for classifying screen size, wrapping Flurry analytics calls, building slider
 * value lists and converting between string and integer lists. The session start call passes
 * Constants.F_API_KEY. The two list builders share one step table, where the step grows with the
 * value, and each stops at its Constants maximum.
 */
package se.valreria.lindabventilationtools.Misc;

import android.content.Context;
import android.content.res.Configuration;

import com.flurry.android.FlurryAgent;

import java.util.ArrayList;

public class Utils 
{
	public enum ScreenSize
	{
		Undefined,
		Small,
		Normal,
		Large,
		XLarge
		
	}
	
	public static ScreenSize getScreenSize(Context oContext)
	{
		ScreenSize pSize = ScreenSize.Undefined;
		
		int screenLayout = oContext.getResources().getConfiguration().screenLayout;
		
		
		// Only the size bits of screenLayout are compared. A size bucket not listed, such as
		// undefined, leaves the result as Undefined.
		switch (screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) 
		{
			case Configuration.SCREENLAYOUT_SIZE_SMALL:
			   pSize = ScreenSize.Small;						
				break;
				
			 case Configuration.SCREENLAYOUT_SIZE_NORMAL:
				pSize = ScreenSize.Normal;						
				break;
				
			 case Configuration.SCREENLAYOUT_SIZE_LARGE:
				pSize = ScreenSize.Large;						
				break;	
				
			 case Configuration.SCREENLAYOUT_SIZE_XLARGE:
				pSize = ScreenSize.XLarge;						
				break;	
		}
		
		return pSize;
	
	}
	
	public static void logFlurryEvent(String strEvent)
	{
		FlurryAgent.logEvent(strEvent);
	}
	
	public static void flurryOnStartSession(Context context)
	{
		FlurryAgent.onStartSession(context, Constants.F_API_KEY);
	}
	
	public static void flurryOnEndSession(Context context)
	{
		FlurryAgent.onEndSession(context);
	}
	
	
	
	/**
	 * The loop adds before it stores, so the list starts at 5 rather than 0. Each band ends
	 * exactly on its edge: 40 steps of 5 reach 200, 50 steps of 10 reach 700, and so on, with 10
	 * steps of 1000 taking 20000 to 30000. That gives 210 values in rising order, ending at 30000.
	 */
	public static ArrayList<Integer> defineCapacities()
	{
		ArrayList<Integer> definedCapacities = new ArrayList<Integer>();
		
		int nValue=0;
		
		// step size grows with the value
		while(nValue < Constants.MAX_CAPACITY_SLIDER)
		{
			if (nValue < 200)
				nValue+=5;
			else if (nValue >= 200 && nValue < 700)
				nValue+=10;			
			else if (nValue >= 700 && nValue < 1000)
				nValue+=20;	
			else if (nValue >= 1000 && nValue < 2000)
				nValue+=50;
			else if (nValue >= 2000 && nValue < 5000)
				nValue+=100;
			else if (nValue >= 5000 && nValue < 10000)
				nValue+=200;
			else if (nValue >= 10000 && nValue < 20000)
				nValue+=500;
			else if (nValue >= 20000 && nValue < 50000)
				nValue+=1000;
			else if (nValue >= 50000 && nValue < 100000)
				nValue+=2000;
			
			definedCapacities.add(nValue);		
		}
		
		return definedCapacities;
	}
	
	
	/**
	 * This is the same step table with a higher bound. It gives 200 values up to 20000, then 30
	 * steps of 1000 up to 50000, then 25 steps of 2000 up to 100000, for 255 values in total.
	 */
	public static ArrayList<Integer> defineAirflows()
	{
		ArrayList<Integer> definedAirflows = new ArrayList<Integer>();
		
		int nValue=0;
		
		// step size grows with the value
		while(nValue < Constants.MAX_AIRFLOW_SLIDER)
		{
			if (nValue < 200)
				nValue+=5;
			else if (nValue >= 200 && nValue < 700)
				nValue+=10;			
			else if (nValue >= 700 && nValue < 1000)
				nValue+=20;	
			else if (nValue >= 1000 && nValue < 2000)
				nValue+=50;
			else if (nValue >= 2000 && nValue < 5000)
				nValue+=100;
			else if (nValue >= 5000 && nValue < 10000)
				nValue+=200;
			else if (nValue >= 10000 && nValue < 20000)
				nValue+=500;
			else if (nValue >= 20000 && nValue < 50000)
				nValue+=1000;
			else if (nValue >= 50000 && nValue < 100000)
				nValue+=2000;
			
			definedAirflows.add(nValue);		
		}
		
		return definedAirflows;
	}
	
	/**
	 * Skips strings that are not whole numbers, such as "abc", "1.5" or "1e3".
	 */
	public static ArrayList<Integer> toIntegerList(ArrayList<String> strList)
	{
		ArrayList<Integer> intList = new ArrayList<Integer>();
		
		for (String strval: strList)
		{
			// isNumeric accepts decimals and exponents, so Integer.parseInt can still throw. For
			// example, "1.5" passes the first check but is then dropped in the catch.
			if (MathUtils.isNumeric(strval))
			{
				try
				{
					intList.add(Integer.parseInt(strval));
				}
				catch (NumberFormatException e)
				{
				}
			}
		}
		return intList;
	}
	
	/**
	 * A null element throws NullPointerException when it is unboxed into the int loop variable.
	 */
	public static ArrayList<String> toStringList(ArrayList<Integer> intList)
	{
		ArrayList<String> values = new ArrayList<String>();
		for (int nValue: intList)
		{
			values.add(String.valueOf(nValue));
		}
		
		return values;
	}
	
}
