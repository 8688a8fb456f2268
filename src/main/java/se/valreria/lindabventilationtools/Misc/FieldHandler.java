/*
 * Parses and formats numbers for technical input fields. The constructor maps each field type to a
 * number of decimal places and captures a number format for the default locale. input parses text
 * using that locale's separators and gives 0.0 when parsing fails. output(double, type) looks up
 * the field's decimal count and builds a DecimalFormat pattern on each call, so with 2 places,
 * 3.14159 becomes "3.14". An unmapped type gives an empty string.
 */
package se.valreria.lindabventilationtools.Misc;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.HashMap;
import java.util.Locale;

public class FieldHandler
{
	public enum TechFieldType
	{
		Millimeter,
		Meter,
		SquareMeter,
		Airflow,
		AirVelocity,
		Ratio,
		Capacity,
		Kelvin,
		Pressure,
		KValue
	}
	
	/**
	 * Of each entry, output reads only NumberOfDecimalPlaces.
	 */
	protected HashMap<TechFieldType, TechField> _fields;
	/**
	 * The locale is read once here, so later changes to the device locale are not seen by this
	 * instance.
	 */
	protected NumberFormat _numberFormat;
	
	public FieldHandler()
	{
		defineFields();		
		_numberFormat = NumberFormat.getInstance(Locale.getDefault());
	}
	
	
	private void defineFields() 
	{
		_fields = new HashMap<TechFieldType, TechField>();
		
		//Define fields
		_fields.put(TechFieldType.Millimeter, new TechField(TechFieldType.Millimeter, 0));
		_fields.put(TechFieldType.Meter, new TechField(TechFieldType.Meter, 1));
		_fields.put(TechFieldType.SquareMeter, new TechField(TechFieldType.SquareMeter, 2));
		_fields.put(TechFieldType.Airflow, new TechField(TechFieldType.Airflow, 0));
		_fields.put(TechFieldType.AirVelocity, new TechField(TechFieldType.Airflow, 1));		
		_fields.put(TechFieldType.Ratio, new TechField(TechFieldType.Ratio, 1));
		_fields.put(TechFieldType.Capacity, new TechField(TechFieldType.Capacity, 0));		
		_fields.put(TechFieldType.Kelvin, new TechField(TechFieldType.Kelvin, 1));
		_fields.put(TechFieldType.KValue, new TechField(TechFieldType.KValue, 2));		
		_fields.put(TechFieldType.Pressure, new TechField(TechFieldType.Pressure, 1));		
	}
	
	/**
	 * One "0" is added for each decimal place, so 2 places gives "0.00" and 0 places gives "0".
	 * DecimalFormat rounds half-even by default, so 2.5 with "0" gives "2".
	 */
	private DecimalFormat createDecimalFormat(TechField field)
	{		
		String strFilter = "";
		
		for (int i=0; i<field.NumberOfDecimalPlaces; i++)
			strFilter += "0";
		
		DecimalFormat df;
		
		if (strFilter.length()>0)
			df = new DecimalFormat("0." + strFilter);
		else
			df = new DecimalFormat("0");
		
		return df;		
	}
	
	
	/**
	 * NumberFormat.parse reads the longest leading number, so "12abc" gives 12. In a Swedish
	 * locale, "1,5" gives 1.5. Text with no leading number falls into the ParseException branch
	 * and gives 0.0.
	 */
	public double input(String strValue, TechFieldType fieldType)
	{
		double dValue =0.0;
	    
	    try 
	    {
	    	Number numberValue = _numberFormat.parse(strValue);
	    	dValue = numberValue.doubleValue();
	    	
	    }
	    catch (ParseException e)
	    {
	    	dValue = 0.0;
	    }
	    catch (NumberFormatException e)
	    {
	    	dValue = 0.0;
	    }
	   
	    
	    return dValue;
	}
	
	
	
	/**
	 * The value is written as a plain integer, with no decimal pattern applied.
	 */
	public String output(int value, TechField fieldType)
	{
		String strValue;
		
		strValue = String.valueOf(value);
		
		return strValue;
	}
	
	
	public String output(double value, TechFieldType fieldType)
	{
		String strValue="";		
		
		TechField field = _fields.get(fieldType);
		
		// If the map has no entry for the type, the empty string is returned unchanged.
		if (field!=null)
		{
		
			DecimalFormat df = createDecimalFormat(field);
			strValue = df.format(value);
		}
		
		return strValue;
	}	
	
	/**
	 * An inner class that holds a field type and the number of decimals used to format it.
	 */
	private class TechField
	{
		public TechField(TechFieldType type, int nNumberOfDecimalPlaces)
		{
			Type = type;
			NumberOfDecimalPlaces = nNumberOfDecimalPlaces;
		}
		public TechFieldType Type;
		public int NumberOfDecimalPlaces;
	}
	
}
