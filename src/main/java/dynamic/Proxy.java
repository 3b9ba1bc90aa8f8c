package dynamic;

import android.os.IBinder;

import com.google.android.gms.internal.measurement.N_2;

/**
 * This is the wrapper asInterface returns for binders with no local ObjectWrapper.
 */
public final class Proxy extends N_2 implements ObjectWrapper {
    public Proxy(IBinder iBinder, String str, int i) {
        super(iBinder, str, i);
    }
}
