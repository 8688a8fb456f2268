/*
 * Robolectric tests that open the offset T-piece tool from the menu and compare the whole result
 * table with fixed strings worked out from the catalogue figures in the class comment. rows()
 * flattens each row to its trimmed texts joined by "|". Input modes are chosen by clicking
 * children of the toggle group: child 1 for the length and child 3 for the minimum c/c, with the
 * c/c mode on screen when no child is clicked. Values go in through setText, and the main looper
 * is idled so the screen recomputes before the table is read.
 */
package se.valreria.lindabventilationtools;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The offset T-piece screen as a user reaches it from the front menu, on the catalogue's
 * TCPU 200-160 tee (length3 160), NPU 160 connector (length 100) and BU 160 45 bend (length 106).
 */
@RunWith(RobolectricTestRunner.class)
public class FragmentOffsetTPieceTest {

    private ActivityMain openTool() {
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        // Answers the main screen's for-result launch with RESULT_OK so the tool tile can be
        // tapped.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, null);
        main.findViewById(R.id.tool_offset_t).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    // Each row of the result table as its texts joined by "|".
    private static List<String> rows(ActivityMain main) {
        ViewGroup table = (ViewGroup) main.findViewById(R.id.tpiece_result);
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < table.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) table.getChildAt(i);
            StringBuilder sb = new StringBuilder();
            for (int j = 0; j < row.getChildCount(); j++)
                sb.append(j == 0 ? "" : "|").append(((TextView) row.getChildAt(j)).getText().toString().trim());
            rows.add(sb.toString());
        }
        return rows;
    }

    @Test
    public void defaultsShowLengthExtensionAndArticle() {
        ActivityMain main = openTool();

        assertEquals("200", ((EditText) main.findViewById(R.id.otp_tbD1)).getText().toString());
        assertEquals("160", ((EditText) main.findViewById(R.id.otp_tbD3)).getText().toString());
        assertEquals("45", ((EditText) main.findViewById(R.id.otp_tbBendAngle)).getText().toString());
        assertEquals("1000", ((EditText) main.findViewById(R.id.tpiece_edittext_dynamicValue)).getText().toString());
        // lx = 1000 / sin 45 = 1414.2; L = 1414.2 - 106 - 160 = 1148.2; E = 1000 + 106
        assertEquals(Arrays.asList("Result", "Length (L)|1148|mm", "Extension (E)|1106|mm",
                "Article|TCPU 200-160 + SR-160-1148 + BU-160-45"), rows(main));
    }

    @Test
    public void lengthBelowTheConnectorGivesTheErrorRow() {
        ActivityMain main = openTool();
        ViewGroup toggle = (ViewGroup) main.findViewById(R.id.tpiece_toggle_calc);
        toggle.getChildAt(1).performClick(); // input is the length
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Length (L)", ((TextView) main.findViewById(R.id.tpiece_textview_dynamicText)).getText().toString());

        ((EditText) main.findViewById(R.id.tpiece_edittext_dynamicValue)).setText("99");
        shadowOf(Looper.getMainLooper()).idle();
        // 99 is one below the 100 mm connector, so the table falls back to the title and a single
        // error row.
        assertEquals(Arrays.asList("Result", "L must be at least|100|mm"), rows(main));

        // At the connector length itself the system can be built: c/c = (106 + 100 + 160) * sin 45
        ((EditText) main.findViewById(R.id.tpiece_edittext_dynamicValue)).setText("100");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("c/c|259|mm", rows(main).get(1));
    }

    @Test
    public void minimumCcChosenStraightFromTheFirstModeShowsItsFigure() {
        ActivityMain main = openTool();
        ((ViewGroup) main.findViewById(R.id.tpiece_toggle_calc)).getChildAt(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // (106 + 100 + 160) * sin 45 = 258.8
        assertEquals(Arrays.asList("Result", "Min c/c|259|mm", "Article|TCPU 200-160 + MF + BU-160-45"), rows(main));
    }

    @Test
    public void d1PlusRebuildsD3AndItsRadiiSoALongBendOfTheOldD3IsNotLookedFor() {
        ActivityMain main = openTool();
        ((ViewGroup) main.findViewById(R.id.tpiece_toggle_calc)).getChildAt(1).performClick(); // input is the length
        // Raises d3 from 160 to 200, which the article "TCPU 200-200" confirms.
        main.findViewById(R.id.otp_btn_inc_d3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Spinner radius = (Spinner) main.findViewById(R.id.tpiece_spinner_radius);
        radius.setSelection(radius.getCount() - 1); // long radius, the last of standard and long
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Article|TCPU 200-200 + SR-200-1000 + BLU-200-45", rows(main).get(3));

        // Raises d1 from 200 to 250. d3 follows to 250, the radius spinner is rebuilt with one
        // entry, and the article falls back to the standard BU bend instead of looking for a long
        // one.
        main.findViewById(R.id.otp_btn_inc_d1).performClick(); // d3 250 has no long bend
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("250", ((EditText) main.findViewById(R.id.otp_tbD3)).getText().toString());
        assertEquals(1, radius.getCount());
        assertEquals("Article|TCPU 250-250 + SR-250-1000 + BU-250-45", rows(main).get(3));
    }

    @Test
    public void ccBelowTheMinimumGivesTheErrorRowForTheCc() {
        ActivityMain main = openTool();
        ((EditText) main.findViewById(R.id.tpiece_edittext_dynamicValue)).setText("100");
        shadowOf(Looper.getMainLooper()).idle();
        // (106 + 100 + 160) * sin 45 = 258.8
        assertEquals(Arrays.asList("Result", "c/c must be at least|259|mm"), rows(main));
    }
}
