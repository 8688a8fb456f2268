/*
 * Builds a small catalogue XML from the family and product helpers and parses it with the JDK SAX
 * parser into a fresh SaxHandler for each test. The private createParts method is then run by
 * reflection so the reader fills its part lists. One test checks that the object class sorts
 * products into bends, connectors, T-pieces and ducts, including how a bend's name, radius, end
 * type and measures are read. The other checks that each Sounddata block of the diffuser family
 * becomes its own sound configuration, which also takes the flow pattern and duct connection of
 * the Configuration around it.
 */
package se.valreria.lindabventilationtools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Before;
import org.junit.Test;

import se.valreria.lindabventilationtools.model.SaxHandler;
import se.valreria.lindabventilationtools.model.XmlSAXReader;
import se.valreria.objectmodel.Bend;
import se.valreria.objectmodel.ProductFamily;
import se.valreria.objectmodel.SoundConfiguration;

/**
 * SaxHandler and XmlSAXReader on a small catalogue of our own. loadFile only opens assets, so the
 * parsed handler is handed to the reader's createParts directly.
 */
public class CatalogueReaderTest {

    /**
     * There are six families. BU and BXU are bends that differ only in radius type. NPU is a
     * connector, TCPU a T-piece and SR a straight duct. KVG is a diffuser whose one Configuration
     * holds two Sounddata blocks: Supply with two curves and Exhaust with one.
     */
    private static final String XML = "<?xml version=\"1.0\" encoding=\"utf-8\"?><Productseries>"
            + family(1, "BU", "Standard", "male",
                product(11, "BU 160 45", "VCircBend", "<DuctConnectionDiameter>160</DuctConnectionDiameter>",
                        "<Length1>106</Length1><Angle>45</Angle>"))
            + family(2, "BXU", "segmented", "male",
                product(21, "BXU 160 45", "VCircBend", "<DuctConnectionDiameter>160</DuctConnectionDiameter>",
                        "<Length1>150</Length1><Angle>45</Angle>"))
            + family(3, "NPU", null, null,
                product(31, "NPU", "VCircConnector", "", "<ConnectionDiameter1>160</ConnectionDiameter1><Length1>100</Length1>"))
            + family(4, "TCPU 200-160", null, null,
                product(41, "TCPU 200-160", "VCircTee", "", "<ConnectionDiameter1>200</ConnectionDiameter1>"
                        + "<ConnectionDiameter3>160</ConnectionDiameter3><Length1>260</Length1><Length3>160</Length3><Angle>90</Angle>"))
            + family(5, "SR", null, null,
                product(51, "SR 160", "VCircStraight", "", "<ConnectionDiameter1>160</ConnectionDiameter1>"))
            + family(6, "KVG", null, null,
                "<Product id=\"61\"><ProductName>KVG-160</ProductName><ObjectClass>VDiffuser</ObjectClass>"
                + "<Configurations><Configuration><Flowpattern>Rotation</Flowpattern><Ductconnection>Top</Ductconnection>"
                + "<Sounddata><Systemtype>Supply</Systemtype><Laminar>1</Laminar><curves>"
                + "<curve><Position>5</Position><KValue>6.6</KValue></curve>"
                + "<curve><Position>10</Position><KValue>9.6</KValue></curve></curves></Sounddata>"
                + "<Sounddata><Systemtype>Exhaust</Systemtype><Laminar>2</Laminar><curves>"
                + "<curve><Position>5</Position><KValue>7.4</KValue></curve></curves></Sounddata>"
                + "</Configuration></Configurations></Product>")
            + "</Productseries>";

    /**
     * A null radius leaves out both RadiusType and EndType, which the non-bend families use.
     */
    private static String family(int id, String name, String radius, String end, String products) {
        return "<Productserie id=\"" + id + "\"><Catalogchapter>Chapter</Catalogchapter><Modelname>" + name + "</Modelname>"
                + (radius == null ? "" : "<RadiusType>" + radius + "</RadiusType><EndType>" + end + "</EndType>")
                + "<Products>" + products + "</Products></Productserie>";
    }

