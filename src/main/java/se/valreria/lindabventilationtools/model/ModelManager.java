/*
 * Holds the loaded catalogue of T-pieces, connectors, bends and ducts, and answers the lookups
 * behind the selection lists and the part search. setFiles must be called first, because every
 * query walks the stored lists and calling one before that fails with a NullPointerException. The
 * list queries collect distinct values in a HashSet, and most of them return the values sorted
 * ascending. The search methods return the first match in list order, or null.
 * searchOffsetTPieceSystem ties the searches together: it picks the T-piece by d1 and d3, then the
 * bend and connector by d3.
 */
package se.valreria.lindabventilationtools.model;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import se.valreria.objectmodel.Bend;
import se.valreria.objectmodel.Bend.END_TYPE;
import se.valreria.objectmodel.Bend.RADIUS;
import se.valreria.objectmodel.Connector;
import se.valreria.objectmodel.Duct;
import se.valreria.objectmodel.OffsetTPieceSystem;
import se.valreria.objectmodel.TPiece;

public class ModelManager {

	private List<TPiece> _TPieces;
	private List<Connector> _connectors;
	private List<Bend> _bends;
	private List<Duct> _ducts;
	private Context _context;
	private final String TAG="ModelManager";

	public ModelManager(Context context){
		_context=context;

	}

	/**
	 * Keeps the given list references rather than copies, so later changes the caller makes show
	 * up in every query.
	 */
	public void setFiles(List<TPiece> tPieces, List<Connector> connectors, List<Bend> bends, List<Duct> ducts){
		_TPieces=tPieces;
		_connectors=connectors;
		_bends=bends;
		_ducts=ducts;
	}

	public List<TPiece>getTPieces(){
		return _TPieces;
	}

	private List<Bend>getBends(){
		return _bends;
	}

	/**
	 * The HashSet drops repeated diameters and the copy is then sorted, so ducts of 160, 100, 160
	 * give [100, 160].
	 */
	public ArrayList<Integer> getDuctDiameters(){
		HashSet<Integer> diameters=new HashSet<Integer>();
		for(Duct d:_ducts){
			if(!diameters.contains(d.getDiameter()))
				diameters.add(d.getDiameter());
		}
		ArrayList<Integer> list=new ArrayList<Integer>(diameters);
		Collections.sort(list);
		return list;
	}

	/**
	 * Matches on the bend's name, exact and case-sensitive; the overloads below that take a type
	 * all go through this filter.
	 */
	public ArrayList<Bend> getBends(String type){
		ArrayList<Bend> collection=new ArrayList<Bend>();
		for(Bend b:this.getBends()){
			if(b.getName().equals(type))
				collection.add(b);
		}
		return collection;
	}

	public ArrayList<Bend> getBends(String type, int diameter){
		ArrayList<Bend> collection=new ArrayList<Bend>();
		ArrayList<Bend> bends=this.getBends(type);
		for(Bend b:bends){
			if(b.getDiameter()==diameter){
				collection.add(b);
			}
		}
		return collection;
	}

	/**
	 * Returns each distinct bend name once, sorted alphabetically.
	 */
	public ArrayList<String> getBendTypes(){
		ArrayList<String> types=new ArrayList<String>();
		HashSet<String> hs=new HashSet<String>();
		for(Bend b:this.getBends())
			hs.add(b.getName());
		types.addAll(hs);
		Collections.sort(types);
		return types;
	}

	/**
	 * Stops at the first bend with that diameter, and returns false for an empty bend list.
	 */
	public boolean bendWithDiameter(int dim){
		boolean found=false;
		for(Bend bend:this.getBends()){
			if(bend.getDiameter()==dim){
				found=true;
				break;
			}
		}
		return found;
	}

	public ArrayList<Integer> getBendDimensions(){
		ArrayList<Integer> dimensions=new ArrayList<Integer>();
		List<Bend> bends=this.getBends();
		HashSet<Integer> hs=new HashSet<Integer>();
		for(Bend b:bends){
			hs.add(b.getDiameter());
		}
		dimensions.addAll(hs);
		Collections.sort(dimensions);
		return dimensions;
	}

	public ArrayList<Integer> getBendDimensions(String type){
		ArrayList<Integer> dimensions=new ArrayList<Integer>();
		ArrayList<Bend> bends=this.getBends(type);
		HashSet<Integer> hs=new HashSet<Integer>();
		for(Bend b:bends){
			hs.add(b.getDiameter());
		}
		dimensions.addAll(hs);
		Collections.sort(dimensions);
		return dimensions;
	}

