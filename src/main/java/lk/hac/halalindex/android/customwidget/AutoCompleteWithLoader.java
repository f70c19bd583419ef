/*
 * Delays autocomplete filtering until typing pauses, and shows an optional progress bar while a
 * filter is pending. Each text change restarts a timer on the handler. When the timer fires, the
 * base class filters the latest text, and the completion callback hides the bar again.
 */
package lk.hac.halalindex.android.customwidget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;
import android.widget.ProgressBar;

public class AutoCompleteWithLoader extends AutoCompleteTextView {

    private static final int MESSAGE_TEXT_CHANGED = 100;

    private static final int DEFAULT_AUTOCOMPLETE_DELAY = 750;

    /**
     * Bound to the looper of the thread that creates the view. The message's arg1 is never set, so
     * the base filter always receives keyCode 0.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            AutoCompleteWithLoader.super.performFiltering((CharSequence)msg.obj, msg.arg1);
        }
    };

    /**
     * Delay in milliseconds before filtering; it is 750 unless setAutoCompleteDelay changes it.
     */
    private int mAutoCompleteDelay = DEFAULT_AUTOCOMPLETE_DELAY;

    /**
     * Stays null until setLoadingIndicator is called; both callbacks check for null first.
     */
    private ProgressBar mLoadingIndicator;

    public AutoCompleteWithLoader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFilterComplete(int count) {
        if(mLoadingIndicator != null) {
            mLoadingIndicator.setVisibility(GONE);
        }
        super.onFilterComplete(count);
    }

    @Override
    protected void performFiltering(CharSequence text, int keyCode) {
        if(mLoadingIndicator != null) {
            mLoadingIndicator.setVisibility(VISIBLE);
        }
        // Debounce: only the last text change within the delay gets filtered
        mHandler.removeMessages(MESSAGE_TEXT_CHANGED);
        // With the default 750 ms, typing a, b and c 200 ms apart filters only "abc", 750 ms after
        // the c.
        mHandler.sendMessageDelayed(mHandler.obtainMessage(MESSAGE_TEXT_CHANGED, text), mAutoCompleteDelay);
    }

    public void setAutoCompleteDelay(int autoCompleteDelay) {
        // A new delay takes effect from the next text change; a message already queued keeps its
        // old delay.
        mAutoCompleteDelay = autoCompleteDelay;
    }

    public void setLoadingIndicator(ProgressBar progressBar) {
        mLoadingIndicator = progressBar;
    }
}
