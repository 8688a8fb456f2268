/*
 * Picks a ModelManager by market code: "sv" yields the Swedish subclass, and any other code yields
 * the base class.
 */
package se.valreria.lindabventilationtools.model;

import android.content.Context;

public class ModelManagerFactory {

	
	public static ModelManager create(Context context, String market){
		
		ModelManager mgr;
		
		if(market.equals("sv")){
			mgr=new ModelManagerSweden(context);
		}
		else{
			mgr=new ModelManager(context);
		}
		
		return mgr;
		
	}
	
	
}
