/*
 * Two-step callback contract: a start notice, then the typed result handed back.
 */
package pc.frame.callback;

public interface CallBack<T> {
	abstract void startCallBack();
	abstract void returnCallBack(T t);
}
