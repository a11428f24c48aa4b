// Stand-in for a task-queue library's task; plain field.
package unnamed;

public class QueuedTask {
    public String name;
}
