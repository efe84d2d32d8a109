package OEOM;

/**
 * Plays the workflow process's part, calling the job that its first argument names.
 */
public class WorkflowProcess {

	public static void main(String[] args) throws Exception {
		TraceWorkFlowFailure trace = new TraceWorkFlowFailure();
		if ("updateFailure".equals(args[0])) {
			trace.updateFailure(args[1], args[2], args[3], args[4], args[5], Integer.parseInt(args[6]), args[7], args[8], args[9], args[10]);
		} else {
			trace.resetOverdueDate(args[1], args[2]);
		}
	}
}
