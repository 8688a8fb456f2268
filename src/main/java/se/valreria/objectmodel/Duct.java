/*
 * Describes a duct part as either circular (a diameter) or rectangular (two dimensions), plus a
 * length. The constructor chosen fixes the shape and cannot change it later. Fields of the other
 * shape stay 0, and so does thickness until setThickness is called. The family id comes from Part.
 */
package se.valreria.objectmodel;

public class Duct extends Part
{
    /** The current shape of the duct */
    public enum DuctShape { Circular, Rectangular }

    private String _name;
    private String _model;
    private int _diameter;
    private int _dimension1;
    private int _dimension2;
    private int _length;
    private int _thickness;
    private DuctShape _shape;

    /**
     * Circular: dimension1 and dimension2 stay 0.
     */
    public Duct(String model, String name, int diameter, int length)
    {
        _name = name;
        _model = model;
        _diameter = diameter;
        _length = length;
        _shape = DuctShape.Circular;
    }

    /**
     * Rectangular: diameter stays 0.
     */
    public Duct(String model, String name, int dimension1, int dimension2, int length)
    {
        _name = name;
        _model = model;
        _dimension1 = dimension1;
        _dimension2 = dimension2;
        _length = length;
        _shape = DuctShape.Rectangular;
    }

    public String getName()
    {
        return _name;
    }

    public int getDiameter() {
        return _diameter;
    }

    public int getDimension1() {
        return _dimension1;
    }

    public int getDimension2() {
        return _dimension2;
    }

    public int getLength() {
        return _length;
    }

    public void setThickness(int thickness){ _thickness = thickness; }

    public int getThickness(){
        return _thickness;
    }

    public DuctShape getShape() {
        return _shape;
    }

    /**
     * Output depends on shape, for example "name 160" for circular and "name 300x200" for
     * rectangular.
     */
    @Override
    public String toString() {
        String retval;
        if (_shape == DuctShape.Circular)
            retval = String.format("%s %d", getName(), getDiameter());
        else
            retval = String.format("%s %dx%d", getName(), getDimension1(), getDimension2());
        return retval;
    }
}
