package pc.trafficmap.map.baidu;

/**
 * 百度瓦片坐标算法类<br>
 * 
 * 此类用于计算百度地图瓦片 因此算法与普通墨卡托算法略有不同<br>
 * 
 * 应用范围：<br>
 * 
 * 1、将经纬度座标转换为条带对应的像素座标<br>
 * 
 */
public class BaiduBlock {
	// 墨卡托坐标的纬向分带界限
	static double MCBAND[] = { 12890594.86, 8362377.87, 5591021.0, 3481989.83,
			1678043.12, 0 };
	// 经纬度的纬度分带界限
	static double LLBAND[] = { 75, 60, 45, 30, 15, 0 };

	// 各分带的坐标转换系数
	double[] mcToLlCoeffs0 = { 1.410526172116255e-8, 0.00000898305509648872,
			-1.9939833816331, 200.9824383106796, -187.2403703815547,
			91.6087516669843, -23.38765649603339, 2.57121317296198,
			-0.03801003308653, 17337981.2 };

	/**
	 * Each coefficient array has ten entries: [0] and [1] give the longitude line a + b*|x|, [2]
	 * to [8] are polynomial terms of degree 0 to 6 in |y| / [9], and [9] is that divisor.
	 */
	double[] mcToLlCoeffs1 = { -7.435856389565537e-9, 0.000008983055097726239,
			-0.78625201886289, 96.32687599759846, -1.85204757529826,
			-59.36935905485877, 47.40033549296737, -16.50741931063887,
			2.28786674699375, 10260144.86 };
	double[] mcToLlCoeffs2 = { -3.030883460898826e-8, 0.00000898305509983578,
			0.30071316287616, 59.74293618442277, 7.357984074871,
			-25.38371002664745, 13.45380521110908, -3.29883767235584,
			0.32710905363475, 6856817.37 };
	double[] mcToLlCoeffs3 = { -1.981981304930552e-8, 0.000008983055099779535,
			0.03278182852591, 40.31678527705744, 0.65659298677277,
			-4.44255534477492, 0.85341911805263, 0.12923347998204,
			-0.04625736007561, 4482777.06 };
	double[] mcToLlCoeffs4 = { 3.09191371068437e-9, 0.000008983055096812155,
			6.995724062e-5, 23.10934304144901, -0.00023663490511,
			-0.6321817810242, -0.00663494467273, 0.03430082397953,
			-0.00466043876332, 2555164.4 };
	double[] mcToLlCoeffs5 = { 2.890871144776878e-9, 0.000008983055095805407,
			-3.068298e-8, 7.47137025468032, -0.00000353937994,
			-0.02145144861037, -0.00001234426596, 0.00010322952773,
			-0.00000323890364, 826088.5 };

	double[] llToMcCoeffs0 = { -0.0015702102444, 111320.7020616939,
			1704480524535203.0, -10338987376042340.0, 26112667856603880.0,
			-35149669176653700.0, 26595700718403920.0, -10725012454188240.0,
			1800819912950474.0, 82.5 };
	double[] llToMcCoeffs1 = { 0.0008277824516172526, 111320.7020463578,
			647795574.6671607, -4082003173.641316, 10774905663.51142,
			-15171875531.51559, 12053065338.62167, -5124939663.577472,
			913311935.9512032, 67.5 };
	double[] llToMcCoeffs2 = { 0.00337398766765, 111320.7020202162,
			4481351.045890365, -23393751.19931662, 79682215.47186455,
			-115964993.2797253, 97236711.15602145, -43661946.33752821,
			8477230.501135234, 52.5 };
	double[] llToMcCoeffs3 = { 0.00220636496208, 111320.7020209128,
			51751.86112841131, 3796837.749470245, 992013.7397791013,
			-1221952.21711287, 1340652.697009075, -620943.6990984312,
			144416.9293806241, 37.5 };
	double[] llToMcCoeffs4 = { -0.0003441963504368392, 111320.7020576856,
			278.2353980772752, 2485758.690035394, 6070.750963243378,
			54821.18345352118, 9540.606633304236, -2710.55326746645,
			1405.483844121726, 22.5 };
	double[] llToMcCoeffs5 = { -0.0003218135878613132, 111320.7020701615,
			0.00369383431289, 823725.6402795718, 0.46104986909093,
			2351.343141331292, 1.58060784298199, 8.77738589078284,
			0.37238884252424, 7.45 };

