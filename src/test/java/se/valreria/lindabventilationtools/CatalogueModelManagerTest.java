/*
 * Tests for the catalogue queries of ModelManager, run on small hand-built lists instead of parsed
 * files. setUp takes the base manager for market "en" and loads T-pieces, no connectors, bends and
 * ducts through setFiles. The tests then check that distinct values come back sorted and that
 * radii and end types narrow by diameter and angle. They also check bend and duct searches,
 * T-piece names and the Swedish manager's preferred duct.
 */
package se.valreria.lindabventilationtools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import se.valreria.lindabventilationtools.model.ModelManager;
import se.valreria.lindabventilationtools.model.ModelManagerFactory;
import se.valreria.lindabventilationtools.model.ModelManagerSweden;
import se.valreria.objectmodel.Bend;
import se.valreria.objectmodel.Bend.END_TYPE;
import se.valreria.objectmodel.Bend.RADIUS;
import se.valreria.objectmodel.Connector;
import se.valreria.objectmodel.Duct;
import se.valreria.objectmodel.TPiece;

public class CatalogueModelManagerTest {

    private ModelManager mm;
    private Bend longBend;

    /**
     * Each bend is named "B-diameter-angle", so several bends can share a name and searches are
     * told apart by the other fields.
     */
    private static Bend bend(int d, int angle, RADIUS r, END_TYPE e) {
        Bend b = new Bend();
        b.setDiameter(d);
        b.setAngle(angle);
        b.setRadius(r);
        b.setEndType(e);
        b.setName("B-" + d + "-" + angle);
        return b;
    }

    private static TPiece tee(int d1, int d3) {
        TPiece t = new TPiece();
        t.setDiameter1(d1);
        t.setDiameter3(d3);
        t.setName("T " + d1 + "-" + d3);
        return t;
    }

    @Before
    public void setUp() {
        // A null context is enough here because all data arrives through setFiles.
        mm = ModelManagerFactory.create(null, "en");
        longBend = bend(160, 45, RADIUS.LONG, END_TYPE.MALE);
        // The order is unsorted on purpose, and 160/45 appears three times: short male, standard
        // female and long male.
        List<Bend> bends = new ArrayList<Bend>(Arrays.asList(
                bend(200, 90, RADIUS.STANDARD, END_TYPE.MALE),
                bend(160, 90, RADIUS.STANDARD, END_TYPE.MALE),
                bend(160, 45, RADIUS.STANDARD, END_TYPE.FEMALE),
                longBend,
                bend(160, 45, RADIUS.SHORT, END_TYPE.MALE),
                bend(100, 45, RADIUS.STANDARD, END_TYPE.MALE)));
        // The lengths are 0 because only name and diameter are queried. Diameter 160 has both an
        // SR and an SRL duct.
        List<Duct> ducts = Arrays.asList(new Duct("SR", "SR", 200, 0), new Duct("SR", "SR", 160, 0),
                new Duct("SRL", "SRL", 160, 0), new Duct("SR", "SR", 100, 0));
        // tee(200,125) has no bend of diameter 125, which the d3 test relies on.
        List<TPiece> tees = Arrays.asList(tee(200, 100), tee(200, 125), tee(200, 160), tee(160, 100));
        // The argument order is T-pieces, connectors, bends, ducts.
        mm.setFiles(tees, new ArrayList<Connector>(), bends, ducts);
    }

    @Test
    public void marketSvGivesTheSwedishManagerAndItsDuct() {
        assertTrue(ModelManagerFactory.create(null, "sv") instanceof ModelManagerSweden);
        assertEquals("SRL", ModelManagerFactory.create(null, "sv").getPreferredDuctPart());
        assertFalse(mm instanceof ModelManagerSweden);
        assertEquals("SR", mm.getPreferredDuctPart());
    }

    @Test
    public void diametersAndAnglesAreDistinctAndSorted() {
        // The bend diameters 200, 160, 160, 160, 160 and 100 collapse to 100, 160, 200.
        assertEquals(Arrays.asList(100, 160, 200), mm.getBendDimensions());
        assertEquals(Arrays.asList(100, 160, 200), mm.getDuctDiameters());
        // Diameter 160 has angles 90, 45, 45 and 45, which become 45, 90.
        assertEquals(Arrays.asList(45, 90), mm.getBendAngles(160));
        // d3 125 has no bend, so the T-piece screen does not offer it.
        assertEquals(Arrays.asList(100, 160), mm.getSpinnerD3Values(200));
        // The d1 values 200, 200, 200 and 160 from the T-pieces become 160, 200.
        assertEquals(Arrays.asList(160, 200), mm.getSpinnerD1Values());
    }

    @Test
    public void radiiAndEndTypesFollowDiameterAndAngle() {
        // The three 160/45 bends differ in radius, so each radius appears once.
        assertEquals(3, mm.getRadius(160, 45).size());
        // The radii come back in enum order even though they were inserted as standard, long,
        // short.
        assertEquals(Arrays.asList(RADIUS.SHORT, RADIUS.STANDARD, RADIUS.LONG), mm.getTypeOfBends(160, 45));
        assertEquals(Arrays.asList(RADIUS.STANDARD), mm.getRadius(160, 90));
        // The only standard-radius 160/45 bend is female.
        assertEquals(Arrays.asList(END_TYPE.FEMALE), mm.getEndTypes(160, 45, RADIUS.STANDARD));
    }

    @Test
    public void bendSearchNeedsAllFourValues() {
        // assertSame shows the search returns the stored object itself.
        assertSame(longBend, mm.searchBend(160, 45, RADIUS.LONG, END_TYPE.MALE));
        // No bend matches: at 160/45 the standard radius exists only as female.
        assertNull(mm.searchBend(160, 45, RADIUS.STANDARD, END_TYPE.MALE));
        // Diameter 200 exists only at 90 degrees.
        assertNull(mm.searchBend(200, 45, RADIUS.STANDARD, END_TYPE.MALE));
    }

    @Test
    public void ductSearchMatchesNameAndDiameter() {
        assertEquals("SRL", mm.searchDuct("SRL", 160).getName());
        assertEquals("SR", mm.searchDuct("SR", 160).getName());
        // SRL is loaded only at 160.
        assertNull(mm.searchDuct("SRL", 200));
        // The name-free search returns both the SR and the SRL duct of diameter 160.
        assertEquals(2, mm.searchDuct(160).size());
        assertEquals("T 200-160", mm.getTPieceName(200, 160));
        // A missing pair gives an empty string, not null.
        assertEquals("", mm.getTPieceName(160, 160));
    }
}
