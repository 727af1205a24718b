/*
 * Queues redraws: refresh posts message 1, and the handler calls invalidate on the looper of the
 * thread that created this view.
 */
package com.drarivio;

import android.os.Handler;
import android.os.Message;
import android.widget.FrameLayout;

public class BellsView extends FrameLayout {
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 1: redraw.
            invalidate();
        }
    };
    public void refresh(){
    	handler.sendEmptyMessage(1);
    }
    protected BellsView(){	
        super(null);
    }
}
