// Stand-in for the PagerBottomTabStrip library, which no package registry serves: only the members this app calls.
package me.majiajie.pagerbottomtabstrip.item;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * One tab of a {@link me.majiajie.pagerbottomtabstrip.PageBottomTabLayout}; subclasses draw the
 * checked and unchecked looks.
 */
public abstract class BaseTabItem extends FrameLayout {

    public BaseTabItem(Context context) {
        super(context);
    }

    public BaseTabItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseTabItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Shows this tab as selected or not.
     */
    public abstract void setChecked(boolean checked);

    /**
     * The tab's label.
     */
    public abstract String getTitle();
}
