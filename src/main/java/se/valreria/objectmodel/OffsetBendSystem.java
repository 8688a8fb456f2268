package se.valreria.objectmodel;

/**
 * An offset made from two bends, joined either by a connector or by a duct of length l.
 */
public class OffsetBendSystem {

    private Bend _bend;
    private Connector _connector;
    private Duct _duct;
    private int angle;
    private double CC;
    private double e;
    private double l = 0;
    private int R = 0;

    private int dimension;

    /**
     * The Duct-part of the system. Can be null.
     *
     * @param duct The long Duct part of the system
     */
    public void setDuct(Duct duct) {
        this._duct = duct;
    }

    /**
     * Gets the Duct-part of this system.
     *
     * @return The Duct part, or null if not set.
     */
    public Duct getDuct() {
        return _duct;
    }

    public void setConnector(Connector connector) {
        this._connector = connector;
    }

    public Connector getConnector() {
        return _connector;
    }

    public void setBend(Bend bend) {
        this._bend = bend;
    }

    public Bend getBend() {
        return _bend;
    }

    public int getAngle() {
        return angle;
    }

    public void setAngle(int angle) {
        this.angle = angle;
    }

    public double getCC() {
        return CC;
    }

    public void setCC(double cC) {
        CC = cC;
    }
    public void setExtension(double e) {
        this.e = e;
    }

    public double getExtension() {
        return e;
    }

    /**
     * The calculated center to center. Based on the incoming dimension
     * @return The C-C of the bend
     */
    public int getLCC() {
        // Computed from the current diameter on every call, so it follows later setDiameter calls.
        return getLCC(this.dimension);
    }

    /**
     * The calculated center to center for the duct part (length).
     *
     * @return The center to center for the duct part.
     */
    public double getLength() {
        return l;
    }

    /**
     * Recomputes R from the diameter and stores it. toString shows R as 0 until this has been
     * called.
     */
    public int getR() {
        this.R = getR(this.dimension);
        return this.R;
    }
    public int getDiameter() {
        return this.dimension;
    }

    public void setDiameter(int diameter) {
        this.dimension = diameter;
    }

    public void setLength(double length) {
        this.l = length;
    }

    private void setR(int r) {
        this.R = r;
    }

    /**
     * Returns a combined order code, or error with the two objects that needs to be gathered.
     *
     * @return The code that will create this system, or an error description.
     */
    public String getOrderCode() {
        // A connector takes precedence over a duct, and the bend is always required. The length is
        // truncated to an int: bend "B", duct "D", diameter 160 and length 250.7 give "2xB +
        // 1xD-160-250".
        if (_connector == null)
            if (_bend == null)
                return "No matching bend";
            else if (_duct == null)
                return "No matching duct";
            else
                return String.format("2x%s + 1x%s-%d-%d", _bend.getName(), _duct.getName(), _duct.getDiameter(), (int) getLength());
        else if (_bend == null)
            return "No matching bend";
        else
            return String.format("2x%s + 1x%s-%d-%d", _bend.getName(), _connector.getName(), _connector.getDiameter(), (int) getLength());
    }

    @Override
    public String toString() {
        return "Duct system [angle=" + angle + ", CC=" + CC + ", l=" + l + ", R=" + R + ", dimension=" + dimension + "]";
    }

    /**
     * Only 80 differs, mapping to 105. Every other dimension maps to itself.
     */
    private int getLCC(int dimension) {
        int result;
        switch (dimension) {
            case 80:
                result = 105;
                break;
            default:
                result = dimension;
        }
        return result;
    }

    /**
     * Only 80 differs, mapping to 100. Every other dimension maps to itself.
     */
    private int getR(int dimension) {
        int result;
        switch (dimension) {
            case 80:
                result = 100;
                break;
            default:
                result = dimension;
        }
        return result;
    }
}
