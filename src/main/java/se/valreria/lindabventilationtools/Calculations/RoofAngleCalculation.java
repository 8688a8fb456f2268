/*
 * Solves a right triangle from two of its integer sides a, b and c, with c as the hypotenuse,
 * giving the angle opposite a in degrees and the missing side. Sides persist between calls through
 * the setters, and CalcType picks which pair is used. Each angle method returns 0 when a side of
 * its pair is 0.
 */
package se.valreria.lindabventilationtools.Calculations;

import android.util.Log;

import java.text.DecimalFormat;

public class RoofAngleCalculation {
    private final String TAG = "RoofAngleCalculation";
    private int a = 0, b = 0, c = 0;
    private final char DEGREE = 0xB0;
    private DecimalFormat mDecimalFormat;

    public enum CalcType { AandB, AandC, BandC }

    public RoofAngleCalculation() {
        mDecimalFormat = new DecimalFormat("#.##");
    }

    public double getResult(CalcType calcType) {
        double result = 0;
        switch (calcType) {
            case AandB: result = fromAandB(); break;
            case AandC: result = fromAandC(); break;
            case BandC: result = fromBandC(); break;
        }
        return result;
    }

    public double getThirdSide(CalcType calcType) {
        print(calcType);
        switch (calcType) {
            case AandB: return getC();
            case AandC: return getB();
            case BandC: return getA();
        }
        return 0;
    }

    private double fromAandB() {
        if (a != 0 && b != 0) {
            double ratio = (double) a / b;
            double arctan = Math.atan(ratio);

            // a 3 and b 4 give atan 0.75 ≈ 36.87°.
            return arctan * getDegrees();
        }

        return 0;
    }

    public double fromAandC() {
        if (a != 0 && c != 0) {
            // If a is greater than c, the ratio is above 1 and Math.asin returns NaN.
            double ratio = (double) a / c;
            double arcsin = Math.asin(ratio);

            return arcsin * getDegrees();
        }

        return 0;
    }

    public double fromBandC() {
        if (b != 0 && c != 0) {
            double ratio = (double) b / c;
            // acos(b / c) gives the same angle as the other pairs: b 4 and c 5 give ≈ 36.87°.
            double arccos = Math.acos(ratio);

            return arccos * getDegrees();
        }

        return 0;
    }

    public double getC() {
        // The products are int, so sides past 46340 overflow before the square root.
        return Math.sqrt(a * a + b * b);
    }

    public double getB() {
        // Returns NaN when a exceeds c, because the root's argument is then negative.
        return Math.sqrt(c * c - a * a);
    }

    public double getA() {
        return Math.sqrt(c*c - b*b);
    }

    public void setA(int aToSet) {
        a = aToSet;
    }

    public void setB(int bToSet) {
        b = bToSet;
    }

    public void setC(int cToSet) {
        c = cToSet;
    }

    private double getDegrees() {
        return 180 / Math.PI;
    }

    private void print(CalcType calcType) {
        Log.d(TAG, "A: " + a);
        Log.d(TAG, "B: " + b);
        Log.d(TAG, "C: " + c);
    }
}
