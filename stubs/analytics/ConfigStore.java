// Stand-in for the analytics library's config store: only the members this project calls.
package analytics;

public final class ConfigStore {
}
