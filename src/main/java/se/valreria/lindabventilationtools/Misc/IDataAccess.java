/*
 * A contract for loading products, either all of them or one by product number, given an Android
 * context.
 */
package se.valreria.lindabventilationtools.Misc;

import android.content.Context;

import java.util.ArrayList;

import se.valreria.objectmodel.Product;

public interface IDataAccess 
{
	public ArrayList<Product> getProducts(Context context);
	public Product getProduct(Context context, String strProductNumber);
}
