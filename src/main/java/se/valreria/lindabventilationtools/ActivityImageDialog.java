/*
 * Shows one drawable, passed in by resource ID, in an ImageView that the user can pan with one
 * finger and pinch-zoom with two. onTouch runs a small state machine (NONE, DRAG, ZOOM). When a
 * gesture starts, it copies the current transform into savedMatrix and records either the touch
 * point or the finger midpoint and spacing. Each move rebuilds the transform from that copy plus
 * the total change since the gesture began, so changes never build up from one event to the next.
 */
package se.valreria.lindabventilationtools;

import android.app.Activity;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import se.valreria.lindabventilationtools.Misc.Utils;

public class ActivityImageDialog extends Activity implements View.OnTouchListener {
    private final String TAG = "ActivityImageDialog";

    private int mImageResource;

    private ImageView mImageView;

    /**
     * matrix is the transform on screen; savedMatrix is its copy from the start of the current
     * gesture, which each move starts again from.
     */
    private Matrix matrix = new Matrix();
    private Matrix savedMatrix = new Matrix();

    static final int NONE = 0;
    static final int DRAG = 1;
    static final int ZOOM = 2;
    /**
     * Set by down and up events and read on moves; after ACTION_POINTER_UP it stays NONE, so the
     * finger still down cannot drag until all fingers lift and one touches again.
     */
    int mode = NONE;
    PointF start = new PointF();
    PointF mid = new PointF();
    /**
     * Finger spacing when the second finger went down; the baseline for the zoom ratio.
     */
    float oldDist = 1f;

    @Override protected void onStart() {
        super.onStart();
        Utils.flurryOnStartSession(this);
    }
    
    @Override protected void onStop() {
    	super.onStop();
    	Utils.flurryOnEndSession(this);
    }
    
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_image_dialog);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Bundle.getInt returns 0 when the key is absent.
            mImageResource = extras.getInt("ImageResource");
            Log.d(TAG, "ImageResource: " + mImageResource);
        }

        _init();
    }

    private void _init() {
        // The null check means the view lookup and listener setup happen only once.
        if (mImageView == null) {
            mImageView = (ImageView) findViewById(R.id.imagedialog_image);
            mImageView.setOnTouchListener(this);
        }
        if (mImageResource != -1) {
            mImageView.setImageDrawable(getResources().getDrawable(mImageResource));
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        ImageView view = (ImageView) v;
        // The image matrix only affects drawing under the MATRIX scale type, so it is set before
        // the first transform is applied.
        view.setScaleType(ImageView.ScaleType.MATRIX);
        float scale;

        // Masking drops the pointer-index bits, so a second or later finger still matches
        // ACTION_POINTER_DOWN/UP.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:   //first finger down only
                savedMatrix.set(matrix);
                start.set(event.getX(), event.getY());
                Log.d(TAG, "mode=DRAG" ); //write to LogCat
                mode = DRAG;
                break;
            case MotionEvent.ACTION_UP: //first finger lifted
            case MotionEvent.ACTION_POINTER_UP: //second finger lifted
                mode = NONE;
                Log.d(TAG, "mode=NONE" );
                break;
            case MotionEvent.ACTION_POINTER_DOWN:   //first and second finger down
                oldDist = spacing(event);
                Log.d(TAG, "oldDist=" + oldDist);
                // Fingers closer than 5 px do not start a zoom, which keeps the later newDist /
                // oldDist ratio away from a near-zero divisor.
                if (oldDist > 5f) {
                    savedMatrix.set(matrix);
                    midPoint(mid, event);
                    mode = ZOOM;
                    Log.d(TAG, "mode=ZOOM" );
                }
                break;
            case MotionEvent.ACTION_MOVE:

                if (mode == DRAG) { //movement of first finger
                	matrix.set(savedMatrix);
                	if (view.getLeft() >= -392){
                		// The offset is the total since ACTION_DOWN: a start at (100,200) and a
                		// current touch at (130,180) give a translation of (30,-20) from the saved
                		// copy.
                		matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
	                }
                }
                else if (mode == ZOOM) { //pinch zooming
                    float newDist = spacing(event);
                    Log.d(TAG, "newDist=" + newDist);
                    if (newDist > 5f) {
                        matrix.set(savedMatrix);
                        // oldDist 100 and newDist 150 give a scale of 1.5 about the midpoint fixed
                        // at ACTION_POINTER_DOWN.
                        scale = (newDist / oldDist); //setting the scaling of the
                        // matrix...if scale > 1 means zoom in...if scale < 1 means zoom out
                        
                        matrix.postScale(scale, scale, mid.x, mid.y);
                    }
                }
                break;
        }
        
        // This also runs on down and up events, when matrix is unchanged.
        view.setImageMatrix(matrix); //display the transformation on screen

        // Returning true keeps the later move and up events of this gesture coming to this
        // listener.
        return true; //indicate event was handled
    }

 /**
  * Straight-line distance between pointers 0 and 1, so the event must hold two pointers; pointers
  * at (0,0) and (30,40) give 50.
  */
 private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        
        return (float)Math.sqrt(x * x + y * y);
    }

 /**
  * Writes into the PointF passed in rather than returning a new one; pointers at (0,0) and (30,40)
  * give (15,20).
  */
 private void midPoint(PointF point, MotionEvent event) {
	    float x = event.getX(0) + event.getX(1);
	    float y = event.getY(0) + event.getY(1);
	    point.set(x / 2, y / 2);
	}
}