	/**
	 * MC2LL[i] goes with MCBAND[i] and LL2MC[i] with LLBAND[i]; the band searches rely on this
	 * index pairing, so keep the order when editing.
	 */
	CELL_INFO[] MC2LL = new CELL_INFO[MAX_BAND];
	CELL_INFO[] LL2MC = null;

	public static BaiduBlock instance = null;

	/**
	 * Must equal the length of the band and cell arrays, which is six.
	 */
	static int MAX_BAND = 6;

	/**
	 * constructor
	 */
	BaiduBlock() {
		// Each cell holds the coefficient array itself, so changing an array changes its cell.
		MC2LL[0] = new CELL_INFO();
		MC2LL[0].insert(mcToLlCoeffs0);
		MC2LL[1] = new CELL_INFO();
		MC2LL[1].insert(mcToLlCoeffs1);
		MC2LL[2] = new CELL_INFO();
		MC2LL[2].insert(mcToLlCoeffs2);
		MC2LL[3] = new CELL_INFO();
		MC2LL[3].insert(mcToLlCoeffs3);
		MC2LL[4] = new CELL_INFO();
		MC2LL[4].insert(mcToLlCoeffs4);
		MC2LL[5] = new CELL_INFO();
		MC2LL[5].insert(mcToLlCoeffs5);

		LL2MC = new CELL_INFO[MAX_BAND];
		LL2MC[0] = new CELL_INFO();
		LL2MC[0].insert(llToMcCoeffs0);
		LL2MC[1] = new CELL_INFO();
		LL2MC[1].insert(llToMcCoeffs1);
		LL2MC[2] = new CELL_INFO();
		LL2MC[2].insert(llToMcCoeffs2);
		LL2MC[3] = new CELL_INFO();
		LL2MC[3].insert(llToMcCoeffs3);
		LL2MC[4] = new CELL_INFO();
		LL2MC[4].insert(llToMcCoeffs4);
		LL2MC[5] = new CELL_INFO();
		LL2MC[5].insert(llToMcCoeffs5);
	}

	/**
	 * Built on the first call and reused afterwards.
	 */
	public static BaiduBlock Instance() {
		if (instance == null) {
			instance = new BaiduBlock();
		}
		return instance;
	}

	/**
	 * Go2mapLLToPx
	 * 
	 * Return the 梅卡托 coordinate value in specific level by given GPS value
	 * dbLong dbLat > Pixel
	 * 
	 * @param lpdbLong
	 *            The longitude value (X)
	 * @param lpdbLat
	 *            The latitude value (Y)
	 * @param nLevel
	 *            The zoom level
	 * @param iBlockX
	 *            mc coordinate value in MCX
	 * @param iBlockY
	 *            mc coordinate value in MCY
	 */
	int[] Go2mapLLToPx(double lpdbLong, double lpdbLat, int nLevel,
			Integer iBlockX, Integer iBlockY) {
		double[] dbRet = new double[2];
		Double dbLongX = new Double(lpdbLong);
		Double dbLatY = new Double(lpdbLat);
		long iVar;
		long iZoomLevelMax = 19, iPixelExp = 1, iBaseUnit = 128;
		// A level outside 0..19 returns {0, 0} instead of throwing, the same value as a real block
		// 0,0.
		if (nLevel > iZoomLevelMax || nLevel < 0) {
			return new int[2];
		} else {
			// PixelExp = 2 ^ (ZoomLevelMax - nLevel) ;
			for (int i = 0; i < iZoomLevelMax - nLevel; i++) {
				iPixelExp *= 2;
			}
		}
		// iVar = 128 * 2^(19 - nLevel): level 19 gives 128, level 17 gives 512, level 0 gives 128
		// * 524288 = 67108864.
		iVar = iPixelExp * iBaseUnit;
		dbRet = Go2mapConvertLL2MC(dbLongX, dbLatY);
		// Undoes the division by 100000 in Go2mapConvertLL2MC, so the block is the raw converted
		// value divided by iVar.
		dbRet[0] *= 100000.0;
		dbRet[1] *= 100000.0;
		dbLongX = dbRet[0] / iVar;
		dbLatY = dbRet[1] / iVar;
		// intValue truncates toward zero, e.g. -3.7 becomes -3, not -4. Reassigning the Integer
		// parameters does not reach the caller; only the returned array carries the block.
		iBlockX = dbLongX.intValue();
		iBlockY = dbLatY.intValue();

		int[] tret = { iBlockX, iBlockY };
		return tret;
	}

