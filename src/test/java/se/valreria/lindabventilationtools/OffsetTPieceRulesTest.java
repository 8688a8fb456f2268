package se.valreria.lindabventilationtools;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import se.valreria.lindabventilationtools.Calculations.OffsetTPieceCalculation;
import se.valreria.lindabventilationtools.model.ModelManager;
import se.valreria.objectmodel.Bend;
import se.valreria.objectmodel.Connector;
import se.valreria.objectmodel.Duct;
import se.valreria.objectmodel.OffsetTPieceSystem;
import se.valreria.objectmodel.TPiece;

/**
 * The rules the offset T-piece screen rests on: the four calculation modes and their minimums,
 * and the d3 list that only offers diameters a bend exists for.
 */
@RunWith(RobolectricTestRunner.class)
public class OffsetTPieceRulesTest {

    /**
     * Expected values are rounded to six decimals, for example 339.807621 for 259.8076211 + 80, so
     * the tolerance must stay above that rounding.
     */
    private static final double DELTA = 1e-6;
    private final OffsetTPieceCalculation calc = new OffsetTPieceCalculation();

    // Connector 100, bend 80, T-piece length3 120: the shortest run lx is 300 mm.
    private static OffsetTPieceSystem system() {
        Connector c = new Connector();
        c.setDiameter(160);
        c.setLength(100);
        Bend b = new Bend();
        b.setDiameter(160);
        b.setLength(80);
        TPiece t = new TPiece();
        t.setDiameter1(200);
        t.setDiameter3(160);
        t.setLength3(120);
        OffsetTPieceSystem s = new OffsetTPieceSystem();
        s.setConnector(c);
        s.setBend(b);
        s.setTPiece(t);
        return s;
    }

    @Test
    public void minimumsProjectConnectorBendAndLength3() {
        OffsetTPieceSystem s = system();
        // 300 * sin 30 = 150; 300 * cos 30 + bend 80 = 259.8076 + 80
        assertEquals(150.0, calc.getMinCC(s, 30), DELTA);
        assertEquals(339.807621, calc.getMinExtension(s, 30), DELTA);
        // Expected value equals the connector length of 100; this minimum takes no angle.
        assertEquals(100.0, calc.getMinLength(s), DELTA);

        // A system missing a part gives 0 instead of throwing.
        s.setBend(null);
        assertEquals(0.0, calc.getMinCC(s, 30), DELTA);
        assertEquals(0.0, calc.getMinExtension(s, 30), DELTA);
    }

    @Test
    public void lengthAndExtensionFromCc() {
        OffsetTPieceSystem s = system();
        // lx = 1000 / sin 30 = 2000; L = 2000 - 80 - 120; E = 2000 * cos 30 + 80
        assertEquals(1800.0, calc.getLength(1000, 30, s), DELTA);
        // Same extension as the length-based test: c/c 1000 and L 1800 describe one geometry, so
        // the modes must agree.
        assertEquals(1812.050808, calc.getExtension(1000, 30, s), DELTA);
    }

    @Test
    public void ccAndExtensionFromLength() {
        OffsetTPieceSystem s = system();
        // lx = 80 + 1800 + 120 = 2000; c/c = 2000 * sin 30; E = 2000 * cos 30 + 80
        assertEquals(1000.0, calc.getCC(s, 30, 1800), DELTA);
        assertEquals(1812.050808, calc.getExtension(s, 30, 1800), DELTA);
    }

    @Test
    public void ccAndLengthFromExtension() {
        OffsetTPieceSystem s = system();
        // ex = 580 - 80 = 500; lx = 500 / cos 60 = 1000; c/c = 1000 * sin 60; L = 1000 - 80 - 120
        assertEquals(866.025404, calc.getCCFromExtension(s, 60, 580), DELTA);
        assertEquals(800.0, calc.getLengthFromExtension(s, 60, 580), DELTA);
    }

    @Test
    public void d3ListKeepsOnlyDiametersThatHaveABend() {
        ArrayList<TPiece> tees = new ArrayList<TPiece>();
        // Pairs are {d1, d3}; the 250 tee offers d3 200, for which a bend exists, to test
        // filtering by d1.
        int[][] dims = {{200, 160}, {200, 125}, {200, 100}, {250, 200}};
        for (int[] d : dims) {
            TPiece t = new TPiece();
            t.setDiameter1(d[0]);
            t.setDiameter3(d[1]);
            tees.add(t);
        }
        ArrayList<Bend> bends = new ArrayList<Bend>();
        // Bends come in unsorted, and tees list 160 before 100, so the expected [100, 160] also
        // checks ascending order.
        for (int d : new int[]{160, 100, 200}) {
            Bend b = new Bend();
            b.setDiameter(d);
            bends.add(b);
        }
        ModelManager mm = new ModelManager(null);
        // Connectors and ducts are empty, so the d3 list here depends only on tees and bends.
        mm.setFiles(tees, new ArrayList<Connector>(), bends, new ArrayList<Duct>());

        // 125 has no bend; 200 belongs to another d1.
        assertEquals(Arrays.asList(100, 160), mm.getSpinnerD3Values(200));
    }
}
