/*
 * Identifies a traffic item by city code, code and name plus an int graphic flag, and moves
 * between Android components as a Parcelable. FaveriterEntity and MetaDataEntity build it through
 * the four-argument constructor.
 */
package com.pelbevan.icloud.traffic.meta.entities;

import android.os.Parcel;
import android.os.Parcelable;

public class TrafflcLibraryEntity implements Parcelable {
	public String cityCode;
	public String code;
	public String name;
	/**
	 * 0 means graphic and any other value means not, so an instance made with no arguments reports
	 * graphic.
	 */
	private int isGraphic = 0;

	public TrafflcLibraryEntity() {
	}

	public TrafflcLibraryEntity(String cityCode, String code, String name,
			int isGraphic) {
		this.cityCode = cityCode;
		this.code = code;
		this.name = name;
		this.isGraphic = isGraphic;
	}

	public boolean isGraphic() {
		return isGraphic == 0;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order cityCode, code, name, isGraphic must match the reads in
		// createFromParcel.
		dest.writeString(cityCode);
		dest.writeString(code);
		dest.writeString(name);
		dest.writeInt(isGraphic);
	}

	public static Parcelable.Creator<TrafflcLibraryEntity> CREATOR = new Creator<TrafflcLibraryEntity>() {
		@Override
		public TrafflcLibraryEntity createFromParcel(Parcel source) {
			TrafflcLibraryEntity trafficLibraryEntity = new TrafflcLibraryEntity();
			trafficLibraryEntity.cityCode = source.readString();
			trafficLibraryEntity.code = source.readString();
			trafficLibraryEntity.name = source.readString();
			trafficLibraryEntity.isGraphic = source.readInt();
			return trafficLibraryEntity;
		}

		@Override
		public TrafflcLibraryEntity[] newArray(int size) {
			// A negative size gives an empty array.
			return new TrafflcLibraryEntity[Math.max(size, 0)];
		}
	};

}
