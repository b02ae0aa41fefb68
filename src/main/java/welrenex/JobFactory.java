package welrenex;

/**
 * Builds the JobQueue job for one keyed item.
 */
public interface JobFactory<JobType extends KeyedItem> {
	JobQueue.Job createJob(JobType keyedItem);
}
