package se.valreria.lindabventilationtools.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import se.valreria.objectmodel.Curve;
import se.valreria.objectmodel.Product;
import se.valreria.objectmodel.ProductFamily;
import se.valreria.objectmodel.SoundConfiguration;

/**
 * This class functions as a sax handler and parses the xml catalog data into
 * product families.
 */
public class SaxHandler extends DefaultHandler {
    /**
     * Families are keyed by their id, so a later Productserie with an id already seen replaces the
     * earlier family.
     */
    private Map<Integer, ProductFamily> _families;
    /**
     * Holds the family, product, configuration and curve still open. Leaf values are written into
     * whichever one sits on top, so the order of pushes in startElement must match how the
     * elements nest.
     */
    private Stack<Object> _objectStack;
    private Stack<String> _elementStack;
    private StringBuilder _textContent;
    /**
     * Created fresh for each Sounddata. It takes Systemtype, Adjustment and Laminar, and gets the
     * enclosing Configuration's flow pattern and duct connection when Sounddata ends.
     */
    private SoundConfiguration _tempConfig;
    private List<SoundConfiguration> _soundConfigsForCurrentProduct;
    private List<Curve> _curvesForCurrentSoundData;
    private List<Product> _productsForCurrentFamily;
    private Map<String, Integer> _measuresForCurrentProduct;

    public SaxHandler() {
        _families = new HashMap<Integer, ProductFamily>();
        _objectStack = new Stack<Object>();
        _elementStack = new Stack<String>();

        _textContent = new StringBuilder();
    }

    /**
     * Builds a new list on every call. Its order follows the HashMap, not the order of the
     * document.
     */
    public List<ProductFamily> getFamilies() {
        return new ArrayList<ProductFamily>(_families.values());
    }

    private String currentElement() {
        return _elementStack.peek();
    }

    /**
     * Returns null when fewer than two elements are open.
     */
    private String currentElementParent() {
        return _elementStack.size() < 2 ? null : _elementStack
                .get(_elementStack.size() - 2);
    }

    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException {
        // The trim only decides whether to keep the chunk; kept chunks are appended untrimmed. A
        // value that arrives in several callbacks is joined back together here.
        String value = new String(ch, start, length).trim();
        // Make sure no whitespaces are added to the TextContent onto which
        // values are read
        if (value.length() != 0)
            _textContent.append(ch, start, length);
    }

