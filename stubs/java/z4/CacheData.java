// Stand-in for Umeng idtracking's IdTracking (Thrift struct, not served): the ids by provider plus the change records.
package z4;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import s4.Protocol;

public final class CacheData {
    public Map<String, ProviderCache> providerCaches;
    public List records;

    /**
     * Reads a bare int count and fixed fields for each entry, not Thrift's field-tagged struct
     * encoding, so bytes in Thrift's layout do not fit this one.
     */
    public void read(Protocol protocol) throws IOException {
        providerCaches = new HashMap<>();
        for (ProviderCache cache : readList(protocol.in)) {
            providerCaches.put(cache.name, cache);
        }
        records = readList(protocol.in);
    }

    public void write(Protocol protocol) throws IOException {
        writeList(protocol.out, new ArrayList<>(providerCaches.values()));
        writeList(protocol.out, records == null ? new ArrayList<>() : records);
    }

    private static List<ProviderCache> readList(DataInputStream in) throws IOException {
        List<ProviderCache> list = new ArrayList<>();
        for (int i = in.readInt(); i > 0; i--) {
            ProviderCache cache = new ProviderCache();
            cache.name = in.readUTF();
            cache.id = in.readUTF();
            cache.time = in.readLong();
            cache.version = in.readInt();
            list.add(cache);
        }
        return list;
    }

    private static void writeList(DataOutputStream out, List<ProviderCache> list) throws IOException {
        out.writeInt(list.size());
        for (ProviderCache cache : list) {
            out.writeUTF(cache.name);
            out.writeUTF(cache.id);
            out.writeLong(cache.time);
            out.writeInt(cache.version);
        }
    }
}
