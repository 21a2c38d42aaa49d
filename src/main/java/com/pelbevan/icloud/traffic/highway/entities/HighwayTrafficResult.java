/*
 * Holds one highway traffic reply: the report time string and two segment lists, each annotated to
 * be filled from the segment entries of its paired string field.
 */
package com.pelbevan.icloud.traffic.highway.entities;

import com.bean.BeanReflect;
import com.pelbevan.icloud.drawer.Segment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class HighwayTrafficResult {

    // 报文生成时间 的字符串
    public String timeStamp;

    @BeanReflect(format = Segment.class, key = "segment", to = "rroadList")
    public String rroad;

    // 解析的另外一种数据结构类型
    public List<Segment> rroadList;

    @BeanReflect(format = Segment.class, key = "segment", to = "froadList")
    public String froad;

    public List<Segment> froadList;

    private SimpleDateFormat str2DateFormater = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
    private SimpleDateFormat date2StrFormater = new SimpleDateFormat("HH:mm", Locale.getDefault());

    /**
     * Parses the yyyyMMddHHmmss text and keeps only the hour and minute; a null or unparsable
     * timeStamp gives an empty string.
     */
    public String getTimeStamp() {
        String time = "";
        try {
            Date date = str2DateFormater.parse(timeStamp);
            time = date2StrFormater.format(date);
        } catch (Exception e) {
        }

        return time;
    }
}
