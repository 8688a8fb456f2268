package se.valreria.lindabventilationtools.Calculations;

import se.valreria.objectmodel.Duct;

public class DuctInsulationCalculation {
    private static final String TAG = "DuctInsulationCalculation";

    /**
     * Method for calculating the length of insulation
     * @param duct The duct which should be calculated
     * @return the length of the insulation
     */
    public static double lengthOfInsulation(Duct duct) {
        double result;
        if(duct.getShape() == Duct.DuctShape.Circular) {
            // Circumference is taken around the outside of the insulation, so the thickness is
            // added on both sides of the diameter.
            result = (duct.getDiameter() + duct.getThickness()*2) * Math.PI;
        } else {
            // Only dimension1 gets the doubled thickness here; dimension2 is used as is.
            result = ((duct.getDimension1() + duct.getThickness()*2) +
                    duct.getDimension2()) * 2;
        }
        return result;
    }

    public static double surfaceOfInsulation(Duct duct) {
        double result;
        if(duct.getShape() == Duct.DuctShape.Circular) {
            // Both branches divide two factors by 1000 each, converting a length and a perimeter
            // in millimetres to square metres; for example, 2000 and 500 give 1.0.
            result = (duct.getLength() / 1000.0) * lengthOfInsulation(duct) / 1000;
        } else {
            result = (duct.getLength() * lengthOfInsulation(duct) / 1000) / 1000;
        }
        return result;
    }
}
