package indi.shinado.piping.console.io;

import android.content.Context;
import android.view.View;

import com.ss.aris.open.console.IConsoleHelper;
import com.ss.aris.open.console.impl.DeviceConsole;

/**
 * The source of typed input. It keeps the input line's text and tells the helper each change and
 * each enter.
 */
public interface IOHelper {

    void connect(Context context, View root, IConsoleHelper helper);

    void showInput(boolean animate);

    void hideInput(boolean animate);

    void setInputType(DeviceConsole.InputType inputType);

    /**
     * Empties the input line without telling the helper.
     */
    void clearInput();

    /**
     * Replaces the input line's text without telling the helper.
     */
    void setInput(String text);

    void destroy();
}
