/*
 * Converts flow values between l/s and m³/h and gives the label for each unit. Equal units, or any
 * pair not handled, return the value unchanged.
 */
package se.valreria.lindabventilationtools.Misc;

public class UnitConverter 
{
	
	public static final double convertFlow(Units.FlowUnitType fromType, Units.FlowUnitType toType, double dValue)
	{
		double dResult = dValue;//default return same value
		
		if (fromType!=toType)
		{
			// One l/s is 3.6 m³/h, since there are 3600 s in an hour and 1000 l in a m³. So 10 l/s
			// gives 36 m³/h, and 36 m³/h gives 10 l/s.
			if (fromType==Units.FlowUnitType.LiterPerSecond && toType == Units.FlowUnitType.CubicMeterPerHour)
				dResult = dValue*3.6;
			else if(fromType==Units.FlowUnitType.CubicMeterPerHour && toType == Units.FlowUnitType.LiterPerSecond)
				dResult = dValue/3.6;			
		}
		
		
		return dResult;
	}
	
	public static final String getFlowUnitString(Units.FlowUnitType flowUnit)
	{
		// A null or unmatched unit gives an empty label.
		String strUnit = "";
		if (flowUnit==Units.FlowUnitType.CubicMeterPerHour)
			strUnit = "m\u00B3/h";
		else if (flowUnit==Units.FlowUnitType.LiterPerSecond)
			strUnit = "l/s";
		
		return strUnit;
	}
}
