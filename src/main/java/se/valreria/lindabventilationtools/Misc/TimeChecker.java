/*
 * Measures wall-clock milliseconds from construction and prints the elapsed time to standard
 * output. Each stop call measures from construction.
 */
package se.valreria.lindabventilationtools.Misc;

public class TimeChecker 
{
	private long startTime=0;
	
	public TimeChecker()
	{
		startTime = System.currentTimeMillis();
	}
	
	public void stop(String operation)
	{
		long endTime = System.currentTimeMillis();
		System.out.println(operation + " TIME: " + (endTime - startTime));
	}
	
}
