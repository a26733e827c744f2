/*
 * Wraps a GestureDetectorCompat. The gesture listener is fixed at construction, a double-tap
 * listener can be added later, and handleTouch passes each MotionEvent to the detector and returns
 * whether it consumed the event.
 */
package gesture;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.core.view.GestureDetectorCompat;

// the screen's gesture detector: taps, double taps and flings go to the listeners
public final class GestureHelper {
    private final GestureDetectorCompat detector;

    public GestureHelper(Context context, GestureDetector.OnGestureListener listener) {
        detector = new GestureDetectorCompat(context, listener);
    }

    public void setOnDoubleTapListener(GestureDetector.OnDoubleTapListener listener) {
        detector.setOnDoubleTapListener(listener);
    }

    public boolean handleTouch(MotionEvent event) {
        return detector.onTouchEvent(event);
    }
}
