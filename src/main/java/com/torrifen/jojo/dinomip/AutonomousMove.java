/*
 * Kinds of random move; pickRandom() returns each with equal chance.
 */
package com.torrifen.jojo.dinomip;

enum AutonomousMove {
	
    GoForward, GoForward2, GoBack, TurnLeft, TurnRight;

	public static AutonomousMove pickRandom() 
	{
		return values()[(int) (Math.random() * values().length)];
	}
}
