package pc.trafficmap.bean;

/**
 * 网络状态提示框
 */
public interface INetWorkStatusDialog {
}
