package se.valreria.objectmodel;

/**
 * A bend of the catalogue: its diameter, angle, length, radius type and end type.
 */
public class Bend extends Part
{
    /** Ordinal order is used as the key of the radius choices: 0 short, 1 standard, 2 long. */
    public enum RADIUS { SHORT, STANDARD, LONG }

    /**
     * A catalogue bend is found by diameter, angle, radius and end type together, so this is part
     * of its identity.
     */
    public enum END_TYPE { FEMALE, MALE }

    /** The name of the family (model) the bend belongs to. */
    public String ModelName;

    /**
     * Nothing is set at construction: a new Bend has null name, radius and end type, and zero
     * numbers, until the setters run.
     */
    private String _name;
    private int _diameter;
    private int _angle;
    private int _length;
    private RADIUS _radius;
    private END_TYPE _endType;

    public String getName()
    {
        return _name;
    }

    public void setName(String name)
    {
        _name = name;
    }

    public int getDiameter()
    {
        return _diameter;
    }

    public void setDiameter(int diameter)
    {
        _diameter = diameter;
    }

    public int getAngle()
    {
        return _angle;
    }

    public void setAngle(int angle)
    {
        _angle = angle;
    }

    public int getLength()
    {
        return _length;
    }

    public void setLength(int length)
    {
        _length = length;
    }

    public RADIUS getRadius()
    {
        return _radius;
    }

    public void setRadius(RADIUS radius)
    {
        _radius = radius;
    }

    public END_TYPE getEndType()
    {
        return _endType;
    }

    public void setEndType(END_TYPE endType)
    {
        _endType = endType;
    }
}
