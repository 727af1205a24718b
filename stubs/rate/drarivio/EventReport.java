// Stand-in for the event-report client: no event server here, so send() only logs the collected pairs.
package rate.drarivio;

import android.content.Context;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public class EventReport {
	private static final String TAG = "EventReport";
	private final Map<String, String> values = new LinkedHashMap<String, String>();

	public void put(String key, String value) {
		values.put(key, value);
	}

	public void send(Context c) {
		Log.d(TAG, "event " + values);
	}
}