	/**
	 * Go2mapConvertLL2MC
	 * 
	 * Get the 梅卡托 coordinate value by given GPS value dbLong dbLat
	 * 
	 * @param dbLongX
	 *            The longitude value (X)
	 * @param dbLatY
	 *            The latitude value (Y)
	 * @return mc coordinate value in MCX and MCY
	 */
	double[] Go2mapConvertLL2MC(Double dbLongX, Double dbLatY) {
		double dbTemp;
		double dbRet[] = new double[2];
		double dbRetX = 0.0;
		double dbRetY = 0.0;
		double dbLongXAbs = 0.0;
		double dbLatYAbs = 0.0;
		CELL_INFO pCell = null;
		int i;
		if (dbLongX < 0.0) {
			dbLongXAbs = -dbLongX;
		} else {
			dbLongXAbs = dbLongX;
		}
		if (dbLatY < 0.0) {
			dbLatYAbs = -dbLatY;
		} else {
			dbLatYAbs = dbLatY;
		}

		// Picks the first band whose bound lies below |lat|; LLBAND descends, so 40 degrees lands
		// in index 3 (above 30). A latitude of exactly 0 falls to the last band.
		for (i = 0; i < MAX_BAND; i++) {
			if (dbLatYAbs > LLBAND[i] || i == MAX_BAND - 1) {
				pCell = LL2MC[i];
				break;
			}
		}

		// Convert
		if (i < MAX_BAND) {
			dbRetX = pCell.dbCell[0] + (pCell.dbCell[1] * dbLongXAbs);
			dbTemp = dbLatYAbs / pCell.dbCell[9];
			dbRetY = pCell.dbCell[2] + (pCell.dbCell[3] * dbTemp)
					+ (pCell.dbCell[4] * dbTemp * dbTemp)
					+ (pCell.dbCell[5] * dbTemp * dbTemp * dbTemp)
					+ (pCell.dbCell[6] * dbTemp * dbTemp * dbTemp * dbTemp)
					+ (pCell.dbCell[7] * dbTemp * dbTemp * dbTemp * dbTemp * dbTemp)
					+ (pCell.dbCell[8] * dbTemp * dbTemp * dbTemp * dbTemp
							* dbTemp * dbTemp);

			// Signs are stripped before the polynomial and restored here, so negative inputs
			// mirror the positive ones.
			dbRetX *= (dbLongX < 0.0) ? (-1) : (1);
			dbRetY *= (dbLatY < 0.0) ? (-1) : (1);
		}

		// Rearange
		dbRetX /= 100000.0;
		dbRetY /= 100000.0;

		dbRet[0] = dbRetX;
		dbRet[1] = dbRetY;

		return dbRet;
	}

