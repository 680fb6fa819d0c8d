/*
 * Feeds text typed with the system input method to the console helper. An invisible single-line
 * EditText is attached below the content; its text changes go to onInputChanged and its editor
 * actions go to onEnter. The silent flag lets the launcher replace the text without those changes
 * coming back.
 */
package indi.shinado.piping.console.io;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.ss.aris.open.console.IConsoleHelper;
import com.ss.aris.open.console.impl.DeviceConsole;

/**
 * Input from the system's input method, through an edit box the size of a line that is not drawn:
 * the terminal's input line shows the text.
 */
public class InputMethodIOHelper implements IOHelper {
    /**
     * Null until connect runs, and every other method needs it.
     */
    private EditText editText;
    private IConsoleHelper helper;
    /**
     * True only during setInput, so text set from outside does not reach onInputChanged and start
     * a second search or chain.
     */
    private boolean silent;

    @Override
    public void connect(Context context, View root, IConsoleHelper helper) {
        this.helper = helper;
        editText = new EditText(context);
        // Alpha 0 hides it, but it still takes focus and keystrokes.
        editText.setAlpha(0f);
        editText.setSingleLine();
        editText.setImeOptions(EditorInfo.IME_ACTION_GO);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!silent) InputMethodIOHelper.this.helper.onInputChanged(s.toString());
            }
        });
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Every editor action counts as enter, not only GO; returning true consumes it.
                InputMethodIOHelper.this.helper.onEnter();
                return true;
            }
        });
        IOLayout.attach(root, editText);
    }

    @Override
    public void showInput(boolean animate) {
        // The soft keyboard serves the focused view, so focus comes first.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    @Override
    public void hideInput(boolean animate) {
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    @Override
    public void setInputType(DeviceConsole.InputType inputType) {
        editText.setInputType(inputType == DeviceConsole.InputType.PASSWORD
                ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD : InputType.TYPE_CLASS_TEXT);
    }

    @Override
    public void clearInput() {
        setInput("");
    }

    @Override
    public void setInput(String text) {
        silent = true;
        editText.setText(text);
        // Moves the cursor to the end so the next keystroke appends, e.g. after a chained label
        // typing continues past its trailing space; text must not be null.
        editText.setSelection(text.length());
        silent = false;
    }

    @Override
    public void destroy() {
        IOLayout.detach(editText);
    }
}
