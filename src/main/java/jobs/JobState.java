/*
 * Two-valued state in which only ACTIVE lets JobScheduler.update index a job.
 */
package jobs;

public enum JobState {
    ACTIVE, INACTIVE;

    public boolean isActive() {
        return this == ACTIVE;
    }
}
