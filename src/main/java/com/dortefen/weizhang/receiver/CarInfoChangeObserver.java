/*
 * Lets an Activity or Fragment react to car info changes. sendCarInfoChangeBroadcast sends the
 * car_info_change action with a long car_id extra. An observer whose register() has been called
 * passes each such intent to its listener. register and unregister act on the same Activity and
 * must be paired.
 */
package com.dortefen.weizhang.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;

public class CarInfoChangeObserver {

	public interface CarInfoChangeListener {
		
		public void onCarInfoChanged(Context context, Intent intent);
	}
	
	class CarInfoReceiver extends BroadcastReceiver {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// The listener is called without a null check, so setListener has to run before any
			// broadcast arrives.
			listener.onCarInfoChanged(context, intent);
		}
	}
	
	private Activity activity;
	
	private IntentFilter filter;
	
	private CarInfoReceiver receiver;

	private CarInfoChangeListener listener;
	
	public CarInfoChangeObserver(Activity activity) {
		this.activity = activity;
		filter = new IntentFilter();
		filter.addAction("com.dortefen.weizhang.action.car_info_change");
		receiver = new CarInfoReceiver();
	}
	
	public CarInfoChangeObserver(Fragment fragment) {
		this(fragment.getActivity());
	}
	
	public void register() {
		activity.registerReceiver(receiver, filter);
	}
	
	public void setListener(CarInfoChangeListener listener) {
		this.listener = listener;
	}
	
	public void unregister() {
		if (receiver != null && activity != null) {			
			try {
				// Failures here, such as unregistering a receiver that was never registered, are
				// logged and swallowed.
				activity.unregisterReceiver(receiver);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public static void sendCarInfoChangeBroadcast(long carId, Context context) {
		Intent intent = new Intent();
		intent.setAction("com.dortefen.weizhang.action.car_info_change");
		intent.putExtra("car_id", carId);
		context.sendBroadcast(intent);
	}
}
