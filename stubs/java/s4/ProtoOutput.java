// Stand-in for the Thrift TIOStreamTransport bundled in Umeng's SDK (not served): writes to the given stream.
package s4;

import java.io.FilterOutputStream;
import java.io.OutputStream;

public final class ProtoOutput extends FilterOutputStream {
    public ProtoOutput(OutputStream out) {
        super(out);
    }
}
