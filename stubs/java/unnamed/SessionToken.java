// Stand-in for an internal type of the Google Mobile Ads SDK (not served): the token IBinderProvider takes.
package unnamed;

public interface SessionToken {
}
