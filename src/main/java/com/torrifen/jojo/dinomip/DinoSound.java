package com.torrifen.jojo.dinomip;

import com.cyvetro.bluetoothrobotcontrollib.finder.a;

/**
 * Sound ids for the robot. randomSound picks among all constants with equal odds, so adding or
 * removing one changes the chance of every other.
 */
enum DinoSound {
	DINO_ANGRY_1_A34(a.ab)
	,DINO_APPMODE_1(a.ac) // Dino sound appmode
	,DINO_BALL(a.ad) // Dino sound ball
	,DINO_BALLSQUEAK_1(a.ae) // Dino sound ballsqueak_1
	,DINO_BALLSQUEAK_3(a.af) // Dino sound ballsqueak_3
	,DINO_BARK_1(a.ag) // Dino sound bark_1
	,DINO_BARK_2(a.ah) // Dino sound bark_2
	,DINO_BATTLECRY_1(a.ai) // Dino sound battlecry_1
	,DINO_BATTLECRY_2(a.aj) // Dino sound battlecry_2
	,DINO_BEATBOX_1(a.ak) // Dino sound beatbox_1
	,DINO_BEATBOX_6(a.al) // Dino sound beatbox_6
	,DINO_BIG_MOVEMENT_1(a.am) // Dino sound big_movement_1
	,DINO_BOING_SITTING_2(a.an) // Dino sound boing_sitting_2
	,DINO_BOOSTER_1(a.ao) // Dino sound booster_1
	,DINO_BORED_1(a.ap) // Dino sound bored_1
	,DINO_BURPING_1(a.aq) // Dino sound burping_1
	,DINO_BURPING_2(a.ar) // Dino sound burping_2
	,DINO_BYE_1(a.as) // Dino sound bye_1
	,DINO_CONFUSE_1(a.at) // Dino sound confuse_1
	,DINO_CONFUSE_2(a.au) // Dino sound confuse_2
	,DINO_CONVO_1(a.av) // Dino sound convo_1
	,DINO_CONVO_2(a.aw) // Dino sound convo_2
	,DINO_COUGH_1(a.ax) // Dino sound cough_1
	,DINO_CRANKY_1(a.ay) // Dino sound cranky_1
	,DINO_CRY_1(a.az) // Dino sound cry_1
	,DINO_CURIOUS_1(a.aA) // Dino sound curious_1
	,DINO_DEMO(a.aB) // Dino sound demo
	,DINO_DISSAPOINT_1(a.aC) // Dino sound disappoint_1
	,DINO_DIZZY_1(a.aD) // Dino sound dizzy_1
	,DINO_EATING_1(a.aE) // Dino sound eating_1
	,DINO_EATING_2(a.aF) //Dino sound eating_2
	,DINO_ENERGETIC_1(a.aG) // Dino sound energetic_1
	,DINO_EXCITED_1(a.aH) // Dino sound excited_1
	,DINO_EXCITED_WOOHOO_2(a.aI) // Dino sound excited_woohoo_2
	,DINO_EXCITED_YIPPIE_1(a.aJ) // Dino sound excited_yippie_1
	,DINO_FART_1(a.aK) // Dino sound fart_1
	,DINO_GROWL_1(a.aL) // Dino sound growl_1
	,DINO_GROWL_2(a.aM) // Dino sound growl_2
	,DINO_GRUMPY_1(a.aN) // Dino sound grumpy_1
	,DINO_GRUNT_1(a.aO) // Dino sound grunt_1
	,DINO_GRUNT_2(a.aP) // Dino sound grunt_2
	,DINO_GRUNT_3(a.aQ) // Dino sound grunt_3
	,DINO_GULP_1(a.aR) // Dino sound gulp_1
	,DINO_GULP_2(a.aS) // Dino sound gulp_2
	,DINO_HAPPY_1(a.aT) // Dino sound happy_1
	,DINO_HUM_1(a.aU) // Dino sound hum_1
	,DINO_HUM_2(a.aV) // Dino sound hum_2
	,DINO_HUNGRY_1(a.aW) // Dino sound hungry_1
	,DINO_IDEA_1(a.aX) // Dino sound idea_1
	,DINO_INLOVE_1(a.aY) // Dino sound inlove_1
	,DINO_INLOVE_2(a.aZ) // Dino sound inlove_2
	,DINO_LAUGH_1(a.ba) // Dino sound laugh_1
	,DINO_LAUGH_2(a.bb) // Dino sound laugh_2
	,DINO_LOVEYOU_1(a.bc) // Dino sound loveyou_1
	,DINO_MEAT(a.be) // Dino sound meat
	,DINO_MIPOSAUR_1(a.bf)
	,DINO_MUFFLE_1(a.bg) // Dino sound muffle_1
	,DINO_MUSIC_1(a.bh) // Dino sound music_1
	,DINO_NICE_1(a.bi) // Dino sound nice_1
	,DINO_OHOH_1(a.bj) // Dino sound ohoh_1
	,DINO_OOPS_1(a.bk) // Dino sound oops_1
	,DINO_PANT_1(a.bl) // Dino sound pant_1
	,DINO_PANT_2(a.bm) // Dino sound pant_2
	,DINO_PEWPEW_1(a.bn) // Dino sound pewpew_1
	,DINO_PURR_1(a.bo) // Dino sound purr_1
	,DINO_ROAR_1(a.bp) // Dino sound roar_1
	,DINO_ROAR_2(a.bq) // Dino sound roar_2
	,DINO_ROAR_3(a.br) // Dino sound roar_3
	,DINO_SNEEZE_1(a.bs) // Dino sound sneeze_1
	,DINO_SNIFF_1(a.bt) // Dino sound sniff_1
	,DINO_SNIFF_2(a.bu) // Dino sound sniff_2
	,DINO_SNIGGER_1(a.bv) // Dino sound snigger_1
	,DINO_SNORE_1(a.bw) // Dino sound snore_1
	,DINO_SULK_1(a.bx) // Dino sound sulk_1
	,DINO_SULK_2(a.by) // Dino sound sulk_2
	,DINO_SWISH_1(a.bz) // Dino sound swish_1
	,DINO_SWISH_2(a.bA) // Dino sound swish_2
	,DINO_SWISH_SMALL_MOVEMENT_2(a.bB) // Dino sound swish_small_movement_2
	,DINO_SWOOSH_1(a.bC) // Dino sound swoosh_1
	,DINO_SWOOSH_2(a.bD) // Dino sound swoosh_2
	,DINO_TEDDY(a.bE) // Dino sound teddy
	,DINO_UGHHHH_2(a.bF) // Dino sound ughhhh_2
	,DINO_VICTORY_1(a.bG) // Dino sound victory_1
	,DINO_VICTORY_2(a.bH) // Dino sound victory_2
	,DINO_VOMIT_1(a.bI) // Dino sound vomit_1
	,DINO_WHIMPER_1(a.bJ) // Dino sound whimper_1
	,DINO_YAWN_1(a.bK) // Dino sound yawn_1
	,DINO_YUMMY_1(a.bL) // Dino sound yummy_1
	,DINO_AWW_1(a.bM) // Aww_1
	,DINO_AWW_2(a.bN);

	/**
	 * Stored as a byte, so each constant's argument must fit in a byte.
	 */
	private byte soundId;

	private DinoSound(byte id) 	{
		this.soundId = id;
	}

	/**
	 * Math.random() returns a value in [0, 1), so the product truncates to an index from 0 to
	 * length - 1 and never reaches ds.length. With the 90 constants here, each sound is returned
	 * with a chance of 1 in 90.
	 */
	public static byte randomSound() {
		DinoSound[] ds = DinoSound.values();
		int rnd = (int)(Math.random() * ds.length);
		return ds[rnd].soundId;
	}

}
