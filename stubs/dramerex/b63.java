// Stand-in for the ads SDK's loaded banner ad implementation; no ad server is reached.
package dramerex;

import unnamed.LoadedAd;

public class b63 implements LoadedAd {
    public n13 e;
}
