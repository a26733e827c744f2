package listener;

import android.view.View;

// what the list adapters report about their items to the screen that shows them
public interface ItemEventListener {
    void onItemClick(View view, int position);

    void onItemSelected(View view, int position);

    /**
     * keyCode is a KeyEvent key code and position is the adapter position.
     */
    void onItemKey(int position, int keyCode);

    void onItemLongClick(int position);
}
