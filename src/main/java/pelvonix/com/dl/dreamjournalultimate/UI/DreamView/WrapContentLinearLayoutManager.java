/*
 * Lays out a RecyclerView as a vertical or horizontal list, as LinearLayoutManager does, but can
 * size the list to fit its items when the parent does not fix both sides. onMeasure measures
 * children one at a time through measureChild, which writes each size into the shared childSizes
 * array. It then sums those sizes along the scroll axis and stops once the parent's bound is
 * reached. cacheChildSize seeds childSizes before that loop, and setOrientation clears it.
 * setInsetsDirty flags a child's layout params through reflection so that decoration insets are
 * worked out again, and it switches itself off after any failure.
 */
package pelvonix.com.dl.dreamjournalultimate.UI.DreamView;

import android.graphics.Rect;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Field;

/**
 * Measures its own children so the list can size itself to its content whenever a side is not
 * EXACTLY.
 */
public class WrapContentLinearLayoutManager extends LinearLayoutManager {
    /**
     * Only read at the end of onMeasure; while it is null the over-scroll adjustment there is
     * skipped.
     */
    private RecyclerView recyclerView;
    /**
     * Static, so shared by all instances; once false, setInsetsDirty does nothing for the rest of
     * the process.
     */
    private static boolean reflectionAllowed = true;
    /**
     * Cached handle to the private mInsetsDirty field of RecyclerView.LayoutParams, looked up on
     * first use.
     */
    private static Field layoutParamsDirtyField;
    /**
     * Scratch rectangle reused by measureChild for each child's decoration insets, so no Rect is
     * allocated per child.
     */
    private Rect decorRect = new Rect();
    /**
     * Shared buffer: [0] is a width and [1] a height. measureChild overwrites it for each child,
     * and onMeasure reads it right after, so it holds the last measured child's size.
     */
    private int[] childSizes = new int[2];
    private int defaultChildSize;
    /**
     * Compared with OVER_SCROLL_IF_CONTENT_SCROLLS at the end of onMeasure; no other value lets
     * the list's over-scroll mode be changed.
     */
    private int overScrollMode;
    /**
     * When true, onMeasure measures no child and adds whatever childSizes already holds for every
     * item.
     */
    private boolean skipChildMeasure;

    /**
     * Seeds the cache only while both slots are 0, so only the first call has an effect. setOrientation zeroes
     * the slots again when the orientation changes.
     */
    private void cacheChildSize(int width, int height, boolean vertical) {
        if (this.childSizes[0] == 0 && this.childSizes[1] == 0) {
            // A vertical list takes the parent's width as the cross size and defaultChildSize as
            // the item height; a horizontal list takes the reverse.
            if (vertical) {
                this.childSizes[0] = width;
                this.childSizes[1] = this.defaultChildSize;
            } else {
                this.childSizes[0] = this.defaultChildSize;
                this.childSizes[1] = height;
            }
        }
    }

    private void skipChildmeasure(int position) {
    }

    /**
     * A single failure turns reflection off for every instance, because the flag is static. The
     * looked-up field is cached after the first success.
     */
    private static void setInsetsDirty(RecyclerView.LayoutParams lp) {
        if (!reflectionAllowed) return;

        try {
            if (layoutParamsDirtyField == null) {
                // getDeclaredField finds the private field, and setAccessible allows it to be
                // written despite its access modifier.
                layoutParamsDirtyField = RecyclerView.LayoutParams.class.getDeclaredField("mInsetsDirty");
                layoutParamsDirtyField.setAccessible(true);
            }

            layoutParamsDirtyField.set(lp, true);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            disableReflection();
        }
    }

    /**
     * Its value is 0 because the size is 0 and UNSPECIFIED is mode 0. measureChild therefore
     * receives 0 as the parent size along the scroll axis.
     */
    public static int makeUnspecifiedSpec() {
        return View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
    }

    /**
     * Writes the child's measured width and height, margins included, into dimensions[0] and [1].
     * A position out of range returns early and leaves the previous values in place.
     */
    private void measureChild(RecyclerView.Recycler recycler, int position, int width, int height, int[] dimensions) {
        View child;
        try {
            child = recycler.getViewForPosition(position);
        } catch (IndexOutOfBoundsException e) {
            return;
        }

        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
        // Padding, margins and decoration insets are added up as used space, so
        // getChildMeasureSpec subtracts them from the parent size. Example: width 300, padding 8+8
        // and margins 4+4 leave 276 across.
        int widthUsed = getPaddingLeft() + getPaddingRight();
        int heightUsed = getPaddingTop() + getPaddingBottom();
        widthUsed += lp.leftMargin + lp.rightMargin;
        heightUsed += lp.topMargin + lp.bottomMargin;
        // Marking the insets dirty first makes calculateItemDecorationsForChild ask the
        // decorations again instead of reusing cached insets.
        setInsetsDirty(lp);
        calculateItemDecorationsForChild(child, decorRect);
        widthUsed += getRightDecorationWidth(child) + getLeftDecorationWidth(child);
        heightUsed += getTopDecorationHeight(child) + getBottomDecorationHeight(child);
        int wSpec = getChildMeasureSpec(width, widthUsed, lp.width, canScrollHorizontally());
        int hSpec = getChildMeasureSpec(height, heightUsed, lp.height, canScrollVertically());
        child.measure(wSpec, hSpec);
        // Decorated sizes already include the decoration insets; the margins are added so the
        // result is the full space the item takes.
        dimensions[0] = getDecoratedMeasuredWidth(child) + lp.leftMargin + lp.rightMargin;
        dimensions[1] = getDecoratedMeasuredHeight(child) + lp.topMargin + lp.bottomMargin;
        // Marked dirty again so the real layout pass recomputes the insets instead of keeping the
        // ones from this measure.
        setInsetsDirty(lp);
        // Handed back to the recycler so the later layout pass can reuse the view.
        recycler.recycleView(child);
    }

