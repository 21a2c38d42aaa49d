package pc.trafficmap.protocol.safetyWarning;

/**
 * 安全预警结果 (the JSON reply of getSafetyWarningInfo.service). No caller reads a member yet, and
 * the reply's keys are not known, so it has no fields.
 */
public class SafetyBean {

}
