/*
 * Process-wide static fields that keep entered calculator values. They start at zero and last as
 * long as the process.
 */
package se.valreria.lindabventilationtools.Misc;

public class SavedData 
{
	public static double dc_airFlow;
	public static double dc_airVelocity;
	public static double dc_equivalentArea;
	
	
	public static int kv_toggleId; 
	public static double kv_airFlow;
	public static double kv_pressure;
	public static double kv_kValue;
	
}
