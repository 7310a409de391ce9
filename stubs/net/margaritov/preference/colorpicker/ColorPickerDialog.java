/*
 * Small working replacement for the colour picker library's dialog (not served from the
 * registries this build uses): sliders for red, green, blue and, when asked, alpha, a swatch of
 * the colour, and an OK button that reports the colour to the listener.
 */
package net.margaritov.preference.colorpicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Builds the colour from four 0–255 sliders for alpha, red, green and blue, updates a swatch as
 * any slider moves, and hands the colour to the listener only when OK is pressed. The library's
 * own dialog instead shows a hue bar and a saturation-value square beside panels for the old and
 * new colour.
 */
public class ColorPickerDialog extends AlertDialog implements SeekBar.OnSeekBarChangeListener {

    public interface OnColorChangedListener {
        void onColorChanged(int color);
    }

    private static final String[] NAMES = {"Alpha", "Red", "Green", "Blue"};
    // alpha, red, green, blue
    private final SeekBar[] sliders = new SeekBar[4];
    private final TextView alphaLabel;
    private final View swatch;
    private OnColorChangedListener listener;

    public ColorPickerDialog(Context context, int initialColor) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(24, 24, 24, 24);
        swatch = new View(context);
        layout.addView(swatch, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 96));
        int[] parts = {Color.alpha(initialColor), Color.red(initialColor),
                Color.green(initialColor), Color.blue(initialColor)};
        TextView[] labels = new TextView[sliders.length];
        for (int i = 0; i < sliders.length; i++) {
            labels[i] = new TextView(context);
            labels[i].setText(NAMES[i]);
            layout.addView(labels[i]);
            sliders[i] = new SeekBar(context);
            sliders[i].setMax(255);
            sliders[i].setProgress(parts[i]);
            sliders[i].setOnSeekBarChangeListener(this);
            layout.addView(sliders[i]);
        }
        alphaLabel = labels[0];
        setAlphaSliderVisible(false);
        swatch.setBackgroundColor(getColor());
        setView(layout);
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onColorChanged(getColor());
                }
            }
        });
    }

    /** The alpha slider is hidden until asked for; hidden, it keeps the given colour's alpha. */
    public void setAlphaSliderVisible(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        alphaLabel.setVisibility(visibility);
        sliders[0].setVisibility(visibility);
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.listener = listener;
    }

    public int getColor() {
        return Color.argb(sliders[0].getProgress(), sliders[1].getProgress(),
                sliders[2].getProgress(), sliders[3].getProgress());
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        swatch.setBackgroundColor(getColor());
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
