/*
 * Tests the duct calculator end to end: circular and rectangular ducts, the three calculation
 * modes for each shape, the airflow unit setting, rounding up to standard diameters and the sizing
 * method setting. The helpers open the screen after answering the agreement activity, type into
 * fields, tap toggle children and find result rows by their label text, idling the main looper
 * after every action so recalculation has run. The standard diameters come from the
 * slide_rule_dimensions string array, which findNextDimension is also tested against directly.
 */
package se.valreria.lindabventilationtools;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import se.valreria.lindabventilationtools.Calculations.SlideRulerCalculations;
import se.valreria.lindabventilationtools.Misc.Utils;
import se.valreria.lindabventilationtools.userControls.Toggle;

@RunWith(RobolectricTestRunner.class)
public class FragmentDuctCalcTest {

    private static void idle() {
        // Runs everything queued on the main looper, so listeners have recalculated before a
        // result is read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ActivityMain openDuctCalc() {
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        idle();
        // Launching starts an activity for result; the test answers it with RESULT_OK before
        // tapping the tile.
        Intent agreement = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(agreement, Activity.RESULT_OK, null);
        main.findViewById(R.id.tool_duct_calculator).performClick();
        idle();
        return main;
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
        idle();
    }

    private static void select(Activity a, int toggleId, int index) {
        ((Toggle) a.findViewById(toggleId)).getChildAt(index).performClick();
        idle();
    }

    /** The value shown in the result table's row labelled with the string resource. */
    private static String result(Activity a, int labelId) {
        // The label is resolved from the resource, so the match follows the test's locale.
        return result(a, a.getString(labelId));
    }

    private static String result(Activity a, String label) {
        LinearLayout table = (LinearLayout) a.findViewById(R.id.dc_table_result);
        for (int i = 0; i < table.getChildCount(); i++) {
            LinearLayout row = (LinearLayout) table.getChildAt(i);
            // Rows with fewer than two cells are skipped; the first cell must equal the label
            // exactly, and the second cell's text is returned.
            if (row.getChildCount() > 1 && label.equals(((TextView) row.getChildAt(0)).getText().toString())) {
                return ((TextView) row.getChildAt(1)).getText().toString();
            }
        }
        // Returning a marker instead of throwing turns a missing row into an assertion failure
        // that names the label.
        return "no row " + label;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void circularDuctOf160mmAt5MetresPerSecondCarriesAbout362() {
        ActivityMain main = openDuctCalc();
        type(main, R.id.tvCircDim, "160");
        type(main, R.id.slide_ruler_circle_air_velocity, "5");

        // 160 mm is π · 0.08² ≈ 0.0201 m²; at 5 m/s that is 0.1005 m³/s, or 361.9 m³/h, shown as
        // 362.
        assertEquals("362", result(main, R.string.airflow));
        assertEquals("m\u00B3/h", text(main, R.id.duct_calc_circ_airflow_unit));
        // In airflow mode the airflow input row hides because airflow is the output; the diameter
        // row stays visible.
        assertEquals(View.GONE, main.findViewById(R.id.duct_calc_circ_row_airflow1).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.duct_calc_circ_row_diameter1).getVisibility());

        // + steps to the next standard diameter and recalculates.
        main.findViewById(R.id.dc_btn_inc_circ_diameter).performClick();
        idle();
        assertEquals("200", text(main, R.id.tvCircDim));
        // At 200 mm the area is π · 0.1² ≈ 0.0314 m², and 0.0314 · 5 · 3600 ≈ 565.5 m³/h.
        assertEquals("565", result(main, R.string.airflow));
    }

    @Test
    public void theSixCalculations() {
        ActivityMain main = openDuctCalc();
        type(main, R.id.tvCircDim, "160");
        type(main, R.id.slide_ruler_circle_air_velocity, "5");
        assertEquals("1.93", result(main, R.string.pressure_drop));

        select(main, R.id.dc_toggle_calc, 1);
        assertEquals(View.GONE, main.findViewById(R.id.duct_calc_circ_row_air_velocity1).getVisibility());
        type(main, R.id.slide_ruler_circle_airflow, "500");
        // 500 m³/h is 0.139 m³/s; divided by 0.0201 m² that is 6.9 m/s.
        assertEquals("6.9", result(main, R.string.air_velocity));

        // 188 mm needed: rounded up to the next standard size.
        select(main, R.id.dc_toggle_calc, 2);
        assertEquals(View.GONE, main.findViewById(R.id.duct_calc_circ_row_diameter2).getVisibility());
        // At 5 m/s, 0.139 m³/s needs 0.0278 m², the area of a 188 mm circle.
        assertEquals("200", result(main, R.string.slide_ruler_diameter));

        select(main, R.id.dc_toggle_shape, 1);
        select(main, R.id.dc_toggle_calc, 0);
        // The rectangular shape hides the whole circular block, and the third question only
        // belongs to size mode.
        assertEquals(View.GONE, main.findViewById(R.id.duct_calc_circ).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.dc_tr_question3).getVisibility());
        type(main, R.id.slide_ruler_text_rec_air_velocity, "5");
        type(main, R.id.slide_ruler_text_rec_a, "400");
        type(main, R.id.slide_ruler_text_rec_b, "200");
        // 0.4 m · 0.2 m · 5 m/s = 0.4 m³/s = 1440 m³/h.
        assertEquals("1440", result(main, R.string.airflow));
        assertEquals("267", result(main, R.string.hydraulic_diameter)); // 2·400·200/600 = 266.7
        // 319 is the diameter of a circle with the same 0.08 m² area: √(4 · 0.08 / π) ≈ 0.319 m.
        assertEquals("319", result(main, R.string.equivalent_diameter));

