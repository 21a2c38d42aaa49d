/*
 * Renders a road's segments as a vertical strip diagram on a new ARGB_8888 bitmap. Nodes are
 * stacked down the centre. The gap above node i shows its front-direction traffic and the gap
 * below shows its rear-direction traffic, each coloured by status text or, without data, covered
 * by a placeholder image. Segment names alternate right and left of the nodes, with up or down
 * arrows.
 */
package cn.evtalia.trafficmap.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import pc.trafficmap.modul.trafficmgr.SegmentBean;

import java.util.List;

import pc.com.evtalia.activity.R;

/**
 * 描述：绘制路况BitMap
 */
public class RoadTrafficDraw {

	private final String TRAFFIC_JAM = "拥堵";
	private final String TRAFFIC_AMBLE = "缓行";
	private final String TRAFFIC_UNIMPEDED = "畅通";
	private final String TRAFFIC_NULL = "无数据";
	
	private Context context;
	
	public RoadTrafficDraw(Context context) {
		this.context = context;
	}
	
	public Bitmap drawRoadBitmap(List<SegmentBean> masSegmentList) {
		// Non-positive sizes select the screen-width branch below.
		return drawRoadBitmap(masSegmentList, -1, -1);
	}
	
	/**
	 * 绘制路况图片
	 * @param masSegmentList
	 * @return
	 */
	public Bitmap drawRoadBitmap(List<SegmentBean> masSegmentList, int width, int height) {
		System.out.println("width:"+width+" height:"+height);
		if(masSegmentList == null || masSegmentList.size() <= 0)
			return null;
		
		Bitmap upBmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.road_traffic_up);
		Bitmap downBmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.road_traffic_down);
		Bitmap roadNodeBmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.road_node);
		Bitmap roadTrafficBmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.road_traffic_unknown);
		
		Paint jamPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		jamPaint.setColor(context.getResources().getColor(R.color.lk_red));
		Paint amblePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		amblePaint.setColor(context.getResources().getColor(R.color.lk_yellow));
		Paint unImpededPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		unImpededPaint.setColor(context.getResources().getColor(R.color.lk_green));
		Paint nullPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		nullPaint.setColor(0xFF999999);
		
		Paint stNamePaint = new Paint(); //路段名画笔
		stNamePaint.setTextSize(23);
		stNamePaint.setColor(Color.WHITE);
		stNamePaint.setAntiAlias(true); //抗锯齿
		
		Paint speedPaint = new Paint(); //速度画笔
		speedPaint.setTextSize(18);
		speedPaint.setColor(Color.WHITE);
		speedPaint.setAntiAlias(true); //抗锯齿
		
		int nodeHeight = roadNodeBmp.getHeight();
		int nodeWidth = roadNodeBmp.getWidth();
		int roadHeight = roadTrafficBmp.getHeight();
		int roadWidth = roadTrafficBmp.getWidth();
		int segmentNum = masSegmentList.size();
		int top = 10;
		
		// Default height is a 40 px margin plus one road-and-node step per gap, but never less
		// than the screen width. For example, road 60, node 20 and 5 segments give 40+80*4 = 360,
		// raised to 720 on a 720 px wide screen.
		int bmpHeight = 20*2 + (roadHeight+nodeHeight)*(segmentNum-1);
		if(bmpHeight < context.getResources().getDisplayMetrics().widthPixels)
			bmpHeight = context.getResources().getDisplayMetrics().widthPixels;
		
		Bitmap bitmap = null;
		if(width > 0 && height > 0) {
			// Stretches the road gaps so the nodes fill the given height. For example, height 500,
			// node 20 and 5 segments give (500-40)/4-20 = 95. With a single segment the drawable's
			// own height is kept.
			if(segmentNum > 1)
				roadHeight = (height - 20*2)/(segmentNum-1) - nodeHeight;
			bitmap =  Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		}else {
			bitmap =  Bitmap.createBitmap(context.getResources().getDisplayMetrics().widthPixels,
					 bmpHeight, Bitmap.Config.ARGB_8888);
		}
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(context.getResources().getColor(R.color.drawbmpbg));
		//每个节点放在中间
		int nodeX = canvas.getWidth()/2 - roadNodeBmp.getWidth()/2;
		int roadY = roadHeight+nodeHeight;
		int upX = canvas.getWidth()/2 + nodeWidth/2;
		int downX = canvas.getWidth()/2 - nodeWidth/2 - downBmp.getWidth() + 2;
		int frontRoadX = canvas.getWidth()/2 + nodeWidth/2 - roadWidth - 5;
		int rearRoadX = canvas.getWidth()/2 - nodeWidth/2 + roadWidth -8;
		
		for(int i=0;i<segmentNum;i++) {
			//绘制路段及路段上路况
			SegmentBean segmentBean = masSegmentList.get(i);
			//绘制Node点
			canvas.drawBitmap(roadNodeBmp, nodeX, i*roadY + top, null);
			//绘制前进方向的路况
			int top1 = i * nodeHeight + (i - 1) * roadHeight + top;
			// top1 is the bottom edge of node i-1, so the front rectangle fills the gap between
			// node i-1 and node i. top2 below is the bottom edge of node i, so the rear rectangle
			// fills the gap beneath it.
			if(segmentBean.getFroadBean() != null) {
				String status1 = segmentBean.getFroadBean().getTraffic_status();
				Paint paint = null;
				// Status text is matched exactly, and anything other than the three known values,
				// null included, gets the grey paint.
				if(TRAFFIC_JAM.equals(status1))
					paint = jamPaint;
				else if(TRAFFIC_AMBLE.equals(status1))
					paint = amblePaint;
				else if(TRAFFIC_UNIMPEDED.equals(status1))
					paint = unImpededPaint;
				else
					paint = nullPaint;
				canvas.drawRect(frontRoadX, top1, frontRoadX + roadWidth, top1 + roadHeight, paint);
			}else {
				// The placeholder goes only where a gap exists: above every node but the first
				// here, and below every node but the last for the rear lane.
				if(i>0)
					canvas.drawBitmap(roadTrafficBmp, frontRoadX, top1, null);
			}
			//绘制后退方向的路况
			int top2 = i * roadHeight + (i + 1) * nodeHeight + top;
			if(segmentBean.getRroadBean() != null) {
				String status2 = segmentBean.getRroadBean().getTraffic_status();
				Paint paint = null;
				if(TRAFFIC_JAM.equals(status2))
					paint = jamPaint;
				else if(TRAFFIC_AMBLE.equals(status2))
					paint = amblePaint;
				else if(TRAFFIC_UNIMPEDED.equals(status2))
					paint = unImpededPaint;
				else
					paint = nullPaint;
				canvas.drawRect(rearRoadX, top2, rearRoadX + roadWidth, top2 + roadHeight, paint);
			}else {
				if(i<segmentNum-1)
					canvas.drawBitmap(roadTrafficBmp, rearRoadX, top2, null);
			}
			
			if(i%2 == 0) {
				int top3 = i * roadHeight + (i + 1) * nodeHeight + top;
				//绘制上侧箭头及路段名
				if(i + 1 < segmentNum)
					canvas.drawBitmap(upBmp, upX, top3, null);
				canvas.drawText(segmentBean.getSegmentname(), upX + 5, top3, stNamePaint);
			}else {
				if(i + 1 < segmentNum) {
					// Places the down arrow so its bottom edge meets the top of node i+1.
					int down = (i + 1) * (roadHeight + nodeHeight) + top - downBmp.getHeight();
					canvas.drawBitmap(downBmp, downX, down, null);
				}
				// Right-aligns the name to the left of the node by reckoning 23 px per character,
				// matching the name paint's text size.
				int down = canvas.getWidth()/2 - nodeWidth/2 - segmentBean.getSegmentname().length()*23 - 5;
				int tp = i * (roadHeight + nodeHeight) + top + nodeHeight;
				canvas.drawText(segmentBean.getSegmentname(), down, tp, stNamePaint);
			}
			
		}
		
		// Only the arrow bitmaps are recycled, after their pixels have been drawn into the result.
		upBmp.recycle();
		downBmp.recycle();
		
		return bitmap;
	}
}
