/*
 * Stand-in for an ad network's full-screen (interstitial) ad. No ad service is reached from
 * here: load never gets an ad, so isLoaded stays false and show has nothing to show.
 */
package ads;

public class InterstitialAd {

	private boolean loaded = false;

	public void load() {
		loaded = false;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
	}
}
