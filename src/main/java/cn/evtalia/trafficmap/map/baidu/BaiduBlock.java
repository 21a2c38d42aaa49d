/*
 * Converts between longitude/latitude and Baidu Mercator coordinates with piecewise polynomials,
 * choosing one coefficient set by how far the absolute y value lies from the equator. It also
 * turns a position into block indices at a zoom level, and block indices back into a position. The
 * single shared object from Instance() wraps six coefficient arrays for each direction in
 * CELL_INFO tables whose index matches the band tables. Go2mapLLToPx calls Go2mapConvertLL2MC and
 * GetXYbyBlock calls Go2mapConvertMC2LL. The two pairs trade Mercator values scaled down by
 * 100000.
 */
package cn.evtalia.trafficmap.map.baidu;

public class BaiduBlock {

	/**
	 * Number of bands; it must equal the length of MCBAND, LLBAND, MC2LL and LL2MC, because the
	 * band loops index all of them up to this count.
	 */
	static int MAX_BAND = 6;

	// 各个区域改变数值（墨卡托转经纬度）
	static double[] MCBAND = { 12890594.86, 8362377.87, 5591021, 3481989.83, 1678043.12, 0 };

	// 各个区域改变数值（经纬度转墨卡托）
	static double[] LLBAND = { 75, 60, 45, 30, 15, 0 };

	/**
	 * Created lazily by Instance() on its first call and reused after that.
	 */
	public static BaiduBlock instance = null;
	
	
	/**
	 * 墨卡托与经纬度互相转换数值（墨卡托转经纬度）
	 */
	double[] mc2llCoef0 = { 1.410526172116255e-8, 0.00000898305509648872, -1.9939833816331, 200.9824383106796,
			-187.2403703815547, 91.6087516669843, -23.38765649603339, 2.57121317296198, -0.03801003308653, 17337981.2 };

	/**
	 * Each coefficient array has ten values. Entries [0] and [1] give x as offset plus slope times
	 * |x|. Entries [2] to [8] are the terms of degree 0 to 6 of a polynomial in |y| divided by
	 * [9], and [9] is that divisor.
	 */
	double[] mc2llCoef1 = { -7.435856389565537e-9, 0.000008983055097726239, -0.78625201886289, 96.32687599759846,
			-1.85204757529826, -59.36935905485877, 47.40033549296737, -16.50741931063887, 2.28786674699375,
			10260144.86 };

	double[] mc2llCoef2 = { -3.030883460898826e-8, 0.00000898305509983578, 0.30071316287616, 59.74293618442277,
			7.357984074871, -25.38371002664745, 13.45380521110908, -3.29883767235584, 0.32710905363475, 6856817.37 };

	double[] mc2llCoef3 = { -1.981981304930552e-8, 0.000008983055099779535, 0.03278182852591, 40.31678527705744,
			0.65659298677277, -4.44255534477492, 0.85341911805263, 0.12923347998204, -0.04625736007561, 4482777.06 };

	double[] mc2llCoef4 = { 3.09191371068437e-9, 0.000008983055096812155, 6.995724062e-5, 23.10934304144901,
			-0.00023663490511, -0.6321817810242, -0.00663494467273, 0.03430082397953, -0.00466043876332, 2555164.4 };

	double[] mc2llCoef5 = { 2.890871144776878e-9, 0.000008983055095805407, -3.068298e-8, 7.47137025468032,
			-3.53937994e-6, -0.02145144861037, -1.234426596e-5, 0.00010322952773, -3.23890364e-6, 826088.5 };

	/**
	 * 经纬度转墨卡托
	 */
	double[] ll2mcCoef0 = { -0.0015702102444, 111320.7020616939, 1.704480524535203E15, -1.033898737604234E16,
			2.611266785660388E16, -3.51496691766537E16, 2.659570071840392E16, -1.072501245418824E16, 1.800819912950474E15, 82.5 };

