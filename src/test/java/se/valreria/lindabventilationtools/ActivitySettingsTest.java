/*
 * Robolectric checks for the settings screen and for how Constants reads the stored settings. The
 * first test opens settings from the front screen's button and checks the four preferences, their
 * defaults and the decimal input type. It then picks l/s in the airflow-unit dialog and confirms
 * that the air capacity screen uses the new unit. The second test writes the preference strings
 * directly and checks the enum each one maps to, both before and after the change.
 */
package se.valreria.lindabventilationtools;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import se.valreria.lindabventilationtools.Misc.Constants;
import se.valreria.lindabventilationtools.Misc.Units;

@RunWith(RobolectricTestRunner.class)
public class ActivitySettingsTest {

    @Test
    public void settingsButtonOpensSettingsWhereLitersPerSecondReachAirCapacity() {
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        // The first-start agreement is answered with RESULT_OK straight away, without building the
        // agreement screen, so the front screen stays open.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, null);
        main.findViewById(R.id.front_btn_settings).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivitySettings.class.getName(), intent.getComponent().getClassName());
        ActivitySettings settings = Robolectric.buildActivity(ActivitySettings.class, intent).setup().get();
        ListView list = settings.getListView();
        // There are four preferences: airflow unit, duct calculator type, heat capacity and air
        // density.
        assertEquals(4, list.getAdapter().getCount());

        ListPreference unit = (ListPreference) settings.findPreference("settings_unit");
        // A stored "1" means m³/h, as constantsReadTheSettings shows.
        assertEquals("1", unit.getValue());
        assertEquals("0", ((ListPreference) settings.findPreference("settings_duct_calculator")).getValue());
        EditTextPreference heat = (EditTextPreference) settings.findPreference("settings_heat_capacity");
        assertEquals("1.007", heat.getText());
        assertEquals("1.2", ((EditTextPreference) settings.findPreference("settings_air_density")).getText());
        EditText box = heat.getEditText();
        // The heat-capacity box accepts decimal numbers such as the default 1.007.
        assertEquals(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL, box.getInputType());

        // Tap the airflow unit and pick the first entry, l/s.
        list.performItemClick(null, 0, 0);
        // The list dialog is shown only after the main looper has run.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // Choosing entry 0 stores "0", which Constants reads as litres per second.
        assertEquals("0", unit.getValue());

        main.findViewById(R.id.tool_air_capacity).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The air capacity screen reads the new unit when it opens, so its label shows l/s.
        assertEquals("l/s", ((TextView) main.findViewById(R.id.ac_tv_airflow_unit)).getText().toString());
        // The typing and result helpers come from FragmentAirCapacityTest, so this test drives
        // that screen the same way its own tests do.
        FragmentAirCapacityTest.type(main, R.id.ac_tb_airflow, "100");
        assertEquals("Capacity 726 W", FragmentAirCapacityTest.result(main));
    }

    @Test
    public void constantsReadTheSettings() {
        Context context = RuntimeEnvironment.getApplication();
        // With nothing stored, the defaults are m³/h and Equivalent, which match the default
        // values "1" and "0" checked above.
        assertEquals(Units.FlowUnitType.CubicMeterPerHour, Constants.getFlowUnitType(context));
        assertEquals(Units.DuctDiameterType.Equivalent, Constants.getDuctDiameterType(context));

        // commit writes synchronously, so the next read through Constants already sees the new
        // values.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("settings_unit", "0").putString("settings_duct_calculator", "1").commit();
        // "0" maps to litres per second and "1" maps to Hydraulic.
        assertEquals(Units.FlowUnitType.LiterPerSecond, Constants.getFlowUnitType(context));
        assertEquals(Units.DuctDiameterType.Hydraulic, Constants.getDuctDiameterType(context));

        // Switching back proves the values are read again on each call rather than kept from the
        // first read.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("settings_unit", "1").putString("settings_duct_calculator", "0").commit();
        assertEquals(Units.FlowUnitType.CubicMeterPerHour, Constants.getFlowUnitType(context));
        assertEquals(Units.DuctDiameterType.Equivalent, Constants.getDuctDiameterType(context));
    }
}
