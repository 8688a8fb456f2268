/*
 * Helpers for half-up rounding and for checking whether strings parse as doubles. isNumeric
 * accepts anything Double.parseDouble accepts, including "1.5", "1e3", "NaN" and text with
 * surrounding spaces. The list version checks each entry in order.
 */
package se.valreria.lindabventilationtools.Misc;

import java.math.BigDecimal;
import java.util.ArrayList;

public class MathUtils 
{
	/**
	 * Half-up rounding through BigDecimal, e.g. round(2.345, 2) gives 2.35; the double's shortest
	 * decimal form is what gets rounded.
	 */
	public static double round(double dVal, int nNOfDecimalPlaces) {
	    BigDecimal bd = BigDecimal.valueOf(dVal);
	    bd = bd.setScale(nNOfDecimalPlaces, BigDecimal.ROUND_HALF_UP);
	    return bd.doubleValue();
	}
	
	
	public static boolean isNumeric(String str)
	{  
	  boolean bResult = true; 
	  try  
	  {  
	    Double.parseDouble(str);  
	  }  
	  catch(NumberFormatException nfe)  
	  {  
		  bResult = false;  
	  }  
	  return bResult;  
	}
	
	/**
	 * This stops at the first failing entry. An empty list gives true.
	 */
	public static boolean isNumeric(ArrayList<String> values)
	{  
	  boolean bResult = true;	  
	  for (String value: values)
	  {
		  if (!isNumeric(value))
		  {			  
			  bResult = false;
			  break;
		  }
	  }	  
	  return bResult;  
	}
}
