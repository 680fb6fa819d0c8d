/*
 * Stacks input views below the screen's content by wrapping the content's first child in a
 * vertical column, which later calls find again by its tag.
 */
package indi.shinado.piping.console.io;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * Puts an input view under the screen's content, so that the content shrinks above it.
 */
public class IOLayout {
    private static final String TAG = "io.column";

    public static void attach(View root, View input) {
        ViewGroup content = (ViewGroup) root;
        LinearLayout column = content.findViewWithTag(TAG);
        // Only the first attach builds the column; later calls reuse it, so several inputs stack
        // in the order they were attached.
        if (column == null) {
            View screen = content.getChildAt(0);
            content.removeView(screen);
            column = new LinearLayout(root.getContext());
            column.setTag(TAG);
            column.setOrientation(LinearLayout.VERTICAL);
            // Height 0 with weight 1 makes the screen take whatever height the inputs leave.
            column.addView(screen, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
            content.addView(column, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        column.addView(input, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public static void detach(View input) {
        // The column stays in place after its last input is removed.
        if (input != null && input.getParent() != null) ((ViewGroup) input.getParent()).removeView(input);
    }
}
