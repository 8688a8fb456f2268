/*
 * Works out the geometry of an offset built from two bends joined by a straight duct: the straight
 * length, the centre-line offset CC and the extension E. The first three methods use a fixed
 * coefficient pair per angle and return 0 for any angle without a case. The rest use trigonometry
 * on the attached bend's angle and length. calculateExtension builds on calculateLengthFromCC, and
 * the two minimum methods repeat the forward formulas with a given minimum straight length.
 */
package se.valreria.lindabventilationtools.Calculations;

import se.valreria.objectmodel.Bend;
import se.valreria.objectmodel.OffsetBendSystem;

public class OffsetBendCalculations {
    private final String TAG = "OffsetBendCalculations";

    /**
     * Inverts centreLineOffsetCC by solving each angle's CC = a·R + b·L for L with the same pair.
     * At 45°, CC 500 and R 100 give (500 − 58.58) / 0.7071 ≈ 624.3.
     */
    public double lengthOfTheDuctL(OffsetBendSystem offsetBendSystem) {
        double result = 0;
        switch (offsetBendSystem.getAngle()) {
            case 15:
                result = (offsetBendSystem.getCC() - 0.0681*offsetBendSystem.getR()) / 0.2588;
                break;
            case 30:
                result = (offsetBendSystem.getCC() - 0.2679*offsetBendSystem.getR()) / 0.5;
                break;
            case 45:
                result = (offsetBendSystem.getCC() - 0.5858*offsetBendSystem.getR()) / 0.7071;
                break;
            case 60:
                result = (offsetBendSystem.getCC() - offsetBendSystem.getR()) / 0.866;
                break;
            case 90:
                // Only this method has a 90° case, which subtracts twice getLCC() from CC; the
                // other two return 0 at 90°.
                result = offsetBendSystem.getCC() - offsetBendSystem.getLCC()*2;
                break;
        }
        return result;
    }

    public double centreLineOffsetCC(OffsetBendSystem offsetBendSystem) {
        double result = 0;
        switch (offsetBendSystem.getAngle()) {
            case 15:
                result = 0.0681 * offsetBendSystem.getR() + 0.2588*offsetBendSystem.getLength();
                break;
            case 30:
                result = 0.2679 * offsetBendSystem.getR() + 0.5*offsetBendSystem.getLength();
                break;
            case 45:
                result = 0.5858 * offsetBendSystem.getR() + 0.7071*offsetBendSystem.getLength();
                break;
            case 60:
                result = 1 * offsetBendSystem.getR() + 0.866*offsetBendSystem.getLength();
                break;
        }
        return result;
    }

    /**
     * Same per-angle linear form as centreLineOffsetCC, with other coefficients; at 60°, R 100 and
     * length 200 give 173.21 + 100 = 273.21.
     */
    public double extensionOfDuctE(OffsetBendSystem offsetBendSystem) {
        double result = 0;
        switch (offsetBendSystem.getAngle()) {
            case 15:
                result = 0.5176 * offsetBendSystem.getR() + 0.9659*offsetBendSystem.getLength();
                break;
            case 30:
                result = 1 * offsetBendSystem.getR() + 0.866*offsetBendSystem.getLength();
                break;
            case 45:
                result = 1.4142 * offsetBendSystem.getR() + 0.7071*offsetBendSystem.getLength();
                break;
            case 60:
                result = 1.7321 * offsetBendSystem.getR() + 0.5*offsetBendSystem.getLength();
                break;
        }
        return result;
    }

    /**
     * Uses the bend's own angle and length, not getAngle() or getR(). Each bend adds c1 = bend
     * length × sin(angle) to CC, and the straight remainder is divided by the same sine. Angle 45,
     * bend 100 and CC 500 give c1 ≈ 70.71, Lx ≈ 358.58 and a length of ≈ 507.1.
     */
    public double calculateLengthFromCC(OffsetBendSystem offsetBendSystem) {
        int angle    = offsetBendSystem.getBend().getAngle();
        int L2       = offsetBendSystem.getBend().getLength();
        double cc    = offsetBendSystem.getCC();
        double c1    = L2 * Math.cos(Math.toRadians(90 - angle));
        double Lx    = cc - 2*c1;

        return Lx / Math.cos(Math.toRadians(90 - offsetBendSystem.getBend().getAngle()));
    }


    /**
     * Exact inverse of calculateExtension: it removes two bend lengths from E, divides by sin(90°
     * − angle), then removes two bend lengths again.
     */
    public double calculateLengthFromE(OffsetBendSystem offsetBendSystem) {
        double e = offsetBendSystem.getExtension();
        double Ex =  e - offsetBendSystem.getBend().getLength()*2;
        double L = Ex / Math.sin(Math.toRadians(90 - offsetBendSystem.getBend().getAngle()))
                - offsetBendSystem.getBend().getLength()*2;

        return L;
    }


    public double calculateExtension(OffsetBendSystem offsetBendSystem) {
       double L = calculateLengthFromCC(offsetBendSystem);
       double Ex = Math.sin(Math.toRadians(90 - offsetBendSystem.getBend().getAngle())) * (offsetBendSystem.getBend().getLength()*2 + L);
       double E = Ex + offsetBendSystem.getBend().getLength()*2;

       return E;

    }

    /**
     * Forward form of calculateLengthFromCC using the stored length: CC = sin(angle) × (length + 2
     * × bend length).
     */
    public double calculateCenterToCenter(OffsetBendSystem offsetBendSystem) {
        int angle = offsetBendSystem.getBend().getAngle();
        double Lx = Math.cos(Math.toRadians(90 - angle)) * offsetBendSystem.getLength();
        double c1 = Math.cos(Math.toRadians(90 - angle)) * offsetBendSystem.getBend().getLength();
        double cc = Lx + 2*c1;
        return cc;
    }

    public double calculateMinCC(Bend bend, int minLength) {
        int angle = bend.getAngle();
        double c1 = Math.cos(Math.toRadians(90 - angle)) * bend.getLength();
        double Lx = Math.cos(Math.toRadians(90 - angle)) * minLength;
        double minCC = Lx + 2*c1;
        return minCC;
    }

    /**
     * Same as calculateExtension with minLength as the straight: at 30°, bend 100 and minLength 50
     * give sin 60° × 250 + 200 ≈ 416.5.
     */
    public double calculateMinExtension(Bend bend, int minLength) {
        double Ex = Math.sin(Math.toRadians(90 - bend.getAngle())) * (bend.getLength()*2 + minLength);
        double minE = Ex + bend.getLength()*2;
        return minE;
    }
}
