/*
 * Orders product families by name with String.compareTo, which is case-sensitive (uppercase before
 * lowercase). A null name throws NullPointerException.
 */
package se.valreria.objectmodel;

import java.util.Comparator;

public class ProductFamilyCompare implements Comparator<ProductFamily> {

    @Override
    public int compare(ProductFamily lhs, ProductFamily rhs) {
        return lhs.getName().compareTo(rhs.getName());
    }

}
