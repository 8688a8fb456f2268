/*
 * Robolectric tests that drive the offset bends screen from app start. Each test opens the main
 * activity, answers its first for-result launch with RESULT_OK, taps the offset bends tile and
 * idles the main looper before reading any view. rows() reads the result table and selectedBend()
 * looks up, in the model manager, the bend the radius spinner names, so the expected figures come
 * from catalogue data rather than fixed numbers. Some tests change the model manager's bends or
 * connectors before acting, to reach cases the catalogue does not hold.
 */
package se.valreria.lindabventilationtools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.LinkedHashMap;
import java.util.Map;

import se.valreria.lindabventilationtools.Misc.Constants;
import se.valreria.objectmodel.Bend;

@RunWith(RobolectricTestRunner.class)
public class FragmentOffsetBendTest {

    static ActivityMain openOffsetBends() {
        // setup() runs the activity through create, start and resume, so the menu is on screen
        // when the overload below gets it.
        return openOffsetBends(Robolectric.buildActivity(ActivityMain.class).setup());
    }

    static ActivityMain openOffsetBends(ActivityController<ActivityMain> controller) {
        ActivityMain main = controller.get();
        // The main screen starts an activity for a result on launch; the tiles are only tapped
        // after that result comes back as RESULT_OK.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, null);
        main.findViewById(R.id.tool_offset_bends).performClick();
        // Runs the work the click posted to the main looper, so the tool's views exist before
        // findViewById is called.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Label -> value of each row of the result table. */
    static Map<String, String> rows(Activity a) {
        // LinkedHashMap keeps the table's row order. A row with one child, such as the title, is
        // stored under the empty string, so several such rows, or rows with the same label,
        // collapse into one entry.
        Map<String, String> rows = new LinkedHashMap<>();
        LinearLayout table = (LinearLayout) a.findViewById(R.id.offset_result);
        for (int i = 0; i < table.getChildCount(); i++) {
            LinearLayout row = (LinearLayout) table.getChildAt(i);
            String label = row.getChildCount() > 1 ? ((TextView) row.getChildAt(0)).getText().toString() : "";
            rows.put(label, ((TextView) row.getChildAt(row.getChildCount() > 1 ? 1 : 0)).getText().toString());
        }
        return rows;
    }

    /** The 160 mm 45° male bend of the radius the spinner shows. */
    static Bend selectedBend(Activity a) {
        String radius = (String) ((Spinner) a.findViewById(R.id.bends_spinner_radius)).getSelectedItem();
        // Any spinner text other than the long or short label maps to STANDARD.
        Bend.RADIUS r = radius.equals(a.getString(R.string.bend_long)) ? Bend.RADIUS.LONG
                : radius.equals(a.getString(R.string.bend_short)) ? Bend.RADIUS.SHORT : Bend.RADIUS.STANDARD;
        // 160 and 45 are the diameter and angle the screen shows by default, as the first test
        // asserts.
        return Constants.ModelManagerInstance.searchBend(160, 45, r, Bend.END_TYPE.MALE);
    }

    @Test
    public void defaultsGiveLengthExtensionAndTheParts() {
        ActivityMain main = openOffsetBends();
        assertEquals("160", ((EditText) main.findViewById(R.id.ob_tvCircDim)).getText().toString());
        assertEquals("45", ((EditText) main.findViewById(R.id.ob_tbBendAngle)).getText().toString());
        assertEquals("500", ((EditText) main.findViewById(R.id.offset_edittext_cc)).getText().toString());

        // c/c 500 at 45°: L = 500 / sin45 - 2 * bend length, E = 2 * bend length + cos45 * (2 * bend length + L)
        Bend bend = selectedBend(main);
        assertNotNull(bend);
        double l = 500 / Math.sin(Math.PI / 4) - 2 * bend.getLength();
        double e = 2 * bend.getLength() + Math.cos(Math.PI / 4) * (2 * bend.getLength() + l);

        Map<String, String> rows = rows(main);
        // The screen shows L truncated toward zero and E rounded, so the expected values are
        // formatted the same way: (int) for L, Math.round for E.
        assertEquals(String.valueOf((int) l), rows.get(main.getString(R.string.length)));
        assertEquals(String.valueOf(Math.round(e)), rows.get(main.getString(R.string.extension)));
        String parts = rows.get(main.getString(R.string.valreria_parts));
        // The pattern requires two of the selected bend, then one article of any non-space name
        // with diameter 160 and a numeric length.
        assertTrue(parts, parts.matches("2x" + bend.getName() + " \\+ 1x\\S+-160-\\d+"));
    }

    @Test
    public void ccBelowTheMinimumShowsOnlyTheErrorRow() {
        ActivityMain main = openOffsetBends();
        ((EditText) main.findViewById(R.id.offset_edittext_cc)).setText("50");
        shadowOf(Looper.getMainLooper()).idle();

        Bend bend = selectedBend(main);
        int connector = Constants.ModelManagerInstance.searchConnector(160).getLength();
        // The smallest c/c uses the shortest straight, a 160 connector, between the two bends,
        // projected by sin 45.
        double minCC = Math.sin(Math.PI / 4) * (connector + 2 * bend.getLength());

        Map<String, String> rows = rows(main);
        assertEquals(String.valueOf(Math.round(minCC)), rows.get(main.getString(R.string.cc_must_be)));
        // Only two map entries are left: the title under the empty key and the error under its
        // label.
        assertEquals(2, rows.size()); // the title and the error
    }

    @Test
    public void backFromTheSketchKeepsTheModeItsLabelAndTheValueTyped() {
        ActivityController<ActivityMain> controller = Robolectric.buildActivity(ActivityMain.class).setup();
        // Toggle child 1 is the length mode; the label check after the return from the sketch
        // confirms this.
        ActivityMain main = openOffsetBends(controller);
        ((ViewGroup) main.findViewById(R.id.ob_toggle_calc)).getChildAt(1).performClick();
        ((EditText) main.findViewById(R.id.offset_edittext_cc)).setText("1000");
        shadowOf(Looper.getMainLooper()).idle();
        Map<String, String> before = rows(main);

        main.findViewById(R.id.offset_image).performClick();
        // Tapping the image starts ActivityImageDialog. The pause, stop, restart and resume calls
        // then act out the user coming back to the same activity instance.
        assertEquals(ActivityImageDialog.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        controller.pause().stop().restart().resume();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(main.getString(R.string.length), ((TextView) main.findViewById(R.id.offset_label_centreLineOffset)).getText().toString());
        assertEquals("1000", ((EditText) main.findViewById(R.id.offset_edittext_cc)).getText().toString());
        // Checks that the length mode really produced a c/c row, so the equality below compares a
        // computed table rather than two empty ones.
        assertTrue(before.containsKey(main.getString(R.string.cc)));
        assertEquals(before, rows(main));
    }

    @Test
    public void aDiameterWithoutTheOldAngleListKeepsTheAngleOnShow() {
        ActivityMain main = openOffsetBends();
        // Moving the BU-125-15 bends to diameter 100 removes 15° from 125 mm, so 125 no longer
        // offers the angle list 160 had. The decrease button then steps the diameter from 160 to
        // 125.
        for (Bend b : Constants.ModelManagerInstance.getBends("BU-125-15"))
            b.setDiameter(100); // 125 mm now offers 30, 45, 60 and 90
        main.findViewById(R.id.ob_btn_dec_diameter).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("125", ((EditText) main.findViewById(R.id.ob_tvCircDim)).getText().toString());
        assertEquals("45", ((EditText) main.findViewById(R.id.ob_tbBendAngle)).getText().toString());
        String parts = rows(main).get(main.getString(R.string.valreria_parts));
        assertTrue(parts, parts.startsWith("2xBU-125-45 "));
    }

    @Test
    public void lengthAndExtensionModesWithoutAConnectorShowTheErrorRow() {
        ActivityMain main = openOffsetBends();
        // Removes every 160 mm connector from the list getConnectors returns, leaving the length
        // and extension modes no connector to build with.
        Constants.ModelManagerInstance.getConnectors().removeIf(c -> c.getDiameter() == 160);
        for (int mode = 1; mode <= 2; mode++) {
            ((ViewGroup) main.findViewById(R.id.ob_toggle_calc)).getChildAt(mode).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Map<String, String> rows = rows(main);
            assertTrue(rows.toString(), rows.containsKey("No connector found"));
            assertEquals(2, rows.size()); // the title and the error
        }
    }

    @Test
    public void rotationKeepsTheModeAndTheValueTyped() {
        ActivityController<ActivityMain> controller = Robolectric.buildActivity(ActivityMain.class).setup();
        openOffsetBends(controller);
        ((ViewGroup) controller.get().findViewById(R.id.ob_toggle_calc)).getChildAt(1).performClick();
        ((EditText) controller.get().findViewById(R.id.offset_edittext_cc)).setText("1000");
        // recreate() destroys the activity and builds a new one, as on rotation, so
        // controller.get() below returns the new instance.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();

        ActivityMain main = controller.get();
        assertEquals(main.getString(R.string.length), ((TextView) main.findViewById(R.id.offset_label_centreLineOffset)).getText().toString());
        assertEquals("1000", ((EditText) main.findViewById(R.id.offset_edittext_cc)).getText().toString());
        assertTrue(rows(main).containsKey(main.getString(R.string.cc)));
    }
}
