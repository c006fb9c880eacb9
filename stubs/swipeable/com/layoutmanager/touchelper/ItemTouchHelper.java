// Stand-in for swipeable.com.layoutmanager.touchelper.ItemTouchHelper (swipeable layout manager,
// not served): the androidx ItemTouchHelper plus swipe(), which swipes a card away from code.
package swipeable.com.layoutmanager.touchelper;

import androidx.recyclerview.widget.RecyclerView;

public class ItemTouchHelper extends androidx.recyclerview.widget.ItemTouchHelper {

    private final Callback callback;

    public ItemTouchHelper(Callback callback) {
        super(callback);
        this.callback = callback;
    }

    public void swipe(RecyclerView.ViewHolder viewHolder, int direction) {
        if (viewHolder == null) throw new IllegalArgumentException("No view holder to swipe");
        callback.onSwiped(viewHolder, direction);
    }
}
