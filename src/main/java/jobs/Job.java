package jobs;

/**
 * Mutable job record that JobScheduler indexes under its current step's id.
 */
public final class Job {
    public JobStep currentStep;
    public Runnable onStepChanged;
}
