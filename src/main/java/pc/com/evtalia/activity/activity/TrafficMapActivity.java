package pc.com.evtalia.activity.activity;

/**
 * Adds nothing to BaseMapActivity and behaves exactly as its superclass.
 */
public class TrafficMapActivity extends BaseMapActivity {

	
}
