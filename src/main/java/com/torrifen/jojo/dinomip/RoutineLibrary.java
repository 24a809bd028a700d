/*
 * Builds the ordered list of MipCommand steps that make up each robot routine. Fixed routines are
 * kept as private arrays and copied into a fresh list by stepsFor, while the others are built by
 * loops at call time. Routines that leave the switch with break get one closing step, held in
 * currentCommand, appended after the switch. Routines that return inside the switch end with
 * whatever they added. The returned list is new on each call, but the MipCommand objects taken
 * from the arrays are the same instances every time.
 */
package com.torrifen.jojo.dinomip;

import android.graphics.Color;

import com.cyvetro.bluetoothrobotcontrollib.finder.MiposaurCommandValues;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RoutineLibrary {
	
	/**
	 * Used by SQUARE; 15 steps: a sound, RIGHT 70, then four FORWARD legs with a LEFT 70 between
	 * each pair, a LEFT 180, and a closing sound with eye blinking.
	 */
	private MipCommand squareSteps[] = {
			new MipCommand(MipMove.PLAY_SOUND, MiposaurCommandValues.sequence33),
			new MipCommand(MipMove.RIGHT, 70),
			new MipCommand(MipMove.FORWARD, 2000, 15),
			new MipCommand(MipMove.LEFT, 70),
			new MipCommand(MipMove.FORWARD, 2000, 15),
			new MipCommand(MipMove.LEFT, 70),
			new MipCommand(MipMove.FORWARD, 2000, 15),
			new MipCommand(MipMove.LEFT, 70),
			new MipCommand(MipMove.FORWARD, 2000, 15),
			new MipCommand(MipMove.LEFT, 180),
			new MipCommand(MipMove.PAUSE, 250),
			new MipCommand(MipMove.PLAY_SOUND, MiposaurCommandValues.sequence46),
			new MipCommand(MipMove.BLINK_EYES_FAST),
			new MipCommand(MipMove.PAUSE, 2000),
			new MipCommand(MipMove.OPEN_EYES),
	};
	
	/**
	 * Used only by DANCE, which appends all 29 steps twice in a row, so each MipCommand here
	 * appears at two positions in the resulting list.
	 */
	private MipCommand danceSteps[] = {
			new MipCommand(MipMove.CHEST_FLASH_COLOR, Color.MAGENTA, 10),
			new MipCommand(MipMove.PAUSE, 1000),
			new MipCommand(MipMove.PLAY_SOUND, MiposaurCommandValues.sequence59),
			new MipCommand(MipMove.RIGHT, 30),
			new MipCommand(MipMove.LEFT, 30),
			new MipCommand(MipMove.LEFT, 30),
			new MipCommand(MipMove.RIGHT, 30),
			new MipCommand(MipMove.FORWARD, 1000, 30),
			new MipCommand(MipMove.CHEST_FLASH_COLOR, Color.BLUE, 10),
			new MipCommand(MipMove.LEFT, 320),
			new MipCommand(MipMove.PAUSE, 500),
			new MipCommand(MipMove.PLAY_SOUND, MiposaurCommandValues.sequence59),
			new MipCommand(MipMove.CLOSE_EYES),
			new MipCommand(MipMove.OPEN_EYES),
			new MipCommand(MipMove.RIGHT, 30),
			new MipCommand(MipMove.LEFT, 30),
			new MipCommand(MipMove.LEFT, 30),
			new MipCommand(MipMove.RIGHT, 30),
			new MipCommand(MipMove.PLAY_SOUND, MiposaurCommandValues.sequence59),
			new MipCommand(MipMove.CHEST_FLASH_COLOR, Color.CYAN, 0),
			new MipCommand(MipMove.BACK, 1000, 30),
			new MipCommand(MipMove.LEFT, 40),
			new MipCommand(MipMove.PAUSE, 250),
			new MipCommand(MipMove.RIGHT, 40),
			new MipCommand(MipMove.PAUSE, 250),
			new MipCommand(MipMove.RIGHT, 40),
			new MipCommand(MipMove.PAUSE, 250),
			new MipCommand(MipMove.LEFT, 40),
			new MipCommand(MipMove.PAUSE, 250),
	};
	
	/**
	 * Used by WALK; 11 steps in three legs: two FORWARD 3000 legs each followed by LEFT 150 and a
	 * pause, then a FORWARD 1500 leg followed by LEFT 280.
	 */
	private MipCommand walkSteps[] = {
			new MipCommand(MipMove.PLAY_SOUND, MiposaurCommandValues.sequence21),
			new MipCommand(MipMove.FORWARD, 3000, 20),
			new MipCommand(MipMove.LEFT, 150),
			new MipCommand(MipMove.PAUSE, 500),
			new MipCommand(MipMove.PLAY_SOUND, MiposaurCommandValues.sequence47),
			new MipCommand(MipMove.FORWARD, 3000, 20),
			new MipCommand(MipMove.LEFT, 150),
			new MipCommand(MipMove.PAUSE, 500),
			new MipCommand(MipMove.PLAY_SOUND, MiposaurCommandValues.sequence52),
			new MipCommand(MipMove.FORWARD, 1500, 20),
			new MipCommand(MipMove.LEFT, 280),
	};
	
	/**
	 * Used by RAINBOW; 30 steps: one sound, 25 chest colour steps with 0 as their last argument,
	 * then a pause, Color.BLACK, a longer pause and Color.GREEN.
	 */
	private MipCommand rainbowSteps[] = {
			new MipCommand(MipMove.PLAY_SOUND, MiposaurCommandValues.sequence60),
			new MipCommand(MipMove.CHEST_FLASH_COLOR, 0xFFFF0000, 0),
			new MipCommand(MipMove.CHEST_FLASH_COLOR, 0x00FF4000, 0),
			new MipCommand(MipMove.CHEST_FLASH_COLOR, 0x00FF8000, 0),
			new MipCommand(MipMove.CHEST_FLASH_COLOR, 0x00FFC000, 0),
			new MipCommand(MipMove.CHEST_FLASH_COLOR, 0x00FFFF00, 0),
			new MipCommand(MipMove.CHEST_FLASH_COLOR, 0x00C0FF00, 0),
			new MipCommand(MipMove.CHEST_FLASH_COLOR, 0x0080FF00, 0),
			new MipCommand(MipMove.CHEST_FLASH_COLOR, 0x0040FF00, 0),
			new MipCommand(MipMove.CHEST_FLASH_COLOR, 0x0000FF00, 0),
			new MipCommand(MipMove.CHEST_FLASH_COLOR, 0x0000FF40, 0),
			new MipCommand(MipMove.CHEST_FLASH_COLOR, 0x0000FF80, 0),
			new MipCommand(MipMove.CHEST_FLASH_COLOR, 0x0000FFC0, 0),
			new MipCommand(MipMove.CHEST_FLASH_COLOR, 0x0000FFFF, 0),
			new MipCommand(MipMove.CHEST_FLASH_COLOR, 0x0000C0FF, 0),
			new MipCommand(MipMove.CHEST_FLASH_COLOR, 0x000080FF, 0),
			new MipCommand(MipMove.CHEST_FLASH_COLOR, 0x000040FF, 0),
			new MipCommand(MipMove.CHEST_FLASH_COLOR, 0x000040FF, 0),
			new MipCommand(MipMove.CHEST_FLASH_COLOR, 0x000000FF, 0),
			new MipCommand(MipMove.CHEST_FLASH_COLOR, 0x004000FF, 0),
			new MipCommand(MipMove.CHEST_FLASH_COLOR, 0x008000FF, 0),
			new MipCommand(MipMove.CHEST_FLASH_COLOR, 0x00C000FF, 0),
			new MipCommand(MipMove.CHEST_FLASH_COLOR, 0x00FF00FF, 0),
			new MipCommand(MipMove.CHEST_FLASH_COLOR, 0x00FF00C0, 0),
			new MipCommand(MipMove.CHEST_FLASH_COLOR, 0x00FF0080, 0),
			new MipCommand(MipMove.CHEST_FLASH_COLOR, 0x00FF0080, 0),
			new MipCommand(MipMove.PAUSE, 250),
			new MipCommand(MipMove.CHEST_FLASH_COLOR, Color.BLACK, 0),
			new MipCommand(MipMove.PAUSE, 500),
			new MipCommand(MipMove.CHEST_FLASH_COLOR, Color.GREEN, 0),
	};
	
	/**
	 * Used by CACA; a RIGHT 180 and a LEFT 180 of equal value, then a chest colour, a sound and a
	 * 1500 pause, before the chest is returned to Color.GREEN.
	 */
	private MipCommand cacaSteps[] = {
			new MipCommand(MipMove.RIGHT, 180),
			new MipCommand(MipMove.PLAY_SOUND, MiposaurCommandValues.sequence36),
			new MipCommand(MipMove.LEFT, 180),
			new MipCommand(MipMove.CHEST_FLASH_COLOR, 0x00582900, 0),
			new MipCommand(MipMove.PLAY_SOUND, MiposaurCommandValues.sequence19),
			new MipCommand(MipMove.PAUSE, 1500),
			new MipCommand(MipMove.CHEST_FLASH_COLOR, Color.GREEN, 0),
	};
	
	/**
	 * Used by WAKEUP; STAND_UP comes after a 500 pause that follows the sound, and the chest ends
	 * on Color.GREEN.
	 */
	private MipCommand wakeupSteps[] = {
			new MipCommand(MipMove.PLAY_SOUND, MiposaurCommandValues.sequence45),
			new MipCommand(MipMove.PAUSE, 500),
			new MipCommand(MipMove.STAND_UP),
			new MipCommand(MipMove.OPEN_EYES),
			new MipCommand(MipMove.CHEST_FLASH_COLOR, Color.GREEN, 0),
	};

	/**
	 * Used by MIPMIP; two steps, a sound and then RIGHT 280.
	 */
	private MipCommand mipmipSteps[] = {
			new MipCommand(MipMove.PLAY_SOUND, MiposaurCommandValues.sequence57),
			new MipCommand(MipMove.RIGHT, 280),
	};
	
	/**
	 * Used by BORING; the eyes are set to slow blinking before the RIGHT, LEFT, LEFT, RIGHT 20
	 * sway and are reopened by the final OPEN_EYES.
	 */
	private MipCommand boringSteps[] = {
			new MipCommand(MipMove.PLAY_SOUND, MiposaurCommandValues.sequence15),
			new MipCommand(MipMove.BLINK_EYES_SLOW),
			new MipCommand(MipMove.RIGHT, 20),
			new MipCommand(MipMove.LEFT, 20),
			new MipCommand(MipMove.LEFT, 20),
			new MipCommand(MipMove.RIGHT, 20),
			new MipCommand(MipMove.OPEN_EYES),
	};
	
	/**
	 * Used by SNEEZE; CLOSE_EYES comes before the sound and OPEN_EYES after the BACK step.
	 */
	private MipCommand sneezeSteps[] = {
			new MipCommand(MipMove.CLOSE_EYES),
			new MipCommand(MipMove.PLAY_SOUND, MiposaurCommandValues.sequence70),
			new MipCommand(MipMove.BACK, 500, 20),
			new MipCommand(MipMove.OPEN_EYES),
	};
	
	/**
	 * Used by HAPPY; it opens with the same sound as wakeupSteps, sequence45, followed by LEFT
	 * 280.
	 */
	private MipCommand happySteps[] = {
			new MipCommand(MipMove.PLAY_SOUND, MiposaurCommandValues.sequence45),
			new MipCommand(MipMove.LEFT, 280),
	};
	
	/**
	 * Ends with the same Color.GREEN, 0 chest command that ATTACK, SPINNING_TOP and DANCE append as
	 * their last step.
	 */
	private MipCommand pickedUpSteps[] = {
			new MipCommand(MipMove.PLAY_SOUND, MiposaurCommandValues.sequence38),
			new MipCommand(MipMove.BLINK_EYES_SLOW),
			new MipCommand(MipMove.CHEST_FLASH_COLOR, Color.GREEN, 100),
			new MipCommand(MipMove.PAUSE, 1500),
			new MipCommand(MipMove.OPEN_EYES),
			new MipCommand(MipMove.CHEST_FLASH_COLOR, Color.GREEN, 0),
	};

	/**
	 * Used by EATING; ten steps alternating sounds and 1000 pauses, with the chest set to RED,
	 * then BLUE, and finally Color.GREEN.
	 */
	private MipCommand eatingSteps[] = {
			new MipCommand(MipMove.CHEST_FLASH_COLOR, Color.RED, 0),
			new MipCommand(MipMove.PLAY_SOUND, MiposaurCommandValues.sequence30),
			new MipCommand(MipMove.PAUSE, 1000),
			new MipCommand(MipMove.CHEST_FLASH_COLOR, Color.BLUE, 0),
			new MipCommand(MipMove.PLAY_SOUND, MiposaurCommandValues.sequence31),
			new MipCommand(MipMove.PAUSE, 1000),
			new MipCommand(MipMove.PLAY_SOUND, MiposaurCommandValues.sequence16),
			new MipCommand(MipMove.PAUSE, 1000),
			new MipCommand(MipMove.PLAY_SOUND, MiposaurCommandValues.sequence19),
			new MipCommand(MipMove.CHEST_FLASH_COLOR, Color.GREEN, 0),
	};
	
	/**
	 * Package-private constructor; all routine data comes from the field initialisers above.
	 */
	RoutineLibrary() {}
	
	/**
	 * Returns the steps for action in execution order. A null action makes the switch throw
	 * NullPointerException, and any MipAction value without a case gets an empty list from
	 * default.
	 */
	public List<MipCommand> stepsFor(MipAction action) {
		// A new list is made on each call, so callers may add, remove or reorder steps without
		// changing the arrays.
		List<MipCommand> commandStack = new ArrayList<MipCommand>();
		int i = 0;
		// Assigned only in the cases that break. Java's definite-assignment rule therefore forces
		// any new breaking case to set it, and cases that return never use it.
		MipCommand currentCommand;
		
		switch (action) {
		// 11 steps: three FORWARD 3000, RIGHT 100, PAUSE 170 triples, then LEFT 340, then the
		// closing PAUSE 500 added after the switch.
		case TRIANGLE:
			for (i = 0; i < 3; i++) {
				commandStack.add(new MipCommand(MipMove.FORWARD, 3000));
				commandStack.add(new MipCommand(MipMove.RIGHT, 100));
				commandStack.add(new MipCommand(MipMove.PAUSE, 170));
			}
			commandStack.add(new MipCommand(MipMove.LEFT, 340));
			currentCommand = new MipCommand(MipMove.PAUSE, 500);
			break;
		
		case SQUARE:
			// Returns at once, so no closing step is appended; the last of its 15 steps is
			// OPEN_EYES.
			commandStack.addAll(Arrays.asList(squareSteps));
			return commandStack;

		// 122 steps: an opening sound, 120 identical DRIVE 5, 5 steps, and the closing sequence60
		// sound.
		case TURN_AROUND:
			commandStack.add(new MipCommand(MipMove.PLAY_SOUND, MiposaurCommandValues.sequence35));
			for (i = 0; i < 120; i++) {
				commandStack.add(new MipCommand(MipMove.DRIVE, 5, 5));
			}
			currentCommand = new MipCommand(MipMove.PLAY_SOUND, MiposaurCommandValues.sequence60);
			break;
			
		// 136 steps and no closing step: a sound, then DRIVE runs of 30 with 5, 5, 60 with -5, 5
		// and 45 with 5, 5; only the first argument changes sign.
		case INFINITY:
			commandStack.add(new MipCommand(MipMove.PLAY_SOUND, MiposaurCommandValues.sequence47));
			for (i = 0; i < 30; i++) {
				commandStack.add(new MipCommand(MipMove.DRIVE, 5, 5));
			}
			for (i = 0; i < 60; i++) {
				commandStack.add(new MipCommand(MipMove.DRIVE, -5, 5));
			}
			for (i = 0; i < 45; i++) {
				commandStack.add(new MipCommand(MipMove.DRIVE, 5, 5));
			}
			return commandStack;
			
		// This case and the array-backed cases after it all return directly, so each list holds
		// exactly its array's contents in array order.
		case WALK:
			commandStack.addAll(Arrays.asList(walkSteps));
			return commandStack;

		case PICKEDUP:
			commandStack.addAll(Arrays.asList(pickedUpSteps));
			return commandStack;
		
		case RAINBOW:
			commandStack.addAll(Arrays.asList(rainbowSteps));
			return commandStack;
		
		case CACA:
			commandStack.addAll(Arrays.asList(cacaSteps));
			return commandStack;
			
		case BORING:
			commandStack.addAll(Arrays.asList(boringSteps));
			return commandStack;
			
		case WAKEUP:
			commandStack.addAll(Arrays.asList(wakeupSteps));
			return commandStack;

		case MIPMIP:
			commandStack.addAll(Arrays.asList(mipmipSteps));
			return commandStack;

		case SNEEZE:
			commandStack.addAll(Arrays.asList(sneezeSteps));
			return commandStack;
			
		case EATING:
			commandStack.addAll(Arrays.asList(eatingSteps));
			return commandStack;
			
		case HAPPY:
			commandStack.addAll(Arrays.asList(happySteps));
			return commandStack;
			
		// 28 steps: a sound, a pause, four rounds of six sway steps with sequence77 played twice
		// per round, a 200 pause, and a closing sequence68 sound that matches the opening one.
		case BOXING:
			commandStack.add(new MipCommand(MipMove.PLAY_SOUND, MiposaurCommandValues.sequence68));
			commandStack.add(new MipCommand(MipMove.PAUSE, 1000));
			for (i = 0; i < 4; i++) {
				commandStack.add(new MipCommand(MipMove.PLAY_SOUND, MiposaurCommandValues.sequence77));
				commandStack.add(new MipCommand(MipMove.RIGHT, 20));
				commandStack.add(new MipCommand(MipMove.LEFT, 20));
				commandStack.add(new MipCommand(MipMove.PLAY_SOUND, MiposaurCommandValues.sequence77));
				commandStack.add(new MipCommand(MipMove.LEFT, 20));
				commandStack.add(new MipCommand(MipMove.RIGHT, 20));
			}
			commandStack.add(new MipCommand(MipMove.PAUSE, 200));
			currentCommand = new MipCommand(MipMove.PLAY_SOUND, MiposaurCommandValues.sequence68);
			break;
			
		// Nine steps in all, with SIT_DOWN in the middle and a 200 pause between each pair of
		// neighbouring steps before the closing sound.
		case SIT_DOWN_ACTION:
			commandStack.add(new MipCommand(MipMove.BLINK_EYES_FAST));
			commandStack.add(new MipCommand(MipMove.PAUSE, 200));
			commandStack.add(new MipCommand(MipMove.PLAY_SOUND, MiposaurCommandValues.sequence64));
			commandStack.add(new MipCommand(MipMove.PAUSE, 200));
			commandStack.add(new MipCommand(MipMove.SIT_DOWN));
			commandStack.add(new MipCommand(MipMove.PAUSE, 200));
			commandStack.add(new MipCommand(MipMove.PLAY_SOUND, MiposaurCommandValues.sequence66));
			commandStack.add(new MipCommand(MipMove.PAUSE, 200));
			// MiposaurCommandValues.sequence66 is already queued two lines above, so this closing step plays it a second time.
			currentCommand = new MipCommand(MipMove.PLAY_SOUND, MiposaurCommandValues.sequence66);
			break;
			
		// 28 steps: red chest, pause, sound, pause, then two rounds of three FORWARD 1300, 15 legs
		// turned RIGHT 280, LEFT 280 and RIGHT 150, each leg followed by a sound, then a 200 pause
		// and the Color.GREEN closing step.
		case ATTACK:
			commandStack.add(new MipCommand(MipMove.CHEST_FLASH_COLOR, Color.RED, 50));
			commandStack.add(new MipCommand(MipMove.PAUSE, 200));
			commandStack.add(new MipCommand(MipMove.PLAY_SOUND, MiposaurCommandValues.sequence71));
			commandStack.add(new MipCommand(MipMove.PAUSE, 200));
			// Only the first two legs of each round end with a PAUSE 450; the third goes straight
			// from its sound into the next round or the final pause.
			for ( i=0; i<2; i++) {
				commandStack.add(new MipCommand(MipMove.FORWARD, 1300, 15));
				commandStack.add(new MipCommand(MipMove.RIGHT, 280));
				commandStack.add(new MipCommand(MipMove.PLAY_SOUND, MiposaurCommandValues.sequence67));
				commandStack.add(new MipCommand(MipMove.PAUSE, 450));
				
				commandStack.add(new MipCommand(MipMove.FORWARD, 1300, 15));
				commandStack.add(new MipCommand(MipMove.LEFT, 280));
				commandStack.add(new MipCommand(MipMove.PLAY_SOUND, MiposaurCommandValues.sequence68));
				commandStack.add(new MipCommand(MipMove.PAUSE, 450));
				
				commandStack.add(new MipCommand(MipMove.FORWARD, 1300, 15));
				commandStack.add(new MipCommand(MipMove.RIGHT, 150));
				commandStack.add(new MipCommand(MipMove.PLAY_SOUND, MiposaurCommandValues.sequence69));	
			}
			commandStack.add(new MipCommand(MipMove.PAUSE, 200));
			currentCommand = new MipCommand(MipMove.CHEST_FLASH_COLOR, Color.GREEN, 0);
			break;

		// Ten steps and no closing step, so the chest is left on the colour set here rather than
		// returned to Color.GREEN; the loop adds three sequence74 sounds, each followed by a 2000
		// pause.
		case SLEEP:
			commandStack.add(new MipCommand(MipMove.PLAY_SOUND, MiposaurCommandValues.sequence88));
			commandStack.add(new MipCommand(MipMove.PAUSE, 500));
			commandStack.add(new MipCommand(MipMove.CHEST_FLASH_COLOR, 0x006D071A, 0));
			commandStack.add(new MipCommand(MipMove.CLOSE_EYES));
			for ( i=0; i<3; i++){
				commandStack.add(new MipCommand(MipMove.PLAY_SOUND, MiposaurCommandValues.sequence74));
				commandStack.add(new MipCommand(MipMove.PAUSE, 2000));
			}
			return commandStack;
			
		// 28 steps: sound, pause, fast blinking and a blue chest, ten RIGHT 200 and PAUSE 200
		// pairs, then a sound, FORWARD 500, 20, OPEN_EYES and the Color.GREEN closing step.
		case SPINNING_TOP:
			commandStack.add(new MipCommand(MipMove.PLAY_SOUND, MiposaurCommandValues.sequence24));
			commandStack.add(new MipCommand(MipMove.PAUSE, 500));
			commandStack.add(new MipCommand(MipMove.BLINK_EYES_FAST));
			commandStack.add(new MipCommand(MipMove.CHEST_FLASH_COLOR, Color.BLUE, 10));
			for ( i=0; i<10; i++) {
				commandStack.add(new MipCommand(MipMove.RIGHT, 200));
				commandStack.add(new MipCommand(MipMove.PAUSE, 200));
			}
			commandStack.add(new MipCommand(MipMove.PLAY_SOUND, MiposaurCommandValues.sequence43));
			commandStack.add(new MipCommand(MipMove.FORWARD, 500, 20));
			commandStack.add(new MipCommand(MipMove.OPEN_EYES));
			currentCommand = new MipCommand(MipMove.CHEST_FLASH_COLOR, Color.GREEN, 0);
			break;
			
		// 61 steps: sequence27, danceSteps twice (29 steps each), sequence60, then the Color.GREEN
		// closing step.
		case DANCE:
			commandStack.add(new MipCommand(MipMove.PLAY_SOUND, MiposaurCommandValues.sequence27));
			commandStack.addAll(Arrays.asList(danceSteps));
			commandStack.addAll(Arrays.asList(danceSteps));
			commandStack.add(new MipCommand(MipMove.PLAY_SOUND, MiposaurCommandValues.sequence60));
			currentCommand = new MipCommand(MipMove.CHEST_FLASH_COLOR, Color.GREEN, 0);
			break;		

		// Returning here keeps the shared append below from running while currentCommand is
		// unassigned.
		default:
			return commandStack;
		}
		
		// Reached only from TRIANGLE, TURN_AROUND, BOXING, SIT_DOWN_ACTION, ATTACK, SPINNING_TOP
		// and DANCE, the cases that break.
		commandStack.add(currentCommand);
		return commandStack;
	}
}
