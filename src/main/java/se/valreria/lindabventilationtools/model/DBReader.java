/*
 * Reads a product data file into product families, T-pieces, connectors and bends; in JsonReader,
 * loadFile and then readAll must run before the getters return data.
 */
package se.valreria.lindabventilationtools.model;

import java.util.List;

import se.valreria.objectmodel.Bend;
import se.valreria.objectmodel.Connector;
import se.valreria.objectmodel.ProductFamily;
import se.valreria.objectmodel.TPiece;

public interface DBReader {
	public void loadFile(String filename);
	public void readAll();
	
	public List<ProductFamily> getProductSeries();
	public List<TPiece> getTPieces();
	public List<Connector> getConnectors();
	public List<Bend> getBends();
}
