/*
 * Tests the insulation tool through its views: a round duct gives the length around the insulation
 * and its surface over a given duct length, a rectangular duct does the same from sides A, B and
 * thickness S, and tapping the sketch opens ActivityImageDialog. The activity field is set by
 * open(), which each test calls first; the other helpers act on it and idle the main looper after
 * every click or text change. Input that cannot be read as an int is expected to leave the
 * previous result on screen.
 */
package se.valreria.lindabventilationtools;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FragmentInsulationTest {

    private ActivityMain main;

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(int id) {
        main.findViewById(id).performClick();
        idle();
    }

    private void type(int id, String text) {
        ((TextView) main.findViewById(id)).setText(text);
        idle();
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /** Label and value of result row n (row 0 is the title). */
    private String result(int n) {
        // Row n of the result table is read as label and value joined by " = ", so one string
        // checks both.
        ViewGroup row = (ViewGroup) ((ViewGroup) main.findViewById(R.id.insulation_result)).getChildAt(n);
        return ((TextView) row.getChildAt(0)).getText() + " = " + ((TextView) row.getChildAt(1)).getText();
    }

    private void open() {
        main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        idle();
        Intent agreement = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(agreement, Activity.RESULT_OK, null);
        // Only after the agreement result has been delivered is the insulation tile tapped.
        click(R.id.tool_insulation);
    }

    @Test
    public void roundThenRectangularDuctGiveLengthAndSurfaceOfInsulation() {
        open();

        // Round: the catalogue's smallest SR duct first, "+" steps to the next one.
        assertEquals("80", text(R.id.los_tvCircDim));
        // + steps from the smallest SR diameter, 80, to the next one, 100.
        click(R.id.los_btn_inc_diameter);
        assertEquals("100", text(R.id.los_tvCircDim));
        type(R.id.insulation_edittext_thickness, "50");
        type(R.id.insulation_edittext_length, "1.5");
        // (100 + 2 * 50) * pi = 628 mm around; 1.5 m of it is 0.94 m2.
        assertEquals("Length of insulation = 628", result(1));
        // 0.628 m around times 1.5 m is 0.942 m², shown with two decimals.
        assertEquals("Surface of insulation = 0.94", result(2));

        // Rectangular: 2 * (A + 2S) + 2 * B = 2 * 400 + 2 * 200 = 1200 mm; 2.5 m of it is 3 m2.
        click(R.id.insulation_text_rect);
        // Choosing rectangular hides the round duct's table and shows the rectangular layout.
        assertEquals(View.GONE, main.findViewById(R.id.insulation_table).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.insulation_layout_rect).getVisibility());
        type(R.id.insulation_text_a, "300");
        type(R.id.insulation_text_b, "200");
        type(R.id.insulation_text_s, "50");
        type(R.id.insulation_text_ductmm, "2.5");
        assertEquals("Length of insulation = 1200", result(1));
        // 1.2 m around times 2.5 m is exactly 3 m², shown without decimals.
        assertEquals("Surface of insulation = 3", result(2));

        // The sketch opens in the image viewer, for the shape on show.
        click(R.id.insulation_image);
        Intent viewer = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityImageDialog.class.getName(), viewer.getComponent().getClassName());
        // The drawable goes in the "ImageResource" extra, and with the rectangular shape showing
        // it must be the rectangular sketch.
        assertEquals(R.drawable.sketch_isolrect_600, viewer.getIntExtra("ImageResource", 0));
    }

    @Test
    public void aThicknessOrSideThatIsNoIntKeepsTheLastResult() {
        open();
        type(R.id.insulation_edittext_thickness, "50");
        // 99999999999 is beyond the int maximum of 2147483647, so it cannot be read as an int, and
        // the result from thickness 50 stays.
        type(R.id.insulation_edittext_thickness, "99999999999");
        assertEquals("Length of insulation = 565", result(1)); // (80 + 2 * 50) * pi

        click(R.id.insulation_text_rect);
        type(R.id.insulation_text_a, "300");
        type(R.id.insulation_text_b, "200");
        type(R.id.insulation_text_a, "-");
        // With no thickness typed on the rectangular form, S counts as zero: 2 · (300 + 0) + 2 ·
        // 200 = 1000.
        assertEquals("Length of insulation = 1000", result(1)); // 2 * 300 + 2 * 200
    }
}
