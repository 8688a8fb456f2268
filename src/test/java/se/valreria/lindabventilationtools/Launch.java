/*
 * Launches the app as a phone would and captures whatever screen ends up in front. It has no
 * assertions, so it fails only when a step throws. After the optional agreement and tool tile, it
 * follows at most one more started activity. It then prints the visible texts and draws the window
 * at 480×800 into a PNG, using native graphics mode so the drawing produces real pixels.
 */
package se.valreria.lindabventilationtools;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as a phone would: agrees to the user agreement when it shows, taps the tile named
 * by -Dtool= (none: stays on the menu), prints the texts on the screen and saves target/screen.png.
 * Run: mvn -q test -Dtest=Launch -Dtool=tool_insulation
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void launch() throws Exception {
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The agreement is read with getNextStartedActivity; when nothing was started, the
        // agreement step is skipped.
        Intent agreement = shadowOf(main).getNextStartedActivity();
        if (agreement != null) {
            ActivityLegalNotice legal = Robolectric.buildActivity(ActivityLegalNotice.class, agreement).setup().get();
            legal.findViewById(R.id.legal_button_agree).performClick();
            // The legal screen's own result code after "agree" is passed back to the main
            // activity, as the system would do.
            shadowOf(main).receiveResult(agreement, shadowOf(legal).getResultCode(), null);
        }

        String tool = System.getProperty("tool", "");
        if (!tool.isEmpty()) {
            // The -Dtool value is a view id name, turned into the numeric id through the app's
            // resources.
            main.findViewById(main.getResources().getIdentifier(tool, "id", main.getPackageName())).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }

        Activity shown = main;
        // A tile may start a separate activity rather than change the main screen. That activity
        // is built from the same intent so the capture shows it.
        Intent started = shadowOf(main).getNextStartedActivity();
        if (started != null) {
            shown = (Activity) Robolectric.buildActivity(
                    Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
        }

        View root = shown.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        System.out.println(texts);

        // Measures the decor view at exactly 480×800 and lays it out to that size, matching the
        // bitmap created next.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so the target directory must already
        // exist there.
        File out = new File("target/screen.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Saved " + out.getAbsolutePath());
    }

    private static void collectTexts(View view, StringBuilder texts) {
        // Views that are not VISIBLE are skipped with their whole subtree, and TextViews with
        // empty text add nothing.
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text.length() > 0)
                texts.append(text).append('\n');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
