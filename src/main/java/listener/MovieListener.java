package listener;

/**
 * registered with VodLoader.addVodMovieListener
 */
public interface MovieListener {
}
