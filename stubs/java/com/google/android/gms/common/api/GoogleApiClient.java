// Stand-in for Play services' GoogleApiClient: connect() succeeds at once and reports onConnected.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

public class GoogleApiClient {

	public interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);

		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	private final Context mContext;
	private final ConnectionCallbacks mCallbacks;
	private boolean mConnected;

	private GoogleApiClient(Context context, ConnectionCallbacks callbacks) {
		mContext = context;
		mCallbacks = callbacks;
	}

	/** The context the client was built with (read by the location stand-in). */
	public Context getContext() {
		return mContext;
	}

	public void connect() {
		mConnected = true;
		if (mCallbacks != null) {
			// Runs before connect() returns; Play services reports it later.
			mCallbacks.onConnected(null);
		}
	}

	public boolean isConnected() {
		return mConnected;
	}

	public void disconnect() {
		mConnected = false;
	}

	public static final class Builder {
		private final Context mContext;
		private ConnectionCallbacks mCallbacks;

		public Builder(Context context) {
			mContext = context;
		}

		public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
			mCallbacks = callbacks;
			return this;
		}

		/** Kept for the call chain; the stand-in never fails to connect. */
		public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
			return this;
		}

		/**
		 * api is ignored.
		 */
		public Builder addApi(Api api) {
			return this;
		}

		public GoogleApiClient build() {
			return new GoogleApiClient(mContext, mCallbacks);
		}
	}
}
