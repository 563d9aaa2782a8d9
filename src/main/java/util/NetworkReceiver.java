package util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.compat.ActionRunner;

/** On each broadcast, reads the network type (ActionRunner kind 17) on the observer's executor. */
public final class NetworkReceiver extends BroadcastReceiver {
    public final NetworkTypeObserver owner;
    public final int kind;

    public NetworkReceiver(NetworkTypeObserver owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        owner.executor.execute(new ActionRunner(this, context, 17));
    }
}
