/*
 * Binds a context to ShopService and keeps the bound service for getService. If the binding
 * context implements ShopServiceConnectionCallback, it is told once when the connection arrives.
 */
package de.obviza.vtrainer.base;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import de.obviza.services.ShopService;

public class ShopServiceConnectionHelper {

	private ShopService mService;
	private ShopServiceConnectionCallback mCallback;

	public ShopService getService() {
		return mService;
	}

	public void bind(Context context) {
		// bind to the shop service
		context.bindService(new Intent(context, ShopService.class),
				mServiceConnection, Context.BIND_AUTO_CREATE);

		try {
			// The cast throws for a context that does not implement the callback; the exception is
			// swallowed and the assignment is skipped.
			mCallback = (ShopServiceConnectionCallback) context;
		} catch (Exception e) {

		}
	}

	public void unbind(Context context) {
		context.unbindService(mServiceConnection);
	}

	public static interface ShopServiceConnectionCallback {

		void onServiceConnected(ShopService service);
	}

	// service connection for communication with shop service
	private ServiceConnection mServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(final ComponentName pClassName,
				final IBinder pService) {
			// the public interface of ShopService
			mService = ((ShopService.ShopServiceBinder) pService).getService();

			if (mCallback != null) {
				mCallback.onServiceConnected(mService);
			}
			// Cleared after delivery, so each bind notifies at most once.
			mCallback = null;

		}

		@Override
		public void onServiceDisconnected(final ComponentName pClassName) {
			// From here, getService returns null until the service connects again.
			mService = null;
		}
	};

}
