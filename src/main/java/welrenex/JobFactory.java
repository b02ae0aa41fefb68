package welrenex;

/**
 * Builds the JobQueue job for one keyed item.
 */
public interface JobFactory<JobType extends KeyedItem> {
	LogEventContent createJob(JobType keyedItem);
}
