/*
 * Immutable step with an id that JobScheduler uses as its map key, an action, and an owner whose
 * state decides whether the job is indexed.
 */
package jobs;

import app.compat.JobOwner;

public final class JobStep {
    private final Object id;
    public final Runnable action;
    public final JobOwner owner;

    public JobStep(Object id, Runnable action, JobOwner owner) {
        this.id = id;
        this.action = action;
        this.owner = owner;
    }

    public Object id() {
        return id;
    }
}
