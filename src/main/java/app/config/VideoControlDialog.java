/*
 * A dialog that records each touch through TouchRecorder and, when video events are enabled, posts
 * ControlVideoMessageEvent(2) on MessageBus when it is shown and ControlVideoMessageEvent(1) when
 * it is cancelled or dismissed.
 */
package app.config;

import android.app.Dialog;
import android.content.Context;
import android.view.MotionEvent;

import com.liquid.box.message.ControlVideoMessageEvent;

public class VideoControlDialog extends Dialog {
    /**
     * Defaults to true, so the two-argument constructor always posts events.
     */
    private boolean videoEventsEnabled = true;
    public VideoControlDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public VideoControlDialog(Context context, int themeResId, boolean sendVideoEvent) {
        super(context, themeResId);
        this.videoEventsEnabled = sendVideoEvent;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Recording happens before normal dispatch, so touches are captured even when a child view
        // consumes them.
        TouchRecorder.record(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void show() {
        // If super.show throws, the exception is swallowed and no event is posted.
        try {
            super.show();
            if(this.videoEventsEnabled) {
                MessageBus.getInstance().post(new ControlVideoMessageEvent(2));
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void cancel() {
        try {
            // Android's Dialog.cancel calls dismiss, which is overridden below, so a cancel posts
            // event 1 twice.
            super.cancel();
            if(this.videoEventsEnabled) {
	            MessageBus.getInstance().post(new ControlVideoMessageEvent(1));
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
            if(this.videoEventsEnabled) {
                MessageBus.getInstance().post(new ControlVideoMessageEvent(1));
            }
        } catch (Exception e) {
        }
    }
}
