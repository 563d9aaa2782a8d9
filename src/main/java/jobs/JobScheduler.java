package jobs;

import java.util.HashMap;
import java.util.HashSet;

public final class JobScheduler {
    public final HashSet<Job> activeJobs = new HashSet<>();
    public final HashSet<Job> pendingJobs = new HashSet<>();
    public final HashMap<Object, Job> jobsById = new HashMap<>();

    /** Puts the job under its current step's id when that step's owner is active. */
    public synchronized void update(Job job) {
        JobStep step = job.currentStep;
        if (step != null && step.owner != null && step.owner.state.isActive()) {
            jobsById.put(step.id(), job);
        }
    }
}
