/*
 * Checks ObjectWrapper.Stub.asInterface in its three cases. null gives null, a binder that is
 * itself a local stub comes back as it is, and any other binder is wrapped in a Proxy whose
 * asBinder returns that binder.
 */
package dynamic

import android.os.Binder
import android.os.IInterface
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ObjectWrapperTest {

    private val descriptor = "com.google.android.gms.dynamic.IObjectWrapper"

    @Test
    fun asInterfaceGivesNullTheLocalObjectOrAProxy() {
        assertNull(ObjectWrapper.Stub.asInterface(null))

        val local = object : ObjectWrapper.Stub(descriptor) {}
        assertSame(local, ObjectWrapper.Stub.asInterface(local))

        val remote = Binder()
        val proxy = ObjectWrapper.Stub.asInterface(remote)
        assertTrue(proxy is Proxy)
        assertSame(remote, proxy.asBinder())

        // A binder with an interface attached under the same descriptor still gets a Proxy, since
        // only a Stub comes back unwrapped.
        val foreign = Binder().apply { attachInterface(IInterface { this }, descriptor) }
        assertTrue(ObjectWrapper.Stub.asInterface(foreign) is Proxy)
    }
}
