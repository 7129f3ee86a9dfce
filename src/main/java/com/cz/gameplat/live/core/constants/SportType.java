/*
 * Maps numeric sport and product codes to a Chinese display label and a group label such as
 * SportBooks, VirtualSport or RNG. Each constant is named by an underscore plus its code, and the
 * enum's own lookup, getTypeByName, works on those names. The codes have gaps (no 27, none from 45
 * to 49) and are not declared in code order, so a code cannot be derived from an ordinal.
 */
package com.cz.gameplat.live.core.constants;

public enum  SportType {
	_1(1,"足球","SportBooks"),
	_2(2,"篮球","SportBooks"),
	_3(3,"美式足球","SportBooks"),
	_4(4,"冰上曲棍球","SportBooks"),
	_5(5,"网球","SportBooks"),
	_6(6,"排球","SportBooks"),
	_7(7,"斯诺克/台球","SportBooks"),
	_8(8,"棒球","SportBooks"),
	_9(9,"羽毛球","SportBooks"),
	_10(10,"高尔夫球","SportBooks"),
	_11(11,"赛车","SportBooks"),
	_12(12,"游泳","SportBooks"),
	_13(13,"政治","SportBooks"),
	_14(14,"水球","SportBooks"),
	_15(15,"跳水","SportBooks"),
	_16(16,"拳击","SportBooks"),
	_17(17,"射箭","SportBooks"),
	_18(18,"乒乓球","SportBooks"),
	_19(19,"举重","SportBooks"),
	_20(20,"皮划艇","SportBooks"),
	_21(21,"体操","SportBooks"),
	_22(22,"田径","SportBooks"),
	_23(23,"马术","SportBooks"),
	_24(24,"手球","SportBooks"),
	_25(25,"飞镖","SportBooks"),
	_26(26,"橄榄球","SportBooks"),
	_28(28,"曲棍球","SportBooks"),
	_29(29,"冬季运动","SportBooks"),
	_30(30,"壁球","SportBooks"),
	_31(31,"娱乐","SportBooks"),
	_32(32,"篮网球","SportBooks"),
	_33(33,"自行车","SportBooks"),
	_34(34,"击剑","SportBooks"),
	_35(35,"柔道","SportBooks"),
	_36(36,"现代五项","SportBooks"),
	_37(37,"划船","SportBooks"),
	_38(38,"帆船","SportBooks"),
	_39(39,"射击","SportBooks"),
	_40(40,"跆拳道","SportBooks"),
	_41(41,"铁人三项","SportBooks"),
	_42(42,"角力","SportBooks"),
	_43(43,"电子竞技","SportBooks"),
	_44(44,"泰拳","SportBooks"),
	_50(50,"板球","SportBooks"),
	_99(99,"其他","SportBooks"),
	_154(154,"赛马固定赔率","Racing"),
	_161(161,"百练赛","NumberGame"),
	_162(162,"娱乐厅","LiveCasino"),
	_180(180,"虚拟足球","VirtualSport"),
	_181(181,"虚拟赛马","VirtualSport"),
	_182(182,"虚拟赛狗","VirtualSport"),
	_183(183,"虚拟沙地摩托车","VirtualSport"),
	_184(184,"虚拟赛车","VirtualSport"),
	_185(185,"虚拟自行车","VirtualSport"),
	_186(186,"虚拟网球","VirtualSport"),
	_202(202,"快乐彩","KENO"),
	_251(251,"娱乐城","RNGCasino"),
	_208(208,"电子游戏","RNG"),
	_209(209,"迷你电子游戏","RNG"),
	_210(210,"手机版电子游戏","RNG"),
	_204(204,"Colossus足彩","SportBooks"),
	_219(219,"捕鱼天下","RNG"),
	_220(220,"彩票(KenoLottery)","KENO"),
	_211(211,"欧博","SportBooks"),
	_212(212,"GamesMacau","ThirdpartyGame"),
	_190(190,"虚拟足球联赛","VirtualSport2"),
	_191(191,"虚拟足球国家杯","VirtualSport2"),
	_192(192,"虚拟足球欧洲","VirtualSport2"),
	_193(193,"虚拟篮球","VirtualSport2"),
	_194(194,"虚拟赛马","VirtualSport2"),
	_195(195,"虚拟赛狗","VirtualSport2"),
	_196(196,"虚拟网球","VirtualSport2"),
	_199(199,"VirtualSportsParlay","VirtualSports2");

	public int getCode() {
		return code;
	}

	/**
	 * The setters overwrite the field on the single shared constant, so every caller in the JVM
	 * sees the change from then on.
	 */
	public void setCode(int code) {
		this.code = code;
	}

	public String getCnName() {
		return CnName;
	}

	public void setCnName(String cnName) {
		CnName = cnName;
	}

	/**
	 * Returns the third constructor argument, which holds the group label, e.g. "SportBooks" for
	 * _1 and "RNG" for _208.
	 */
	public String getEnName() {
		return EnName;
	}

	public void setEnName(String enName) {
		EnName = enName;
	}

	/**
	 * These fields are package-private and not final, so any class in this package can change them
	 * without going through the setters.
	 */
	int code;
	String CnName;
	String EnName;
	 SportType(int code,String CnName,String EnName){
		this.code = code;
		this.CnName = CnName;
		this.EnName = EnName;
	}

	/**
	 * Matches against the constant name, not the code or either label: "_5" gives _5 (网球), while
	 * "5" or "SportBooks" gives null. A null name is not caught, because Enum.valueOf throws
	 * NullPointerException for it.
	 */
	public static SportType getTypeByName(String name) {
		try {
			return valueOf(name);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}
}
