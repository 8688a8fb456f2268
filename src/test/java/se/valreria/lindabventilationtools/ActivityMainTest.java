package se.valreria.lindabventilationtools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import se.valreria.lindabventilationtools.Misc.Constants;
import se.valreria.lindabventilationtools.userControls.ToolsItem;

@RunWith(RobolectricTestRunner.class)
public class ActivityMainTest {

    @Test
    public void startAsksForAgreementThenShowsTheMenu() {
        ActivityController<ActivityMain> controller = Robolectric.buildActivity(ActivityMain.class).setup();
        ActivityMain main = controller.get();
        shadowOf(Looper.getMainLooper()).idle();

        Intent agreement = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(ActivityLegalNotice.class.getName(), agreement.getComponent().getClassName());
        shadowOf(main).receiveResult(agreement, Activity.RESULT_OK, null);

        int[] tiles = {R.id.tool_duct_calculator, R.id.tool_offset_bends, R.id.tool_offset_t,
                R.id.tool_insulation, R.id.tool_roof_angle, R.id.tool_air_capacity, R.id.tool_k_value,
                R.id.tool_settings, R.id.tool_info};
        for (int id : tiles) {
            ToolsItem tile = (ToolsItem) main.findViewById(id);
            assertNotNull(tile);
            assertTrue(((TextView) tile.findViewById(R.id.tool_item_title)).getText().length() > 0);
        }
        assertNotNull(Constants.ProductManagerInstance);
        assertNotNull(Constants.ModelManagerInstance);
    }
}