    private static void disableReflection() {
        reflectionAllowed = false;
    }

    protected WrapContentLinearLayoutManager() {
        super(null);
    }

    @Override
    public void setOrientation(int orientation) {
        // Cached sizes hold for one orientation only, so they are zeroed before it changes.
        if (this.childSizes != null && getOrientation() != orientation) {
            this.childSizes[0] = 0;
            this.childSizes[1] = 0;
        }

        super.setOrientation(orientation);
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        int widthMode = View.MeasureSpec.getMode(widthSpec);
        int heightMode = View.MeasureSpec.getMode(heightSpec);
        int widthSize = View.MeasureSpec.getSize(widthSpec);
        int heightSize = View.MeasureSpec.getSize(heightSpec);
        // AT_MOST and EXACTLY both bound a side. The loop stops once the running total reaches
        // that bound.
        boolean wrapContentWidth = widthMode != View.MeasureSpec.UNSPECIFIED;
        boolean wrapContentHeight = heightMode != View.MeasureSpec.UNSPECIFIED;
        boolean exactWidth = widthMode == View.MeasureSpec.EXACTLY;
        boolean exactHeight = heightMode == View.MeasureSpec.EXACTLY;
        int unspecifiedSpec = makeUnspecifiedSpec();

        // If not wrap content at all, do regular behavior.
        if (exactWidth && exactHeight) {
            super.onMeasure(recycler, state, widthSpec, heightSpec);
            return;
        }

        boolean isVertical = (getOrientation() == RecyclerView.VERTICAL);
        // Must run before the loop, which adds childSizes as soon as the first child is seen.
        cacheChildSize(widthSize, heightSize, isVertical);
        // Drops the recycler's scrapped and cached views before the loop fetches children by
        // position.
        recycler.clear();
        int itemCount = state.getItemCount();
        // The two counts can differ: childCount bounds the loop, while itemCount decides which
        // positions are actually measured.
        int childCount = getItemCount();
        int width = 0;
        int height = 0;

        // Sums sizes along the scroll axis and takes the cross size from the first child only.
        for (int i = 0; i < childCount; i++) {
            if (isVertical) {
                if (!skipChildMeasure) {
                    if (i < itemCount) {
                        measureChild(recycler, i, widthSize, unspecifiedSpec, this.childSizes);
                    } else {
                        skipChildmeasure(i);
                    }
                }

                // If a child is not measured, the last values left in childSizes are added again.
                // In that case every child counts as the same size.
                height += this.childSizes[1];
                if (i == 0) width = this.childSizes[0];

                // Example: vertical, AT_MOST 100, children 40 tall. The totals run 40, 80, 120,
                // and the loop breaks at i == 2.
                if (wrapContentHeight && height >= heightSize) break;
            } else {
                if (!skipChildMeasure) {
                    if (i < itemCount) {
                        measureChild(recycler, i, unspecifiedSpec, heightSize, this.childSizes);
                    } else {
                        skipChildmeasure(i);
                    }
                }

                width += this.childSizes[0];
                if (i == 0) height = this.childSizes[1];

                // Example: horizontal, AT_MOST 250, items 100 wide; the totals run 100, 200, 300,
                // and the loop breaks at i == 2.
                if (wrapContentWidth && width >= widthSize) break;
            }
        }

        // resolve sizes
        if (exactWidth) {
            // An EXACTLY side ignores the content and takes the parent's size as it is.
            width = widthSize;
        } else {
            // Padding is added once here, after the loop, not once per child.
            width += getPaddingLeft() + getPaddingRight();

            if (wrapContentWidth) {
                // Continuing the example: 120 plus the vertical padding is clamped to 100.
                width = Math.min(width, widthSize);
            }
        }

        if (exactHeight) {
            height = heightSize;
        } else {
            height += getPaddingTop() + getPaddingBottom();

            // An UNSPECIFIED side keeps the full content size plus padding, with no upper limit.
            if (wrapContentHeight) {
                height = Math.min(height, heightSize);
            }
        }

        // This is the size the RecyclerView itself takes; it must be set before onMeasure returns.
        setMeasuredDimension(width, height);

        if (this.recyclerView != null && this.overScrollMode == View.OVER_SCROLL_IF_CONTENT_SCROLLS) {
            // True when the side along the scroll axis is unbounded or its measured total stayed
            // below the bound.
            boolean scrollingEnabled = (isVertical && (!wrapContentHeight || height < heightSize)) || (!isVertical && (!wrapContentWidth || width < widthSize));
            ViewCompat.setOverScrollMode(this.recyclerView, scrollingEnabled ? View.OVER_SCROLL_NEVER : View.OVER_SCROLL_ALWAYS);
        }
    }
}
