/*
 * Holds one road crossing: its id, name and pinyin, a centre point, a boundary box of points, and
 * direction and description text. The string fields start as null. Each field has a plain getter
 * and setter, with no parsing or checks.
 */
package cn.evtalia.trafficmap.modul.metadatamgr;

import pc.trafficmap.util.CDPoint;

/**
 * 路口信息
 * 
 */
public class CrossInfo {
	private String id = null;
	private String name = null;
	private String namePy = null;
	private CDPoint centrePoint;
	private CDPoint[] box;
	private String direction = null;
	private String description = null;
	
	public String getId() {
		return id;
	}
	public void setId(String crossId) {
		this.id = crossId;
	}
	public String getName() {
		return name;
	}
	public void setName(String crossName) {
		this.name = crossName;
	}
	
	public String getNamePy() {
		return namePy;
	}
	public void setNamePy(String namePy) {
		this.namePy = namePy;
	}
	public CDPoint getCentrePoint() {
		return centrePoint;
	}
	public void setCentrePoint(CDPoint centrePoint) {
		this.centrePoint = centrePoint;
	}
	/**
	 * Returns the stored array itself, so changes made by the caller affect this object.
	 */
	public CDPoint[] getBox() {
		return box;
	}
	public void setBox(CDPoint[] box) {
		this.box = box;
	}
	public String getDirection() {
		return direction;
	}
	public void setDirection(String direction) {
		this.direction = direction;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}	
	
}
