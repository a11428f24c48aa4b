// Stand-in for a task-queue library's queue; plain field.
package unnamed;

public class WorkQueue {
    public String name;
}
