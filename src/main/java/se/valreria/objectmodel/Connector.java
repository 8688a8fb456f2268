package se.valreria.objectmodel;

/**
 * A connector (coupling) of the catalogue, joining two parts of the same diameter.
 */
public class Connector extends Part
{
    /**
     * No constructor sets these, so a new Connector has a null name and zero diameter and length
     * until the setters run.
     */
    private String _name;
    private int _diameter;
    private int _length;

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

    public int getLength()
    {
        return _length;
    }

    public void setLength(int length)
    {
        _length = length;
    }
}