    @Override
    public void startElement(String uri, String localName, String qName,
            Attributes attributes) throws SAXException {
        _elementStack.push(qName);
        // Every start clears the buffer, so text a parent holds before a child is lost. Only leaf
        // elements yield values.
        _textContent.setLength(0);

        if (qName.equalsIgnoreCase("Productserie")) {
            ProductFamily family = new ProductFamily();
            // A missing or non-numeric id throws NumberFormatException, which propagates out of
            // the parse.
            family.Id = Integer.parseInt(attributes.getValue("id"));
            _objectStack.push(family);
            // Reset on each family so that products collect under the family that encloses them.
            _productsForCurrentFamily = new ArrayList<Product>();
        } else if (qName.equalsIgnoreCase("Product")) {
            Product p = new Product();
            p.Id = Integer.parseInt(attributes.getValue("id"));
            _objectStack.push(p);
            _soundConfigsForCurrentProduct = new ArrayList<SoundConfiguration>();
            // Reset on each product so configurations and measures are not shared between
            // products.
            _measuresForCurrentProduct = new HashMap<String, Integer>();
        } else if (qName.equalsIgnoreCase("Sounddata")) {
            _curvesForCurrentSoundData = new ArrayList<Curve>();
            _tempConfig = new SoundConfiguration();
        } else if (qName.equalsIgnoreCase("Configuration")) {
            SoundConfiguration sc = new SoundConfiguration();
            _objectStack.push(sc);
        } else if (qName.equalsIgnoreCase("curve")) {
            Curve c = new Curve();
            _objectStack.push(c);
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        String text = _textContent.toString();
        // The element stack still has this element on top here; it is popped only after all leaf
        // values are stored.
        if (currentElement().equalsIgnoreCase("Catalogchapter")) {
            ProductFamily f = ((ProductFamily) _objectStack.peek());
            f.Category = text;
        }
        if (currentElement().equalsIgnoreCase("Modelname")) {
            ProductFamily f = ((ProductFamily) _objectStack.peek());
            f.Name = text;
        } else if (currentElement().equalsIgnoreCase("Photoimageweb")) {
            ProductFamily f = ((ProductFamily) _objectStack.peek());
            f.ImageName = text;
        } else if (currentElement().equalsIgnoreCase("RadiusType")) {
            ProductFamily f = ((ProductFamily) _objectStack.peek());
            f.RadiusType = text;
        } else if (currentElement().equalsIgnoreCase("EndType")) {
            ProductFamily f = ((ProductFamily) _objectStack.peek());
            f.EndType = text;
        } else if (currentElement().equalsIgnoreCase("ProductName")) {
            Product p = ((Product) _objectStack.peek());
            p.Name = text;
        } else if (currentElement().equalsIgnoreCase("Model")) {
            Product p = ((Product) _objectStack.peek());
            p.Model = text;
        } else if (currentElement().equalsIgnoreCase("DuctConnectionDiameter")) {
            Product p = ((Product) _objectStack.peek());
            p.DuctConnectionDiameter = Integer.parseInt(text);
        } else if (currentElement().equalsIgnoreCase("BoxType")) {
            Product p = ((Product) _objectStack.peek());
            p.BoxType = text;
        } else if (currentElement().equalsIgnoreCase("ObjectClass")) {
            Product p = ((Product) _objectStack.peek());
            p.ObjectClass = text;
        } else if (currentElement().equalsIgnoreCase("OrderLength")) {
            Product p = ((Product) _objectStack.peek());
            p.OrderLength = text;
        } else if (currentElement().equalsIgnoreCase("RectConnectionSize")) {
            Product p = ((Product) _objectStack.peek());
            p.ProductSize = text;
        } else if (currentElement().equalsIgnoreCase("Flowpattern")) {
            SoundConfiguration sc = ((SoundConfiguration) _objectStack.peek());
            sc.FlowPattern = text;
        } else if (currentElement().equalsIgnoreCase("Ductconnection")) {
            SoundConfiguration sc = ((SoundConfiguration) _objectStack.peek());
            sc.DuctConnection = text;
        } else if (currentElement().equalsIgnoreCase("Systemtype")) {
            // Sounddata pushes nothing, so the top of the object stack is the enclosing
            // Configuration. These fields therefore go to _tempConfig instead.
            _tempConfig.SystemType = text;
        } else if (currentElement().equalsIgnoreCase("Adjustment")) {
            _tempConfig.Adjustment = text;
        } else if (currentElement().equalsIgnoreCase("Laminar")) {
            _tempConfig.Laminar = text;
        } else if (currentElement().equalsIgnoreCase("Position")) {
            Curve c = ((Curve) _objectStack.peek());
            c.Position = text;
        } else if (currentElement().equalsIgnoreCase("KValue")) {
            Curve c = ((Curve) _objectStack.peek());
            c.KValue = Double.parseDouble(text);
        } else if (currentElement().equalsIgnoreCase("Length3")
                && currentElementParent().equalsIgnoreCase("PlateMeasureblock")) {
            _measuresForCurrentProduct.put("PlateMeasureblock.Length3",
                    Integer.parseInt(text));
        } else if (currentElement().equalsIgnoreCase("Length1")
                && currentElementParent().equalsIgnoreCase("PlateMeasureblock")) {
            _measuresForCurrentProduct.put("PlateMeasureblock.Length1",
                    Integer.parseInt(text));
        } else if (currentElement().equalsIgnoreCase("Angle")
                && currentElementParent().equalsIgnoreCase("PlateMeasureblock")) {
            _measuresForCurrentProduct.put("PlateMeasureblock.Angle",
                    Integer.parseInt(text));
        } else if (currentElement().equalsIgnoreCase("ConnectionDiameter1")
                && currentElementParent().equalsIgnoreCase("PlateMeasureblock")) {
            _measuresForCurrentProduct.put(
                    "PlateMeasureblock.ConnectionDiameter1",
                    Integer.parseInt(text));
        } else if (currentElement().equalsIgnoreCase("ConnectionDiameter3")
                && currentElementParent().equalsIgnoreCase("PlateMeasureblock")) {
            _measuresForCurrentProduct.put(
                    "PlateMeasureblock.ConnectionDiameter3",
                    Integer.parseInt(text));
        }
        // Popped before the structural handling, so the object stack is what shows the enclosing
        // objects below.
        _elementStack.pop();

        if (qName.equalsIgnoreCase("Productserie")) {
            ProductFamily f = (ProductFamily) _objectStack.pop();
            f.Products = _productsForCurrentFamily;
            _families.put(f.getId(), f);
        } else if (qName.equalsIgnoreCase("Product")) {
            Product p = (Product) _objectStack.pop();
            p.Configurations = _soundConfigsForCurrentProduct;
            p.Measures = _measuresForCurrentProduct;
            _productsForCurrentFamily.add(p);
        } else if (qName.equalsIgnoreCase("Sounddata")) {
            // Peek, not pop: the Configuration stays open for further Sounddata. Each Sounddata
            // becomes its own SoundConfiguration carrying the Configuration's flow pattern and
            // duct connection, so one Configuration with two Sounddata adds two entries.
            SoundConfiguration sc = (SoundConfiguration) _objectStack.peek();
            _tempConfig.Curves = _curvesForCurrentSoundData;
            _tempConfig.FlowPattern = sc.FlowPattern;
            _tempConfig.DuctConnection = sc.DuctConnection;
            _soundConfigsForCurrentProduct.add(_tempConfig);
        } else if (qName.equalsIgnoreCase("Configuration")) {
            SoundConfiguration configuration = (SoundConfiguration) _objectStack
                    .pop();
        } else if (qName.equalsIgnoreCase("curve")) {
            Curve c = (Curve) _objectStack.pop();
            _curvesForCurrentSoundData.add(c);
        }
    }
}