	double[] ll2mcCoef1 = { 0.0008277824516172526, 111320.7020463578, 6.477955746671607E8, -4.082003173641316E9,
			1.077490566351142E10, -1.517187553151559E10, 1.205306533862167E10, -5.124939663577472E9, 9.133119359512032E8, 67.5 };

	double[] ll2mcCoef2 = { 0.00337398766765, 111320.7020202162, 4.481351045890365E6, -2.339375119931662E7,
			7.968221547186455E7, -1.159649932797253E8, 9.723671115602145E7, -4.366194633752821E7, 8.477230501135234E6, 52.5 };

	double[] ll2mcCoef3 = { 0.00220636496208, 111320.7020209128, 51751.86112841131, 3.796837749470245E6, 992013.7397791013,
			-1.22195221711287E6, 1.340652697009075E6, -620943.6990984312, 144416.9293806241, 37.5 };

	double[] ll2mcCoef4 = { -0.0003441963504368392, 111320.7020576856, 278.2353980772752, 2.485758690035394E6,
			6070.750963243378, 54821.18345352118, 9540.606633304236, -2710.55326746645, 1405.483844121726, 22.5 };

	double[] ll2mcCoef5 = { -0.0003218135878613132, 111320.7020701615, 0.00369383431289, 823725.6402795718,
			0.46104986909093, 2351.343141331292, 1.58060784298199, 8.77738589078284, 0.37238884252424, 7.45 };

	
	
	
	// Cache数据的结构
	public class CELL_INFO {

		/**
		 * Holds a reference to the coefficient array passed to insert, not a copy.
		 */
		double[] dbCell; // 各个区域的改变数值

		// 加载墨卡托与经纬度互相转换数值
		public void insert(double[] tdbCell) {

			this.dbCell = tdbCell;

		}

	}

	/**
	 * Entry i is used when the absolute Mercator y exceeds MCBAND[i].
	 */
	CELL_INFO[] MC2LL = new CELL_INFO[6];

	CELL_INFO[] LL2MC;

	
	// 构造函数
	BaiduBlock() {

		// Fills both tables in the same order as the band arrays, so entry i of each table pairs
		// with band i.
		MC2LL[0] = new CELL_INFO();
		MC2LL[0].insert(mc2llCoef0);

		MC2LL[1] = new CELL_INFO();
		MC2LL[1].insert(mc2llCoef1);

		MC2LL[2] = new CELL_INFO();
		MC2LL[2].insert(mc2llCoef2);

		MC2LL[3] = new CELL_INFO();
		MC2LL[3].insert(mc2llCoef3);

		MC2LL[4] = new CELL_INFO();
		MC2LL[4].insert(mc2llCoef4);

		MC2LL[5] = new CELL_INFO();
		MC2LL[5].insert(mc2llCoef5);

		LL2MC = new CELL_INFO[6];

		LL2MC[0] = new CELL_INFO();
		LL2MC[0].insert(ll2mcCoef0);

		LL2MC[1] = new CELL_INFO();
		LL2MC[1].insert(ll2mcCoef1);

		LL2MC[2] = new CELL_INFO();
		LL2MC[2].insert(ll2mcCoef2);

		LL2MC[3] = new CELL_INFO();
		LL2MC[3].insert(ll2mcCoef3);

		LL2MC[4] = new CELL_INFO();
		LL2MC[4].insert(ll2mcCoef4);

		LL2MC[5] = new CELL_INFO();
		LL2MC[5].insert(ll2mcCoef5);

	}

	// 实例化对象
	public static BaiduBlock Instance() {
		if (null == instance) {

			instance = new BaiduBlock();
		}

		return instance;
	}

