/*
 * Starts the main activity under Robolectric in three locales and checks which catalogue ends up
 * in the static model and product managers held by Constants. With the default locale and with
 * German, the model manager is not ModelManagerSweden, and the K-value families match the
 * international list; with "sv" it is ModelManagerSweden. Each test reads Constants only after
 * setup returns, so the assertions depend on start-up having filled those static fields.
 */
package se.valreria.lindabventilationtools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import se.valreria.lindabventilationtools.Misc.Constants;
import se.valreria.lindabventilationtools.model.ModelManagerSweden;
import se.valreria.lindabventilationtools.model.ProductManager;

@RunWith(RobolectricTestRunner.class)
public class CatalogueStartTest {

    @Test
    public void startLoadsTheEnglishCatalogue() {
        // setup() drives the activity through its start-up lifecycle; everything below reads the
        // managers it leaves behind.
        Robolectric.buildActivity(ActivityMain.class).setup();

        assertFalse(Constants.ModelManagerInstance instanceof ModelManagerSweden);
        assertTrue(Constants.ModelManagerInstance.getBendDimensions().contains(160));
        assertTrue(Constants.ModelManagerInstance.getBendAngles(160).contains(45));
        assertTrue(Constants.ModelManagerInstance.getSpinnerD3Values(200).contains(160));
        // Bend sizes and duct diameters must be the very same list, so a change to either source
        // shows up here.
        assertEquals(Constants.ModelManagerInstance.getBendDimensions(),
                Constants.ModelManagerInstance.getDuctDiameters());
        ProductManager pm = Constants.ProductManagerInstance;
        // List equality compares element by element, so the families must come back both complete
        // and in this order.
        assertEquals(Arrays.asList("CDQ", "KVG", "LSD", "MBB", "RDD"),
                pm.getFamilyNames(pm.getProductFamiliesWithKValue()));
        assertEquals(Arrays.asList("Ceiling diffusers", "Linear diffusers"),
                pm.getProductCategories(pm.getProductFamiliesWithKValue()));
    }

    @Test
    @Config(qualifiers = "sv")
    public void startLoadsTheSwedishCatalogue() {
        Robolectric.buildActivity(ActivityMain.class).setup();

        assertTrue(Constants.ModelManagerInstance instanceof ModelManagerSweden);
        // searchDuct takes a duct type name and a diameter; only the name of the duct it finds is
        // checked.
        assertEquals("SRL", Constants.ModelManagerInstance.searchDuct("SRL", 160).getName());
        assertEquals("KVG", Constants.ProductManagerInstance.getProductFamily("KVG").getName());
    }

    @Test
    @Config(qualifiers = "de")
    public void aMarketWithoutDataOfItsOwnReadsTheInternationalCatalogue() {
        // Borrows the offset-bend helper, which opens that tool and returns the activity; a first
        // diameter of 160 there means the German start read sizes from the international
        // catalogue.
        ActivityMain main = FragmentOffsetBendTest.openOffsetBends();

        assertEquals("160", ((EditText) main.findViewById(R.id.ob_tvCircDim)).getText().toString());
        ProductManager pm = Constants.ProductManagerInstance;
        assertEquals(Arrays.asList("CDQ", "KVG", "LSD", "MBB", "RDD"),
                pm.getFamilyNames(pm.getProductFamiliesWithKValue()));
    }
}
