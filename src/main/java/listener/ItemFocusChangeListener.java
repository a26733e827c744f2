package listener;

// an adapter item gained or lost the focus
public interface ItemFocusChangeListener {
    /**
     * Called on both gain and loss, and hasFocus tells which.
     */
    void onFocusChanged(int position, boolean hasFocus);
}