    /**
     * extra is placed between ObjectClass and the measure blocks, which is where the bends put
     * DuctConnectionDiameter. The measures go inside Measureblocks/PlateMeasureblock.
     */
    private static String product(int id, String name, String cls, String extra, String measures) {
        return "<Product id=\"" + id + "\"><ProductName>" + name + "</ProductName><ObjectClass>" + cls + "</ObjectClass>"
                + extra + "<Measureblocks><PlateMeasureblock>" + measures + "</PlateMeasureblock></Measureblocks></Product>";
    }

    private SaxHandler handler;
    private XmlSAXReader reader;

    @Before
    public void parse() throws Exception {
        handler = new SaxHandler();
        SAXParserFactory.newInstance().newSAXParser()
                .parse(new ByteArrayInputStream(XML.getBytes(StandardCharsets.UTF_8)), handler);
        // The nulls are enough because the reader is never asked to load a file here.
        reader = new XmlSAXReader(null, null);
        // getDeclaredMethod finds the private method, and setAccessible(true) is needed before
        // invoke can call it.
        Method createParts = XmlSAXReader.class.getDeclaredMethod("createParts", SaxHandler.class);
        createParts.setAccessible(true);
        createParts.invoke(reader, handler);
    }

    @Test
    public void productsAreSortedByObjectClassAndUnknownRadiusTypesSkipped() {
        // All six families count as product series, including the skipped BXU and the diffuser.
        assertEquals(6, reader.getProductSeries().size());
        // BXU's radius type "segmented" is unknown: only the BU bend is kept.
        assertEquals(1, reader.getBends().size());
        Bend bend = reader.getBends().get(0);
        // The product name "BU 160 45" comes back as "BU-160-45".
        assertEquals("BU-160-45", bend.getName());
        // The family's RadiusType "Standard" and EndType "male" become STANDARD and MALE.
        assertEquals(Bend.RADIUS.STANDARD, bend.getRadius());
        assertEquals(Bend.END_TYPE.MALE, bend.getEndType());
        // The diameter comes from DuctConnectionDiameter, while the length and angle come from the
        // measure block.
        assertEquals(160, bend.getDiameter());
        assertEquals(45, bend.getAngle());
        assertEquals(106, bend.getLength());

        assertEquals(1, reader.getConnectors().size());
        // The connector's length is read from Length1.
        assertEquals(100, reader.getConnectors().get(0).getLength());
        assertEquals(1, reader.getTPieces().size());
        // The type is "TCPU", the part of the name "TCPU 200-160" before the space.
        assertEquals("TCPU", reader.getTPieces().get(0).getType());
        assertEquals(160, reader.getTPieces().get(0).getDiameter3());
        // Length3 is held as a double, so the comparison uses a delta of 0.
        assertEquals(160.0, reader.getTPieces().get(0).getLength3(), 0);
        assertEquals(1, reader.getDucts().size());
        // The name is "SR", not the product name "SR 160".
        assertEquals("SR", reader.getDucts().get(0).getName());
        // A straight duct without DuctConnectionDiameter takes its diameter from
        // ConnectionDiameter1.
        assertEquals(160, reader.getDucts().get(0).getDiameter());
    }

    @Test
    public void eachSounddataBecomesAConfigurationWithItsConfigurationsFlowAndDuct() {
        // The families are read from the handler itself, since the reader's part lists hold no
        // diffusers.
        ProductFamily kvg = null;
        for (ProductFamily f : handler.getFamilies())
            if ("KVG".equals(f.getName()))
                kvg = f;
        assertNotNull(kvg);
        // The family's Catalogchapter becomes its category.
        assertEquals("Chapter", kvg.getCategory());
        // Index 1 is the second Sounddata block, Exhaust.
        SoundConfiguration exhaust = kvg.getProducts().get(0).getConfigurations().get(1);
        assertEquals(2, kvg.getProducts().get(0).getConfigurations().size());
        assertEquals("Exhaust", exhaust.getSystemType());
        assertEquals("2", exhaust.getLaminar());
        // Flow pattern and duct connection come from the enclosing Configuration, so both sound
        // configurations share them.
        assertEquals("Rotation", exhaust.getFlowPattern());
        assertEquals("Top", exhaust.getDuctConnection());
        assertEquals(1, exhaust.getCurves().size());
        // Index 0 is Supply, whose second curve, at position 10, has k-value 9.6.
        assertEquals(9.6, kvg.getProducts().get(0).getConfigurations().get(0).getCurves().get(1).getKValue(), 1e-9);
    }
}
