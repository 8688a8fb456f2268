/*
 * Drives the air capacity tool through its real views under Robolectric and checks its three modes
 * (capacity, airflow, temperature difference), the flow unit setting and the heat capacity and air
 * density settings. The static helpers open the tool after answering the agreement activity, type
 * into fields, tap a child of the mode toggle and read the first result row. Each helper idles the
 * main looper afterwards, so listeners and posted updates have run before any assertion. Settings
 * are written to the default shared preferences before the activity is built, so the screen reads
 * them when it opens.
 */
package se.valreria.lindabventilationtools;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import se.valreria.lindabventilationtools.Calculations.AirCapacityCalculation;
import se.valreria.lindabventilationtools.Misc.UnitConverter;
import se.valreria.lindabventilationtools.Misc.Units;
import se.valreria.lindabventilationtools.userControls.Toggle;

@RunWith(RobolectricTestRunner.class)
public class FragmentAirCapacityTest {

    /** Starts the app, accepts the agreement and taps the air capacity tile. */
    static ActivityMain openAirCapacity() {
        // Launching starts an activity for result; handing RESULT_OK back to it comes before any
        // tile is tapped.
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, null);
        main.findViewById(R.id.tool_air_capacity).performClick();
        // Idling lets the fragment transaction and any posted view updates finish before the
        // caller looks up the tool's views.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    static void type(Activity main, int id, String text) {
        ((EditText) main.findViewById(id)).setText(text);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void selectMode(Activity main, int index) {
        ((Toggle) main.findViewById(R.id.ac_toggle_calc)).getChildAt(index).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The result row under the title: "text value unit". */
    static String result(Activity main) {
        // Child 0 of the result table is the title, so child 1 is the first result row.
        ViewGroup row = (ViewGroup) ((ViewGroup) main.findViewById(R.id.ac_result_table)).getChildAt(1);
        StringBuilder sb = new StringBuilder();
        // Each cell is trimmed and prefixed with one space, so cells "Capacity", " 101 ", "W" join
        // to "Capacity 101 W" however the cells are padded.
        for (int i = 0; i < row.getChildCount(); i++) {
            sb.append(' ').append(((TextView) row.getChildAt(i)).getText().toString().trim());
        }
        return sb.toString().trim();
    }

    static void setPref(String key, String value) {
        // commit() writes at once, so the value is already stored when an activity built right
        // afterwards reads it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(key, value).commit();
    }

    @Test
    public void tileCalculatesCapacityAirflowAndTemperatureDifference() {
        ActivityMain main = openAirCapacity();

        // Defaults: 50 m³/h, 500 W, 6.0 K; capacity is calculated, its rows hidden.
        assertEquals("m³/h", ((TextView) main.findViewById(R.id.ac_tv_airflow_unit)).getText().toString());
        assertEquals("50", ((EditText) main.findViewById(R.id.ac_tb_airflow)).getText().toString());
        assertEquals("6.0", ((EditText) main.findViewById(R.id.ac_tb_delta_t)).getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.ac_row_capacity1).getVisibility());
        // 1.007 · 50 · 1.2 · 6 · 0.278 ≈ 100.8 W, shown rounded to a whole watt.
        assertEquals("Capacity 101 W", result(main));

        // 360 m³/h = 100 l/s: 1.007 · 360 · 1.2 · 6 · 0.278 ≈ 725.6 W
        type(main, R.id.ac_tb_airflow, "360");
        assertEquals("Capacity 726 W", result(main));

        // 500 W at 6 K needs about 68.9 l/s, shown as 248 m³/h
        selectMode(main, 1);
        // Toggle child 1 is airflow mode: the airflow input row hides because it becomes the
        // output, and the capacity input row appears.
        assertEquals(View.GONE, main.findViewById(R.id.ac_row_airflow2).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.ac_row_capacity2).getVisibility());
        assertEquals("Airflow 248 m³/h", result(main));

