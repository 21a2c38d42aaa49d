/*
 * Formats the given class name with the line number of an exception's top stack frame, for example
 * com.x.Foo : 42, or uses -1 when the trace is empty.
 */
package cn.evtalia.trafficmap.util;

/**
 * 
 * 异常捕获处理类
 * 
 */
public class ExceptionSolve {

	/**
	 * 打印异常信息错误行
	 * 
	 * @param e
	 * @return
	 */
	public static String getLineNumber(Exception e, Class<?> tempClass) {
		StackTraceElement[] stackTrace = e.getStackTrace();
		if (stackTrace != null && stackTrace.length != 0) {
			return tempClass.getName() + " : " + stackTrace[0].getLineNumber();
		} else {
			return tempClass.getName() + " : " + -1;
		}
	}
}
