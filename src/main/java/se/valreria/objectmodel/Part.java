package se.valreria.objectmodel;

/**
 * Base class for catalogue parts that carry a family id.
 */
public abstract class Part
{
    /**
     * The family ID this part belongs to
     */
    private int _familyId;

    public int getFamilyId()
    {
        return _familyId;
    }

    public void setFamilyId(int familyId)
    {
        _familyId = familyId;
    }
}
