// Stand-in for the SCAR adapter's ad metadata: only the members this project calls.
package metadata;

public final class AdMetadata {
    public final String adUnitId;

    public AdMetadata(String adUnitId) {
        this.adUnitId = adUnitId;
    }
}
