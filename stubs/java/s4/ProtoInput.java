// Stand-in for the Thrift TMemoryInputTransport bundled in Umeng's SDK (not served): reads buffer[position..limit).
package s4;

import java.io.InputStream;

public final class ProtoInput extends InputStream {
    public byte[] buffer;
    public int position;
    public int limit;

    @Override
    public int read() {
        return position < limit ? buffer[position++] & 0xff : -1;
    }
}
