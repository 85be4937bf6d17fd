package com.lorlevex.widget;

import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.View;

import com.lorlevex.ActionState;
import com.lorlevex.AppKeyTask;
import com.lorlevex.SdkStatus;
import com.lorlevex.util.NetworkUtils;

/**
 * The Class LorleVexPopup.
 */
final public class LorleVexPopup extends View {
	
    /**
     * Static, so the key is shared by every instance.
     */
    private static String appKey;
    private boolean testMode;
    
    /**
     * Instantiates a new LorleVex popup.
     *
     * @param context the context
     */
    public LorleVexPopup(Context context, String appKey) {
		super(context);
		setAppKey(appKey);
	}
    
	/**
	 * Instantiates a new LorleVex popup.
	 * 
	 * @param context
	 *            the context
	 * @param attrs
	 *            the attrs
	 */
	public LorleVexPopup(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(attrs);
	}

    public LorleVexPopup(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		readAttributes(attrs);
	}
	
	private void readAttributes(AttributeSet attrs) {
		// The test flag is read first, since setAppKey starts the key check with it.
		int flag = NetworkUtils.findAttribute(attrs, "test");
		if (flag > 0) {
			testMode = attrs.getAttributeBooleanValue(flag, false);
		}
		int attr = NetworkUtils.findAttribute(attrs, "app_key");
		// Only a positive index is read.
		if (attr > 0) {
			setAppKey(attrs.getAttributeValue(attr));
		}
	}
    
    /**
     * Sets the app key.
     *
     * @param appKey the new app key
     */
    synchronized public void setAppKey(String appKey) {
        // Only the first non-null key is kept, saved and registered; later keys are ignored.
        if (this.appKey == null && appKey != null) {
            this.appKey = appKey;
            NetworkUtils.saveAppKey(getContext(), this.appKey);
            NetworkUtils.registerAppKey(getContext(), this.appKey);
        }
        // The task runs only when online and the status is ENABLED. The status is set to DISABLED
        // first, so repeated calls start no second task.
        if (NetworkUtils.isConnected(getContext())) {
        	if (SdkStatus.ENABLED.equals(ActionState.getStatus())) {
        		ActionState.setStatus(SdkStatus.DISABLED);
        		AppKeyTask task = AppKeyTask.getInstance(getContext(), this, true, testMode);
        		// An instance that is already running is not executed again.
        		if (!task.getStatus().equals(AsyncTask.Status.RUNNING)) {
        			task.execute(new String[] {this.appKey});
        		}
        	}
        }
    }
}
