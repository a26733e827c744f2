// Stand-in for Umeng idtracking's IdSnapshot (Thrift struct, not served): one id as last seen, also kept as a change record.
package z4;

public final class ProviderCache {
    public String name;
    public String id;
    public long time;
    public int version;
}