	// 根据经纬度得到需要请求的块
	int[] Go2mapLLToPx(double lpdbLong, double lpdbLat, int nLevel, Integer iBlockX, Integer iBlockY) {

		// Gets block indices by converting to scaled Mercator, then dividing by the block size for
		// the level. Reassigning the Integer parameters does not reach the caller, so only the
		// returned array carries the indices.
		Double dLong = new Double(lpdbLong);
		Double dLat = new Double(lpdbLat);

		long __PIX_BLOCK = 128;
		long __MAX_ZOOM = 19;
		long nNewScale = 1;
		int i = 0;

		// A level outside 0 to 19 returns {0, 0}.
		if (nLevel > __MAX_ZOOM || nLevel < 0) {
			return new int[2];
		}

		// The scale is 2 raised to (19 - level). At level 17 the scale is 4, so a block spans 128
		// * 4 = 512 units.
		for (i = 0; i < (__MAX_ZOOM - nLevel); i++) {
			nNewScale *= 2;
		}

		long lNewBlock = __PIX_BLOCK * nNewScale;

		double dbOrigX;
		double dbOrigY;

		double[] tReturnLL2MC = Go2mapConvertLL2MC(dLong, dLat);

		dbOrigX = tReturnLL2MC[0];
		dbOrigY = tReturnLL2MC[1];

		// Go2mapConvertLL2MC divides by 100000, so this multiplies back before dividing by the
		// block size. Example: a returned 120.0 becomes 12,000,000 / 512 = 23437.5, which intValue
		// truncates to 23437.
		dLong = (dbOrigX * 100000) / lNewBlock;
		dLat = (dbOrigY * 100000) / lNewBlock;

		iBlockX = dLong.intValue();
		iBlockY = dLat.intValue();

		return new int[] { iBlockX, iBlockY };
	}

	// 经纬度转墨卡托
	/*
	 * param lpdbLong : 经度 param lpdbLat : 纬度
	 */
	double[] Go2mapConvertLL2MC(Double lpdbLong, Double lpdbLat) {

		double[] tReturn = new double[2];
		int i;
		double dbRetX = 0, dbRetY = 0;
		double dbAbsX = 0, dbAbsY = 0;

		CELL_INFO InputCell = null;

		// The band lookup and polynomials work on absolute values, and the signs are restored
		// after the polynomial step.
		if (lpdbLong < 0) {
			dbAbsX = -lpdbLong;
		} else {
			dbAbsX = lpdbLong;
		}

		if (lpdbLat < 0) {
			dbAbsY = -lpdbLat;
		} else {
			dbAbsY = lpdbLat;
		}

		// Example: latitude 40 is not above 75, 60 or 45, but is above 30, so LL2MC[3] is used.
		// Latitude exactly 0 falls to the last band.
		for (i = 0; i < MAX_BAND; i++) {

			if (dbAbsY > LLBAND[i] || i == MAX_BAND - 1) {
				InputCell = LL2MC[i];
				break;
			}

		}

		if (i < MAX_BAND) {

			// x is linear in |longitude|, while y is a sixth-degree polynomial in |latitude|
			// divided by the band divisor.
			dbRetX = InputCell.dbCell[0] + InputCell.dbCell[1] * dbAbsX;
			double dbTemp = dbAbsY / InputCell.dbCell[9];

			// 垂直方向纬度参数
			dbRetY = InputCell.dbCell[2] + InputCell.dbCell[3] * dbTemp;
			dbRetY += InputCell.dbCell[4] * dbTemp * dbTemp;
			dbRetY += InputCell.dbCell[5] * dbTemp * dbTemp * dbTemp;
			dbRetY += InputCell.dbCell[6] * dbTemp * dbTemp * dbTemp * dbTemp;
			dbRetY += InputCell.dbCell[7] * dbTemp * dbTemp * dbTemp * dbTemp * dbTemp;
			dbRetY += InputCell.dbCell[8] * dbTemp * dbTemp * dbTemp * dbTemp * dbTemp * dbTemp;

			dbRetX *= (lpdbLong < 0 ? -1 : 1);
			dbRetY *= (lpdbLat < 0 ? -1 : 1);

		}

		// Results are scaled down by 100000, which Go2mapLLToPx relies on when it multiplies back.
		Double lpdbX = dbRetX / 100000;
		Double lpdbY = dbRetY / 100000;

		tReturn[0] = lpdbX;
		tReturn[1] = lpdbY;

		return tReturn;
	}

