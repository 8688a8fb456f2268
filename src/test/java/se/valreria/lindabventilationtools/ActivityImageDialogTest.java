/*
 * Robolectric checks for the sketch viewer. The test reaches the offset-bend screen through
 * FragmentOffsetBendTest's helper and clicks the sketch. It then checks that the started intent
 * targets ActivityImageDialog and builds that activity from the intent. Finally it sends synthetic
 * touch events to the image and reads back its image matrix to check first a one-finger drag and
 * then a two-finger zoom, which builds on the drag's translation.
 */
package se.valreria.lindabventilationtools;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Matrix;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityImageDialogTest {

    /**
     * Builds a MotionEvent with one finger pointer per x,y pair, with pointer ids 0, 1 and so on.
     * For example, four values make two pointers, and an odd trailing value is dropped by the
     * integer division.
     */
    private static MotionEvent touch(int action, float... xy) {
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long t = SystemClock.uptimeMillis();
        // Down time and event time are both now. The rest are meta state, button state, x and y
        // precision, device id, edge flags, source and flags.
        return MotionEvent.obtain(t, t, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void sketchOpensInTheViewerWhereItDragsAndZooms() {
        ActivityMain main = FragmentOffsetBendTest.openOffsetBends();
        main.findViewById(R.id.offset_image).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityImageDialog.class.getName(), intent.getComponent().getClassName());

        ActivityImageDialog dialog = Robolectric.buildActivity(ActivityImageDialog.class, intent).setup().get();
        // Running the main looper until it is idle lets posted work finish before the image view
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        ImageView image = (ImageView) dialog.findViewById(R.id.imagedialog_image);
        assertEquals(R.drawable.ob_45, shadowOf(image.getDrawable()).getCreatedFromResId());

        // one finger from (100,100) to (130,120) moves the picture by (30,20)
        image.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
        image.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 130, 120));
        image.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 130, 120));
        // getValues fills the nine matrix entries in row-major order, and the Matrix constants
        // index into that array.
        float[] v = new float[9];
        image.getImageMatrix().getValues(v);
        assertEquals(1f, v[Matrix.MSCALE_X], 1e-4);
        assertEquals(30f, v[Matrix.MTRANS_X], 1e-4);
        assertEquals(20f, v[Matrix.MTRANS_Y], 1e-4);

        // two fingers 100 px apart spread to 200 px: scale 2 about their midpoint (150,100)
        int pointer2Down = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        // A new ACTION_DOWN starts a second gesture. The expected values below show that the
        // earlier translation of (30,20) is kept.
        image.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
        // This action carries pointer index 1 in its index bits, so the second finger lands at
        // (200,100) while the first stays at (100,100).
        image.dispatchTouchEvent(touch(pointer2Down, 100, 100, 200, 100));
        // The fingers move to 50 and 250, so their distance grows from 100 to 200, a ratio of 2,
        // about the midpoint x 150.
        image.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 50, 100, 250, 100));
        image.getImageMatrix().getValues(v);
        assertEquals(2f, v[Matrix.MSCALE_X], 1e-4);
        assertEquals(2f, v[Matrix.MSCALE_Y], 1e-4);
        // Scaling by s about pivot p maps a translation t to s*t + (1-s)*p. For x this is 2*30 -
        // 150 = -90, and for y it is 2*20 - 100 = -60.
        assertEquals(2 * 30 - 150f, v[Matrix.MTRANS_X], 1e-4);
        assertEquals(2 * 20 - 100f, v[Matrix.MTRANS_Y], 1e-4);
    }
}
