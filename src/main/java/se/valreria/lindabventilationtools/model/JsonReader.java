/*
 * Parses a UTF-8 JSON asset into product families and into flat lists of bends, connectors and
 * T-pieces. loadFile reads the whole asset into a string. readAll then walks Productseries, each
 * family's Products, and their Configurations and Sounddata, building Product and
 * SoundConfiguration objects. Along the way, readMeasurements adds measure blocks to the three
 * lists by object class. Helpers hide whether a tag holds one object or an array, and turn many
 * missing tags into null or empty values instead of exceptions.
 */
package se.valreria.lindabventilationtools.model;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import se.valreria.objectmodel.Bend;
import se.valreria.objectmodel.Connector;
import se.valreria.objectmodel.Curve;
import se.valreria.objectmodel.Product;
import se.valreria.objectmodel.ProductFamily;
import se.valreria.objectmodel.SoundConfiguration;
import se.valreria.objectmodel.TPiece;

/**
 * Class to parse json file
 * 
 */
public class JsonReader implements DBReader {
	private Context context;
	/**
	 * Stays null when the asset cannot be opened or read.
	 */
	private String json;
	private ArrayList<ProductFamily> productSeries;
	private ArrayList<TPiece> tps;
	private ArrayList<Connector> connectors;
	private ArrayList<Bend> bends;

	/**
	 * Laminar value that marks a configuration as not laminar; the other three words are
	 * substrings matched against ObjectClass in getObjType.
	 */
	private final String SEARCH_WORD_LAMINAR = "None";
	private final String SEARCH_WORD_BENDS = "Bend";
	private final String SEARCH_WORD_CONNECTORS = "Connector";
	private final String SEARCH_WORD_TPIECES = "Tee";

	public JsonReader(Context context) {
		this.context = context;
	}

	/**
	 * Allocates a buffer of is.available() bytes and fills it with one read call; an IOException
	 * is printed and leaves json null.
	 */
	public void loadFile(String filename) {
		json = null;
		try {
			InputStream is = context.getAssets().open(filename);

			int size = is.available();

			byte[] buffer = new byte[size];
			is.read(buffer);
			is.close();
			json = new String(buffer, "UTF-8");

		} catch (IOException ex) {
			ex.printStackTrace();

		}
	}

	/**
	 * Returns the "#text" string inside the object held by tag, e.g. {"Model":{"#text":"X"}} gives
	 * "X" for tag "Model"; null when the tag is missing, its value is not an object, or it lacks
	 * "#text".
	 */
	private String getText(JSONObject obj, String tag) {
		String text = null;
		try {
			String tagJson = obj.getString(tag);
			JSONObject tempObj = new JSONObject(tagJson);
			Log.i(tag, tempObj.getString("#text"));
			text = tempObj.getString("#text");
		} catch (JSONException e) {
			// catch tag not found
		}

		return text;
	}

	/**
	 * Returns null when the outer tag or the inner value is missing; a single object rather than
	 * an array comes back as an array of that one object.
	 */
	private JSONArray getArray(JSONObject obj, String tag, String arrayTag) {
		JSONArray array = null;
		try {
			String tagJson = obj.getJSONObject(tag).toString();
			JSONObject tempObj = new JSONObject(tagJson);
			// optJSONArray also gives null when arrayTag is missing, and then getJSONObject
			// throws, so the method returns null.
			array = tempObj.optJSONArray(arrayTag);
			if (array == null)
				array = new JSONArray().put(tempObj.getJSONObject(arrayTag));
		} catch (JSONException e) {
			// catch tag not found

		}
		return array;
	}
	
	// true unless the tag holds an array
	private boolean isObj(JSONObject obj, String tag) {
		boolean isObject = true;
		try {
			// A missing tag also leaves isObject true, which is why callers check tagExists before
			// trusting the result.
			obj.getJSONArray(tag);
			isObject = false;
		} catch (JSONException e) {
			// not an array
		}
		return isObject;
	}

