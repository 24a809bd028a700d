package com.torrifen.jojo.dinomip;

import com.cyvetro.bluetoothrobotcontrollib.finder.MiposaurCommandValues;

/**
 * Sound ids for the robot. randomSound picks among all constants with equal odds, so adding or
 * removing one changes the chance of every other.
 */
enum DinoSound {
	DINO_ANGRY_1_A34(MiposaurCommandValues.sequence1)
	,DINO_APPMODE_1(MiposaurCommandValues.sequence2) // Dino sound appmode
	,DINO_BALL(MiposaurCommandValues.sequence3) // Dino sound ball
	,DINO_BALLSQUEAK_1(MiposaurCommandValues.sequence4) // Dino sound ballsqueak_1
	,DINO_BALLSQUEAK_3(MiposaurCommandValues.sequence5) // Dino sound ballsqueak_3
	,DINO_BARK_1(MiposaurCommandValues.sequence6) // Dino sound bark_1
	,DINO_BARK_2(MiposaurCommandValues.sequence7) // Dino sound bark_2
	,DINO_BATTLECRY_1(MiposaurCommandValues.sequence8) // Dino sound battlecry_1
	,DINO_BATTLECRY_2(MiposaurCommandValues.sequence9) // Dino sound battlecry_2
	,DINO_BEATBOX_1(MiposaurCommandValues.sequence10) // Dino sound beatbox_1
	,DINO_BEATBOX_6(MiposaurCommandValues.sequence11) // Dino sound beatbox_6
	,DINO_BIG_MOVEMENT_1(MiposaurCommandValues.sequence12) // Dino sound big_movement_1
	,DINO_BOING_SITTING_2(MiposaurCommandValues.sequence13) // Dino sound boing_sitting_2
	,DINO_BOOSTER_1(MiposaurCommandValues.sequence14) // Dino sound booster_1
	,DINO_BORED_1(MiposaurCommandValues.sequence15) // Dino sound bored_1
	,DINO_BURPING_1(MiposaurCommandValues.sequence16) // Dino sound burping_1
	,DINO_BURPING_2(MiposaurCommandValues.sequence17) // Dino sound burping_2
	,DINO_BYE_1(MiposaurCommandValues.sequence18) // Dino sound bye_1
	,DINO_CONFUSE_1(MiposaurCommandValues.sequence19) // Dino sound confuse_1
	,DINO_CONFUSE_2(MiposaurCommandValues.sequence20) // Dino sound confuse_2
	,DINO_CONVO_1(MiposaurCommandValues.sequence21) // Dino sound convo_1
	,DINO_CONVO_2(MiposaurCommandValues.sequence22) // Dino sound convo_2
	,DINO_COUGH_1(MiposaurCommandValues.sequence23) // Dino sound cough_1
	,DINO_CRANKY_1(MiposaurCommandValues.sequence24) // Dino sound cranky_1
	,DINO_CRY_1(MiposaurCommandValues.sequence25) // Dino sound cry_1
	,DINO_CURIOUS_1(MiposaurCommandValues.sequence26) // Dino sound curious_1
	,DINO_DEMO(MiposaurCommandValues.sequence27) // Dino sound demo
	,DINO_DISSAPOINT_1(MiposaurCommandValues.sequence28) // Dino sound disappoint_1
	,DINO_DIZZY_1(MiposaurCommandValues.sequence29) // Dino sound dizzy_1
	,DINO_EATING_1(MiposaurCommandValues.sequence30) // Dino sound eating_1
	,DINO_EATING_2(MiposaurCommandValues.sequence31) //Dino sound eating_2
	,DINO_ENERGETIC_1(MiposaurCommandValues.sequence32) // Dino sound energetic_1
	,DINO_EXCITED_1(MiposaurCommandValues.sequence33) // Dino sound excited_1
	,DINO_EXCITED_WOOHOO_2(MiposaurCommandValues.sequence34) // Dino sound excited_woohoo_2
	,DINO_EXCITED_YIPPIE_1(MiposaurCommandValues.sequence35) // Dino sound excited_yippie_1
	,DINO_FART_1(MiposaurCommandValues.sequence36) // Dino sound fart_1
	,DINO_GROWL_1(MiposaurCommandValues.sequence37) // Dino sound growl_1
	,DINO_GROWL_2(MiposaurCommandValues.sequence38) // Dino sound growl_2
	,DINO_GRUMPY_1(MiposaurCommandValues.sequence39) // Dino sound grumpy_1
	,DINO_GRUNT_1(MiposaurCommandValues.sequence40) // Dino sound grunt_1
	,DINO_GRUNT_2(MiposaurCommandValues.sequence41) // Dino sound grunt_2
	,DINO_GRUNT_3(MiposaurCommandValues.sequence42) // Dino sound grunt_3
	,DINO_GULP_1(MiposaurCommandValues.sequence43) // Dino sound gulp_1
	,DINO_GULP_2(MiposaurCommandValues.sequence44) // Dino sound gulp_2
	,DINO_HAPPY_1(MiposaurCommandValues.sequence45) // Dino sound happy_1
	,DINO_HUM_1(MiposaurCommandValues.sequence46) // Dino sound hum_1
	,DINO_HUM_2(MiposaurCommandValues.sequence47) // Dino sound hum_2
	,DINO_HUNGRY_1(MiposaurCommandValues.sequence48) // Dino sound hungry_1
	,DINO_IDEA_1(MiposaurCommandValues.sequence49) // Dino sound idea_1
	,DINO_INLOVE_1(MiposaurCommandValues.sequence50) // Dino sound inlove_1
	,DINO_INLOVE_2(MiposaurCommandValues.sequence51) // Dino sound inlove_2
	,DINO_LAUGH_1(MiposaurCommandValues.sequence52) // Dino sound laugh_1
	,DINO_LAUGH_2(MiposaurCommandValues.sequence53) // Dino sound laugh_2
	,DINO_LOVEYOU_1(MiposaurCommandValues.sequence54) // Dino sound loveyou_1
	,DINO_MEAT(MiposaurCommandValues.sequence56) // Dino sound meat
	,DINO_MIPOSAUR_1(MiposaurCommandValues.sequence57)
	,DINO_MUFFLE_1(MiposaurCommandValues.sequence58) // Dino sound muffle_1
	,DINO_MUSIC_1(MiposaurCommandValues.sequence59) // Dino sound music_1
	,DINO_NICE_1(MiposaurCommandValues.sequence60) // Dino sound nice_1
	,DINO_OHOH_1(MiposaurCommandValues.sequence61) // Dino sound ohoh_1
	,DINO_OOPS_1(MiposaurCommandValues.sequence62) // Dino sound oops_1
	,DINO_PANT_1(MiposaurCommandValues.sequence63) // Dino sound pant_1
	,DINO_PANT_2(MiposaurCommandValues.sequence64) // Dino sound pant_2
	,DINO_PEWPEW_1(MiposaurCommandValues.sequence65) // Dino sound pewpew_1
	,DINO_PURR_1(MiposaurCommandValues.sequence66) // Dino sound purr_1
	,DINO_ROAR_1(MiposaurCommandValues.sequence67) // Dino sound roar_1
	,DINO_ROAR_2(MiposaurCommandValues.sequence68) // Dino sound roar_2
	,DINO_ROAR_3(MiposaurCommandValues.sequence69) // Dino sound roar_3
	,DINO_SNEEZE_1(MiposaurCommandValues.sequence70) // Dino sound sneeze_1
	,DINO_SNIFF_1(MiposaurCommandValues.sequence71) // Dino sound sniff_1
	,DINO_SNIFF_2(MiposaurCommandValues.sequence72) // Dino sound sniff_2
	,DINO_SNIGGER_1(MiposaurCommandValues.sequence73) // Dino sound snigger_1
	,DINO_SNORE_1(MiposaurCommandValues.sequence74) // Dino sound snore_1
	,DINO_SULK_1(MiposaurCommandValues.sequence75) // Dino sound sulk_1
	,DINO_SULK_2(MiposaurCommandValues.sequence76) // Dino sound sulk_2
	,DINO_SWISH_1(MiposaurCommandValues.sequence77) // Dino sound swish_1
	,DINO_SWISH_2(MiposaurCommandValues.sequence78) // Dino sound swish_2
	,DINO_SWISH_SMALL_MOVEMENT_2(MiposaurCommandValues.sequence79) // Dino sound swish_small_movement_2
	,DINO_SWOOSH_1(MiposaurCommandValues.sequence80) // Dino sound swoosh_1
	,DINO_SWOOSH_2(MiposaurCommandValues.sequence81) // Dino sound swoosh_2
	,DINO_TEDDY(MiposaurCommandValues.sequence82) // Dino sound teddy
	,DINO_UGHHHH_2(MiposaurCommandValues.sequence83) // Dino sound ughhhh_2
	,DINO_VICTORY_1(MiposaurCommandValues.sequence84) // Dino sound victory_1
	,DINO_VICTORY_2(MiposaurCommandValues.sequence85) // Dino sound victory_2
	,DINO_VOMIT_1(MiposaurCommandValues.sequence86) // Dino sound vomit_1
	,DINO_WHIMPER_1(MiposaurCommandValues.sequence87) // Dino sound whimper_1
	,DINO_YAWN_1(MiposaurCommandValues.sequence88) // Dino sound yawn_1
	,DINO_YUMMY_1(MiposaurCommandValues.sequence89) // Dino sound yummy_1
	,DINO_AWW_1(MiposaurCommandValues.sequence90) // Aww_1
	,DINO_AWW_2(MiposaurCommandValues.sequence91);

	/**
	 * Stored as a byte, so each constant's argument must fit in a byte.
	 */
	private byte soundId;

	private DinoSound(byte id) 	{
		this.soundId = id;
	}

	/**
	 * Math.random() returns a value in [0, 1), so the product truncates to an index from 0 to
	 * length - 1 and never reaches sounds.length. With the 90 constants here, each sound is returned
	 * with a chance of 1 in 90.
	 */
	public static byte randomSound() {
		DinoSound[] sounds = DinoSound.values();
		int rnd = (int)(Math.random() * sounds.length);
		return sounds[rnd].soundId;
	}

}
