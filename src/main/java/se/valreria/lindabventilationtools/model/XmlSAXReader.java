/*
 * Loads a product catalogue from an XML file in the app's assets and sorts its products into lists
 * of tee pieces, ducts, connectors and bends. loadFile parses the file with a SAX parser driven by
 * SaxHandler, then createParts walks the families the handler collected and builds one typed
 * object for each recognised product. The getters return the lists from the latest successful
 * load, so loadFile must run first; before any load they return null. Parse and I/O errors are
 * printed and swallowed, which leaves any earlier lists in place.
 */
package se.valreria.lindabventilationtools.model;

import android.content.Context;
import android.widget.ProgressBar;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

import se.valreria.objectmodel.Bend;
import se.valreria.objectmodel.Connector;
import se.valreria.objectmodel.Duct;
import se.valreria.objectmodel.Product;
import se.valreria.objectmodel.ProductFamily;
import se.valreria.objectmodel.TPiece;

public class XmlSAXReader implements DBReader {

	/**
	 * Substrings that getObjType looks for in a product's ObjectClass; it matches with contains,
	 * not equality.
	 */
	private final String SEARCH_WORD_BENDS = "Bend";
	private final String SEARCH_WORD_CONNECTORS = "Connector";
	private final String SEARCH_WORD_TPIECES = "Tee";
	private final String SEARCH_WORD_DUCTS = "VCircStraight";

	private Context mContext;
	private List<ProductFamily> _families;
	private List<Connector> _connectors;
	private List<TPiece> _tps;
	private List<Bend> _bends;
	private List<Duct> _ducts;

	private final String TAG = "XmlReader";

	private ProgressBar progressBar;

	public XmlSAXReader(Context c, ProgressBar pg) {
		mContext = c;
		progressBar = pg;
	}

