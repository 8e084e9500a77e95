// Stand-in for an internal type of the Google Mobile Ads SDK (not served): the marker argument of TaskBuilder's second constructor.
package unnamed;

public final class TaskBuilderToken {
}
