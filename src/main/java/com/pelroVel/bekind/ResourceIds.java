package com.pelroVel.bekind;

/**
 * Holds int constants only. As static final primitives they are compile-time constants, so code
 * that reads them has the value inlined, and changing a value takes effect only where that code is
 * recompiled.
 */
public final class ResourceIds {
  /**
   * The upper-case names come in threes (the bare letter, then 0 and 1). Within each of the three
   * sets, values rise from A to Z, and in each trio the bare name holds the smallest value and 1
   * the largest.
   */
  public static final int resourceIdA = 2131230931;
  public static final int resourceIdA0 = 2131231171;
  public static final int resourceIdA1 = 2131231439;
  public static final int resourceIdB = 2131230940;
  public static final int resourceIdB0 = 2131231173;
  public static final int resourceIdB1 = 2131231443;
  public static final int resourceIdC = 2131230963;
  public static final int resourceIdC0 = 2131231176;
  public static final int resourceIdC1 = 2131231471;
  public static final int resourceIdD = 2131230971;
  public static final int resourceIdD0 = 2131231179;
  public static final int resourceIdD1 = 2131231482;
  public static final int resourceIdE = 2131230974;
  public static final int resourceIdE0 = 2131231269;
  public static final int resourceIdE1 = 2131231483;
  public static final int resourceIdF = 2131230976;
  public static final int resourceIdF0 = 2131231270;
  public static final int resourceIdF1 = 2131231484;
  public static final int resourceIdG = 2131230977;
  public static final int resourceIdG0 = 2131231273;
  public static final int resourceIdG1 = 2131231509;
  public static final int resourceIdH = 2131230982;
  public static final int resourceIdH0 = 2131231275;
  public static final int resourceIdH1 = 2131231511;
  public static final int resourceIdI = 2131230986;
  public static final int resourceIdI0 = 2131231277;
  public static final int resourceIdI1 = 2131231515;
  public static final int resourceIdJ = 2131230991;
  public static final int resourceIdJ0 = 2131231282;
  public static final int resourceIdJ1 = 2131231516;
  public static final int resourceIdK = 2131231012;
  public static final int resourceIdK0 = 2131231283;
  public static final int resourceIdK1 = 2131231517;
  public static final int resourceIdL = 2131231014;
  public static final int resourceIdL0 = 2131231286;
  public static final int resourceIdL1 = 2131231519;
  public static final int resourceIdM = 2131231015;
  public static final int resourceIdM0 = 2131231287;
  public static final int resourceIdM1 = 2131231521;
  public static final int resourceIdN = 2131231029;
  public static final int resourceIdN0 = 2131231288;
  public static final int resourceIdN1 = 2131231522;
  public static final int resourceIdO = 2131231030;
  public static final int resourceIdO0 = 2131231289;
  public static final int resourceIdO1 = 2131231528;
  public static final int resourceIdP = 2131231033;
  public static final int resourceIdP0 = 2131231291;
  public static final int resourceIdP1 = 2131231529;
  public static final int resourceIdQ = 2131231034;
  public static final int resourceIdQ0 = 2131231296;
  public static final int resourceIdQ1 = 2131231530;
  public static final int resourceIdR = 2131231041;
  public static final int resourceIdR0 = 2131231297;
  public static final int resourceIdR1 = 2131231533;
  public static final int resourceIdS = 2131231042;
  public static final int resourceIdS0 = 2131231314;
  public static final int resourceIdS1 = 2131231534;
  public static final int resourceIdT = 2131231043;
  public static final int resourceIdT0 = 2131231320;
  public static final int resourceIdT1 = 2131231535;
  public static final int resourceIdU = 2131231044;
  public static final int resourceIdU0 = 2131231325;
  public static final int resourceIdU1 = 2131231541;
  public static final int resourceIdV = 2131231045;
  public static final int resourceIdV0 = 2131231341;
  public static final int resourceIdV1 = 2131231550;
  public static final int resourceIdW = 2131231046;
  public static final int resourceIdW0 = 2131231342;
  public static final int resourceIdW1 = 2131231563;
  public static final int resourceIdX = 2131231047;
  public static final int resourceIdX0 = 2131231343;
  public static final int resourceIdX1 = 2131231565;
  public static final int resourceIdY = 2131231048;
  public static final int resourceIdY0 = 2131231348;
  public static final int resourceIdY1 = 2131231566;
  public static final int resourceIdZ = 2131231057;
  public static final int resourceIdZ0 = 2131231350;
  public static final int resourceIdZ1 = 2131231570;
  /**
   * The lower-case names come in fours (the bare letter, then 0, 1 and 2) from LowerA to LowerS.
   * LowerT to LowerZ have no 2 variant, so code must not expect a 2 variant for every letter.
   */
  public static final int resourceIdLowerA = 2131230795;
  public static final int resourceIdLowerA0 = 2131231058;
  public static final int resourceIdLowerA1 = 2131231354;
  public static final int resourceIdLowerA2 = 2131231571;
  public static final int resourceIdLowerB = 2131230802;
  public static final int resourceIdLowerB0 = 2131231059;
  public static final int resourceIdLowerB1 = 2131231356;
  public static final int resourceIdLowerB2 = 2131231572;
  public static final int resourceIdLowerC = 2131230818;
  public static final int resourceIdLowerC0 = 2131231070;
  public static final int resourceIdLowerC1 = 2131231358;
  public static final int resourceIdLowerC2 = 2131231576;
  public static final int resourceIdLowerD = 2131230819;
  public static final int resourceIdLowerD0 = 2131231071;
  public static final int resourceIdLowerD1 = 2131231359;
  public static final int resourceIdLowerD2 = 2131231577;
  public static final int resourceIdLowerE = 2131230822;
  public static final int resourceIdLowerE0 = 2131231074;
  public static final int resourceIdLowerE1 = 2131231360;
  public static final int resourceIdLowerE2 = 2131231580;
  public static final int resourceIdLowerF = 2131230832;
  public static final int resourceIdLowerF0 = 2131231075;
  public static final int resourceIdLowerF1 = 2131231361;
  public static final int resourceIdLowerF2 = 2131231581;
  public static final int resourceIdLowerG = 2131230885;
  public static final int resourceIdLowerG0 = 2131231076;
  public static final int resourceIdLowerG1 = 2131231362;
  public static final int resourceIdLowerG2 = 2131231590;
  public static final int resourceIdLowerH = 2131230886;
  public static final int resourceIdLowerH0 = 2131231078;
  public static final int resourceIdLowerH1 = 2131231363;
  public static final int resourceIdLowerH2 = 2131231592;
  public static final int resourceIdLowerI = 2131230887;
  public static final int resourceIdLowerI0 = 2131231117;
  public static final int resourceIdLowerI1 = 2131231366;
  public static final int resourceIdLowerI2 = 2131231593;
  public static final int resourceIdLowerJ = 2131230888;
  public static final int resourceIdLowerJ0 = 2131231119;
  public static final int resourceIdLowerJ1 = 2131231367;
  public static final int resourceIdLowerJ2 = 2131231594;
  public static final int resourceIdLowerK = 2131230890;
  public static final int resourceIdLowerK0 = 2131231121;
  public static final int resourceIdLowerK1 = 2131231368;
  public static final int resourceIdLowerK2 = 2131231632;
  public static final int resourceIdLowerL = 2131230891;
  public static final int resourceIdLowerL0 = 2131231122;
  public static final int resourceIdLowerL1 = 2131231369;
  public static final int resourceIdLowerL2 = 2131231639;
  public static final int resourceIdLowerM = 2131230892;
  public static final int resourceIdLowerM0 = 2131231125;
  public static final int resourceIdLowerM1 = 2131231370;
  public static final int resourceIdLowerM2 = 2131231640;
  public static final int resourceIdLowerN = 2131230893;
  public static final int resourceIdLowerN0 = 2131231126;
  public static final int resourceIdLowerN1 = 2131231372;
  public static final int resourceIdLowerN2 = 2131231641;
  public static final int resourceIdLowerO = 2131230894;
  public static final int resourceIdLowerO0 = 2131231127;
  public static final int resourceIdLowerO1 = 2131231373;
  public static final int resourceIdLowerO2 = 2131231642;
  public static final int resourceIdLowerP = 2131230895;
  public static final int resourceIdLowerP0 = 2131231128;
  public static final int resourceIdLowerP1 = 2131231374;
  public static final int resourceIdLowerP2 = 2131231645;
  public static final int resourceIdLowerQ = 2131230900;
  public static final int resourceIdLowerQ0 = 2131231130;
  public static final int resourceIdLowerQ1 = 2131231407;
  public static final int resourceIdLowerQ2 = 2131231653;
  public static final int resourceIdLowerR = 2131230902;
  public static final int resourceIdLowerR0 = 2131231132;
  public static final int resourceIdLowerR1 = 2131231408;
  public static final int resourceIdLowerR2 = 2131231655;
  public static final int resourceIdLowerS = 2131230911;
  public static final int resourceIdLowerS0 = 2131231133;
  public static final int resourceIdLowerS1 = 2131231419;
  public static final int resourceIdLowerS2 = 2131231675;
  public static final int resourceIdLowerT = 2131230912;
  public static final int resourceIdLowerT0 = 2131231134;
  /**
   * From here on, each letter group ends at 1.
   */
  public static final int resourceIdLowerT1 = 2131231420;
  public static final int resourceIdLowerU = 2131230914;
  public static final int resourceIdLowerU0 = 2131231135;
  public static final int resourceIdLowerU1 = 2131231421;
  public static final int resourceIdLowerV = 2131230916;
  public static final int resourceIdLowerV0 = 2131231137;
  public static final int resourceIdLowerV1 = 2131231424;
  public static final int resourceIdLowerW = 2131230917;
  public static final int resourceIdLowerW0 = 2131231140;
  public static final int resourceIdLowerW1 = 2131231428;
  public static final int resourceIdLowerX = 2131230918;
  public static final int resourceIdLowerX0 = 2131231145;
  public static final int resourceIdLowerX1 = 2131231429;
  public static final int resourceIdLowerY = 2131230928;
  public static final int resourceIdLowerY0 = 2131231155;
  public static final int resourceIdLowerY1 = 2131231432;
  public static final int resourceIdLowerZ = 2131230930;
  public static final int resourceIdLowerZ0 = 2131231161;
  public static final int resourceIdLowerZ1 = 2131231434;
}