	@Override
	public void loadFile(String filename) {
		InputStream inputStream = null;
		try {
			inputStream = mContext.getAssets().open(filename);
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setValidating(false);
			SAXParser parser = factory.newSAXParser();
			SaxHandler handler = new SaxHandler();
			parser.parse(inputStream, handler);
			// Only reached when parsing finished without an exception, so a failed parse never
			// replaces lists from an earlier load.
			createParts(handler);

		} catch (IOException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} finally {
			// The stream is closed whether parsing succeeded or not; the null check covers the
			// case where opening the asset failed.
			try {
				if (inputStream != null)
					inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Builds fresh lists on every call, so parts from an earlier load are dropped. Products whose
	 * type code is -1 match no branch and are left out.
	 */
	private void createParts(SaxHandler handler) {
		_tps = new ArrayList<TPiece>();
		_connectors = new ArrayList<Connector>();
		_bends = new ArrayList<Bend>();
		_ducts = new ArrayList<Duct>();

		_families = handler.getFamilies();
		for (ProductFamily f : _families) {

			Product p;
			int type = 0; // none -1, Bend 0, Connector 1, Tee piece 2, Duct 3

			for (int i = 0; i < f.Products.size(); i++) {

				p = f.Products.get(i);
				type = getObjType(p.ObjectClass);

				if (type == 2) {
					TPiece tp = new TPiece();
					// The tee type is the first space-separated word of the family name, e.g. "ABC
					// 125" gives "ABC".
					tp.setType(f.Name.split(" ")[0]);
					tp.setName(f.getName());
					tp.setLength3(p.Measures
							.get("PlateMeasureblock.Length3")
							.intValue());
					tp.setLength(p.Measures
							.get("PlateMeasureblock.Length1")
							.intValue());
					tp.setBend(p.Measures
							.get("PlateMeasureblock.Angle")
							.intValue());
					tp.setDiameter1(p.Measures
							.get("PlateMeasureblock.ConnectionDiameter1")
							.intValue());
					tp.setDiameter3(p.Measures
							.get("PlateMeasureblock.ConnectionDiameter3")
							.intValue());
					tp.setFamilyId(f.Id);
					_tps.add(tp);
				} else if (type == 3) {
					
					// A duct takes only the first connection diameter from the product; the family
					// name fills both name arguments and the last argument is 0.
					Duct duct = new Duct(f.Name, f.Name,
					 p.Measures
					.get("PlateMeasureblock.ConnectionDiameter1")
					.intValue(),
					 0);
					 duct.setFamilyId(f.Id);
					 _ducts.add(duct);
				} else if (type == 1) {
					Connector connector = new Connector();
					connector
							.setDiameter(p.Measures
									.get("PlateMeasureblock.ConnectionDiameter1")
									.intValue());
					connector.setName(p.getName());
					connector.setLength(p.Measures
							.get("PlateMeasureblock.Length1")
							.intValue());
					connector.setFamilyId(f.Id);
					
					_connectors.add(connector);

				} else if (type == 0) {
					// A bend is kept only when the family's radius type is standard, short or long
					// and its end type is female or male, compared case-insensitively. Any other
					// value skips this product through continue, and a null radius type skips it
					// too.
					Bend bend = new Bend();
					String radiusType = f.RadiusType;

					if (radiusType != null) {
						if (radiusType.toLowerCase().equals("standard")) {
							bend.setRadius(Bend.RADIUS.STANDARD);
						} else if (radiusType.toLowerCase().equals("short")) {
							bend.setRadius(Bend.RADIUS.SHORT);
						} else if (radiusType.toLowerCase().equals("long")) {
							bend.setRadius(Bend.RADIUS.LONG);
						} else {
							continue;
						}

						String endType = f.EndType;
						if (endType.toLowerCase().equals("female")) {
							bend.setEndType(Bend.END_TYPE.FEMALE);
						} else if (endType.toLowerCase().equals("male")) {
							bend.setEndType(Bend.END_TYPE.MALE);
						} else {
							continue;
						}
						bend.ModelName = f.getName();
						// Spaces in the product name become hyphens, e.g. "B 90 125" becomes
						// "B-90-125".
						bend.setName(p.getName().replace(
								' ', '-'));

						// Unlike the other parts, the bend's diameter comes from
						// DuctConnectionDiameter rather than from the measure map.
						bend.setDiameter(p.DuctConnectionDiameter);
						bend.setAngle(p.Measures
								.get("PlateMeasureblock.Angle")
								.intValue());
						bend.setLength(p.Measures
								.get("PlateMeasureblock.Length1")
								.intValue());
						bend.setFamilyId(f.Id);
						_bends.add(bend);
					}
				}

			}
		}
	}

	@Override
	public void readAll() {
	}

	/**
	 * Maps an ObjectClass to the type code used in createParts: 0 bend, 1 connector, 2 tee, 3
	 * duct, and -1 for null or no match. The checks run in that order, so a class containing both
	 * "Bend" and "Tee" counts as a bend.
	 */
	private int getObjType(String objectClass) {
		int ret = -1;
		if (objectClass != null) {
			if (objectClass.contains(SEARCH_WORD_BENDS)) {
				ret = 0;
			} else if (objectClass.contains(SEARCH_WORD_CONNECTORS)) {
				ret = 1;
			} else if (objectClass.contains(SEARCH_WORD_TPIECES)) {
				ret = 2;
			} else if (objectClass.contains(SEARCH_WORD_DUCTS)) {
				ret = 3;
			}
		}
		return ret;
	}

	@Override
	public List<ProductFamily> getProductSeries() {
		if (_families != null) {
			return _families;
		}

		return null;
	}

	@Override
	public List<TPiece> getTPieces() {
		if (_tps != null) {
			return _tps;
		}
		return null;
	}

	@Override
	public List<Connector> getConnectors() {
		if (_connectors != null) {
			return _connectors;
		}
		return null;
	}

	@Override
	public List<Bend> getBends() {
		if (_bends != null) {
			return _bends;
		}
		return null;
	}

	public List<Duct> getDucts() {
		if (_ducts != null) {
			return _ducts;
		}
		return null;
	}

	

}