        // 500 W carried by 360 m³/h: 4.1 K
        selectMode(main, 2);
        assertEquals(View.GONE, main.findViewById(R.id.ac_row_deltaT1).getVisibility());
        // 360 m³/h carries 1.007 · 360 · 1.2 · 0.278 ≈ 120.9 W per kelvin, and 500 / 120.9 ≈ 4.13,
        // shown with one decimal.
        assertEquals("Temperature difference 4.1 K", result(main));
    }

    @Test
    public void formulasInvertEachOther() {
        // The no-argument calculator uses its built-in constants; 100 and 10 must give 1209.4
        // within 0.1.
        AirCapacityCalculation calc = new AirCapacityCalculation();
        assertEquals(1209.4, calc.calculateCapacity(100, 10), 0.1);
        // A second calculator with other constants shows the round trip does not depend on the
        // defaults.
        AirCapacityCalculation[] calcs = {calc, new AirCapacityCalculation(2.0f, 0.9f)};
        for (AirCapacityCalculation c : calcs) {
            double capacity = c.calculateCapacity(83.3, 7.5);
            // Feeding the capacity back must return the inputs within 1e-9, so the three formulas
            // have to stay exact algebraic inverses of each other.
            assertEquals(83.3, c.calculateAirflow(capacity, 7.5), 1e-9);
            assertEquals(7.5, c.calculateDeltaT(capacity, 83.3), 1e-9);
        }
    }

    @Test
    public void flowUnitSettingConvertsLitersPerSecondAndCubicMetersPerHour() {
        // 1 l/s is 3.6 m³/h, so 10 l/s is 36 m³/h, and the reverse call must undo it.
        assertEquals(36.0, UnitConverter.convertFlow(Units.FlowUnitType.LiterPerSecond,
                Units.FlowUnitType.CubicMeterPerHour, 10), 1e-9);
        assertEquals(10.0, UnitConverter.convertFlow(Units.FlowUnitType.CubicMeterPerHour,
                Units.FlowUnitType.LiterPerSecond, 36), 1e-9);

        // In l/s the airflow is neither converted on the way in nor on the way out.
        setPref("settings_unit", "0");
        ActivityMain main = openAirCapacity();
        selectMode(main, 1);
        // The default 500 W at 6 K needs 68.9 l/s, shown rounded to 69.
        assertEquals("Airflow 69 l/s", result(main));
        type(main, R.id.ac_tb_capacity, "1209");
        type(main, R.id.ac_tb_delta_t, "10");
        // 1209 W at 10 K is just under the 1209.4 W that 100 l/s carries, so the result still
        // rounds to 100.
        assertEquals("Airflow 100 l/s", result(main));
        selectMode(main, 2);
        type(main, R.id.ac_tb_airflow, "200");
        // The capacity stays at 1209 W; 200 l/s carries about 241.9 W per kelvin, so 1209 / 241.9
        // ≈ 5.0 K.
        assertEquals("Temperature difference 5 K", result(main));
    }

    @Test
    public void reopenedScreenKeepsTheTemperatureDifferenceAtMostFiftyKelvin() {
        ActivityMain main = openAirCapacity();
        // Going back and tapping the tile again builds a new view of the tool, which is where a
        // second set of slider steps could pile up.
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.tool_air_capacity).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        type(main, R.id.ac_tb_delta_t, "50");
        // 50 is the top step, so + has nowhere further to go.
        main.findViewById(R.id.ac_btn_inc_delta_t).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The second view must not find the 0.0 … 50.0 steps twice over, so + stops at 50 K.
        assertEquals("50", ((EditText) main.findViewById(R.id.ac_tb_delta_t)).getText().toString());
    }

    @Test
    public void plusAfterATypedValueThatLeavesTheSliderStepsOnAtOnce() {
        ActivityMain main = openAirCapacity();
        type(main, R.id.ac_tb_airflow, "52"); // the slider stays on 50
        main.findViewById(R.id.ac_btn_inc_airflow).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // 52 lies between slider steps; one press of + must land on the next step, 55, instead of
        // first returning to 50.
        assertEquals("55", ((EditText) main.findViewById(R.id.ac_tb_airflow)).getText().toString());
    }

    @Test
    public void heatCapacityAndAirDensitySettingsReachTheCalculator() {
        // Both settings are stored as strings; the screen parses them when it opens.
        setPref("settings_heat_capacity", "2.0");
        setPref("settings_air_density", "1.5");
        ActivityMain main = openAirCapacity();
        // 50 m³/h at 6 K: 2.0 · 50 · 1.5 · 6 · 0.278 = 250.2 W (101 W with the defaults)
        assertEquals("Capacity 250 W", result(main));
    }

    @Test
    public void emptiedSettingsKeepTheDefaults() {
        // Empty strings are no numbers, so the screen must fall back to its defaults and give the
        // same 101 W as with no setting at all.
        setPref("settings_heat_capacity", "");
        setPref("settings_air_density", "");
        assertEquals("Capacity 101 W", result(openAirCapacity()));
    }
}
