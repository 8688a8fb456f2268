/*
 * Tests the roof angle tool on the screen and directly through RoofAngleCalculation. The screen
 * test enters two sides, then searches the result table's texts, flattened by texts(), for the
 * angle and the third side; it also checks which input rows are hidden in each mode. The unit
 * tests use a 3-4-5 triangle, where every pair of sides must give the same 36.87° and the missing
 * side, along with the 0 and NaN results for bad input.
 */
package se.valreria.lindabventilationtools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import se.valreria.lindabventilationtools.Calculations.RoofAngleCalculation;
import se.valreria.lindabventilationtools.Calculations.RoofAngleCalculation.CalcType;

@RunWith(RobolectricTestRunner.class)
public class FragmentRoofAngleTest {

    /**
     * Each TextView adds its text and a space and is not searched further; a ViewGroup adds the
     * texts of all its children in order; any other view adds nothing.
     */
    private static String texts(View view) {
        if (view instanceof TextView)
            return ((TextView) view).getText() + " ";
        StringBuilder sb = new StringBuilder();
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                sb.append(texts(((ViewGroup) view).getChildAt(i)));
        return sb.toString();
    }

    @Test
    public void tileGivesRoofAngleAndThirdSide() {
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        main.findViewById(R.id.tool_roof_angle).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.GONE, main.findViewById(R.id.roof_angle_row_c).getVisibility());
        ((EditText) main.findViewById(R.id.roof_angle_text_a)).setText("3000");
        ((EditText) main.findViewById(R.id.roof_angle_text_b)).setText("4000");
        shadowOf(Looper.getMainLooper()).idle();

        String result = texts(main.findViewById(R.id.roof_table_result));
        // A 3000-4000-5000 triangle: 36.87° is the angle whose sine is 3000/5000, and 5000 is the
        // third side.
        assertTrue(result, result.contains("36.87"));
        assertTrue(result, result.contains("5000"));

        // Given B and C, the row of A is hidden and A is what the table gives.
        main.findViewById(CalcType.BandC.ordinal()).performClick();
        ((EditText) main.findViewById(R.id.roof_angle_text_c)).setText("5000");
        // The mode buttons use the CalcType ordinal as their view id, which is how the click above
        // finds the BandC button.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, main.findViewById(R.id.roof_angle_row_a).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.roof_angle_row_c).getVisibility());
        result = texts(main.findViewById(R.id.roof_table_result));
        assertTrue(result, result.contains("36.87") && result.contains("3000"));
    }

    @Test
    public void eachPairOfSidesGivesTheSameTriangle() {
        RoofAngleCalculation calc = new RoofAngleCalculation();
        calc.setA(3);
        calc.setB(4);
        calc.setC(5);
        for (CalcType type : CalcType.values())
            assertEquals(type.name(), 36.87, calc.getResult(type), 0.005);
        assertEquals(5, calc.getThirdSide(CalcType.AandB), 1e-9);
        assertEquals(4, calc.getThirdSide(CalcType.AandC), 1e-9);
        assertEquals(3, calc.getThirdSide(CalcType.BandC), 1e-9);
    }

    @Test
    public void missingSideGivesZeroAndShortHypotenuseGivesNoNumber() {
        RoofAngleCalculation calc = new RoofAngleCalculation();
        calc.setA(3000);
        // With B never set, the result is 0 rather than NaN or an exception.
        assertEquals(0, calc.getResult(CalcType.AandB), 0);

        calc.setC(2000);
        // A hypotenuse C of 2000, shorter than side A at 3000, makes both the angle and the third
        // side NaN.
        assertTrue(Double.isNaN(calc.getResult(CalcType.AandC)));
        assertTrue(Double.isNaN(calc.getThirdSide(CalcType.AandC)));
    }
}
