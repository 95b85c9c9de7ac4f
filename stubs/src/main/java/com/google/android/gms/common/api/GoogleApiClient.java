// Stand-in for Google Play services' GoogleApiClient (not served here). There are no Play
// services on this host, so an auto-managed client reports a failed connection (SERVICE_MISSING)
// to its listener once the activity's main loop runs, as the real one does on a device without
// them.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;

public final class GoogleApiClient {
    public interface OnConnectionFailedListener {
        void onConnectionFailed(@NonNull ConnectionResult result);
    }

    private GoogleApiClient() {
    }

    public static final class Builder {
        private OnConnectionFailedListener listener;

        public Builder(Context context) {
        }

        public Builder addApi(Api<?> api) {
            return this;
        }

        public Builder enableAutoManage(FragmentActivity activity, int clientId, OnConnectionFailedListener listener) {
            this.listener = listener;
            return this;
        }

        public GoogleApiClient build() {
            if (listener != null) {
                final OnConnectionFailedListener failed = listener;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        failed.onConnectionFailed(new ConnectionResult(ConnectionResult.SERVICE_MISSING));
                    }
                });
            }
            return new GoogleApiClient();
        }
    }
}
