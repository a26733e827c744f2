package listener;

// the id and password a dialog was submitted with
public interface DialogListener {
    /**
     * ps holds the password. This interface checks neither value.
     */
    void onSubmit(String id, String ps);
}
