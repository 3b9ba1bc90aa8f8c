// Stand-in for the analytics library's config client: only the members this project calls.
package analytics;

public final class ConfigClient {
    public ConfigStore configStore;
}
