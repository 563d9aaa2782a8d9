/*
 * Carries the state JobScheduler.update checks before indexing a job.
 */
package app.compat;

import jobs.JobState;

public final class JobOwner {
    public JobState state;
}
