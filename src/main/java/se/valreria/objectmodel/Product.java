/*
 * Holds one catalogue product: names, size, box type, connection diameter, image name and its list
 * of sound configurations. It also keeps a map of named integer measures that starts out empty.
 * The fields are public, so callers may fill them directly as well as through the constructors.
 */
package se.valreria.objectmodel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Product {

    private final String TAG = "Product";

    public int Id;
    public String Name;
    public String ObjectClass;
    public String Model;
    public String ProductSize;
    public String BoxType;
    public int DuctConnectionDiameter;
    public List<SoundConfiguration> Configurations;
    public String ImageName;
    public Map<String,Integer> Measures;
    public String OrderLength;

    /**
     * Only the Measures map is created; every other field, including Configurations, starts null
     * or 0.
     */
    public Product(){
        Measures = new HashMap<String,Integer>();
    }

    public Product(String name, String model, int ductConnectionDiameter,
                   String productSize, String boxType,
                   List<SoundConfiguration> configurations, String imageName) {

        // Runs the no-argument constructor first so that Measures exists; Id and OrderLength
        // remain unset.
        this();

        Name = name;
        Model = model;
        DuctConnectionDiameter = ductConnectionDiameter;
        ProductSize = productSize;
        BoxType = boxType;
        Configurations = configurations;
        ImageName = imageName;
    }

    public String getName() {
        return Name;
    }

    public String getModel() {
        return Model;
    }

    public int getDuctConnectionDiameter() {
        return DuctConnectionDiameter;
    }

    public String getProductSize() {
        return ProductSize;
    }

    public String getBoxType() {
        return BoxType;
    }

    public List<SoundConfiguration> getConfigurations() {
        return Configurations;
    }

    public String getImageName() { return ImageName; }

    /**
     * Calls Configurations.toString(), so a product built with the no-argument constructor and no
     * configurations throws NullPointerException here.
     */
    @Override
    public String toString() {
        return "Product:[ID=" + Id + ", name=" + Name + ", ductConnectionDiameter=" + DuctConnectionDiameter + ", " + Configurations.toString() + "]";
    }
}