	public ArrayList<Integer> getBendAngles(String type){
		ArrayList<Integer> angles=new ArrayList<Integer>();
		ArrayList<Bend> bends=this.getBends(type);
		HashSet<Integer> hs=new HashSet<Integer>();

		for(Bend b:bends)
			hs.add(b.getAngle());
		angles.addAll(hs);
		Collections.sort(angles);
		return angles;
	}

	public ArrayList<Integer> getBendAngles(int diameter){
		ArrayList<Integer> angles=new ArrayList<Integer>();
		List<Bend> bends=this.getBends();
		HashSet<Integer> hs=new HashSet<Integer>();
		for(Bend b:bends)
			if(b.getDiameter()==diameter)
			hs.add(b.getAngle());
		angles.addAll(hs);
		Collections.sort(angles);
		return angles;
	}

	/**
	 * Narrows the named bends to one diameter before collecting angles, so an angle is listed only
	 * if a bend has that name, diameter and angle together.
	 */
	public ArrayList<Integer> getBendAngles(String type, int diameter){
		ArrayList<Integer> angles=new ArrayList<Integer>();
		ArrayList<Bend> bends=this.getBends(type);
		HashSet<Integer> hs=new HashSet<Integer>();
		for(Bend b:bends)
			if(b.getDiameter()==diameter)
			hs.add(b.getAngle());
		angles.addAll(hs);
		Collections.sort(angles);
		return angles;
	}


	public List<Connector> getConnectors(){return _connectors;}

	

	/**
	 * The currD1 check only skips a repeat of the previous diameter, and the HashSet removes any
	 * remaining duplicates.
	 */
	public ArrayList<Integer> getSpinnerD1Values(){
		HashSet<Integer> d1=new HashSet<Integer>();
		int currD1=0;
		for(TPiece tp:_TPieces){
			if(tp.getDiameter1()!=currD1){
				currD1=tp.getDiameter1();
				d1.add(currD1);
			}
		}
		ArrayList<Integer> result=new ArrayList<Integer>(d1);
		Collections.sort(result);
		return result;
	}

	/**
	 * A d3 is added when it differs from the d3 of the last matching T-piece and some bend has
	 * that diameter. For example, with d1 200 and matching d3 values 100, 100, 125, the value 100
	 * is added once and 125 only if a 125 bend exists.
	 */
	public ArrayList<Integer> getSpinnerD3Values(int d1){
		ArrayList<Integer> d3=new ArrayList<Integer>();
		int currD3=0;
		for(TPiece tPiece:_TPieces){
			if(tPiece.getDiameter1()==d1 && tPiece.getDiameter3()!=currD3){
				currD3=tPiece.getDiameter3();
				if(this.bendWithDiameter(currD3))//functionality of only showing the diameters where a bend exists
					d3.add(currD3);
			}
		}
		Collections.sort(d3);
		return d3;
	}

	//methods to "find" objects in _collections
	public TPiece searchTPiece(int d1, int d3){
		for(TPiece tPiece: _TPieces)
			if(tPiece.getDiameter1()==d1 && tPiece.getDiameter3()==d3)
				return tPiece;
		return null;
	}

	public Connector searchConnector(int diameter){
		for(Connector c:_connectors)
			if(c.getDiameter()==diameter)
				return c;
		return null;
	}

	/**
	 * Needs both the diameter and the exact name to match; the int overload below returns every
	 * duct of that diameter instead.
	 */
	public Duct searchDuct(String model, int diameter){
		for(Duct d:_ducts){
			if(d.getDiameter()==diameter && d.getName().equals(model))
				return d;
		}
		return null;
	}

	public ArrayList<Duct> searchDuct( int diameter){

		ArrayList<Duct> list=new ArrayList<Duct>();
		for(Duct d:_ducts){
			if(d.getDiameter()==diameter )
				list.add(d);
		}
		return list;
	}



	/**
	 * Distinct radii for the diameter and angle, sorted short, standard, long.
	 */
	public ArrayList<RADIUS> getRadius(int diameter, int angle){
		HashSet<RADIUS> set=new HashSet<RADIUS>();
		for(Bend b:_bends){
			if(b.getDiameter()==diameter && b.getAngle()==angle)
				set.add(b.getRadius());
		}
		ArrayList<RADIUS> result=new ArrayList<RADIUS>(set);
		Collections.sort(result);
		return result;
	}

