// Stand-in for the Thrift TProtocol bundled in Umeng's SDK (not served): plain Data streams over a transport.
package s4;

import java.io.DataInputStream;
import java.io.DataOutputStream;

public final class Protocol {
    public final DataInputStream in;
    public final DataOutputStream out;

    public Protocol(ProtoInput input) {
        this.in = new DataInputStream(input);
        this.out = null;
    }

    public Protocol(ProtoOutput output) {
        this.in = null;
        this.out = new DataOutputStream(output);
    }

    // a plain stream keeps no state between messages
    public void reset() {
    }
}
