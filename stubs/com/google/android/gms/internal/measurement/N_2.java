// Stand-in for the Play services binder proxy base: only the members this project calls.
package com.google.android.gms.internal.measurement;

import android.os.IBinder;
import android.os.IInterface;

public class N_2 implements IInterface {
    private final IBinder remote;

    public N_2(IBinder remote, String descriptor, int flags) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }
}
