// Stand-in for swipeable.com.layoutmanager.OnItemSwiped (swipeable layout manager, not served).
package swipeable.com.layoutmanager;

public interface OnItemSwiped {
    void onItemSwiped();

    void onItemSwipedLeft();

    void onItemSwipedRight();

    void onItemSwipedUp();

    void onItemSwipedDown();
}
