/*
 * Maps PRI heads to widget classes. Subclasses register pairs, and getWidgetFromInput parses a
 * line and builds a fresh widget through the no-argument constructor. It returns null when the
 * line isn't a PRI, the head is unregistered, or construction fails.
 */
package indi.shinado.piping.widgets;

import com.ss.aris.open.pipes.pri.PRI;
import com.ss.aris.open.widget.ArisWidget;

import java.util.HashMap;

/**
 * Which widget shows a console line, by the head of the line's PRI.
 */
public class BaseWidgetsProvider {
    private final HashMap<String, Class<? extends ArisWidget>> widgets = new HashMap<>();

    protected void register(String head, Class<? extends ArisWidget> widget) {
        // Registering the same head again replaces the earlier class.
        widgets.put(head, widget);
    }

    public boolean contains(String head) {
        return widgets.containsKey(head);
    }

    public ArisWidget getWidgetFromInput(String input) {
        PRI pri = PRI.parse(input);
        Class<? extends ArisWidget> widget = pri == null ? null : widgets.get(pri.head);
        if (widget == null) return null;
        try {
            return widget.newInstance();
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
