package com.dordetra.sdk.modules.read.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * Stand-in for the SignSeekBar widget library (not served by a registry): a platform SeekBar over
 * the range its config builder sets, calling its progress listener on changes, on release and at
 * the end of each touch.
 */
public class SignSeekBar extends SeekBar {

    public interface OnProgressChangedListener {
        void onProgressChanged(SignSeekBar signSeekBar, int progress, float progressFloat, boolean fromUser);

        void onActionUp(SignSeekBar signSeekBar, int progress, float progressFloat);

        void onFinally(SignSeekBar signSeekBar, int progress, float progressFloat, boolean fromUser);
    }

    public class ConfigBuilder {
        private float min;
        private float max = 100;
        private float progress;

        public ConfigBuilder min(float min) {
            this.min = min;
            return this;
        }

        public ConfigBuilder max(float max) {
            this.max = max;
            return this;
        }

        public ConfigBuilder progress(float progress) {
            this.progress = progress;
            return this;
        }

        /**
         * Ignored here, unlike the library, where the count splits the track into marked sections.
         */
        public ConfigBuilder sectionCount(int sectionCount) {
            return this;
        }

        public void build() {
            // Cut to ints for the platform SeekBar here; the library keeps float values.
            setMin((int) min);
            setMax((int) max);
            setProgress((int) progress);
        }
    }

    private OnProgressChangedListener listener;

    public SignSeekBar(Context context) {
        this(context, null);
    }

    public SignSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (listener != null) {
                    listener.onProgressChanged(SignSeekBar.this, progress, progress, fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (listener != null) {
                    listener.onActionUp(SignSeekBar.this, getProgress(), getProgress());
                    // Called at once here; the library calls it after the thumb settles.
                    listener.onFinally(SignSeekBar.this, getProgress(), getProgress(), true);
                }
            }
        });
    }

    public ConfigBuilder getConfigBuilder() {
        return new ConfigBuilder();
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        this.listener = listener;
    }
}
