package se.valreria.lindabventilationtools.Calculations;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import se.valreria.objectmodel.Duct;

public class DuctInsulationCalculationTest {

    /**
     * The expected values are the exact formulas, so the tolerance only absorbs floating-point
     * rounding.
     */
    private static final double EPS = 1e-9;

    /**
     * Sizes in millimetres; thickness is set afterwards because the constructor takes none.
     */
    private static Duct round(int diameter, int length, int thickness) {
        Duct d = new Duct("GENERIC", "GENERIC", diameter, length);
        d.setThickness(thickness);
        return d;
    }

    private static Duct rect(int a, int b, int length, int thickness) {
        Duct d = new Duct("GENERIC", "GENERIC", a, b, length);
        d.setThickness(thickness);
        return d;
    }

    @Test
    public void roundInsulationGoesAroundTheOutsideAndCountsPartMetres() {
        // Bare duct: the duct's own circumference.
        assertEquals(160 * Math.PI, DuctInsulationCalculation.lengthOfInsulation(round(160, 1000, 0)), EPS);
        // The thickness adds to both sides of the diameter.
        assertEquals(260 * Math.PI, DuctInsulationCalculation.lengthOfInsulation(round(160, 1000, 50)), EPS);
        // Surface = duct length (m) x insulation length (m), also for lengths that are not whole metres.
        assertEquals(0.26 * Math.PI, DuctInsulationCalculation.surfaceOfInsulation(round(160, 1000, 50)), EPS);
        // 1500 mm is 1.5 m: 1.5 × 0.26π ≈ 1.225 m².
        assertEquals(1.5 * 0.26 * Math.PI, DuctInsulationCalculation.surfaceOfInsulation(round(160, 1500, 50)), EPS);
        // 500 mm gives half the one-metre surface, so part metres are not rounded up.
        assertEquals(0.5 * 0.26 * Math.PI, DuctInsulationCalculation.surfaceOfInsulation(round(160, 500, 50)), EPS);
    }

    @Test
    public void rectangularInsulationIsTwoLongSidesOverTheThicknessAndTwoPlainSides() {
        // Bare duct: its perimeter 2 * (A + B).
        assertEquals(1000, DuctInsulationCalculation.lengthOfInsulation(rect(300, 200, 1000, 0)), EPS);
        // Thickness S: the A sides reach over the insulation of the B sides, 2 * (A + 2S) + 2 * B.
        assertEquals(1200, DuctInsulationCalculation.lengthOfInsulation(rect(300, 200, 1000, 50)), EPS);
        // Surface = duct length (m) x insulation length (m).
        assertEquals(3.0, DuctInsulationCalculation.surfaceOfInsulation(rect(300, 200, 2500, 50)), EPS);
        // 750 mm is 0.75 m; with the 1.2 m insulation length of the 50 mm case that is 0.9 m², and
        // 2.5 m gives 3.0 m².
        assertEquals(0.9, DuctInsulationCalculation.surfaceOfInsulation(rect(300, 200, 750, 50)), EPS);
    }
}
