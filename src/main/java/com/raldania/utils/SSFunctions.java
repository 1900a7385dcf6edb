package com.raldania.utils;

import java.io.ByteArrayOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * Record store helpers for the score screens: each store holds its data as one record.
 */
public class SSFunctions
{
	/**
	 * A store that does not exist is the usual case, so every failure is swallowed.
	 */
	public static void deleteRecordStore(String name)
	{
		try
		{
			RecordStore.deleteRecordStore(name);
		}
		catch (Exception e)
		{}
	}

	/**
	 * Replaces the contents of the store with the bytes of baos as its only record.
	 */
	public static void store(String name, ByteArrayOutputStream baos) throws Exception
	{
		deleteRecordStore(name);
		final RecordStore rs = RecordStore.openRecordStore(name, true);
		final byte[] data = baos.toByteArray();
		rs.addRecord(data, 0, data.length);
		rs.closeRecordStore();
	}
}
