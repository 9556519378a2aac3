package section;

import android.content.Context;

import feed.PriceItem;

/** The prices that match the tag search keyword, as chips. */
public class PriceHelper extends ChipSection<PriceItem> {

    public PriceHelper(Context context) {
        super(context);
    }

    @Override
    protected String title() {
        return "价格";
    }

    @Override
    protected String textOf(Object item) {
        return ((PriceItem) item).getTitle();
    }
}
