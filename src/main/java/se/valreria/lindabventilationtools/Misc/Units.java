/*
 * Enums for the flow unit and the duct diameter kind, which Constants chooses from settings.
 */
package se.valreria.lindabventilationtools.Misc;

public class Units 
{
	public enum FlowUnitType
	{
		LiterPerSecond,
		CubicMeterPerHour
	}
	
	public enum DuctDiameterType
	{		
		Equivalent,
		Hydraulic
	}
	
}
