/*
 * Binder proxy typed as ObjectWrapper; its constructor passes remote binder, descriptor and flags
 * to BaseProxy.
 */
package dynamic;

import android.os.IBinder;

import com.google.android.gms.internal.measurement.BaseProxy;

public final class Proxy extends BaseProxy implements ObjectWrapper {
    public Proxy(IBinder remote, String descriptor, int flags) {
        super(remote, descriptor, flags);
    }
}
