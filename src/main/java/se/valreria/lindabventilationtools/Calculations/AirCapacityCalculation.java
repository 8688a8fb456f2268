/*
 * Relates capacity, airflow and temperature difference through one formula, capacity = heat
 * capacity × 3.6 × airflow × density × deltaT × 0.278, and each method solves it for a different
 * unknown. Heat capacity and density are fixed per instance, either passed in or taken from the
 * static defaults.
 */
package se.valreria.lindabventilationtools.Calculations;

/**
 * Class for calculating data around air capacity
 */
public class AirCapacityCalculation {

    public static float  DEFAULT_HEAT_CAPACITY = 1.007f;
    public static float  DEFAULT_AIR_DENSITY = 1.2f;

    protected float HEAT_CAPACITY;
    protected float AIR_DENSITY;


    public AirCapacityCalculation(float heatCapacity, float airDensity) {
        HEAT_CAPACITY = heatCapacity;
        AIR_DENSITY = airDensity;
    }

    public AirCapacityCalculation() {
        HEAT_CAPACITY = DEFAULT_HEAT_CAPACITY;
        AIR_DENSITY = DEFAULT_AIR_DENSITY;
    }

    public double calculateCapacity(double airflow, double deltaT) {
        // With the defaults, airflow 100 and deltaT 10 give about 1209.37.
        double result = HEAT_CAPACITY * (3.6 * airflow) * AIR_DENSITY * deltaT * 278 * Math.pow(10,-3);
        return result;
    }

    public double calculateDeltaT(double capacity, double airflow) {
        double result = capacity / (3.6 * airflow * HEAT_CAPACITY * 278 * Math.pow(10,-3) * AIR_DENSITY);
        return result;
    }

    public double calculateAirflow(double capacity, double deltaT) {
        double result = capacity / (HEAT_CAPACITY * deltaT * 278 * Math.pow(10,-3) * AIR_DENSITY) / 3.6;
        return result;
    }
}
