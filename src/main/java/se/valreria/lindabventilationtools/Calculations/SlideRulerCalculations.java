/*
 * Duct sizing helpers: pressure drop for circular and rectangular ducts, hydraulic and equivalent
 * diameters, airflow and velocity from dimensions, and rectangular sides from one side or a side
 * ratio. Where sides or diameters meet areas, they are treated as millimetres against square
 * metres, converted by factors of 1000 and 10^6. Airflow is divided by 3600 where it meets an
 * area. Both pressure-drop methods share one friction model, and the side-solving methods build on
 * calculateRectangularArea and calculateHydraulicDiameter(area).
 */
package se.valreria.lindabventilationtools.Calculations;

import java.util.ArrayList;

import se.valreria.lindabventilationtools.Misc.Units;

public class SlideRulerCalculations {
    private final String TAG = "SlideRulerCalculations";

    public SlideRulerCalculations() {

    }

    /**
     * Finds the next closest dimension in an ArrayList
     * @param dimension the dimension to search closest match
     * @param values ArrayList to search dimension in
     * @return the dimension
     */
    public int findNextDimension(int dimension, ArrayList<Integer> values) {
        // Expects a non-empty list sorted in ascending order, and an empty list throws. A
        // dimension above the last entry is capped to it; otherwise the first entry not below it
        // wins, so 210 in [100, 125, 160, 200, 250] gives 250.
        int largestDim = values.get(values.size()-1);
        
        if (dimension > largestDim) {
            return  largestDim;
        }

        for(int entry : values) {
            if(entry >= dimension) {
                return entry;
            }
        }

        return dimension;
    }

    // ////////////// CALCULATIONS //////////////////

    /**
     * Calculates the pressure drop for a circular duct
     * @return pressure drop 1/1000 Pa
     */
    public double calculatePressureDrop(double airVolume, double hydraulicDimension, double length) {
        double area = (Math.pow(hydraulicDimension / 1000, 2) * Math.PI) / 4;
        double velocity = airVolume/area/3600;
        // hydraulicDimension is still in millimetres here, so re divides by 1000, while the area
        // above converts it to metres first.
        double re = (velocity*hydraulicDimension*1.2/1.71E-5)/1000;
        double lambda = 0.3164 / Math.pow(re, 0.25);
        // With zero airflow, re is 0 and lambda is infinite, and 0 × infinity makes the result
        // NaN.
        double pressureDrop = 0.6 * (Math.pow(velocity, 2) * length / hydraulicDimension * lambda);

        return pressureDrop * 1000;
    }

    /**
     * Calculates the pressure drop for a rectangular duct
     * @return pressure drop in 1/1000 Pa
     */
    public double calculateRectPressureDrop(double aArea, double airVolume, double hydraulicDimension, double length) {
        // Same model as the circular case, but the velocity comes from the given aArea rather than
        // from the diameter.
        double velocity = airVolume/aArea/3600;
        double re = (velocity*hydraulicDimension*1.2/1.71E-5)/1000;
        double lambda = 0.3164 / Math.pow(re, 0.25);
        double pressureDrop = 0.6 * (Math.pow(velocity, 2) * length / hydraulicDimension * lambda);
        return pressureDrop * 1000;
    }

    public double calculatePressureDropPerMeter(double airflow, double hydraulicDimension, double length) {
        // A length of 0 makes the drop 0, and 0 / 0 gives NaN.
        return calculatePressureDrop(airflow, hydraulicDimension, length) / length;
    }

    public double calculateRectPressureDropPerMeter(double area, double airflow, double hydraulicDimension, double length) {
        return calculateRectPressureDrop(area, airflow, hydraulicDimension, length) / length;
    }

    public double calculateHydraulicDiameter(int sideA, int sideB) {
        // Computes 2ab / (a + b): sides 400 and 200 give 266.67.
        double dhCircle = ((sideA*2*sideB) / (double)(sideA+sideB));
        return dhCircle;
    }

    public double calculateHydraulicDiameter(double aArea) {
        // Diameter of a circle of area aArea in m², returned in mm: 0.05 gives ≈ 252.3.
        double dh = Math.pow(4 * aArea / Math.PI, 0.5);
        return dh * 1000;
    }

