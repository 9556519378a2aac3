package com.draleren.expressnews.local;

/** The actions an item's header or buttons ask their screen to take (buy, open detail, store...). */
public class ItemActions {

    public interface ItemActionListener {
        void onActionClick(int action, String param);
    }
}
