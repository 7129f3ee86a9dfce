package com.cz.gameplat.sports.constants;

/**
 * 球类下注玩法类型
 */

public class BetTypeConstants {
    /**
     * Codes are not grouped by value. The draw is 8, 2 and 3 are unused, half over is 11 but half
     * under is 55, so never assume neighbouring codes pair up.
     */
    public final static int ior_MH = 0;	      //独赢，主
    public final static int ior_MC = 1;	      //独赢，客
    public final static int ior_MN= 8;	      //独赢，和
    public final static int ior_OUH=4;      //大小，大
    public final static int ior_OUC=5;      //大小，小
    public final static int ior_EOO=6;      //单双，单
    public final static int ior_EOE=7;      //单双，双

    public final static int ior_RH=15;      //让球，主
    public final static int ior_RC=16;      //让球，客

    public final static int ior_HOUH=11;    //半场大小，大
    public final static int ior_HOUC=55;    //半场大小，小

    public final static int ior_HRH=9;      //半场让球，主
    public final static int ior_HRC=10;     //半场让球，客
    public final static int ior_HMH=12;     //半场独赢，主
    public final static int ior_HMC=13;     //半场独赢，客
    public final static int ior_HMN=14;     //半场独赢，和

    /**
     * Full-time correct scores 17–41: home-leading first, then draws 27–31, then away-leading
     * 32–41. Scores above 4 have no code.
     */
    public final static int ior_H1C0=17;    //主客，1:0
    public final static int ior_H2C0=18;    //主客，2:0
    public final static int ior_H2C1=19;	   //主客，2:1
    public final static int ior_H3C0=20;    //主客，3:0
    public final static int ior_H3C1=21;    //主客，3:1
    public final static int ior_H3C2=22;    //主客，3:2
    public final static int ior_H4C0=23;	   //主客，4:0
    public final static int ior_H4C1=24;	   //主客，4:1
    public final static int ior_H4C2=25;	   //主客，4:2
    public final static int ior_H4C3=26;	   //主客，4:3
    public final static int ior_H0C0=27;	   //主客，0:0
    public final static int ior_H1C1=28;	   //主客，1:1
    public final static int ior_H2C2=29;    //主客，2:2
    public final static int ior_H3C3=30;	   //主客，3:3
    public final static int ior_H4C4=31;	   //主客，4:4
    public final static int ior_H0C1=32;	   //主客，0:1
    public final static int ior_H0C2=33;	   //主客，0:2
    public final static int ior_H1C2=34;	   //主客，1:2
    public final static int ior_H0C3=35;	   //主客，0:3
    public final static int ior_H1C3=36;	   //主客，1:3
    public final static int ior_H2C3=37;	   //主客，2:3
    public final static int ior_H0C4=38;	   //主客，0:4
    public final static int ior_H1C4=39;	   //主客，1:4
    public final static int ior_H2C4=40;	   //主客，2:4
    public final static int ior_H3C4=41;	   //主客，3:4

    /**
     * ior_OVH (56) stands apart from the total-goal bands 42–45. ior_OVER is the 7-and-up band,
     * not an over/under side.
     */
    public final static int ior_OVH=56;	   //大
    public final static int ior_T01=42;	   //总分，0~1
    public final static int ior_T23=43;	   //总分，2~3
    public final static int ior_T46=44;	   //总分，4~6
    public final static int ior_OVER=45;	   //总分，7~UP


    /**
     * After F, the first letter is half-time and the second full-time: H home, N draw, C away. So
     * FHN is home at half, draw at full.
     */
    public final static int ior_FHH=46;	   //半全场，主/主
    public final static int ior_FHN=47;	   //半全场，主/和
    public final static int ior_FHC=48;	   //半全场，主/客
    public final static int ior_FNH=49;	   //半全场，和/主
    public final static int ior_FNN=50;	   //半全场，和/和
    public final static int ior_FNC=51;	   //半全场，和/客
    public final static int ior_FCH=52;	   //半全场，客/主
    public final static int ior_FCN=53;	   //半全场，客/和
    public final static int ior_FCC=54;	   //半全场，客/客


    /**
     * Half-time correct scores 57–73 stop at 3 goals per side. 67 (half over) sits between the
     * draws and the away-leading scores.
     */
    public final static int ior_HH1C0=57;	   //半场,主客，1:0
    public final static int ior_HH2C0=58;	   //半场,主客，2:0
    public final static int ior_HH2C1=59; //半场,主客，2:1
    public final static int ior_HH3C0=60;	   //半场,主客，3:0
    public final static int ior_HH3C1=61;	   //半场,主客，3:1
    public final static int ior_HH3C2=62;	   //半场,主客，3:2
    public final static int ior_HH0C0=63; //半场,主客，0:0
    public final static int ior_HH1C1=64; //半场,主客，1:1
    public final static int ior_HH2C2=65;	   //半场,主客，2:2
    public final static int ior_HH3C3=66; //半场,主客，3:3
    public final static int ior_HOVH=67;	   //半场 大
    public final static int ior_HH0C1=68; //半场 0:1
    public final static int ior_HH0C2=69;	   //半场 0:2
    public final static int ior_HH1C2=70; //半场 1:2
    public final static int ior_HH0C3=71; //半场 0:3
    public final static int ior_HH1C3=72; //半场 1:3
    public final static int ior_HH2C3=73; //半场 2:3
}
