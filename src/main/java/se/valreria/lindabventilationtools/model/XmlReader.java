package se.valreria.lindabventilationtools.model;

import android.content.Context;
import android.widget.ProgressBar;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import se.valreria.objectmodel.Bend;
import se.valreria.objectmodel.Connector;
import se.valreria.objectmodel.Curve;
import se.valreria.objectmodel.Duct;
import se.valreria.objectmodel.Product;
import se.valreria.objectmodel.ProductFamily;
import se.valreria.objectmodel.SoundConfiguration;
import se.valreria.objectmodel.TPiece;

/**
 * Reads the catalog with DOM. loadFile parses the asset, and readAll builds the product families
 * plus the typed lists of tees, connectors, bends and ducts taken from the measure blocks.
 */
public class XmlReader implements DBReader {
    private Context mContext;
    private ProgressBar progressBar;

    private final String SEARCH_WORD_LAMINAR = "None";
    private final String SEARCH_WORD_BENDS = "Bend";
    private final String SEARCH_WORD_CONNECTORS = "Connector";
    private final String SEARCH_WORD_TPIECES = "Tee";
    private final String SEARCH_WORD_DUCTS = "VCircStraight";

    private final String TAG = "XmlReader";

    private ArrayList<ProductFamily> _productSeries;
    private ArrayList<TPiece> _tps;
    private ArrayList<Connector> _connectors;
    private ArrayList<Bend> _bends;
    private ArrayList<Duct> _ducts;
    private NodeList nodeList;

    public XmlReader(Context context, ProgressBar progressBar) {
        this.mContext = context;
        this.progressBar = progressBar;
    }

