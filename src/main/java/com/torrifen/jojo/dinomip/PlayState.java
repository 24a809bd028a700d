/*
 * Five named play states, with no fields or methods.
 */
package com.torrifen.jojo.dinomip;

enum PlayState {
	MIP_PLAY
	,PLAYER_CAN_PLAY
	,PLAYER_CAN_REPLAY
	,PLAYER_HAS_PLAYED
	,GAME_END
};