	/**
	 * Builds one Curve per array entry, and a null array gives an empty list. An entry without
	 * Position is printed and skipped, while an entry with a missing KValue gets 0.
	 */
	private ArrayList<Curve> getCurvesArray(JSONArray curveArray) {
		ArrayList<Curve> curves = new ArrayList<Curve>();
		for (int m = 0; curveArray != null && m < curveArray.length(); m++) {
			JSONObject curveObj;
			try {
				curveObj = curveArray.getJSONObject(m);

				String position = curveObj.get("Position").toString();
				double kValue = 0;
				try {
					kValue = Double.parseDouble(curveObj.get("KValue")
							.toString());
				} catch (JSONException e) {
					// catch internal value not exists
				}
				curves.add(new Curve(position, kValue));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return curves;
	}
	
	/**
	 * Returns the curves under sdObj's "curves" tag, or null when "curves" is missing. When
	 * "curve" is a single object and toLaminar is true, the curve is labelled with the laminar
	 * value instead of its Position. In the array case, toLaminar has no effect.
	 */
	private ArrayList<Curve> getCurves(JSONObject sdObj, String laminar, 
			boolean toLaminar) {
		JSONObject curveObj;
		String position;
		double kValue;
		ArrayList<Curve> curves;
		try {
			JSONObject curvesObj = sdObj.getJSONObject("curves");
			// A missing "curve" tag also takes the array path, where getArray returns null and
			// getCurvesArray then gives no curves.
			if (!tagExists(curvesObj, "curve") ||
					!isObj(curvesObj, "curve")) {
				JSONArray curveArray = getArray(sdObj, "curves", "curve");
				curves = getCurvesArray(curveArray);
			} else {
				curves = new ArrayList<Curve>();
				curveObj = curvesObj.getJSONObject("curve");
				// Position is read even when toLaminar discards it, so a single curve without
				// Position makes the method return null.
				position = curveObj.get("Position").toString();
				kValue = 0;
				try {
					kValue = Double.parseDouble(curveObj.get("KValue")
							.toString());
				} catch (JSONException e) {
					// catch internal value not exists
				}
				if (toLaminar) {
					curves.add(new Curve(laminar, kValue));
				} else {
					curves.add(new Curve(position, kValue));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			curves = null;
		}
		return curves;
	}
	
	private boolean tagExists(JSONObject obj, String tag) {
		boolean exists = false;
		try {
			obj.get(tag);
			exists = true;
		} catch (JSONException e) {
			exists = false;
		}
		return exists;
	}

	/**
	 * Creates new measurement lists before parsing and publishes the family list only at the end.
	 * A JSONException, such as a missing Productseries or a Productserie that is not an array,
	 * stops the walk. productSeries then holds only the families finished before the error.
	 */
	public void readAll() {
		tps = new ArrayList<TPiece>();
		connectors = new ArrayList<Connector>();
		bends = new ArrayList<Bend>();
		int objType = -1;
		String psString, pssDesc, pssPhotoName, pssRadiusType, pName, pObjectClass, pModel, pBoxtypeString, pSize;
		JSONObject obj, psObj, boxtypeObj;
		JSONObject cObj, pssObj, newPObj;
		JSONArray cArray, pssArray, pArray;

		int ductConnectionDiameter = 0;

		ArrayList<ProductFamily> pss = null;
		try {
			// product series
			pss = new ArrayList<ProductFamily>();
			obj = new JSONObject(json);
			psString = obj.getJSONObject("Productseries").toString();
			pssObj = new JSONObject(psString);
			pssArray = pssObj.getJSONArray("Productserie");
			for (int i = 0; i < pssArray.length(); i++) {
				psObj = pssArray.getJSONObject(i);
				// These text fields may be null when their tag is missing; only RadiusType is
				// turned into "", so readMeasurements can call toLowerCase on it.
				pssDesc = getText(psObj, "Catalogchapter");
				
				String type = getText(psObj, "Modelname");
				
				pssPhotoName = getText(psObj, "Photoimageweb");
				ProductFamily ps = new ProductFamily(0, pssDesc, type,
						pssPhotoName);
				pssRadiusType = getText(psObj, "RadiusType");
				if (pssRadiusType == null) {
					pssRadiusType = "";
				}

				// products
				pArray = getArray(psObj, "Products", "Product");

				// getArray returns null when "Products" is missing, and the family has no products.
				for (int j = 0; pArray != null && j < pArray.length(); j++) {
					newPObj = pArray.getJSONObject(j);
					
					pName = getText(newPObj, "ProductName");
					pObjectClass = getText(newPObj, "ObjectClass");
					// -1 when ObjectClass is missing or matches none of the search words, and such
					// products add no measurements.
					objType = getObjType(pObjectClass);
					
					pModel = getText(newPObj, "Model");
					pBoxtypeString = "";
					if (tagExists(newPObj, "Boxtype")) {
						// Boxtype holds an object with its own inner Boxtype tag, whose "#text" is
						// the value kept.
						boxtypeObj = newPObj.getJSONObject("Boxtype");
						pBoxtypeString = getText(boxtypeObj, "Boxtype");
					}
					pSize = "";
					if (tagExists(newPObj, "RectConnectionSize")) {
						pSize = newPObj.get("RectConnectionSize")
								.toString();
					}
					
					// Reset for each product, so a product without DuctConnectionDiameter gets 0
					// instead of the previous product's value.
					ductConnectionDiameter = 0;
					if (tagExists(newPObj, "DuctConnectionDiameter")) {
						ductConnectionDiameter = Integer.parseInt(newPObj.get("DuctConnectionDiameter")
								.toString());
					}
					// Fills the tps, connectors and bends lists independently of the Product built
					// below.
					readMeasurements(newPObj, pName, type, ductConnectionDiameter, 
							objType, pssRadiusType);

					ArrayList<SoundConfiguration> soundConfigs = new ArrayList<SoundConfiguration>();
					// configurations
					cArray = getArray(newPObj,
							"Configurations", "Configuration");
					if (cArray != null) {
						ArrayList<Curve> curves = new ArrayList<Curve>();
						for (int k = 0; k < cArray.length(); k++) {
							cObj = cArray.getJSONObject(k);
							
							// get flowpattern and ductconnection
							String flowPattern = getText(cObj, "Flowpattern");
							String ductConnection = getText(cObj,
									"Ductconnection");
							// A configuration without Sounddata adds nothing to soundConfigs.
							if (tagExists(cObj, "Sounddata")) {
								// check if it's an object or an array
								if (isObj(cObj, "Sounddata")) {
									JSONObject sdObj = cObj
											.getJSONObject("Sounddata");
									String systemType = getText(sdObj,
											"Systemtype");
									String adjustment = getText(sdObj,
											"Adjustment");
									String laminar = getText(sdObj, "Laminar");
									// getText returns null when "Laminar" is missing, which is read
									// as "None".
									if (laminar != null && !laminar.equals(SEARCH_WORD_LAMINAR)) {
										// A laminar value other than None relabels a single curve
										// with that value; see getCurves.
										curves = getCurves(sdObj, laminar, true);
									} else {
										curves = getCurves(sdObj, laminar, false);
									}
									SoundConfiguration sc = new SoundConfiguration(
											flowPattern, ductConnection,
											systemType, adjustment, laminar,
											curves);
									soundConfigs.add(sc);
								} else {
									JSONArray sdArray = cObj
											.getJSONArray("Sounddata");
									for (int l = 0; l < sdArray.length(); l++) {
										JSONObject sdObj = sdArray
												.getJSONObject(l);
										String systemType = getText(sdObj,
												"Systemtype");
										String adjustment = getText(sdObj,
												"Adjustment");
										String laminar = getText(sdObj,
												"Laminar");
										// Entries of a Sounddata array always pass false, so their
										// curves keep their own positions.
										curves = getCurves(sdObj, laminar, false);
										SoundConfiguration sc = new SoundConfiguration(
												flowPattern, ductConnection,
												systemType, adjustment,
												laminar, curves);
										soundConfigs.add(sc);
									}
								}
							}
						}
					}
					// Each product gets its family's photo name.
					Product p = new Product(pName, pModel, ductConnectionDiameter, 
							pSize, pBoxtypeString, soundConfigs, pssPhotoName);
					ps.addProduct(p);
				}
				pss.add(ps);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		productSeries = pss;
	}
	
	/**
	 * Adds a TPiece, Connector or Bend for each measure block, by objType from getObjType; other
	 * types add nothing. A measure value that is missing or not numeric ends the reading of this
	 * product's blocks.
	 */
	public void readMeasurements(JSONObject newPObj, String pName, String type, int ductConnectionDiameter,
			int objType, String pssRadiusType) {
		// measureblocks
		try {
			if (tagExists(newPObj, "Measureblocks") && isObj(newPObj, "Measureblocks")) {
				JSONObject mObj = newPObj.getJSONObject("Measureblocks");
				JSONObject pmObj;
				JSONArray pmArray;
				
				// check if it's an object or an array
				int kLength = 1;
				pmArray = null;
				if (!isObj(mObj, "PlateMeasureblock")) {
					pmArray = mObj.getJSONArray("PlateMeasureblock");
					kLength = pmArray.length();
				}
				
				for (int k = 0; k < kLength; k++) {
					// check if it's an object or an array
					if (!isObj(mObj, "PlateMeasureblock")) {
						pmObj = pmArray
								.getJSONObject(k);
					} else {
						pmObj = mObj
								.getJSONObject("PlateMeasureblock");
					}
					
					// Codes come from getObjType: 0 bend, 1 connector, 2 T-piece.
					if (objType == 2) {
						System.out.println("TPIECE: " + type);
						TPiece tp = new TPiece();
						// Keeps only the first space-separated word of the family's model name,
						// e.g. "A B" gives "A".
						tp.setType(type.split(" ")[0]);
						tp.setName(pName);
						tp.setLength3(Double.parseDouble(getText(
								pmObj, "Length3")));
						tp.setLength(Double.parseDouble(getText(
								pmObj, "Length1")));
						tp.setBend(Integer.parseInt(
								getText(pmObj, "Angle")));
						tp.setDiameter1(Integer.parseInt(
								getText(pmObj, "ConnectionDiameter1")));
						tp.setDiameter3(Integer.parseInt(
								getText(pmObj, "ConnectionDiameter3")));
						tps.add(tp);
					} else if (objType == 1) {
						System.out.println("CONNECTOR: " + type);
						
						Connector connector = new Connector();
						connector.setDiameter(Integer.parseInt(
								getText(pmObj, "ConnectionDiameter1")));
						connector.setName(pName);
						connector.setLength(Integer.parseInt(
								getText(pmObj, "Length1")));
						connectors.add(connector);
					} else if (objType == 0) {
						System.out.println("BEND: " + type);
						Bend bend = new Bend();
						// Matching ignores case, so "Short" selects SHORT.
						if (pssRadiusType.toLowerCase().equals("normal")) {
							bend.setRadius(Bend.RADIUS.STANDARD);
						} else if (pssRadiusType.toLowerCase().equals("short")) {
							bend.setRadius(Bend.RADIUS.SHORT);
						} else if (pssRadiusType.toLowerCase().equals("long")) {
							bend.setRadius(Bend.RADIUS.LONG);
						} else {
							// Skips only this block, but every block of the product shares the
							// family's radius type, so each later block is skipped too.
							continue; //skip if not normal, short or long
						}
						// Bends are named by the family model name and take the product's
						// DuctConnectionDiameter instead of a diameter from the block.
						bend.setName(type);
						bend.setDiameter(ductConnectionDiameter);
						bend.setAngle(Integer.parseInt(
								getText(pmObj, "Angle")));
						bend.setLength(Integer.parseInt(
								getText(pmObj, "Length1")));
						bends.add(bend);
					}
				}
			}
		} catch (JSONException | NumberFormatException | NullPointerException e) {
			// parseInt and parseDouble refuse the null that getText gives for a missing tag
			e.printStackTrace();
		}
	}
	
	/**
	 * The first match wins, in the order Bend, Connector, Tee; e.g. a class containing both "Bend"
	 * and "Tee" gives 0, and a null class gives -1.
	 */
	private int getObjType(String objectClass) {
		int objType = -1;
		if (objectClass != null) {
			if (objectClass.contains(SEARCH_WORD_BENDS)) {
				objType = 0;
			} else if (objectClass.contains(SEARCH_WORD_CONNECTORS)) {
				objType = 1;
			} else if (objectClass.contains(SEARCH_WORD_TPIECES)) {
				objType = 2;
			} else {
				objType = -1;
			}
		}
		return objType;
	}
	
	/**
	 * Returns the reader's own list, or null before readAll; each readAll call replaces it with a
	 * new list.
	 */
	public ArrayList<ProductFamily> getProductSeries() {
		return productSeries;
	}

	public ArrayList<TPiece> getTPieces() {
		return tps;
	}

	public ArrayList<Connector> getConnectors() {
		return connectors;
	}

	public ArrayList<Bend> getBends() {
		return bends;
	}
}
