/*
 * Relates centre offset CC, extension E and straight length for an offset made of the system's
 * bend, straight and T-piece at a given angle. The sloped run is bend length + straight + the
 * T-piece's getLength3(). CC is the sine component of that run, and E is its cosine component plus
 * one bend length. The minimum methods use the connector's length as the straight and return 0
 * when any part is null; the other methods read the parts without checks.
 */
package se.valreria.lindabventilationtools.Calculations;

import android.util.Log;

import se.valreria.objectmodel.OffsetTPieceSystem;

public class OffsetTPieceCalculation {
    private final String TAG = "OffsetTPieceCalculation";

    private double calcMinimum(OffsetTPieceSystem offsetTPieceSystem, int angle) {
        if (offsetTPieceSystem.getBend() == null || offsetTPieceSystem.getConnector() == null
                || offsetTPieceSystem.getTPiece() == null) {
            return 0;
        }
        double lxmin = offsetTPieceSystem.getConnector().getLength() +
                offsetTPieceSystem.getBend().getLength() +
                offsetTPieceSystem.getTPiece().getLength3();
        // Connector 100, bend 150 and length3 250 at 30° give lxmin 500 and a minimum CC of 250.
        return ((lxmin) * Math.sin(Math.toRadians(angle)));
    }

    private double calcEMin(OffsetTPieceSystem offsetTPieceSystem, int angle) {
        if (offsetTPieceSystem.getBend() == null || offsetTPieceSystem.getConnector() == null
                || offsetTPieceSystem.getTPiece() == null) {
            return 0;
        }
        double lxmin = offsetTPieceSystem.getConnector().getLength() +
                offsetTPieceSystem.getBend().getLength() +
                offsetTPieceSystem.getTPiece().getLength3();
        double exmin = (lxmin) * Math.cos(Math.toRadians(angle));

        // With the same parts at 30°, 500 × cos 30° ≈ 433.0, plus 150, gives ≈ 583.0.
        return exmin + offsetTPieceSystem.getBend().getLength();
    }



    /**
     * Slope whose vertical component is cc; at angle 0 the sine is zero and this divides by zero.
     */
    private double getLx(int cc, int angle) {
        return cc / Math.sin(Math.toRadians(angle));
    }

    private double getEx(int cc, int angle) {
        return getLx(cc, angle) * Math.cos(Math.toRadians(angle));
    }

    public double getMinCC(OffsetTPieceSystem offsetTPieceSystem, int angle) {
        return calcMinimum(offsetTPieceSystem, angle);
    }

    public double getMinExtension(OffsetTPieceSystem offsetTPieceSystem, int angle) {
        return calcEMin(offsetTPieceSystem, angle);
    }

    /**
     * Inverse of getCC: with bend 150 and length3 250, cc 250 at 30° gives 500 − 400 = 100.
     */
    public double getLength(int cc, int angle, OffsetTPieceSystem offsetTPieceSystem) {
        double l = getLx(cc, angle) -
                offsetTPieceSystem.getBend().getLength() -
                offsetTPieceSystem.getTPiece().getLength3();

        Log.d(TAG, "getLength: " + l);
        return l;
    }

    public double getExtension(int cc, int angle, OffsetTPieceSystem offsetTPieceSystem) {
        double e = getEx(cc, angle) + offsetTPieceSystem.getBend().getLength();
        Log.d(TAG, "getExtension: " + e);
        return e;
    }

    /**
     * Reads the connector directly, so a null connector throws here rather than yielding 0.
     */
    public double getMinLength(OffsetTPieceSystem offsetTPieceSystem) {
        return offsetTPieceSystem.getConnector().getLength();
    }

    public double getCC(OffsetTPieceSystem offsetTPieceSystem, int angle, int l) {
        double lx = (offsetTPieceSystem.getBend().getLength() +
                l +
                offsetTPieceSystem.getTPiece().getLength3());
        double cc = lx * Math.sin(Math.toRadians(angle));
        return cc;
    }

    /**
     * Unlike the other getExtension, this takes the straight length l instead of a CC, and the
     * system comes first.
     */
    public double getExtension(OffsetTPieceSystem offsetTPieceSystem, int angle, int l) {
        double lx = (offsetTPieceSystem.getBend().getLength() +
                l +
                offsetTPieceSystem.getTPiece().getLength3());
        double ex = lx * Math.cos(Math.toRadians(angle));
        return ex + offsetTPieceSystem.getBend().getLength();
    }

    /**
     * Equivalent to (e − bend length) × tan(angle).
     */
    public double getCCFromExtension(OffsetTPieceSystem offsetTPieceSystem, int angle, int e) {
        double ex = e - offsetTPieceSystem.getBend().getLength();
        double lx = ex / Math.cos(Math.toRadians(angle));
        return lx * Math.sin(Math.toRadians(angle));
    }

    /**
     * Same slope as getCCFromExtension, less the bend and T-piece lengths.
     */
    public double getLengthFromExtension(OffsetTPieceSystem offsetTPieceSystem, int angle, int e) {
        double ex = e - offsetTPieceSystem.getBend().getLength();
        double lx = ex / Math.cos(Math.toRadians(angle));
        return lx  - offsetTPieceSystem.getBend().getLength() -
                offsetTPieceSystem.getTPiece().getLength3();
    }
}
