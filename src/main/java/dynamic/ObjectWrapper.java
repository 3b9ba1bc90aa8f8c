package dynamic;

import android.os.IBinder;
import android.os.IInterface;

import common.BinderStub;

public interface ObjectWrapper extends IInterface {
    public static abstract class Stub extends BinderStub implements ObjectWrapper {

        // Returns the local implementation if the binder lives in this process, otherwise wraps it in a proxy.
        public static ObjectWrapper asInterface(IBinder iBinder) {
            // A null binder gives null, not a proxy.
            if (iBinder == null) return null;

            // This is non-null only when the binder's object lives in this process under this
            // exact descriptor.
            IInterface local = iBinder.queryLocalInterface("com.google.android.gms.dynamic.IObjectWrapper");
            // A local object of another type also gets a proxy, which avoids a ClassCastException.
            if (!(local instanceof ObjectWrapper)) {
                return new Proxy(iBinder, "com.google.android.gms.dynamic.IObjectWrapper", 1);
            }

            return (ObjectWrapper) local;
        }

        public Stub(String descriptor) {
            super(descriptor);
        }
    }
}
