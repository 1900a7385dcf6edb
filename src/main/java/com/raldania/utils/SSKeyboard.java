/*
 * Buffers key events from a Canvas in a 50-slot ring so a game loop can read them later.
 * keyPressed and keyReleased translate raw key codes into chars and append them. nextChar pops the
 * oldest, after which getLastEvent tells whether it was a press or a release. The flag hasMoreKeys
 * tells an empty ring from a full one when both positions meet, and the methods that read, write
 * or clear the ring are synchronized.
 */
package com.raldania.utils;

import javax.microedition.lcdui.Canvas;

public class SSKeyboard
{
	/**
	 * Action keys use the values 0 to 6, which cannot clash with the digit and symbol chars taken
	 * from NUMBERS_CHARS.
	 */
	public static final char LEFT_BUTTON = 0x0000;

	public static final char RIGHT_BUTTON = 0x0001;

	public static final char FIRE_BUTTON = 0x0002;

	public static final char LEFT_ARROW = 0x0003;

	public static final char RIGHT_ARROW = 0x0004;

	public static final char UP_ARROW = 0x0005;

	public static final char DOWN_ARROW = 0x0006;

	/**
	 * Returned by nextChar when the queue is empty, and by getActionByKeyCode for unmapped codes.
	 */
	public static final char NO_KEY = 0xFFFF;

	public static final byte KEY_PRESSED = 0;

	public static final byte KEY_RELEASED = 1;

	/**
	 * Indexed by getNumericKeyForKeycode: 0..9 give the digits, 10 gives '*' and 11 gives '#'.
	 */
	private static final String NUMBERS_CHARS = "0123456789*#";

	private static final int BUFFER_SIZE = 50;

	private byte[] evtType;

	private char[] evtKeys;

	private int posRead;

	private int posWrite;

	private int lastEvent;

	private char lastKey;

	private boolean hasMoreKeys;

	public SSKeyboard()
	{
		evtType = new byte[BUFFER_SIZE];
		evtKeys = new char[BUFFER_SIZE];
		posWrite = 0;
		posRead = 0;
		hasMoreKeys = false;
	}

	public boolean getHasMoreKeys()
	{
		return hasMoreKeys;
	}

	public int getLastEvent()
	{
		return lastEvent;
	}

	/**
	 * Returns the oldest unread key and records its event type for getLastEvent; the read index
	 * wraps from 49 back to 0.
	 */
	public synchronized char nextChar()
	{
		if (!hasMoreKeys)
		{
			return NO_KEY;
		}

		lastEvent = evtType[posRead];
		lastKey = evtKeys[posRead];

		if (++posRead == BUFFER_SIZE)
		{
			posRead = 0;
		}

		hasMoreKeys = (posRead != posWrite);

		return lastKey;
	}

	/**
	 * Discards every unread event by moving the read index up to the write index.
	 */
	public synchronized void removeAllEvents()
	{
		posRead = posWrite;
		hasMoreKeys = false;
	}

	private void addKey(final byte type, final char key)
	{
		evtKeys[posWrite] = key;
		evtType[posWrite] = type;

		if (++posWrite == BUFFER_SIZE)
		{
			posWrite = 0;
		}

		hasMoreKeys = true;
	}

	/**
	 * Digit, star and pound keys are checked first; other codes go through the action table and
	 * are dropped if unmapped.
	 */
	public synchronized void keyPressed(final int keyCode)
	{
		int number;
		char action;

		if ((number = getNumericKeyForKeycode(keyCode)) != -1)
		{
			addKey(KEY_PRESSED, NUMBERS_CHARS.charAt(number));
		}
		else if ((action = getActionByKeyCode(keyCode)) != NO_KEY)
		{
			addKey(KEY_PRESSED, action);
		}
	}

	public synchronized void keyReleased(final int keyCode)
	{
		int number;
		char action;

		if ((number = getNumericKeyForKeycode(keyCode)) != -1)
		{
			addKey(KEY_RELEASED, NUMBERS_CHARS.charAt(number));
		}
		else if ((action = getActionByKeyCode(keyCode)) != NO_KEY)
		{
			addKey(KEY_RELEASED, action);
		}
	}

	private int getNumericKeyForKeycode(final int keyCode)
	{
		switch (keyCode)
		{
			case Canvas.KEY_NUM0:
			{
				return 0;
			}
			case Canvas.KEY_NUM1:
			{
				return 1;
			}
			case Canvas.KEY_NUM2:
			{
				return 2;
			}
			case Canvas.KEY_NUM3:
			{
				return 3;
			}
			case Canvas.KEY_NUM4:
			{
				return 4;
			}
			case Canvas.KEY_NUM5:
			{
				return 5;
			}
			case Canvas.KEY_NUM6:
			{
				return 6;
			}
			case Canvas.KEY_NUM7:
			{
				return 7;
			}
			case Canvas.KEY_NUM8:
			{
				return 8;
			}
			case Canvas.KEY_NUM9:
			{
				return 9;
			}
			case Canvas.KEY_POUND:
			{
				return 11;
			}
			case Canvas.KEY_STAR:
			{
				return 10;
			}
			default:
			{
				return -1;
			}
		}
	}

	/**
	 * Maps each of the listed negative device codes to an action char, and any other code gives
	 * NO_KEY.
	 */
	private char getActionByKeyCode(final int keyCode)
	{
		switch (keyCode)
		{
			case -6:
			{
				return LEFT_BUTTON;
			}
			case -7:
			{
				return RIGHT_BUTTON;
			}
			case -5:
			{
				return FIRE_BUTTON;
			}
			case -1:
			{
				return UP_ARROW;
			}
			case -2:
			{
				return DOWN_ARROW;
			}
			case -3:
			{
				return LEFT_ARROW;
			}
			case -4:
			{
				return RIGHT_ARROW;
			}
			default:
			{
				return NO_KEY;
			}
		}
	}
}
