package app.feed;

/**
 * The row a FeedBinder binds; nothing reads any member of it.
 */
public class FeedViewHolder {
}
