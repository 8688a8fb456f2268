/*
 * Plain data for a T piece. It holds two connection diameters, two lengths, a bend value, a type
 * and a name, each with a getter and setter. The family id comes from Part. Nothing is checked or
 * derived, so unset fields stay 0 or null.
 */
package se.valreria.objectmodel;

public class TPiece extends Part
{
    private int diameter1;
    private int diameter3;
    /**
     * Read and written through getLength and setLength.
     */
    private double l1; // length
    /**
     * Read and written through getLength3 and setLength3.
     */
    private double l3; // length3
    private int bend;
    private String type;
    private String name;


    public int getDiameter1() {
        return diameter1;
    }

    public void setDiameter1(int diameter) {
        this.diameter1 = diameter;
    }

    public int getDiameter3() {
        return diameter3;
    }

    public void setDiameter3(int diameter) {
        this.diameter3 = diameter;
    }

    public double getLength() {
        return l1;
    }

    public void setLength(double length) {
        this.l1 = length;
    }

    public double getLength3() {
        return l3;
    }

    public void setLength3(double length) {
        this.l3 = length;
    }

    public int getBend() {
        return bend;
    }

    public void setBend(int bend) {
        this.bend = bend;
    }

    public String getName() {
        return name;
    }

    public void setName(String artNr) {
        this.name = artNr;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * The diameters are labelled dimension1 and dimension3 in this text.
     */
    @Override
    public String toString() {
        return "TPiece{" +
                "dimension1=" + diameter1 +
                ", dimension3=" + diameter3 +
                ", length=" + l1 +
                ", length3=" + l3 +
                ", bend=" + bend +
                ", type='" + type + '\'' +
                ", name='" + name + '\'' +
                '}';
    }
}
