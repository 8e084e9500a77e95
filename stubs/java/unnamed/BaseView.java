// Stand-in for a type of unidentified origin that a first-commit file names; type only.
package unnamed;

public interface BaseView {
}
