// Stand-in for Umeng's log tag table (UMLog, not served); the callers only touch it.
package u4;

public final class LogTags {
    public static final String[] TAGS = new String[0];
}