	/**
	 * Get the GPS coordinate value of the given block
	 * 
	 * @param nCurX
	 *            block x
	 * @param nCurY
	 *            block y
	 * @param nLevel
	 *            zoom level, 0 to 19
	 */
	double[] GetXYbyBlock(long nCurX, long nCurY, long nLevel) {
		double dbLongX = (double) nCurX;
		double dbLatY = (double) nCurY;
		long iVar;
		long iZoomLevelMax = 19, iPixelExp = 1, iBaseUnit = 128;
		if ((nLevel > iZoomLevelMax) || (nLevel < 0)) {
			return new double[2];
		} else {
			// PixelExp = 2 ^ (ZoomLevelMax - nLevel) ;
			for (int i = 0; i < iZoomLevelMax - nLevel; i++) {
				iPixelExp *= 2;
			}
		}
		// Same scale as Go2mapLLToPx. The division by 100000 is undone by the multiplication in
		// Go2mapConvertMC2LL, so the band search sees block * iVar.
		iVar = iPixelExp * iBaseUnit;
		dbLongX = dbLongX * iVar / 100000.0;
		dbLatY = dbLatY * iVar / 100000.0;
		// The result is the block's lower corner, since no half-block offset is added.
		return Go2mapConvertMC2LL(dbLongX, dbLatY);
	}

	/**
	 * Go2mapConvertMC2LL Get real GPS coordinate value by given MC value
	 * 
	 * @param lpdbLong
	 *            , mcx
	 * @param lpdbLat
	 *            , mcy
	 * @return LL x and LL y
	 */
	double[] Go2mapConvertMC2LL(double lpdbLong, double lpdbLat) {
		double dbTemp;
		double dbRetX = 0.0;
		double dbRetY = 0.0;
		double dbLongX = 0.0;
		double dbLatY = 0.0;
		CELL_INFO pCell = null;

		// Input is in units of 100000, matching the division in GetXYbyBlock.
		if (lpdbLong < 0.0) {
			dbLongX = -lpdbLong * 100000.0;
		} else {
			dbLongX = lpdbLong * 100000.0;
		}
		if (lpdbLat < 0.0) {
			dbLatY = -lpdbLat * 100000.0;
		} else {
			dbLatY = lpdbLat * 100000.0;
		}

		int i = 0;
		// The same descending search against MCBAND; an MC latitude of exactly 0 falls to the
		// last band.
		for (i = 0; i < MAX_BAND; i++) {
			if (dbLatY > MCBAND[i] || i == MAX_BAND - 1) {
				pCell = MC2LL[i];
				break;
			}
		}
		// convert

		if (i < MAX_BAND) {
			dbRetX = pCell.dbCell[0] + (pCell.dbCell[1] * dbLongX);
			dbTemp = dbLatY / pCell.dbCell[9];
			dbRetY = pCell.dbCell[2] + (pCell.dbCell[3] * dbTemp)
					+ (pCell.dbCell[4] * dbTemp * dbTemp)
					+ (pCell.dbCell[5] * dbTemp * dbTemp * dbTemp)
					+ (pCell.dbCell[6] * dbTemp * dbTemp * dbTemp * dbTemp)
					+ (pCell.dbCell[7] * dbTemp * dbTemp * dbTemp * dbTemp * dbTemp)
					+ (pCell.dbCell[8] * dbTemp * dbTemp * dbTemp * dbTemp
							* dbTemp * dbTemp);

			dbRetX *= (lpdbLong < 0.0) ? (-1) : (1);
			dbRetY *= (lpdbLat < 0.0) ? (-1) : (1);
		}
		// Unlike the LL2MC path, the result is not divided by 100000 here.
		double[] dbRet = new double[2];
		dbRet[0] = dbRetX;
		dbRet[1] = dbRetY;
		return dbRet;

	}

	/**
	 * A non-static inner class, so each cell needs an enclosing BaiduBlock instance.
	 */
	public class CELL_INFO {

		double[] dbCell;

		public void insert(double[] tdbCell) {
			dbCell = tdbCell;
		}
	}

}
