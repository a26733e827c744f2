package app.adapter;

import android.view.View;

// the year row of the VOD filter: "all", then startYear counting down (count rows in all)
public final class YearFilterAdapter extends FilterRowAdapter<YearFilterAdapter.YearViewHolder> {
    public String allText;
    public int startYear;

    public YearFilterAdapter(int itemWidth) {
        super(itemWidth);
    }

    @Override
    protected String text(int position) {
        // Position 1 shows startYear itself and position 3 shows startYear - 2.
        return position == 0 ? allText : String.valueOf(startYear - position + 1);
    }

    @Override
    protected YearViewHolder newHolder(View itemView) {
        return new YearViewHolder(itemView);
    }

    public static final class YearViewHolder extends RowHolder {
        public YearViewHolder(View itemView) {
            super(itemView);
        }
    }
}
