/*
 * A LinearLayout whose setPressed does nothing, so neither direct calls nor a pressed parent
 * passing its state down ever change its pressed state.
 */
package belvotro.clipboard.pro.library.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * LinearLayout, который не принимает состояние нажатия.
 */
public class UnpressableLinearLayout extends LinearLayout  {

    public UnpressableLinearLayout() {
        super(null);
    }

    public UnpressableLinearLayout(Context context) {
        super(context);
    }

    public UnpressableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UnpressableLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Any pressed-state drawable on this layout therefore keeps its unpressed look.
     */
    @Override
    public void setPressed(boolean pressed)  {
        // Отключено
    }
}
