package app.throwable.android

import app.throwable.ThrowableSuppressor

open class AndroidThrowableSuppressor : ThrowableSuppressor() {
    final override fun suppress(cause: Throwable, exception: Throwable) {
        // Below API level 19 the reflective path is used. When sdkInt is null, for example off
        // Android, addSuppressed is called directly.
        @Suppress("KotlinConstantConditions")
        if (SdkVersionHolder.sdkInt != null && SdkVersionHolder.sdkInt!! < 19) {
            super.suppress(cause, exception)
        } else {
            cause.addSuppressed(exception)
        }
    }

    object SdkVersionHolder {
        /**
         * Contains the value of android.os.Build.VERSION.SDK_INT read via reflection, or null
         * when it cannot be read or is not positive.
         */
        @JvmField
        val sdkInt: Int? =
            run {
                // Any failure, a non-Int value, or a value of zero or less yields null.
                runCatching {
                    Class.forName("android.os.Build\$VERSION").getField("SDK_INT").get(null) as? Int
                }.getOrNull()?.takeIf { it > 0 }
            }
    }
}