	/**
	 * The result order comes from the HashSet and is not sorted, unlike getRadius.
	 */
	public ArrayList<END_TYPE> getEndTypes(int diameter, int angle, RADIUS radius){
		HashSet<END_TYPE> set=new HashSet<END_TYPE>();
		for(Bend b:_bends){
			System.out.println("bend: diameter= "+b.getDiameter()+", angle= "+b.getAngle()+", bendType= "+b.getRadius()+", endType= "+b.getEndType()+", type= "+b.getName());
			if(b.getDiameter()==diameter && b.getAngle()==angle && b.getRadius()==radius){
				System.out.println("bend: FOUND");
				set.add(b.getEndType());
			}
		}
		return new ArrayList<END_TYPE>(set);
	}

	/**
	 * Radii as their enum text, deduplicated but not sorted.
	 */
	public ArrayList<String> getAllRadius(){
		HashSet<String> set=new HashSet<String>();
		for(Bend b:_bends){
			set.add(b.getRadius().toString());
		}
		return new ArrayList<String>(set);
	}

	/**
	 * Returns the first bend that matches all four keys in list order, or null when none does.
	 */
	public Bend searchBend(int diameter, int angle, RADIUS bendType, END_TYPE endType){
		Bend foundBend=null;

		for(Bend b:_bends){
			if(b.getDiameter()==diameter && b.getAngle()==angle && b.getRadius()==bendType &&b.getEndType()==endType){
				foundBend=b;
				System.out.println("searchBend: FOUND");

				break;}
		}
		return foundBend;
	}


	/**
	 * Any part that is not found is set as null, so the result itself is never null but its parts
	 * may be missing. The bend and connector are looked up by d3 alone.
	 */
	public OffsetTPieceSystem searchOffsetTPieceSystem(int angle, int d1, int d3, RADIUS radius, END_TYPE endType){
		OffsetTPieceSystem offsetTPieceSystem=new OffsetTPieceSystem();
		offsetTPieceSystem.setTPiece(searchTPiece(d1, d3));
		offsetTPieceSystem.setBend(searchBend(d3, angle, radius, endType));
		offsetTPieceSystem.setConnector(searchConnector(d3));
		return offsetTPieceSystem;
	}

	/**
	 * Labels are stored in place of the enum text, each once.
	 */
	public ArrayList<String> getRadiusForBends(int d3, int angle){
		// Uses a list with contains checks rather than a set, so the labels keep the order in
		// which their radii first appear among the matching bends.
		ArrayList<String> radiusList=new ArrayList<String>();
		for(Bend b:_bends){
			if(b.getDiameter()==d3 && b.getAngle()==angle){
				if(b.getRadius()==RADIUS.LONG && !radiusList.contains("Long"))
					radiusList.add("Long");
				else if (b.getRadius()==RADIUS.SHORT && !radiusList.contains("Short"))
					radiusList.add("Short");
				else if(b.getRadius()==RADIUS.STANDARD && !radiusList.contains("Normal"))
					radiusList.add("Normal");

			}
		}

		return radiusList;
	}

	//lists all bend types existing for a given d3 and angle
	public ArrayList<RADIUS> getTypeOfBends(int d3, int angle){
		// Unlike getRadiusForBends, returns the enum values themselves, sorted by their natural
		// order.
		HashSet<RADIUS> radiusList=new HashSet<RADIUS>();
		for(Bend b:_bends){
			System.out.println("2bend: diameter= "+b.getDiameter()+", angle= "+b.getAngle()+", bendType= "+b.getRadius()+", endType= "+b.getEndType()+", type= "+b.getName());

			if(b.getDiameter()==d3 && b.getAngle()==angle){
				System.out.println("2bend: FOUND");

				radiusList.add(b.getRadius());
			}
		}
		ArrayList<RADIUS> result= new ArrayList<RADIUS>(radiusList);
		Collections.sort(result);
		return result;

	}
	/**
	 * Gives an empty string rather than null when no T-piece matches.
	 */
	public String getTPieceName(int d1, int d3){
		TPiece tPiece=searchTPiece(d1, d3);
		return tPiece==null? "": tPiece.getName();
	}
	/**
	 * Base default, which ModelManagerSweden overrides.
	 */
	public String getPreferredDuctPart(){
		return "SR";
	}

}
