/*
 * Holds a task scheduler, a work manager configuration and a map for delayed work. The constructor
 * stores the two collaborators and starts the map empty.
 */
package unnamed;

import java.util.HashMap;

public final class DelayedWorkTracker {

    public static final String TAG = LogTags.tagFor("DelayedWorkTracker");

    public final TaskScheduler taskScheduler;
    public final WorkManagerConfig workManagerConfig;
    public final HashMap delayedWork;


    public DelayedWorkTracker(TaskScheduler taskScheduler, WorkManagerConfig workManagerConfig) {
        this.taskScheduler = taskScheduler;
        this.workManagerConfig = workManagerConfig;
        this.delayedWork = new HashMap<>();
    }
}
