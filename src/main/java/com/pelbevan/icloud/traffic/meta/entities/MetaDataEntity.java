/*
 * Carries one place record, typed by the DateType codes, that moves between Android components as
 * a Parcelable and can be turned into a TrafflcLibraryEntity. Whether it is graphic depends only
 * on roadType, and toDetail encodes that as 0 for graphic and 1 otherwise, which is what
 * TrafflcLibraryEntity.isGraphic expects.
 */
package com.pelbevan.icloud.traffic.meta.entities;

import android.os.Parcel;
import android.os.Parcelable;

public class MetaDataEntity implements Parcelable {
	public interface DateType {
		public static final int BUSSNESS = 200; // 商圈
		public static final int TOURST = 202; // 景点
		public static final int CROSS = 201; // 路口
		public static final int ROAD = 203; //道路
	}

	public int _id;
	public String id;
	public String box;
	public String centerxy;
	public String name_py;
	public String description;
	public String name;
	public String direction;
	public String roadClass;
	public String roadType;
	public String cityCode;
	/**
	 * Holds one of the DateType codes.
	 */
	public int type;

	/**
	 * Only a roadType of exactly "A" is non-graphic; null or any other value counts as graphic.
	 */
	public boolean isGraphic() {
		return !"A".equals(roadType);
	}
	
	public TrafflcLibraryEntity toDetail() {
		return new TrafflcLibraryEntity(cityCode, id, name, isGraphic() ? 0
				: 1);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Fields are written in a fixed order. createFromParcel must read them back in the same
		// order and with the same int or string kind, or every later field shifts.
		dest.writeInt(_id);
		dest.writeString(id);
		dest.writeString(box);
		dest.writeString(centerxy);
		dest.writeString(name_py);
		dest.writeString(description);
		dest.writeString(name);
		dest.writeString(direction);
		dest.writeString(roadClass);
		dest.writeString(roadType);
		dest.writeString(cityCode);
		dest.writeInt(type);
	}

	public static final Parcelable.Creator<MetaDataEntity> CREATOR = new Creator<MetaDataEntity>() {
		@Override
		public MetaDataEntity createFromParcel(Parcel source) {
			MetaDataEntity m = new MetaDataEntity();
			m._id = source.readInt();
			m.id = source.readString();
			m.box = source.readString();
			m.centerxy = source.readString();
			m.name_py = source.readString();
			m.description = source.readString();
			m.name = source.readString();
			m.direction = source.readString();
			m.roadClass = source.readString();
			m.roadType = source.readString();
			m.cityCode = source.readString();
			m.type = source.readInt();
			return m;
		}

		@Override
		public MetaDataEntity[] newArray(int size) {
			// A negative size is clamped to 0 instead of throwing NegativeArraySizeException.
			return new MetaDataEntity[Math.max(size, 0)];
		}
	};
}
