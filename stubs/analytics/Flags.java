// Stand-in for the analytics library's flags: only the members this project calls.
package analytics;

public final class Flags {
    // Trigger URIs older or newer than this many milliseconds are purged; 0 turns the purge off.
    public static final Flag triggerUriMaxAge = new Flag(14 * 86400000L);

    public static final class Flag {
        private final long value;

        Flag(long value) {
            this.value = value;
        }

        public long get(Long override) {
            return override != null ? override : value;
        }
    }
}
