package channel;

import android.text.TextUtils;

/**
 * one live channel of the list (ChannelLoader); channels are told apart by name
 */
public class ChalItem {
    public String name;
    public String title;
    public String url;
    public int number;

    @Override
    public boolean equals(Object o) {
        // Two items with null names count as equal; hashCode keeps the same rule, so sets and maps
        // agree.
        return o instanceof ChalItem && TextUtils.equals(name, ((ChalItem) o).name);
    }

    @Override
    public int hashCode() {
        return name == null ? 0 : name.hashCode();
    }
}
