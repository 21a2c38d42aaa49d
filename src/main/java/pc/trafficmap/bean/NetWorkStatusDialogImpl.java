package pc.trafficmap.bean;

/**
 * 网络状态提示框的实现，由 IocContainer 以单例绑定到 INetWorkStatusDialog
 */
public class NetWorkStatusDialogImpl implements INetWorkStatusDialog {

	public NetWorkStatusDialogImpl() {
	}
}
