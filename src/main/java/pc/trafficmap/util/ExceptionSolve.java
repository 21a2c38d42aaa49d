/*
 * Builds a "ClassName : line" label from an exception's top stack frame.
 */
package pc.trafficmap.util;

/**
 * 异常处理工具类
 * 
 *
 */
public class ExceptionSolve {
public static String getLineNumber(Exception e,Class<?> tempClass){
    StackTraceElement[] trace = e.getStackTrace();  
    // With no frames, the label ends in -1.
    if(trace==null||trace.length==0)return tempClass.getName()+" : -1";
    return tempClass.getName()+" : "+trace[0].getLineNumber();  
}
}
