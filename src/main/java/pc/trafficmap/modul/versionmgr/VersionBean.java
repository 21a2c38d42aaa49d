package pc.trafficmap.modul.versionmgr;

/**
 * 程序版本 (the JSON reply of program_version.service), filled by JsonCommonParse.
 */
public class VersionBean {
	/** 服务器上的版本号, compared with the installed versionCode */
	private Integer version_num;

	public Integer getVersion_num() {
		return version_num;
	}
}