    public double calculateEquivalentDiameter(int sideA, int sideB) {
        // Diameter of a circle with the rectangle's area: 400 by 200 gives ≈ 319.2.
        double ekCircle = Math.pow((((sideA*sideB*4)) / Math.PI), 0.5);
        return ekCircle;
    }

    public double calculateCircleAirflow(double airVelocity, int diameter) {
        // Diameter 200 at velocity 5 gives ≈ 565.5. calculateCircleVelocity inverts this, and
        // calculateCircleDimension solves it for the diameter.
        double cAirflow = Math.PI/4 *Math.pow(diameter, 2)*airVelocity*0.0036;
        return cAirflow;
    }

    public double calculateRectangularAirflow(double airVelocity, int sideA, int sideB) {
        double rAirflow = sideA*sideB*airVelocity*0.0036;
        return rAirflow;
    }

    public double calculateRectangularAirflow(double airVelocity, double area) {
        double rAirflow = area*airVelocity*0.0036;
        return rAirflow;
    }

    public double calculateCircleVelocity(double airflow, int diameter) {
        double cVelocity = (4*airflow)/((Math.PI*Math.pow(diameter, 2))*0.0036);
        return cVelocity;
    }

    public double calculateRectangularVelocity(double airflow, int sideA, int sideB) {
        double rVelocity = airflow / (sideA*sideB*0.0036);
        return rVelocity;
    }

    public double calculateCircleDimension(double airVelocity, double airFlow) {
        double cDiameter = Math.sqrt((4*airFlow)/(Math.PI * airVelocity * 0.0036));
        return cDiameter;
    }

    public double calculateCircleArea(int diameter) {
        double cArea = Math.PI * Math.pow((((double) diameter / 2) / 1000), 2);
        return cArea ;
    }

    public double calculateRectangularArea(double airVelocity, double airFlow) {
        // Airflow 900 at velocity 5 gives 0.05.
        double rArea = (airFlow/3600)/airVelocity;
        return rArea;
    }

    public double calculateRectangularSideFromSide(Units.DuctDiameterType dhType, double sideA,
                                                   double airVelocity, double airFlow) {
        double area = calculateRectangularArea(airVelocity, airFlow);
        double sideBMm;

        // The hydraulic branch solves 2ab / (a + b) = dh for b. It divides by zero when 2 × sideA
        // equals dh and is negative when 2 × sideA is below dh. The other branch keeps a × b equal
        // to the area, with area / sideA × 10^6 giving mm.
        if (dhType == Units.DuctDiameterType.Hydraulic) {
            double dh = calculateHydraulicDiameter(area);
            sideBMm = (sideA*dh)/(2*sideA - dh);
        } else {
            //equivalent
            sideBMm = ((area/sideA)*Math.pow(10, 6));
        }
        return sideBMm;
    }

    public double calculateRectangularSideFromSide(double sideA,
                                                   double airVelocity, double airFlow) {
        double area = calculateRectangularArea(airVelocity, airFlow);
        return (area/sideA)*Math.pow(10, 6);
    }

    public double calculateRectangularSideFromRatio(Units.DuctDiameterType dhType, double relationSides,
                                                    double airVelocity, double airFlow) {
        double area = calculateRectangularArea(airVelocity, airFlow);
        double side;

        // Returns side a whose partner side is a × relationSides. For area 0.05 and ratio 2, the
        // equivalent branch gives ≈ 158.1, and the other side is ≈ 316.2.
        if (dhType == Units.DuctDiameterType.Hydraulic) {
            double dh = calculateHydraulicDiameter(area);
            side = (dh*(1+relationSides))/(2*relationSides);
        } else {
            //equivalent
            side = Math.sqrt(area / relationSides) * 1000;
        }

        return side;
    }

    public double calculateRectangularSideFromRatio(double relationSides,
                                                    double airVelocity, double airFlow) {
        double area = calculateRectangularArea(airVelocity, airFlow);

        return Math.sqrt(area / relationSides) * 1000;
    }

    public double calculateHydraulicArea(double sideA, double sideB) {
        // 400 × 200 mm gives 0.08 m².
        double hArea = ((sideA*sideB)/(Math.pow(10,6)));
        return hArea;
    }
}
