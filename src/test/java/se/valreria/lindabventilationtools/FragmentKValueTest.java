/*
 * Tests the K-value tool and the ProductManager lists behind it. Picking a family and then its
 * filters (connection size, order length, model, plenum box, function, gap) narrows the choice to
 * one curve, whose K-value is shown; the second mode computes airflow as K·√p and the third
 * computes pressure as (q / K)². The UI tests open the screen after answering the agreement
 * activity, choose spinner entries by their text and read the value cell of result rows 1 to 3. A
 * fresh ProductManager on the Robolectric application tests the sorting, de-duplicating and
 * filtering methods on hand-built products and sound configurations. Airflow shows in m³/h unless
 * settings_unit is "0", which the l/s tests store before the screen opens.
 */
package se.valreria.lindabventilationtools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import se.valreria.lindabventilationtools.Calculations.KValueCalculation;
import se.valreria.lindabventilationtools.model.ProductManager;
import se.valreria.objectmodel.Curve;
import se.valreria.objectmodel.Product;
import se.valreria.objectmodel.ProductFamily;
import se.valreria.objectmodel.SoundConfiguration;

@RunWith(RobolectricTestRunner.class)
public class FragmentKValueTest {

    private static ActivityMain openKValue() {
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        // The agreement is answered with RESULT_OK before the K-value tile is tapped.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, null);
        main.findViewById(R.id.tool_k_value).performClick();
        idle();
        return main;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void select(Activity a, int spinnerId, String item) {
        Spinner s = (Spinner) a.findViewById(spinnerId);
        // Entries are matched on their toString, so tests name what the spinner shows; idling
        // after setSelection lets the selection listener run.
        for (int i = 0; i < s.getCount(); i++) {
            if (s.getItemAtPosition(i).toString().equals(item)) {
                s.setSelection(i);
                idle();
                return;
            }
        }
        // A missing entry fails the test instead of silently keeping the previous choice.
        throw new AssertionError(item + " not in spinner");
    }

    /** Value column of result row 1 (K-value), 2 (airflow) or 3 (pressure). */
    private static String result(Activity a, int row) {
        ViewGroup table = (ViewGroup) a.findViewById(R.id.kv_result_table);
        // The value is the second cell of the row; row 0 is never read.
        return ((TextView) ((ViewGroup) table.getChildAt(row)).getChildAt(1)).getText().toString();
    }

    private static ProductManager productManager() {
        Application app = RuntimeEnvironment.getApplication();
        // The constructor needs a ProgressBar; a detached one built on the application context
        // serves here.
        return new ProductManager(app, new ProgressBar(app));
    }

    private static Product product(String name, int diameter, String size, String box, String length,
                                   SoundConfiguration... configs) {
        // Every test product has model "M", which the model filter checks rely on; the last
        // constructor argument is left null.
        Product p = new Product(name, "M", diameter, size, box, Arrays.asList(configs), null);
        // OrderLength is a public field, so it is set after construction.
        p.OrderLength = length;
        return p;
    }

    private static SoundConfiguration config(String system, String side, String laminar, String flow,
                                             Curve... curves) {
        // The constructor takes flow, side, system and laminar in that order, then null, then the
        // curves, unlike this helper's argument order.
        return new SoundConfiguration(flow, side, system, laminar, null, Arrays.asList(curves));
    }

    @Test
    public void familyAndGapGiveKValueAndAirflowModeGivesKTimesRootOfPressure() {
        // Airflow in l/s, the unit of the catalogue's K-values, so the result reads k·√p.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putString("settings_unit", "0").commit();
        ActivityMain main = openKValue();
        select(main, R.id.kv_spinner_product, "KVG");
        select(main, R.id.kv_spinner_function, "Exhaust");
        select(main, R.id.kv_spinner_gap, "10");
        // 10.8 is the K-value of the KVG curve for exhaust at gap 10.
        assertEquals("10.8", result(main, 1));

        ((ViewGroup) main.findViewById(R.id.kv_toggle_calc)).getChildAt(1).performClick();
        idle();
        ((EditText) main.findViewById(R.id.kv_tb_pressure)).setText("100");
        idle();
        // 10.8 · √100 = 108 l/s, and in l/s nothing is converted.
        assertEquals("108", result(main, 2));
        assertEquals("l/s", ((TextView) main.findViewById(R.id.kv_tv_air_flow_unit)).getText().toString());
    }

    @Test
    public void pressureModeKeepsTheAirflowInTheDisplayUnit() {
        ActivityMain main = openKValue();
        select(main, R.id.kv_spinner_product, "KVG");
        select(main, R.id.kv_spinner_function, "Exhaust");
        select(main, R.id.kv_spinner_gap, "10");
        ViewGroup toggle = (ViewGroup) main.findViewById(R.id.kv_toggle_calc);
        toggle.getChildAt(1).performClick();
        idle();
        ((EditText) main.findViewById(R.id.kv_tb_pressure)).setText("100");
        idle();
        // In the default unit, 108 l/s · 3.6 = 388.8 m³/h, shown as 389.
        assertEquals("389", result(main, 2));

        // 108 l/s shows as 389 m³/h in the box, and gives back the 100 Pa it came from.
        toggle.getChildAt(2).performClick();
        idle();
        assertEquals("389", ((EditText) main.findViewById(R.id.kv_tb_air_flow)).getText().toString());
        // 389 m³/h is 108.06 l/s, and (108.06 / 10.8)² ≈ 100.1, so the 0.5 tolerance covers the
        // rounding of the airflow box.
        assertEquals(100, Double.parseDouble(result(main, 3)), 0.5);
    }

    @Test
    public void plusAfterATypedPressureThatLeavesTheSliderStepsOnAtOnce() {
        ActivityMain main = openKValue();
        ((ViewGroup) main.findViewById(R.id.kv_toggle_calc)).getChildAt(1).performClick();
        idle();
        EditText pressure = (EditText) main.findViewById(R.id.kv_tb_pressure);
        pressure.setText("110");
        pressure.setText("112"); // the slider stays on 110
        idle();
        main.findViewById(R.id.kv_btn_inc_pressure).performClick();
        idle();
        // After stepping, the pressure shows one decimal and sits on 115, the next step above 112.
        assertEquals("115.0", pressure.getText().toString());
    }

    @Test
    public void pressureModeKeepsTheAirflowOfAirflowModeWhenFirstOpened() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putString("settings_unit", "0").commit();
        ActivityMain main = openKValue();
        ViewGroup toggle = (ViewGroup) main.findViewById(R.id.kv_toggle_calc);
        toggle.getChildAt(1).performClick();
        idle();
        ((EditText) main.findViewById(R.id.kv_tb_k_value)).setText("2");
        ((EditText) main.findViewById(R.id.kv_tb_pressure)).setText("100");
        idle();
        // 2 · √100 = 20 l/s.
        assertEquals("20", result(main, 2));

        toggle.getChildAt(2).performClick();
        idle();
        // On its first opening, pressure mode takes over the airflow just computed in airflow
        // mode.
        assertEquals("20", ((EditText) main.findViewById(R.id.kv_tb_air_flow)).getText().toString());
        assertEquals("100", result(main, 3)); // (20 / 2)²
    }

