/*
 * Swedish variant of the model manager that differs only by naming "SRL" as the preferred duct
 * part.
 */
package se.valreria.lindabventilationtools.model;

import android.content.Context;

public class ModelManagerSweden extends ModelManager{
	
	private final String TAG="ModelManagerSweden";
	
	public ModelManagerSweden(Context context) {
		super(context);
	}
	
	@Override
	public String getPreferredDuctPart() {
		return "SRL";
	}

	
}
