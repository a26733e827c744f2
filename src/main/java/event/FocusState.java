package event;

// where the focus is on the actor screen: 1 = in the actor grid
public class FocusState {
    public static FocusState instance;

    public int mode;

    public static FocusState getInstance() {
        // Created lazily on first use, and mode starts at 0.
        if (instance == null) {
            instance = new FocusState();
        }
        return instance;
    }
}
