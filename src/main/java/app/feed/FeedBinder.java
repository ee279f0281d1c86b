package app.feed;

/**
 * Binds a feed row; FeedBinderImpl holds its FeedViewHolder.
 */
public interface FeedBinder {
}
