/*
 * Shows a list of (theme name, count) pairs as RecyclerView rows, each with the name, a dream
 * count and a bar whose width scales with the count. onCreateViewHolder inflates a row, and
 * ThemeViewHolder looks up its three child views once. onBindViewHolder then fills those views for
 * a given position. The caller supplies maxCount and maxWidth, which together set the bar scale.
 * The list reference is stored as given and read on each bind.
 */
package app.soldanex;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

public final class ThemeAdapter extends RecyclerView.Adapter<ThemeAdapter.ThemeViewHolder> {
    private final List<Pair<String, Integer>> themes;

    /**
     * The count that maps to a bar of exactly maxWidth; larger counts make bars wider than
     * maxWidth, and 0 makes the division give infinity or NaN.
     */
    private final int maxCount;

    /**
     * The bar width in pixels for a count equal to maxCount.
     */
    private final int maxWidth;

    public ThemeAdapter(List<Pair<String, Integer>> dreamThemes, int maxCount, int maxWidth) {
        super();
        Intrinsics.checkNotNullParameter(dreamThemes, "dreamThemes");
        this.themes = dreamThemes;
        this.maxCount = maxCount;
        this.maxWidth = maxWidth;
    }

    @Override
    public void onBindViewHolder(ThemeViewHolder viewHolder, int position) {
        Intrinsics.checkNotNullParameter(viewHolder, "viewHolder");
        viewHolder.getNameView().setText(themes.get(position).getFirst());

        TextView textView = viewHolder.getCountView();

        int count = (themes.get(position)).getSecond();
        String string;
        // Only counts above 1 take the plural, so 0 and 1 both read "dream".
        if (count > 1) {
            string = count + " dreams";
        } else {
            string = count + " dream";
        }
        textView.setText(string);

        // Bar width is proportional to this theme's share of the largest count
        double percentWidth = ((themes.get(position).getSecond() / (double) maxCount) * maxWidth);
        FrameLayout bar = viewHolder.getBar();
        ViewGroup.LayoutParams lp = bar.getLayoutParams();
        Intrinsics.checkNotNullExpressionValue(lp, "layoutParams");
        // The int cast truncates: a count of 1 with maxCount 3 and maxWidth 200 gives 66.67, which
        // becomes 66 px.
        lp.width = (int) percentWidth;
        bar.setLayoutParams(lp);
    }

    @Override
    public ThemeViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        Intrinsics.checkNotNullParameter(viewGroup, "viewGroup");
        // Inflates the row layout resource by its id; attachToRoot is false because the
        // RecyclerView adds the row itself.
        View inflated = LayoutInflater.from(viewGroup.getContext()).inflate (2131492951, viewGroup, false);
        Intrinsics.checkNotNullExpressionValue(inflated, "view");
        return new ThemeViewHolder(inflated);
    }

    @Override
    public int getItemCount() {
        return themes.size();
    }

    /**
     * Holds the row's views so that binding does not repeat the findViewById lookups.
     */
    public static final class ThemeViewHolder extends RecyclerView.ViewHolder {
        private final TextView nameView;

        private final TextView countView;

        private final FrameLayout barView;

        public ThemeViewHolder(View itemView) {
            super(itemView);
            Intrinsics.checkNotNullParameter(itemView, "itemView");

            View it;
            // Each lookup is null-checked before the cast, so a row layout that lacks one of these
            // ids fails when the holder is created, not later at bind time.
            it = itemView.findViewById(2131297079);
            Intrinsics.checkNotNullExpressionValue(it, "itemView.findViewById(R.id.themeName)");
            nameView = (TextView) it;
            it = itemView.findViewById(2131297078);
            Intrinsics.checkNotNullExpressionValue(it, "itemView.findViewById(R.id.themeCount)");
            countView = (TextView) it;
            it = itemView.findViewById(2131296379);
            Intrinsics.checkNotNullExpressionValue(it, "itemView.findViewById(R.id.bar)");
            barView = (FrameLayout) it;
        }

        public final FrameLayout getBar() {
            return barView;
        }

        public final TextView getCountView() {
            return countView;
        }

        public final TextView getNameView() {
            return nameView;
        }
    }
}
