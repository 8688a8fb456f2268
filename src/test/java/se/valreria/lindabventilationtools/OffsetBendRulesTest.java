/*
 * Plain JUnit tests, with no Android runtime, of OffsetBendCalculations and
 * OffsetBendSystem.getOrderCode, using hand-built 160 mm bends. Each way fills one input of a
 * fresh system and computes a value. Where a second figure depends on the first, the first is
 * stored back into the system before the next call.
 */
package se.valreria.lindabventilationtools;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import se.valreria.lindabventilationtools.Calculations.OffsetBendCalculations;
import se.valreria.objectmodel.Bend;
import se.valreria.objectmodel.Connector;
import se.valreria.objectmodel.Duct;
import se.valreria.objectmodel.OffsetBendSystem;

/**
 * The three ways of the offset bends screen (from c/c, from the length, from the extension) against
 * values worked out by hand, and the order code's branches.
 */
public class OffsetBendRulesTest {

    /**
     * JUnit creates a new test-class instance per test, so each test gets its own calculator.
     */
    private final OffsetBendCalculations calc = new OffsetBendCalculations();

    /**
     * The name is "BU-" plus the angle, so an order code shows, for example, "BU-45".
     */
    private static Bend bend(int angle, int length) {
        Bend b = new Bend();
        b.setName("BU-" + angle);
        b.setDiameter(160);
        b.setAngle(angle);
        b.setLength(length);
        return b;
    }

    @Test
    public void fromCcGivesLengthAndExtension() {
        // 30°, bend 100: c/c 500 = 2 * 100 * sin30 + L * sin30 -> L = 800;
        // E = 2 * 100 + cos30 * (2 * 100 + 800) = 200 + 866.03
        OffsetBendSystem s = new OffsetBendSystem();
        s.setBend(bend(30, 100));
        s.setCC(500);
        assertEquals(800.0, calc.calculateLengthFromCC(s), 0.01);
        assertEquals(1066.03, calc.calculateExtension(s), 0.01);
    }

    @Test
    public void fromLengthGivesCcAndExtension() {
        // 60°, bend 100, L 400: c/c = sin60 * (400 + 200) = 519.62; E = 200 + cos60 * 600 = 500
        OffsetBendSystem s = new OffsetBendSystem();
        s.setBend(bend(60, 100));
        s.setLength(400);
        double cc = calc.calculateCenterToCenter(s);
        assertEquals(519.62, cc, 0.01);
        // The extension is computed from the stored c/c, so the c/c must be set first.
        s.setCC(cc);
        assertEquals(500.0, calc.calculateExtension(s), 0.01);
    }

    @Test
    public void fromExtensionGivesLengthAndCc() {
        // 60°, bend 100, E 1000: L = (1000 - 200) / cos60 - 200 = 1400; c/c = sin60 * 1600 = 1385.64
        OffsetBendSystem s = new OffsetBendSystem();
        s.setBend(bend(60, 100));
        s.setExtension(1000);
        double l = calc.calculateLengthFromE(s);
        assertEquals(1400.0, l, 0.01);
        // The c/c is computed from the stored length, so the length worked out from E is stored
        // first.
        s.setLength(l);
        assertEquals(1385.64, calc.calculateCenterToCenter(s), 0.01);
    }

    @Test
    public void orderCodeNamesTwoBendsAndTheConnectorOrTheDuct() {
        Connector connector = new Connector();
        connector.setName("NPU");
        connector.setDiameter(160);
        connector.setLength(100);
        Duct duct = new Duct("SR", "SR", 160, 3000);

        OffsetBendSystem s = new OffsetBendSystem();
        s.setLength(250.7);
        // With no bend, the code reports the missing bend, even once a connector is set.
        assertEquals("No matching bend", s.getOrderCode());
        s.setConnector(connector);
        assertEquals("No matching bend", s.getOrderCode());

        s = new OffsetBendSystem();
        s.setBend(bend(45, 100));
        s.setLength(250.7);
        assertEquals("No matching duct", s.getOrderCode());
        s.setDuct(duct);
        // The length 250.7 appears as 250, truncated. With a duct and no connector, the duct names
        // the straight part.
        assertEquals("2xBU-45 + 1xSR-160-250", s.getOrderCode());
        s.setConnector(connector);
        s.setLength(100);
        // Once a connector is set and the length equals its 100 mm, the connector takes the duct's
        // place in the code.
        assertEquals("2xBU-45 + 1xNPU-160-100", s.getOrderCode());
    }
}
