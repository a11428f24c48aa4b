// Stand-in for the ads SDK's loaded banner ad; no ad server is reached.
package unnamed;

public interface LoadedAd {
}
