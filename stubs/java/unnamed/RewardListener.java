// Stand-in for an internal type of the Google Mobile Ads SDK (not served): a listener of rewards.
package unnamed;

public interface RewardListener {
}
