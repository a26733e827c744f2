/*
 * Groups the ChannelLoader given at construction with a kind and a channel list, which start null
 * and are set later.
 */
package holder;

import java.util.ArrayList;

import app.chanlist.ChannelLoader;
import channel.ChalItem;
import kind.KindInfo;

/**
 * state of one channel list parse
 */
public class ChalHolder {
    public ChannelLoader loader;
    public KindInfo kind;
    public ArrayList<ChalItem> chals;

    public ChalHolder(ChannelLoader loader) {
        this.loader = loader;
    }
}
