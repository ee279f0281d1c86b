/*
 * Keeps the FeedViewHolder given at construction in a private field.
 */
package app.feed;

public class FeedBinderImpl implements FeedBinder {
    private FeedViewHolder holder;

    public FeedBinderImpl(FeedViewHolder holder) {
        this.holder = holder;
    }
}
