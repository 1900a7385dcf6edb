/*
 * Persists three kinds of data in separate MIDP record stores: the five-row high-score table, one
 * saved game, and a flag per animal in hold_animal. Each save deletes its store, reopens it with
 * create enabled, fills SaveDataTemp through the shared index cursor, and adds it as the only
 * record. Each read opens the store and decodes record 1 with the same cursor, in the same order.
 * Decoded values live in static fields, and rStore is opened and closed within every call.
 */
package Default;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class RMS {
	// HIGH SCORE
	public final String ID_HIGHT = "HIGHT";
	//the NUMS OF SCORES
	public final byte nums_HIGHT = 5;
	/**
	 * Rows of [name0, name1, name2, score]; Top5 inserts so rows stay ordered from the highest
	 * score down. Null until the first read or save.
	 */
	static int[][] HIGHT_SCORE = null;
	public RecordStore rStore;
	public GameCanvas game;
	
	//----- FOR SAVE
	public byte[] SaveDataTemp = null;
	/**
	 * Byte cursor shared by save_int, read_int and the process methods; every save and read resets
	 * it to 0 before encoding or decoding.
	 */
	public int index = 0;
	/**
	 * One flag per entry of Common.kind_animal, sized in the constructor.
	 */
	public static byte[] hold_animal;// 0-not hold 1-be hold
	// ----- END FOR SAVE
	// GAME
	public static byte isBe_RMS = 0;// 0-no RMS 1-has RMS
	public static byte index_hero;// índice del héroe
	public static byte index_monster;// índice del monstruo
	public static int nums_star;// numeros de estrellas
	public static byte game_att_def;
	public static byte choose_map;
	public static byte game_level;
	public static byte game_round;

	/**
	 * Defaults Read applies when the game store holds no record.
	 */
	public static void init_GameData() {
		isBe_RMS = 0;// 0-no RMS 1-has RMS
		game_att_def=Common.GAME_RUN_defend;
		index_hero=0;
		index_monster=1;
		nums_star=0;
		game_att_def=Common.GAME_RUN_defend;
		choose_map=0;
		game_level=0;
		game_round=0;
	}
	
	/**
	 * Replaces the table with nums_HIGHT zeroed rows, so a read that fails partway still leaves a
	 * full-sized table.
	 */
	public void init_HIGHT_SCORE() {
		HIGHT_SCORE = null;
		HIGHT_SCORE = new int[nums_HIGHT][4];
		for (int i = 0; i < HIGHT_SCORE.length; i++) {
			HIGHT_SCORE[i][0] = 0;
			HIGHT_SCORE[i][1] = 0;
			HIGHT_SCORE[i][2] = 0;
			HIGHT_SCORE[i][3] = 0;
		}
	}

	public void Del_RMS_HIGHT() {
		try {
			if (rStore != null) {
				rStore.closeRecordStore();
				rStore = null;
			}
			// When the store does not exist yet this throws a RecordStoreException subclass, which
			// is only logged, so the caller's save still proceeds.
			RecordStore.deleteRecordStore(ID_HIGHT);
			System.out.println("Del_RMS_HIGHT");
		} catch (RecordStoreException ex) {
			System.out.println("Del_RMS_HIGHT err:" + ex);
		}
	}

	public void Save_HIGHT() {
		try {
			// Deleting first means the new record gets ID 1 in a fresh store, the only ID
			// Read_HIGHT fetches.
			Del_RMS_HIGHT();

			rStore = RecordStore.openRecordStore(ID_HIGHT, true);
			SaveDataTemp = null;
			index = 0;
			System.gc();
			if (HIGHT_SCORE == null)
				init_HIGHT_SCORE();
			// Sixteen bytes per row (four ints of four bytes), so 5 rows give 81 bytes and the
			// final byte is never written.
			SaveDataTemp = new byte[HIGHT_SCORE.length * 4 * 4 + 1];
			//SAVE-SCORE
			for (int i = 0; i < HIGHT_SCORE.length; i++) {
				save_int(HIGHT_SCORE[i][0]);
				save_int(HIGHT_SCORE[i][1]);
				save_int(HIGHT_SCORE[i][2]);
				save_int(HIGHT_SCORE[i][3]);
			}

			rStore.addRecord(SaveDataTemp, 0, SaveDataTemp.length);
			rStore.closeRecordStore();
			rStore = null;
		} catch (Exception e) {
			System.out.println("Save_HIGHT err" + e);
		}
		System.gc();
	}

	/*----------------------------
	*UP DATE THE HIGHT SCORE
	*-----------------------------*/
	public void Top5(int[] name, int my_score) {
		// Reloads the stored table so the insert works on persisted data, not on whatever is in
		// memory.
		Read_HIGHT();
		int index_top5 = -1;
		// Scans upward from the bottom: each beaten row moves the target up, equal scores are
		// passed over, and a higher score stops the scan. With scores 50,40,30,20,10 and my_score
		// 35, index_top5 ends at 2.
		for (int i = HIGHT_SCORE.length - 1; i >= 0; i--) {
			if (my_score > HIGHT_SCORE[i][3]) {
				index_top5 = i;
			} else if (my_score < HIGHT_SCORE[i][3])
				break;
		}
		if (index_top5 == -1)
			return;
		// Shifts rows below the target down one place, dropping the last, then writes the new
		// entry; the example above becomes 50,40,35,30,20.
		for (int i = HIGHT_SCORE.length - 1; i >= 0; i--) {
			if (i != index_top5) {
				HIGHT_SCORE[i][0] = HIGHT_SCORE[i - 1][0];
				HIGHT_SCORE[i][1] = HIGHT_SCORE[i - 1][1];
				HIGHT_SCORE[i][2] = HIGHT_SCORE[i - 1][2];
				HIGHT_SCORE[i][3] = HIGHT_SCORE[i - 1][3];
			} else {
				HIGHT_SCORE[i][0] = name[0];
				HIGHT_SCORE[i][1] = name[1];
				HIGHT_SCORE[i][2] = name[2];
				HIGHT_SCORE[i][3] = my_score;
				break;
			}
		}
		Save_HIGHT();
	}

	public boolean Read_HIGHT() {
		init_HIGHT_SCORE();
		try {
			rStore = RecordStore.openRecordStore(ID_HIGHT, true);
			if (rStore.getNumRecords() == 0) {
				System.out.println("cr a RMS-ID_HIGHT");
				rStore.closeRecordStore();
				rStore = null;
				return false;
			}
			// Values come back in the order Save_HIGHT wrote them, four ints per row.
			byte[] readData = rStore.getRecord(1);
			index = 0;
			// READ SCORE
			for (int i = 0; i < HIGHT_SCORE.length; i++) {
				HIGHT_SCORE[i][0] = read_int(readData);
				HIGHT_SCORE[i][1] = read_int(readData);
				HIGHT_SCORE[i][2] = read_int(readData);
				HIGHT_SCORE[i][3] = read_int(readData);
			}
			rStore.closeRecordStore();
			rStore = null;
			System.gc();
			return true;
		} catch (Exception e) {
			System.out.println("Read_HIGHT err" + e);
			return false;
		}
	}

	public RMS(GameCanvas game) {
		this.game = game;
		hold_animal = new byte[Common.kind_animal.length];// 0-not,1-be hold
		// Fills hold_animal at construction, before any other call can read it.
		Read_Player();
	}

	// ------- GAME SAVE
	public void Del_RMS_Game() {
		try {
			if (rStore != null) {
				rStore.closeRecordStore();
				rStore = null;
			}
			RecordStore.deleteRecordStore("cjc");
			isBe_RMS = 0;
			System.out.println("RMS is be del");
		} catch (RecordStoreException ex) {
			System.out.println("DelRMS err:" + ex);
		}
	}

	public void Save() {
		try {
			Del_RMS_Game();
			rStore = RecordStore.openRecordStore("cjc", true);
			SaveDataTemp = null;
			index = 0;
			System.gc();

			Save_process();
			rStore.addRecord(SaveDataTemp, 0, SaveDataTemp.length);
			// Set only after addRecord succeeds; an exception leaves the 0 that Del_RMS_Game
			// stored.
			isBe_RMS = 1;
			rStore.closeRecordStore();
			rStore = null;
			System.gc();
		} catch (Exception e) {
			System.out.println("save RMS err" + e);
		}
	}

	//------------------------   GAME
	public boolean Read() {
		try {
			rStore = RecordStore.openRecordStore("cjc", true);
			if (rStore.getNumRecords() == 0) {
				System.out.println("cr a RMS");
				init_GameData();
				rStore.closeRecordStore();
				rStore = null;
				return false;
			}
			byte[] readData = rStore.getRecord(1);
			index = 0;

			Read_process(readData);
			isBe_RMS = 1;
			rStore.closeRecordStore();
			rStore = null;
			System.gc();
			// player
			Read_Player();
			return true;
		} catch (Exception e) {
			System.out.println("Read err" + e);
			return false;
		}
	}

	public void Del_RMS_Player() {
		try {
			if (rStore != null) {
				rStore.closeRecordStore();
				rStore = null;
			}
			RecordStore.deleteRecordStore("player");
			System.out.println("Del_RMS_Player");
		} catch (RecordStoreException ex) {
			System.out.println("Del_RMS_Player err:" + ex);
		}
	}

	public void Save_Player() {
		try {
			Del_RMS_Player();

			rStore = RecordStore.openRecordStore("player", true);
			SaveDataTemp = null;
			index = 0;
			System.gc();
			// One byte per animal plus a trailing byte that stays zero.
			SaveDataTemp = new byte[hold_animal.length + 1];

			for (int i = 0; i < hold_animal.length; i++)
				SaveDataTemp[index++] = hold_animal[i];

			rStore.addRecord(SaveDataTemp, 0, SaveDataTemp.length);
			rStore.closeRecordStore();
			rStore = null;
		} catch (Exception e) {
			System.out.println("Save_Player err" + e);
		}
		System.gc();
	}

	public boolean Read_Player() {
		try {
			rStore = RecordStore.openRecordStore("player", true);
			if (rStore.getNumRecords() == 0) {
				System.out.println("cr a RMS-player");
				// only the first animal is held at start
				for (int i = 1; i < hold_animal.length; i++)
					hold_animal[i] = 0;
				hold_animal[0] = 1;
				rStore.closeRecordStore();
				rStore = null;
				return false;
			}

			byte[] readData = rStore.getRecord(1);
			index = 0;
			for (int i = 0; i < hold_animal.length; i++)
				hold_animal[i] = readData[index++];
			rStore.closeRecordStore();
			rStore = null;
			System.gc();
			return true;
		} catch (Exception e) {
			System.out.println("Read_Player err" + e);
			return false;
		}
	}

	// ------------------SAVE
	public void save_int(int int_data) {
		byte[] byte_from_int = { 0, 0, 0, 0 };
		// Big-endian: 300 (0x0000012C) becomes the bytes 0x00, 0x00, 0x01, 0x2C.
		byte_from_int[0] = (byte) (0xFF & (int_data >> 24));
		byte_from_int[1] = (byte) (0xFF & (int_data >> 16));
		byte_from_int[2] = (byte) (0xFF & (int_data >> 8));
		byte_from_int[3] = (byte) (0xFF & (int_data >> 0));
		for (int i = 0; i < byte_from_int.length; i++)
			SaveDataTemp[index++] = byte_from_int[i];
	}

	// READ
	public int read_int(byte[] readData) {
		int return_data = 0;
		// Java bytes are signed, so each shifted value is masked to its own byte position; the
		// masks don't overlap, so += acts like OR. The bytes 0x00,0x00,0x01,0x2C decode back to
		// 300.
		return_data += 0xFF000000 & (readData[index++] << 24);
		return_data += 0x00FF0000 & (readData[index++] << 16);
		return_data += 0x0000FF00 & (readData[index++] << 8);
		return_data += 0x000000FF & (readData[index++] << 0);
		return return_data;
	}

	// SAVE
	public void Save_process() {
		// Layout is hero, monster, stars (four bytes), mode, map, level, round: 10 of the 20
		// bytes. Read_process must follow this exact order.
		SaveDataTemp = new byte[20];

		SaveDataTemp[index++] = index_hero;	
		SaveDataTemp[index++] = index_monster;
		save_int(nums_star);// nums star
		SaveDataTemp[index++] = game_att_def;
		SaveDataTemp[index++] = choose_map;
		SaveDataTemp[index++] = game_level;
		SaveDataTemp[index++] = game_round;
	}

	// READ
	public void Read_process(byte[] readData) {
		index_hero=readData[index++];
		index_monster=readData[index++];
		nums_star=read_int(readData);
		game_att_def=readData[index++];
		choose_map=readData[index++];
		game_level=readData[index++];
		game_round=readData[index++];
	}
}
