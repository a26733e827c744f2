package kind;

import android.text.TextUtils;

/**
 * one kind (category) of live channels; its name is the key of AppMain.kindVals
 */
public class KindInfo {
    public String name;
    public String label;

    @Override
    public boolean equals(Object o) {
        // Only the name counts, so two kinds with the same name are equal even with different
        // labels.
        return o instanceof KindInfo && TextUtils.equals(name, ((KindInfo) o).name);
    }

    @Override
    public int hashCode() {
        return name == null ? 0 : name.hashCode();
    }
}