        select(main, R.id.dc_toggle_calc, 1);
        type(main, R.id.slide_ruler_text_rec_airflow, "2160");
        // 2160 m³/h is 0.6 m³/s, and over 0.08 m² that is 7.5 m/s.
        assertEquals("7.5", result(main, R.string.air_velocity));

        // Size: area 0.12 m2; side A 400 gives B 300, ratio 3 gives B 200 and A 600.
        select(main, R.id.dc_toggle_calc, 2);
        // Size mode shows the question of side or ratio, and hides side A's input row because side
        // A may be a result.
        assertEquals(View.VISIBLE, main.findViewById(R.id.dc_tr_question3).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.duct_calc_rect_row_a1).getVisibility());
        type(main, R.id.dc_tbSide, "400");
        assertEquals("300", result(main, R.string.slide_ruler_side_b));
        select(main, R.id.dc_toggle_side, 1);
        // Choosing the ratio hides the side input row.
        assertEquals(View.GONE, main.findViewById(R.id.dc_row_side1).getVisibility());
        type(main, R.id.dc_tbRatio, "3");
        assertEquals("600", result(main, R.string.slide_ruler_side_a));
        assertEquals("200", result(main, R.string.slide_ruler_side_b));
    }

    @Test
    public void airflowIsTypedAndShownInLitresPerSecondWhenSet() {
        // A stored "0" selects litres per second.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("settings_unit", "0").commit();
        ActivityMain main = openDuctCalc();
        assertEquals("l/s", text(main, R.id.duct_calc_circ_airflow_unit));
        type(main, R.id.tvCircDim, "160");
        type(main, R.id.slide_ruler_circle_air_velocity, "5");
        // 0.1005 m³/s is 100.5 l/s, shown as 101.
        assertEquals("101", result(main, R.string.airflow));

        // 100 l/s = 360 m3/h through 160 mm.
        select(main, R.id.dc_toggle_calc, 1);
        type(main, R.id.slide_ruler_circle_airflow, "100");
        // 0.1 m³/s over 0.0201 m² is 4.97 m/s, shown as 5.
        assertEquals("5", result(main, R.string.air_velocity));
    }

    @Test
    public void findNextDimensionRoundsUpToAStandardSizeAndCapsAtTheLargest() {
        // The sizes are read from resources, so the assertions assume that array starts at 63,
        // ends at 1250 and has 200 next after 160.
        String[] sizes = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.slide_rule_dimensions);
        ArrayList<Integer> dimensions = Utils.toIntegerList(new ArrayList<String>(Arrays.asList(sizes)));
        SlideRulerCalculations calc = new SlideRulerCalculations();

        // Below the smallest size gives the smallest, an exact size gives itself, a value between
        // sizes gives the next one up, and a value above the largest gives the largest.
        assertEquals(63, calc.findNextDimension(10, dimensions));
        assertEquals(160, calc.findNextDimension(160, dimensions));
        assertEquals(200, calc.findNextDimension(161, dimensions));
        assertEquals(1250, calc.findNextDimension(5000, dimensions));
    }

    @Test
    public void sizingMethodFromSettingsEquivalentByDefaultElseHydraulic() {
        ActivityMain main = openDuctCalc();
        select(main, R.id.dc_toggle_shape, 1);
        select(main, R.id.dc_toggle_calc, 2);
        type(main, R.id.slide_ruler_text_rec_air_velocity, "5");
        type(main, R.id.dc_tbSide, "400");
        type(main, R.id.slide_ruler_text_rec_airflow, "1440");
        // 1440 m³/h at 5 m/s needs 0.08 m², and 0.08 / 0.4 gives side B 0.2 m under the default
        // equivalent sizing.
        assertEquals("200", result(main, R.string.slide_ruler_side_b));

        // Hydraulic: dh of 0.08 m2 is 319 mm, and 2*400*B/(400+B) = 319 gives B = 265.
        PreferenceManager.getDefaultSharedPreferences(main).edit()
                .putString("settings_duct_calculator", "1").commit();
        type(main, R.id.slide_ruler_text_rec_airflow, "1440");
        assertEquals("265", result(main, R.string.slide_ruler_side_b));

        // A side of at most half the hydraulic diameter has no matching side B.
        type(main, R.id.dc_tbSide, "150");
        // Solving 2·A·B / (A + B) = dh for B gives A·dh / (2A − dh), which has no positive value
        // once A ≤ dh / 2; 150 is below 159.5, so the error text sits in a row whose label is
        // empty.
        assertEquals(main.getString(R.string.slide_ruler_dialog_error), result(main, ""));
    }
}