    @Test
    public void kValueModeShowsTheProductsKAgainAtOnce() {
        ActivityMain main = openKValue();
        select(main, R.id.kv_spinner_product, "KVG");
        select(main, R.id.kv_spinner_function, "Exhaust");
        select(main, R.id.kv_spinner_gap, "10");
        ViewGroup toggle = (ViewGroup) main.findViewById(R.id.kv_toggle_calc);
        toggle.getChildAt(1).performClick();
        idle();
        ((EditText) main.findViewById(R.id.kv_tb_k_value)).setText("2.5");
        idle();
        // The typed K-value 2.5 replaces the product's one in airflow mode.
        assertEquals("2.5", result(main, 1));

        toggle.getChildAt(0).performClick();
        idle();
        // Back in K-value mode the selected curve's 10.8 must show at once instead of the typed
        // 2.5.
        assertEquals("10.8", result(main, 1));
    }

    @Test
    public void diameterOrderLengthAndBoxTypeNarrowDownToTheirCurve() {
        ActivityMain main = openKValue();
        select(main, R.id.kv_spinner_product, "RDD");
        // + steps the RDD connection size from its first diameter to 125.
        main.findViewById(R.id.kv_btn_inc_connection_size).performClick();
        idle();
        assertEquals("125", ((EditText) main.findViewById(R.id.kv_tb_connection_size)).getText().toString());
        select(main, R.id.kv_spinner_function, "Supply");
        select(main, R.id.kv_spinner_gap, "10");
        assertEquals("3.9", result(main, 1));

        select(main, R.id.kv_spinner_product, "LSD");
        select(main, R.id.kv_spinner_order_length, "2400");
        select(main, R.id.kv_spinner_function, "Exhaust");
        select(main, R.id.kv_spinner_gap, "20");
        // For LSD the order length narrows the curves; 22.5 is the exhaust curve at gap 20 for
        // length 2400.
        assertEquals("22.5", result(main, 1));

        select(main, R.id.kv_spinner_product, "CDQ");
        select(main, R.id.kv_spinner_model, "CDQ");
        select(main, R.id.kv_spinner_connection_size, "600x600");
        select(main, R.id.kv_spinner_plenumbox, "VBA-2");
        select(main, R.id.kv_spinner_function, "Exhaust");
        select(main, R.id.kv_spinner_gap, "10");
        // CDQ needs model, connection size and plenum box chosen before function and gap lead to
        // one curve.
        assertEquals("18.48", result(main, 1));
    }

