/*
 * Robolectric checks for the start screen. On first start it opens the agreement screen for a
 * result. Agreeing shows the enabled, titled tool tiles, and a later start does not ask again.
 * Going back on the agreement closes the app. The info tile opens the same legal-notice activity,
 * which also shows the app version. The helper plays both sides of the agreement: it builds the
 * agreement screen from the real intent and hands its result code back to the main activity.
 */
package se.valreria.lindabventilationtools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

import se.valreria.lindabventilationtools.userControls.ToolsItem;

@RunWith(RobolectricTestRunner.class)
public class ActivityMainTest {

    /** Answers the agreement that the first start opens, through the agreement screen itself. */
    private static ActivityLegalNotice answerAgreement(ActivityMain main, boolean agree) {
        // Reading the next for-result start also consumes it, so a later call returns null unless
        // something new has been started.
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(ActivityLegalNotice.class.getName(), intent.getComponent().getClassName());
        // The same start is listed among the plain started activities too.
        assertEquals(intent, shadowOf(main).getNextStartedActivity());
        ActivityLegalNotice legal = Robolectric.buildActivity(ActivityLegalNotice.class, intent).setup().get();
        if (agree)
            legal.findViewById(R.id.legal_button_agree).performClick();
        else
            legal.onBackPressed();
        assertTrue(legal.isFinishing());
        // This delivers the agreement screen's result code to the main activity the way the
        // framework would when that screen finishes.
        shadowOf(main).receiveResult(intent, shadowOf(legal).getResultCode(), null);
        return legal;
    }

    @Test
    public void agreeingShowsTheMenuAndIsAskedOnlyOnce() {
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        answerAgreement(main, true);
        // Posted work has to run before the tiles are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(main.isFinishing());

        // All nine tiles must be enabled and carry a non-empty title.
        int[] tiles = {R.id.tool_duct_calculator, R.id.tool_offset_bends, R.id.tool_offset_t,
                R.id.tool_insulation, R.id.tool_roof_angle, R.id.tool_air_capacity, R.id.tool_k_value,
                R.id.tool_settings, R.id.tool_info};
        for (int id : tiles) {
            ToolsItem tile = (ToolsItem) main.findViewById(id);
            assertTrue(tile.isEnabled());
            assertTrue(((TextView) tile.findViewById(R.id.tool_item_title)).getText().length() > 0);
        }

        // A second main activity in the same test starts no agreement, so the first answer is
        // remembered beyond that first activity.
        ActivityMain second = Robolectric.buildActivity(ActivityMain.class).setup().get();
        assertEquals(null, shadowOf(second).getNextStartedActivityForResult());
    }

    @Test
    public void backOnTheAgreementClosesTheApp() {
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        ActivityLegalNotice legal = answerAgreement(main, false);
        // Going back leaves the result as RESULT_CANCELED, and the main activity reacts to that by
        // finishing.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(legal).getResultCode());
        assertTrue(main.isFinishing());
    }

    @Test
    public void infoTileOpensTheAboutScreenWithTheVersion() {
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        answerAgreement(main, true);
        // answerAgreement has already consumed the agreement's start entries, so this confirms the
        // queue is empty and the next entry must come from the info tile.
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        main.findViewById(R.id.tool_info).performClick();

        Intent about = shadowOf(main).getNextStartedActivity();
        // The about screen is the same activity class as the agreement, started without expecting
        // a result.
        assertEquals(ActivityLegalNotice.class.getName(), about.getComponent().getClassName());
        ActivityLegalNotice legal = Robolectric.buildActivity(ActivityLegalNotice.class, about).setup().get();
        String version = ((TextView) legal.findViewById(R.id.info_tv_version)).getText().toString();
        // The text itself is the failure message, so a mismatch shows what was actually displayed.
        assertTrue(version, version.endsWith(" 1.0"));
        assertNotNull(((TextView) legal.findViewById(R.id.info_tv_legal)).getText());
    }
}
