/*
 * Builds an on-screen keyboard out of rows of TextView keys inside a vertical LinearLayout,
 * attaches it under the root view and keeps the typed text in its own buffer. Every tap goes
 * through press, which does one of three things: it toggles shift or symbol mode and rebuilds all
 * rows, it reports enter to the console helper, or it edits the buffer and passes the whole text
 * to helper.onInputChanged. The style, colour and number-row setters rebuild the keyboard, so
 * connect must run before them, because build needs the context and layout that connect creates.
 * setInput and clearInput change the buffer without notifying the helper.
 */
package com.shinado.piping.keyboard;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Vibrator;
import android.support.v4.graphics.ColorUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ss.aris.open.console.IConsoleHelper;
import com.ss.aris.open.console.impl.DeviceConsole;
import com.ss.aris.open.pipes.entity.Instruction;

import indi.shinado.piping.console.io.IOHelper;
import indi.shinado.piping.console.io.IOLayout;

/**
 * The on-screen keyboard, under the screen's content. Each key is a TextView whose text and tag
 * are its label; "shift", "del", "?123"/"abc", "->", "space" and "enter" are the special keys.
 * Styles 0-4: filled keys, outlined keys, rounded keys, bare labels, rounded outlines.
 */
public class KeyboardIOHelper implements IOHelper {
    /**
     * press switches on these labels, so a key whose label equals one of them acts as that
     * command. CONNECTOR has no case in press, so its key types "->" into the input like a letter.
     */
    public static final String SHIFT = "shift", DELETE = "del", SYMBOLS = "?123", LETTERS = "abc",
            CONNECTOR = Instruction.CONNECTOR, SPACE = "space", ENTER = "enter";

    /**
     * Each string is one row, with one key per character; the third row sits between the shift and
     * delete keys.
     */
    private static final String[] LETTER_ROWS = {"qwertyuiop", "asdfghjkl", "zxcvbnm"};
    private static final String[] SYMBOL_ROWS = {"1234567890", "@#$%&*-+()", "!\"':;/?"};
    /**
     * Shown only when numberRow is set and the keyboard is not in symbol mode, because the symbol
     * rows already begin with the digits.
     */
    private static final String NUMBER_ROW = "1234567890";

    private Context context;
    private IConsoleHelper helper;
    private LinearLayout keyboard;
    /**
     * The input line as the keyboard knows it; press edits it and sends all of it to the helper.
     */
    private final StringBuilder input = new StringBuilder();

    private int style = 0;
    private int backgroundColor = Color.parseColor("#222222");
    private int textColor = Color.WHITE;
    private int buttonColor = Color.parseColor("#555555");
    /**
     * Vibration level; press vibrates for level times 20 ms, so 3 gives 60 ms.
     */
    private int vibration = 0;
    private boolean numberRow = false;
    private boolean symbolMode = false;
    /**
     * Shift lasts for one key: press clears it after the next typed key and rebuilds the rows.
     */
    private boolean shift = false;

    @Override
    public void connect(Context context, View root, IConsoleHelper helper) {
        this.context = context;
        this.helper = helper;
        keyboard = new LinearLayout(context);
        keyboard.setOrientation(LinearLayout.VERTICAL);
        // Keys are built before attaching, so the first layout already shows them.
        build();
        IOLayout.attach(root, keyboard);
    }

    /**
     * Rebuilding discards every key and creates new ones from the current state, which is how
     * case, mode, colours and style take effect. With numberRow on in letter mode this gives five
     * rows, otherwise four.
     */
    private void build() {
        keyboard.removeAllViews();
        keyboard.setBackgroundColor(backgroundColor);
        String[] rows = symbolMode ? SYMBOL_ROWS : LETTER_ROWS;
        if (numberRow && !symbolMode) addRow(null, NUMBER_ROW, null);
        addRow(null, rows[0], null);
        addRow(null, rows[1], null);
        addRow(SHIFT, rows[2], DELETE);
        // The bottom row's weights are mode key 2, comma 1, connector 1, space 4, period 1 and
        // enter 2, 11 in all, so space takes 4/11 of the width.
        LinearLayout last = addRow(symbolMode ? LETTERS : SYMBOLS, ",", null);
        addKey(last, CONNECTOR, 1);
        addKey(last, SPACE, 4);
        addKey(last, ".", 1);
        addKey(last, ENTER, 2);
    }

