// Replacement for the QuadFlask colorpicker (com.flask.colorpicker): only the members this app calls.
package com.flask.colorpicker.builder;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.flask.colorpicker.ColorWheelView;

/**
 * Builds a dialog with a colour wheel (hue round, saturation outwards) and a brightness bar; the
 * positive button reports the chosen colour, keeping the initial colour's alpha.
 */
public class ColorPickerDialogBuilder {

    private final Context context;
    private int initialColor = Color.WHITE;
    private int positiveTextRes;
    private ColorPickerClickListener positiveListener;

    private ColorPickerDialogBuilder(Context context) {
        this.context = context;
    }

    public static ColorPickerDialogBuilder with(Context context) {
        return new ColorPickerDialogBuilder(context);
    }

    public ColorPickerDialogBuilder initialColor(int color) {
        initialColor = color;
        return this;
    }

    public ColorPickerDialogBuilder setPositiveButton(int textRes, ColorPickerClickListener listener) {
        positiveTextRes = textRes;
        positiveListener = listener;
        return this;
    }

    public AlertDialog build() {
        final ColorWheelView wheel = new ColorWheelView(context, initialColor);
        SeekBar brightness = new SeekBar(context);
        brightness.setMax(100);
        brightness.setProgress(Math.round(wheel.getBrightness() * 100));
        brightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                wheel.setBrightness(progress / 100f);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        int pad = Math.round(16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, 0);
        layout.addView(wheel, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        layout.addView(brightness, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        AlertDialog.Builder builder = new AlertDialog.Builder(context).setView(layout);
        if (positiveListener != null) {
            builder.setPositiveButton(positiveTextRes, (dialog, which) -> {
                // The colour keeps the initial colour's alpha, whereas the library's dialog shows
                // an alpha slider by default that can change it.
                int color = wheel.getColor();
                positiveListener.onClick(dialog, color, new Integer[]{color});
            });
        }
        return builder.create();
    }
}