    @Test
    public void mbbShowsItsHelpInsteadOfFilters() {
        ActivityMain main = openKValue();
        select(main, R.id.kv_spinner_product, "MBB");
        assertEquals(View.VISIBLE, main.findViewById(R.id.kv_table_mbb_help).getVisibility());
        assertTrue(((TextView) main.findViewById(R.id.kv_tv_mbb_help)).getText().toString().contains("MBB"));
        // With MBB every one of these filter rows must be hidden while its help table shows.
        for (int row : new int[]{R.id.kv_row_model, R.id.kv_row_connection_size1, R.id.kv_row_plenumbox,
                R.id.kv_row_laminar, R.id.kv_row_flowpattern, R.id.kv_row_gap}) {
            assertEquals(View.GONE, main.findViewById(row).getVisibility());
        }
        select(main, R.id.kv_spinner_product, "KVG");
        assertEquals(View.GONE, main.findViewById(R.id.kv_table_mbb_help).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.kv_row_gap).getVisibility());
    }

    @Test
    public void rddPickedAgainAfterMbbShowsItsFiltersAndK() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putString("settings_unit", "0").commit();
        ActivityMain main = openKValue();
        select(main, R.id.kv_spinner_product, "RDD");
        select(main, R.id.kv_spinner_product, "MBB");
        select(main, R.id.kv_spinner_product, "RDD");
        assertEquals(View.VISIBLE, main.findViewById(R.id.kv_row_function).getVisibility());
        // After MBB hid the filters, picking RDD again must bring the function row back, already
        // on Exhaust, and show that curve's 1.97.
        assertEquals("Exhaust", ((Spinner) main.findViewById(R.id.kv_spinner_function)).getSelectedItem().toString());
        assertEquals("1.97", result(main, 1));
    }

    @Test
    public void kValueFormulasInvertEachOther() {
        KValueCalculation c = new KValueCalculation();
        double q = c.calculateAirFlow(3.2, 45);
        // Airflow is K · √p, so the pressure is (q / K)² and K is q / √p.
        assertEquals(3.2 * Math.sqrt(45), q, 1e-9);
        assertEquals(45, c.calculatePressure(3.2, q), 1e-9);
        assertEquals(3.2, c.calculateKValue(q, 45), 1e-9);
    }

    @Test
    public void familiesWithKValueAlwaysListMbbAndOnlyFamiliesWithACurve() {
        ProductManager pm = productManager();
        ArrayList<ProductFamily> families = pm.getProductFamiliesWithKValue();
        List<String> names = pm.getFamilyNames(families);
        assertTrue(names.contains("MBB"));
        for (ProductFamily f : pm.getFamilies()) {
            boolean hasK = false;
            for (Product p : f.getProducts())
                for (SoundConfiguration sc : p.getConfigurations())
                    for (Curve c : sc.getCurves())
                        hasK |= c.getKValue() != 0;
            // MBB is expected even without such a curve; the family name is the failure message.
            assertEquals(f.getName(), hasK || f.getName().equals("MBB"), names.contains(f.getName()));
        }
        // Strictly increasing names mean the list is sorted and holds no name twice.
        for (int i = 1; i < families.size(); i++)
            assertTrue(families.get(i - 1).getName().compareTo(families.get(i).getName()) < 0);

        ArrayList<String> categories = pm.getProductCategories(families);
        // The K-value families span at least two categories.
        assertTrue(categories.size() >= 2);
        for (String category : categories)
            for (ProductFamily f : pm.getProductFamiliesWithKValue(category))
                assertEquals(category, f.getCategory());
    }

    @Test
    public void listsForTheSpinnersAreSortedAsNumbers() {
        ProductManager pm = productManager();
        // Numeric strings sort as numbers, so "10" comes after "2", and repeated values appear
        // once.
        assertEquals(Arrays.asList("1", "2", "10"), pm.getLaminars(Arrays.asList(
                config("Supply", "Side", "10", "4-way"), config("Supply", "Side", "2", "4-way"),
                config("Supply", "Side", "1", "4-way"), config("Supply", "Side", "2", "4-way"))));
        // Laminar values that are no numbers still come back sorted, here in alphabetical order.
        assertEquals(Arrays.asList("A", "B"), pm.getLaminars(Arrays.asList(
                config("Supply", "Side", "B", "4-way"), config("Supply", "Side", "A", "4-way"))));
        // Null and empty order lengths are left out, the repeated 600 appears once, and 600 sorts
        // before 1200 as a number.
        assertEquals(Arrays.asList("600", "1200"), pm.getOrderLengths(Arrays.asList(
                product("a", 100, null, null, "1200"), product("b", 100, null, null, "600"),
                product("c", 100, null, null, "600"), product("d", 100, null, null, null),
                product("e", 100, null, null, ""))));
        List<Curve> curves = Arrays.asList(new Curve("10", 4), new Curve("2", 1), new Curve(""), new Curve("2", 1.5));
        // The empty position is dropped and "2" appears once although two curves use it.
        assertEquals(Arrays.asList("2", "10"), pm.getCurvePositions(curves));
        // Of the two curves at "2", the one found is the first in the list, with K-value 1.
        assertEquals(1, pm.getCurve(curves, "2").getKValue(), 0);
        // Diameters come back distinct and in ascending order.
        assertEquals(Arrays.asList(100, 125, 160), pm.getDuctConnectionDiameters(Arrays.asList(
                product("a", 160, null, null, null), product("b", 100, null, null, null),
                product("c", 125, null, null, null), product("d", 100, null, null, null))));
        // Null and empty box types are dropped, and the rest are sorted.
        assertEquals(Arrays.asList("VBA-1", "WB-1"), pm.getBoxTypes(Arrays.asList(
                product("a", 100, null, "WB-1", null), product("b", 100, null, null, null),
                product("c", 100, null, "VBA-1", null), product("d", 100, null, "", null))));
    }

    @Test
    public void filtersKeepOnlyMatchingProductsAndConfigurations() {
        ProductManager pm = productManager();
        Product small = product("S", 100, "400x200", "VBA-1", "600");
        Product large = product("L", 125, "600x300", "WB-1", "1200");
        Product bare = product("B", 100, null, null, null);
        List<Product> all = Arrays.asList(small, large, bare);
        // Filters keep the input order; the bare product's null size, box and length match none of
        // those filters, but its diameter 100 matches.
        assertEquals(Arrays.asList(small, bare), pm.filterByDuctConnectionDiameter(all, 100));
        assertEquals(Arrays.asList(large), pm.filterByConnectionSize(all, "600x300"));
        assertEquals(Arrays.asList(small), pm.filterByOrderLength(all, "600"));
        assertEquals(Arrays.asList(large), pm.filterByBoxType(all, "WB-1"));
        assertEquals(Arrays.asList(bare), pm.filterByArticleName(all, "B"));
        // Every test product has model "M", so that filter keeps all of them, and any other model
        // leaves none.
        assertEquals(all, pm.filterByModel(all, "M"));
        assertTrue(pm.filterByModel(all, "X").isEmpty());

        SoundConfiguration a = config("Supply", "Side", "1", "4-way");
        SoundConfiguration b = config("Exhaust", "Top", "2", "Rotation");
        List<SoundConfiguration> configs = Arrays.asList(a, b);
        // Each configuration filter checks only its own field: system, duct connection, laminar or
        // flow pattern.
        assertEquals(Arrays.asList(b), pm.filterBySystemType(configs, "Exhaust"));
        assertEquals(Arrays.asList(a), pm.filterByDuctConnection(configs, "Side"));
        assertEquals(Arrays.asList(b), pm.filterByLaminar(configs, "2"));
        assertEquals(Arrays.asList(a), pm.filterByFlowPattern(configs, "4-way"));
    }

    @Test
    public void aDiameterStepBeforeAFamilyHasLoadedDoesNothing() {
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        main.findViewById(R.id.tool_k_value).performClick();
        // No agreement result and no looper idle: executePendingTransactions builds the fragment's
        // view before any family has been chosen.
        main.getSupportFragmentManager().executePendingTransactions(); // the view is there, no family yet
        main.findViewById(R.id.kv_btn_inc_connection_size).performClick();
        // Pressing + then must leave the size field empty without throwing.
        assertEquals("", ((EditText) main.findViewById(R.id.kv_tb_connection_size)).getText().toString());
    }
}