    private LinearLayout addRow(String first, String keys, String end) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        keyboard.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(44)));
        if (first != null) addKey(row, first, 2);
        for (int i = 0; i < keys.length(); i++) {
            String key = String.valueOf(keys.charAt(i));
            // Only the single-character keys change case; the special keys at either end keep
            // their labels, so their cases in press still match.
            addKey(row, shift ? key.toUpperCase() : key, 1);
        }
        if (end != null) addKey(row, end, 2);
        return row;
    }

    private void addKey(LinearLayout row, final String label, int weight) {
        TextView key = new TextView(context);
        key.setText(label);
        key.setTag(label);
        key.setGravity(Gravity.CENTER);
        key.setTextColor(textColor);
        // Multi-character labels such as "space" or "?123" use 12sp text so they fit; single
        // characters use 16sp.
        key.setTextSize(TypedValue.COMPLEX_UNIT_SP, label.length() > 1 ? 12 : 16);
        // The shift key shows the pressed colour while shift is on.
        key.setBackground(keyBackground(SHIFT.equals(label) && shift));
        key.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label is captured when the key is built, so the case typed is the one shown
                // at build time.
                press(label);
            }
        });
        // Width 0 with a weight lets keys share the row by weight: each of the ten keys in the top
        // letter row gets a tenth.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, weight);
        params.setMargins(dp(2), dp(2), dp(2), dp(2));
        row.addView(key, params);
    }

    private Drawable keyBackground(boolean active) {
        // The pressed colour is the button colour blended 40% toward white.
        int pressed = ColorUtils.blendARGB(buttonColor, Color.WHITE, 0.4f);
        StateListDrawable states = new StateListDrawable();
        // StateListDrawable uses the first state that matches, so the pressed entry must come
        // before the empty set, which matches every state.
        states.addState(new int[]{android.R.attr.state_pressed}, shape(pressed, true));
        states.addState(new int[]{}, shape(active ? pressed : buttonColor, false));
        return states;
    }

    private Drawable shape(int color, boolean pressed) {
        // In style 3 the idle drawable is transparent whatever its colour; keys are filled only
        // while pressed.
        if (style == 3 && !pressed) return new ColorDrawable(Color.TRANSPARENT);
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(style == 2 || style == 4 ? dp(8) : 0);
        // Styles 1 and 4 draw idle keys as a 1dp outline in the key colour; the pressed drawable
        // is always filled.
        if ((style == 1 || style == 4) && !pressed) {
            shape.setColor(Color.TRANSPARENT);
            shape.setStroke(dp(1), color);
        } else {
            shape.setColor(color);
        }
        return shape;
    }

    private int dp(int dp) {
        // The result is truncated, so 44dp at density 2.75 gives 121 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density);
    }

    private void press(String label) {
        if (vibration > 0) {
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            // The 20L literal keeps the multiplication in long arithmetic.
            if (vibrator != null) vibrator.vibrate(vibration * 20L);
        }
        switch (label) {
            case SHIFT:
                shift = !shift;
                // Shift and mode changes only redraw the keys and return before notifying the
                // helper, since the text is unchanged.
                build();
                return;
            case SYMBOLS:
            case LETTERS:
                symbolMode = !symbolMode;
                build();
                return;
            case ENTER:
                // Enter leaves the buffer as it is; the helper decides what the current text does.
                helper.onEnter();
                return;
            case DELETE:
                // Delete on an empty buffer returns without notifying the helper.
                if (input.length() == 0) return;
                input.deleteCharAt(input.length() - 1);
                break;
            case SPACE:
                input.append(' ');
                break;
            default:
                input.append(label);
                // Any typed key, including digits, ",", "." and "->", ends a one-key shift.
                if (shift) {
                    shift = false;
                    build();
                }
        }
        // Reached only after delete, space or a typed key has changed the buffer.
        helper.onInputChanged(input.toString());
    }

    public boolean isKeyboardShown() {
        // Requires connect, which creates the keyboard.
        return keyboard.getVisibility() == View.VISIBLE;
    }

    /**
     * Adds a row of digits above the letters.
     */
    public void displaySymbols(boolean display) {
        // Sets whether the digit row appears above the letters.
        numberRow = display;
        build();
    }

    public void setKeyboardStyle(int style) {
        this.style = style;
        build();
    }

    public void setBackgroundColor(int color) {
        backgroundColor = color;
        build();
    }

    public void setTextColor(int color) {
        textColor = color;
        build();
    }

    public void setButtonColor(int color) {
        buttonColor = color;
        build();
    }

    /**
     * 0 for none; each level vibrates 20 ms longer.
     */
    public void setKeyboardVibrate(int vibration) {
        // No rebuild is needed, because press reads the level on each tap.
        this.vibration = vibration;
    }

    @Override
    public void showInput(boolean animate) {
        keyboard.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideInput(boolean animate) {
        // GONE rather than INVISIBLE, so the hidden keyboard takes no space in the layout.
        keyboard.setVisibility(View.GONE);
    }

    @Override
    public void setInputType(DeviceConsole.InputType inputType) {
    }

    @Override
    public void clearInput() {
        // Neither notifies the helper nor rebuilds.
        input.setLength(0);
    }

    @Override
    public void setInput(String text) {
        // Replaces the buffer; a null text would be appended as "null".
        input.setLength(0);
        input.append(text);
    }

    @Override
    public void destroy() {
        IOLayout.detach(keyboard);
    }
}
