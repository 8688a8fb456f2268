/*
 * Groups products under a family id, name, category and image. Products can be added one at a time
 * through addProduct. EndType and RadiusType are public fields that no constructor sets.
 */
package se.valreria.objectmodel;

import java.util.ArrayList;
import java.util.List;

public class ProductFamily {

    public int Id;
    public List<Product> Products;
    public String Name;
    public String Category;
    public String ImageName;
    public String EndType;
    public String RadiusType;

    /**
     * Only this constructor creates the Products list.
     */
    public ProductFamily(int id, String category, String name, String imageName) {
        this.Id = id;
        this.Name = name;
        this.Category = category;
        Products = new ArrayList<Product>();
        this.ImageName = imageName;
    }

    /**
     * Products stays null here, so addProduct throws NullPointerException until the list is
     * assigned.
     */
    public ProductFamily(){

    }

    public int getId() {
        return Id;
    }
    public void addProduct(Product product){
        Products.add(product);
    }

    public String getName() {
        return Name;
    }

    public String getCategory() {
        return Category;
    }

    public List<Product> getProducts() {
        return Products;
    }

    public String getImageName() { return ImageName; }

    @Override
    public String toString() {
        return "ProductFamily:\tname=" + Name + "\n\t\tSerie=" + Category;
    }

}
