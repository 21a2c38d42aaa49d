/*
 * Produces upper-case initial letters for a city name by reading its GB2312 encoding, and compares
 * strings character by character. getFirstLetter maps each two-byte GB2312 character onto one of
 * the letter boundaries in the two parallel tables. The public compareStr walks both strings
 * position by position through the private overload.
 */
package cn.evtalia.frame.util;

import android.text.TextUtils;

import cn.evtalia.trafficmap.modul.metadatamgr.CityData;

/**
 * 汉字转拼音类
 */

public class LetterUtils {

	/**
	 * Letters matching the ranges in li_SecPosValue; entry j covers codes from li_SecPosValue[j]
	 * up to but not including li_SecPosValue[j + 1].
	 */
	private static final String[] lc_FirstLetter = { "a", "b", "c",
			"d", "e", "f", "g", "h", "j", "k", "l", "m", "n", "o",
			"p", "q", "r", "s", "t", "w", "x", "y", "z" };

	/**
	 * Holds 24 ascending boundaries for the 23 letters; the last value closes the final range.
	 */
	private static final int[] li_SecPosValue = { 1601, 1637, 1833,
			2078, 2274, 2302, 2433, 2594, 2787, 3106, 3212, 3472,
			3635, 3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684,
			4925, 5249, 5590 };

	/**
	 * 返回城市名称的首字母
	 * 
	 * @param cd
	 * @return
	 */
	public static String getFirstLetter(CityData cd) {
		try {
			if (cd == null || TextUtils.isEmpty(cd.getCityName())
					|| TextUtils.isEmpty(cd.getCityName().trim())) {
				return "";
			}

			StringBuffer result = new StringBuffer();

			// Re-reading the GB2312 bytes as ISO8859-1 turns each byte into one char from 0 to
			// 255, so a two-byte character becomes two chars.
			String chinese = new String(cd.getCityName().getBytes(
					"GB2312"), "ISO8859-1");

			// A name that encodes to a single byte skips this block and ends with an empty string.
			if (chinese.length() > 1) // 判断是否为汉字字符
			{
				for (int i = 0; i < chinese.length();) {
					int li_SectorCode = (int) chinese.charAt(i++);
					// Bytes below 128 are ASCII and are copied as they are, consuming one char.
					if (li_SectorCode < 128) {
						result.append((char) li_SectorCode);
						continue;
					}
					int li_PositionCode = (int) chinese.charAt(i++);
					// Subtracting 160 from each byte gives section and position; bytes 177 and 177
					// give 17 * 100 + 17 = 1717, which lies in [1637, 1833), so index 1 appends
					// "B".
					li_SectorCode = li_SectorCode - 160;
					li_PositionCode = li_PositionCode - 160;
					int li_SecPosCode = li_SectorCode * 100
							+ li_PositionCode;
					if (li_SecPosCode > 1600 && li_SecPosCode < 5590) {
						// Every code from 1601 to 5589 falls into exactly one range, so a letter
						// is always appended here.
						for (int j = 0; j < 23; j++) {
							if (li_SecPosCode >= li_SecPosValue[j]
									&& li_SecPosCode < li_SecPosValue[j + 1]) {
								result.append(lc_FirstLetter[j]
										.toUpperCase().substring(0, 1));
								break;
							}
						}
					} else {
						// Codes outside the table are decoded back from their two GB2312 bytes and
						// appended as the original character.
						result.append(
								new String(chinese.substring(i - 2, i).getBytes("ISO8859-1"), "GB2312"));
					}
				}
				return result.toString();
			}

		} catch (Exception e) {
		}

		// Reached for one-byte names and for any exception thrown above.
		return "";
	}
	
	/**
	 * @Description 比较字符串大小
	 * @param lstr
	 * @param rstr
	 * @return
	 */
	public static int compareStr( String lstr, String rstr ) {		
		int retVal = 0;
		// An empty lstr yields -1 even when rstr is also empty.
		if( TextUtils.isEmpty( lstr ) ) {
			retVal = -1;
		} else if( TextUtils.isEmpty( rstr ) ) {
			retVal = 1;
		} else {
			// tlen is the longer length, so a shorter string that is a prefix of the other is
			// decided at the first missing position.
			int tlen = 0;
			if( lstr.length() > rstr.length() ) {
				tlen = lstr.length();
			} else {
				tlen = rstr.length();
			}
			if( !TextUtils.isEmpty( lstr ) && !TextUtils.isEmpty( rstr ) ) {
				// Stops at the first position that differs, so the result is always -1, 0 or 1;
				// "ab" against "abc" is equal at 0 and 1 and gives -1 at 2.
				for( int i = 0; retVal == 0 && i < tlen; i++ ) {
					retVal = compareStr( lstr, rstr, i );
				}			
			}
		}
		return retVal;
	}

	
	/**
	 * @Description 比较字符串大小
	 * @param lstr
	 * @param rstr
	 * @param i
	 * @return
	 */
	private static int compareStr( String lstr, String rstr, int i ) {
		// Default -1 covers the position lying past the end of lstr.
		int retVal = -1;
		if( lstr.length() > i ) {
			if( rstr.length() <= i ) {
				retVal = 1;
			} else {
				char lc = lstr.charAt( i );
				char rc = rstr.charAt( i );
				if( lc < rc ) {
					retVal = -1;
				} else if( lc > rc ) {
					retVal = 1;
				} else {
					retVal = 0;
				}
			}
		}
		return retVal;
	}

}
