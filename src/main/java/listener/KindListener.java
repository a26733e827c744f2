package listener;

/**
 * registered with VodLoader.addVodKindListener
 */
public interface KindListener {
}