    public NodeList getNodeList(String node, String file) {

        NodeList list = null;
        try {

            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();

            // Avoid external schema lookups.
            factory.setValidating(false);
            // With namespaces off, getElementsByTagName matches tag names exactly as written in
            // the file.
            factory.setFeature("http://xml.org/sax/features/namespaces", false);
            factory.setFeature("http://xml.org/sax/features/validation", false);

            DocumentBuilder builder = factory.newDocumentBuilder();
            // Every external entity resolves to empty input, so parsing never fetches a DTD and
            // external entities expand to nothing.
            builder.setEntityResolver(new EntityResolver() {

                @Override
                public InputSource resolveEntity(String publicId, String systemId) throws SAXException,
                        IOException {
                    return new InputSource(new StringReader(""));
                }
            });
            Document doc = builder.parse(mContext.getAssets().open(file));

            // Merges adjacent text nodes, so the first child that getTagValue reads holds the
            // whole text.
            doc.getDocumentElement().normalize();
            list = doc.getElementsByTagName(node);
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Returns null after any parse or IO failure, with only the stack trace printed.
        return list;
    }

    @Override
    public void loadFile(String file) {
        nodeList = getNodeList("Productserie", file);
    }

    @Override
    public void readAll() {

        // These lists are reset even when nodeList is null, while _productSeries keeps its
        // previous value in that case.
        _tps = new ArrayList<TPiece>();
        _connectors = new ArrayList<Connector>();
        _bends = new ArrayList<Bend>();
        _ducts = new ArrayList<Duct>();

        ArrayList<ProductFamily> pss = null;

        if (nodeList != null) {
            pss = new ArrayList<ProductFamily>();

            for (int i = 0; i < nodeList.getLength(); i++) {
                // Progress runs from 0 up to just under 100. With four families it shows 0, 25, 50
                // and 75.
                progressBar.setProgress(i * 100 / nodeList.getLength());
                Node node = nodeList.item(i);

                Element element = (Element) node;
                String strId = element.getAttribute("id");
                String category = getTagValue("Catalogchapter", element);
                String name = getTagValue("Modelname", element);
                String imageName = getTagValue("Photoimageweb", element);
                // An absent id yields an empty attribute, and parseInt then throws; nothing here
                // catches it.
                int id = Integer.parseInt(strId);

                ProductFamily ps = new ProductFamily(id, category, name, imageName);

                // Missing values become empty strings because readMeasurements calls toLowerCase
                // on them.
                String radius = getTagValue("RadiusType", element);
                if (radius == null)
                    radius = "";
                String endType = getTagValue("EndType", element);
                if (endType == null)
                    endType = "";

                // Searches all descendants, not only direct children.
                NodeList productNodeList = element.getElementsByTagName("Product");
                for (int j = 0; j < productNodeList.getLength(); j++) {
                    Node pNode = productNodeList.item(j);
                    Element pElement = (Element) pNode;

                    String productName = getTagValue("ProductName", pElement);
                    String objClass = getTagValue("ObjectClass", pElement);
                    // Returns -1 for an unknown or missing class, and readMeasurements then adds
                    // nothing for the product.
                    int objType = getObjType(objClass);

                    String model = getTagValue("Model", pElement);
                    // DOM tag matching is case-sensitive, unlike the equalsIgnoreCase checks in
                    // SaxHandler.
                    String boxType = getTagValue("Boxtype", pElement);
                    String productSize = getTagValue("RectConnectionSize", pElement);
                    if (productSize == null)
                        productSize = "";
                    String strDuctConn = getTagValue("DuctConnectionDiameter", pElement);
                    // Stays 0 when the product has no DuctConnectionDiameter.
                    int ductConnDiameter = 0;
                    if (strDuctConn != null)
                        ductConnDiameter = Integer.parseInt(strDuctConn);

                    readMeasurements(id, pElement, productName, name, ductConnDiameter, objType,
                            radius, endType);

                    // List for the SoundConfigurations
                    ArrayList<SoundConfiguration> soundConfigs = new ArrayList<SoundConfiguration>();

                    // Configurations
                    NodeList configNodeList = pElement.getElementsByTagName("Configuration");
                    for (int k = 0; k < configNodeList.getLength(); k++) {
                        Element configElement = (Element) configNodeList.item(k);
                        String flowPattern = getTagValue("Flowpattern", configElement);
                        String ductConnection = getTagValue("Ductconnection", configElement);

                        // List for the Curves per sounddata
                        ArrayList<Curve> curves;

                        // Sounddata
                        NodeList soundDataNodeList = configElement.getElementsByTagName("Sounddata");
                        for (int l = 0; l < soundDataNodeList.getLength(); l++) {
                            Element soundDataElement = (Element) soundDataNodeList.item(l);
                            String systemType = getTagValue("Systemtype", soundDataElement);
                            String adjustment = getTagValue("Adjustment", soundDataElement);
                            String laminar = getTagValue("Laminar", soundDataElement);

                            // Curve list
                            NodeList curveNodeList = soundDataElement.getElementsByTagName("curve");
                            // A new list for each Sounddata, so curves are not shared between
                            // configurations.
                            curves = new ArrayList<Curve>();
                            for (int m = 0; m < curveNodeList.getLength(); m++) {
                                Element curveElement = (Element) curveNodeList.item(m);
                                String position = getTagValue("Position", curveElement);
                                String strKValue = getTagValue("KValue", curveElement);

                                // Curves without a KValue are dropped.
                                if (strKValue != null) {
                                    double kValue = Double.parseDouble(strKValue);
                                    curves.add(new Curve(position, kValue));
                                }
                            }

                            SoundConfiguration sc = new SoundConfiguration(flowPattern,
                                    ductConnection, systemType, laminar, adjustment, curves);
                            soundConfigs.add(sc);
                        }
                    }

                    // Create and add product to productSerie
                    Product p = new Product(productName, model, ductConnDiameter, productSize,
                            boxType, soundConfigs, imageName);
                    ps.addProduct(p);
                }

                pss.add(ps);
            }
            _productSeries = pss;
        }
    }

    /**
     * Appends one tee, duct, connector or bend per PlateMeasureblock, according to objType. A
     * missing measure tag makes the parse call throw.
     */
    public void readMeasurements(int familyId, Element pElement, String productName, String name,
            int ductConnectionDiameter, int objType, String radius, String endType) {
        // Measureblocks
        NodeList mNodeList = pElement.getElementsByTagName("Measureblocks");
        for (int k = 0; k < mNodeList.getLength(); k++) {
            Element mElement = (Element) mNodeList.item(k);

            // PlateMeasureblock
            NodeList pmNodeList = mElement.getElementsByTagName("PlateMeasureblock");
            for (int l = 0; l < pmNodeList.getLength(); l++) {
                Node node = pmNodeList.item(l);
                Element element = (Element) node;

                // Fill in measurements depending on type
                if (objType == 2) {
                    TPiece tp = new TPiece();
                    // The type is the first word of the family name, so "Tee 90" gives "Tee".
                    tp.setType(name.split(" ")[0]);
                    tp.setName(productName);
                    tp.setLength3(Double.parseDouble(getTagValue("Length3", element)));
                    tp.setLength(Double.parseDouble(getTagValue("Length1", element)));
                    tp.setBend(Integer.parseInt(getTagValue("Angle", element)));
                    tp.setDiameter1(Integer.parseInt(getTagValue("ConnectionDiameter1", element)));
                    tp.setDiameter3(Integer.parseInt(getTagValue("ConnectionDiameter3", element)));
                    tp.setFamilyId(familyId);
                    _tps.add(tp);
                } else if (objType == 3) {
                    Duct duct = new Duct(name, name,
                            Integer.parseInt(getTagValue("ConnectionDiameter1", element)), 0);
                    duct.setFamilyId(familyId);
                    _ducts.add(duct);
                } else if (objType == 1) {
                    Connector connector = new Connector();
                    connector.setDiameter(Integer.parseInt(getTagValue("ConnectionDiameter1",
                            element)));
                    connector.setName(productName);
                    connector.setLength(Integer.parseInt(getTagValue("Length1", element)));
                    connector.setFamilyId(familyId);
                    _connectors.add(connector);
                } else if (objType == 0) {

                    Bend bend = new Bend();
                    // The match ignores case. Bends whose family radius or end type is not
                    // recognised are skipped for this block by continue.
                    if (radius.toLowerCase().equals("standard"))
                        bend.setRadius(Bend.RADIUS.STANDARD);
                    else if (radius.toLowerCase().equals("short"))
                        bend.setRadius(Bend.RADIUS.SHORT);
                    else if (radius.toLowerCase().equals("long"))
                        bend.setRadius(Bend.RADIUS.LONG);
                    else
                        continue;

                    if (endType.toLowerCase().equals("female"))
                        bend.setEndType(Bend.END_TYPE.FEMALE);
                    else if (endType.toLowerCase().equals("male"))
                        bend.setEndType(Bend.END_TYPE.MALE);
                    else
                        continue;

                    bend.setName(name);
                    bend.setDiameter(ductConnectionDiameter);
                    bend.setAngle(Integer.parseInt(getTagValue("Angle", element)));
                    bend.setLength(Integer.parseInt(getTagValue("Length1", element)));
                    bend.setFamilyId(familyId);
                    _bends.add(bend);
                }
            }
        }
    }

    /**
     * Returns the value of the first child node of the first matching descendant. It returns null
     * when the tag is absent, is empty, or starts with an element child instead of text.
     */
    public String getTagValue(String sTag, Element eElement) {
        if (eElement.getElementsByTagName(sTag).item(0) != null) {
            NodeList nList = eElement.getElementsByTagName(sTag).item(0).getChildNodes();

            if (eElement.getNodeType() == Node.ELEMENT_NODE && nList != null
                    && nList.getLength() > 0) {
                Node nValue = nList.item(0);

                return nValue.getNodeValue();
            }
        }
        return null;
    }

    private int getObjType(String objClass) {
        int returnType = -1;
        if (objClass != null) {
            // The first word that matches wins, so a class containing both "Bend" and "Tee" counts
            // as a bend (0).
            if (objClass.contains(SEARCH_WORD_BENDS))
                returnType = 0;
            else if (objClass.contains(SEARCH_WORD_CONNECTORS))
                returnType = 1;
            else if (objClass.contains(SEARCH_WORD_TPIECES))
                returnType = 2;
            else if (objClass.contains(SEARCH_WORD_DUCTS))
                returnType = 3;
        }
        return returnType;
    }

    @Override
    public ArrayList<ProductFamily> getProductSeries() {
        // Null until readAll runs with a parsed node list.
        return _productSeries;
    }

    @Override
    public ArrayList<TPiece> getTPieces() {
        return _tps;
    }

    @Override
    public ArrayList<Connector> getConnectors() {
        return _connectors;
    }

    @Override
    public ArrayList<Bend> getBends() {
        return _bends;
    }

    public ArrayList<Duct> getDucts() {
        return _ducts;
    }
}
