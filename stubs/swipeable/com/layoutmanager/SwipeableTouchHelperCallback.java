// Stand-in for swipeable.com.layoutmanager.SwipeableTouchHelperCallback (swipeable layout manager,
// not served): lets the top card be swiped in the allowed directions and reports the direction,
// then the swipe itself, to OnItemSwiped.
package swipeable.com.layoutmanager;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class SwipeableTouchHelperCallback extends ItemTouchHelper.Callback {

    private final OnItemSwiped onItemSwiped;

    public SwipeableTouchHelperCallback(OnItemSwiped onItemSwiped) {
        this.onItemSwiped = onItemSwiped;
    }

    public int getAllowedSwipeDirectionsMovementFlags(RecyclerView.ViewHolder viewHolder) {
        return ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT | ItemTouchHelper.UP | ItemTouchHelper.DOWN;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Only the top card (adapter position 0) can be swiped.
        int swipe = viewHolder.getAdapterPosition() == 0 ? getAllowedSwipeDirectionsMovementFlags(viewHolder) : 0;
        return makeMovementFlags(0, swipe);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        if (direction == ItemTouchHelper.LEFT) onItemSwiped.onItemSwipedLeft();
        else if (direction == ItemTouchHelper.RIGHT) onItemSwiped.onItemSwipedRight();
        else if (direction == ItemTouchHelper.UP) onItemSwiped.onItemSwipedUp();
        else if (direction == ItemTouchHelper.DOWN) onItemSwiped.onItemSwipedDown();
        onItemSwiped.onItemSwiped();
    }
}
