// Stand-in for a task-queue library's runner (holder of its logger); plain field.
package unnamed;

import java.util.logging.Logger;

public final class QueueRunner {
    public static final Logger logger = Logger.getLogger(QueueRunner.class.getName());
}