	// 根据块X Y位置得到经纬度 __PIX_BLOCK基准工具
	double[] GetXYbyBlock(long nCurX, long nCurY, long nLevel) {

		// Inverse of Go2mapLLToPx. Block index times block size gives the block's starting
		// Mercator value, scaled down by 100000 here and up again in Go2mapConvertMC2LL. Example:
		// at level 19 a block is 128 units, so nCurX 1000 gives 1.28, which becomes 128000
		// Mercator units.
		long __PIX_BLOCK = 128;
		long __MAX_ZOOM = 19;
		long nNewScale = 1;
		int i = 0;

		// A level outside 0 to 19 returns {0, 0}.
		if ((nLevel > __MAX_ZOOM) || (nLevel < 0)) {
			return new double[2];
		}

		for (i = 0; i < (__MAX_ZOOM - nLevel); i++) {
			nNewScale *= 2;
		}

		long lNewBlock = __PIX_BLOCK * nNewScale;
		double dbOrigX = ((double) nCurX * lNewBlock) / 100000.0;
		double dbOrigY = ((double) nCurY * lNewBlock) / 100000.0;

		return Go2mapConvertMC2LL(dbOrigX, dbOrigY);
	}

	// 墨卡托转经纬度
	/*
	 * param lpdbLong : 经度 param lpdbLat : 纬度
	 */
	double[] Go2mapConvertMC2LL(double lpdbLong, double lpdbLat) {

		// Takes Mercator values scaled down by 100000 and multiplies them back, because MCBAND and
		// the coefficients work in full Mercator units.
		int nFlag;
		double[] tReturn = new double[2];
		int i;
		double dbRetX = 0, dbRetY = 0;
		double dbAbsX = 0, dbAbsY = 0;
		CELL_INFO InputCell = null;

		if (lpdbLong < 0) {
			dbAbsX = -lpdbLong * 100000;
		} else {
			dbAbsX = lpdbLong * 100000;
		}

		if (lpdbLat < 0) {
			dbAbsY = -lpdbLat * 100000;
		} else {
			dbAbsY = lpdbLat * 100000;
		}

		for (i = 0; i < MAX_BAND; i++) {

			// Like LLBAND, MCBAND runs from high to low; y = 0 falls to the last band.
			if (dbAbsY > MCBAND[i] || i == MAX_BAND - 1) {

				InputCell = MC2LL[i];
				break;

			}
		}

		if (i < MAX_BAND) {

			// 水平方向经度参数
			dbRetX = InputCell.dbCell[0] + InputCell.dbCell[1] * dbAbsX;
			double dbTemp = dbAbsY / InputCell.dbCell[9];

			// 垂直方向纬度参数
			dbRetY = InputCell.dbCell[2] + InputCell.dbCell[3] * dbTemp;
			dbRetY += InputCell.dbCell[4] * dbTemp * dbTemp;
			dbRetY += InputCell.dbCell[5] * dbTemp * dbTemp * dbTemp;
			dbRetY += InputCell.dbCell[6] * dbTemp * dbTemp * dbTemp * dbTemp;
			dbRetY += InputCell.dbCell[7] * dbTemp * dbTemp * dbTemp * dbTemp * dbTemp;
			dbRetY += InputCell.dbCell[8] * dbTemp * dbTemp * dbTemp * dbTemp * dbTemp * dbTemp;

			nFlag = (lpdbLong < 0 ? -1 : 1);
			dbRetX *= nFlag;
			nFlag = (lpdbLat < 0 ? -1 : 1);
			dbRetY *= nFlag;

		}

		// The output is not rescaled, unlike Go2mapConvertLL2MC, which divides its result by
		// 100000.
		tReturn[0] = dbRetX;
		tReturn[1] = dbRetY;
		return tReturn;
	}

}
