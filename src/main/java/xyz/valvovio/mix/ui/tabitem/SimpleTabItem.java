// App tab item for the PagerBottomTabStrip stand-in in stubs/lib: an icon over a label, built in code.
package xyz.valvovio.mix.ui.tabitem;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import me.majiajie.pagerbottomtabstrip.item.BaseTabItem;

/**
 * Bottom tab showing an icon over a label; being checked swaps the icon and the label colour.
 */
public class SimpleTabItem extends BaseTabItem {
    /**
     * Both views are built in the constructor, so they are never null.
     */
    private final ImageView icon;
    private final TextView title;
    /**
     * These are drawable resource ids; 0, the value before initialize runs, means no icon to show.
     */
    private int defaultDrawable;
    private int checkedDrawable;
    private int defaultTextColor = Color.GRAY;
    private int checkedTextColor = Color.BLACK;
    /**
     * The current state is kept so the colour setters can repaint with it.
     */
    private boolean checked;

    public SimpleTabItem(Context context) {
        this(context, null);
    }

    public SimpleTabItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        // No layout is inflated: the icon sits above the label in a vertical column, and the
        // column is centred in this item.
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER);
        icon = new ImageView(context);
        title = new TextView(context);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        title.setGravity(Gravity.CENTER);
        column.addView(icon, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        column.addView(title, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        addView(column, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /**
     * Sets the normal icon, the checked icon and the label, and shows the unchecked look.
     */
    public void initialize(int drawableRes, int checkedDrawableRes, String text) {
        defaultDrawable = drawableRes;
        checkedDrawable = checkedDrawableRes;
        title.setText(text);
        // So a newly set up item always starts in the unchecked look.
        setChecked(false);
    }

    public void setTextDefaultColor(int color) {
        defaultTextColor = color;
        // Re-running setChecked with the current state repaints the label at once;
        // setTextCheckedColor does the same.
        setChecked(checked);
    }

    public void setTextCheckedColor(int color) {
        checkedTextColor = color;
        setChecked(checked);
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        int res = checked ? checkedDrawable : defaultDrawable;
        // A resource of 0 leaves the previous image in place instead of clearing it; with no
        // checked icon set, checking keeps the default icon.
        if (res != 0) {
            icon.setImageResource(res);
        }
        title.setTextColor(checked ? checkedTextColor : defaultTextColor);
    }

    public boolean isChecked() {
        return checked;
    }

    @Override
    public String getTitle() {
        // Reads back the label set by initialize, or an empty string before that.
        return title.getText().toString();
    }
}
