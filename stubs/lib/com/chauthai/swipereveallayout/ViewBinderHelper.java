// Stand-in for SwipeRevealLayout's ViewBinderHelper: keeps each row's open or closed state by id
// while a recycled SwipeRevealLayout is bound to another row, locks swiping for given ids and,
// when asked, keeps at most one layout open.
package com.chauthai.swipereveallayout;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The library helper also has unlockSwipe, openLayout, closeLayout and saveStates/restoreStates;
 * this stub has none of them, so a lock cannot be lifted and the states are lost with the helper.
 */
public class ViewBinderHelper {

    private final Map<String, Boolean> openById = new HashMap<>();
    private final Map<String, SwipeRevealLayout> layoutById = new HashMap<>();
    private final Map<SwipeRevealLayout, String> idByLayout = new HashMap<>();
    private final Set<String> lockedIds = new HashSet<>();
    private boolean openOnlyOne;

    private final SwipeRevealLayout.StateListener stateListener = new SwipeRevealLayout.StateListener() {
        @Override
        public void onOpening(SwipeRevealLayout view) {
            if (openOnlyOne) {
                closeOthers(view);
            }
        }

        @Override
        public void onStateChanged(SwipeRevealLayout view, boolean open) {
            String id = idByLayout.get(view);
            if (id != null) {
                openById.put(id, open);
            }
        }
    };

    public void setOpenOnlyOne(boolean openOnlyOne) {
        this.openOnlyOne = openOnlyOne;
    }

    public void bind(SwipeRevealLayout layout, String id) {
        String previousId = idByLayout.remove(layout);
        if (previousId != null && layoutById.get(previousId) == layout) {
            layoutById.remove(previousId);
        }
        SwipeRevealLayout previousLayout = layoutById.put(id, layout);
        if (previousLayout != null && previousLayout != layout) {
            idByLayout.remove(previousLayout);
        }
        idByLayout.put(layout, id);
        layout.setStateListener(stateListener);
        Boolean open = openById.get(id);
        layout.restoreState(open != null && open);
        layout.setLockDrag(lockedIds.contains(id));
    }

    public void lockSwipe(String... ids) {
        for (String id : ids) {
            lockedIds.add(id);
            SwipeRevealLayout layout = layoutById.get(id);
            if (layout != null) {
                layout.setLockDrag(true);
            }
        }
    }

    private void closeOthers(SwipeRevealLayout opening) {
        for (Map.Entry<String, SwipeRevealLayout> entry : layoutById.entrySet()) {
            if (entry.getValue() != opening) {
                if (entry.getValue().isOpened()) {
                    entry.getValue().close(true);
                }
            }
        }
        // Rows not on screen are closed too, so they come back closed.
        for (Map.Entry<String, Boolean> entry : openById.entrySet()) {
            if (layoutById.get(entry.getKey()) != opening) {
                entry.setValue(false);
            }
        }
    }
}
