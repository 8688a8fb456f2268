/*
 * Relates airflow, pressure and K-value through airflow = K × √pressure, with each method solving
 * for one of the three; no state is held.
 */
package se.valreria.lindabventilationtools.Calculations;

/**
 * Class for calculating data around K-Value
 */
public class KValueCalculation {

    public KValueCalculation() {

    }

    public double calculateAirFlow(double kValue, double pressure) {
        double airFlow =  kValue * Math.sqrt(pressure);
        return airFlow;
    }

    public double calculatePressure(double kValue, double airFlow) {
        // K 10 and airflow 50 give (50 / 10)² = 25.
        double pressure =  Math.pow((airFlow/kValue), 2);
        return pressure;
    }

    public double calculateKValue(double airFlow, double pressure) {
        double kValue =  airFlow / Math.sqrt(pressure);
        return kValue;
    }
}
