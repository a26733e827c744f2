/*
 * Turns touches on a RecyclerView into fling-direction and long-press callbacks for subclasses to
 * override; the base hooks do nothing. The constructor does not register it on the list.
 * onInterceptTouchEvent feeds each event to a GestureDetector and returns false, so the list still
 * scrolls and its items still get their touches. release detaches it and drops the list and
 * detector, and after that events are ignored.
 */
package utils;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

// flings and long presses on a list, for the screens to page and to act on an item
public class GestureListenerBase implements RecyclerView.OnItemTouchListener {
    public RecyclerView recyclerView;
    public GestureDetector detector;

    public GestureListenerBase(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        this.detector = new GestureDetector(recyclerView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // The axis with the larger speed decides, and vertical wins ties; negative Y means
                // a fling up. A horizontal fling only reports leftward: velocityX -900 with
                // velocityY 200 calls onFlingLeft, while velocityX 900 calls nothing.
                if (Math.abs(velocityY) >= Math.abs(velocityX)) {
                    if (velocityY < 0) {
                        onFlingUp();
                    } else {
                        onFlingDown();
                    }
                } else if (velocityX < 0) {
                    onFlingLeft();
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // The list may already be released when the long press fires, and a press between
                // items finds no child; both cases are skipped.
                View child = GestureListenerBase.this.recyclerView == null ? null
                        : GestureListenerBase.this.recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null) {
                    GestureListenerBase.this.onLongPress(child);
                }
            }
        });
    }

    public void onFlingUp() {
    }

    public void onFlingDown() {
    }

    public void onFlingLeft() {
    }

    public void onLongPress(View child) {
    }

    public void release() {
        if (recyclerView != null) {
            recyclerView.removeOnItemTouchListener(this);
            recyclerView = null;
        }
        detector = null;
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        if (detector != null) {
            detector.onTouchEvent(e);
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
