/*
 * Persists three kinds of data in MIDP record stores: a five-row high-score table ("HIGHT"), one
 * in-progress game ("cjc") and one unlock flag per character ("player"). Each save deletes its
 * store, reopens it with create set to true, fills the shared buffer by advancing bufferPos, and
 * adds a single record. Each load opens the store, reads record 1 and decodes it from bufferPos 0
 * in the same order the save wrote it. The game values live in static fields, so a load through
 * any instance changes what all code sees. Errors are caught and printed, and the load methods
 * return false on failure or when the store is empty.
 */
package unnamed;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class SaveManager {
   /**
    * The open store handle, or null when none is open; every method closes it and sets it back to
    * null when done.
    */
   public RecordStore recordStore;
   public byte[] buffer = null;
   /**
    * One cursor shared by writing into buffer and reading a loaded record; each save and load
    * resets it to 0 before use.
    */
   public int bufferPos = 0;
   /**
    * After clearHighScores this is 5 rows of 4 ints: columns 0 to 2 hold the entry's data and
    * column 3 holds the score the table is sorted by.
    */
   public static int[][] highScores = (int[][])null;
   /**
    * One byte per character: 1 means unlocked and 0 means locked, as the defaults in
    * loadPlayerData show.
    */
   public static byte[] unlockedCharacters;
   /**
    * Set to 1 after a successful saveGame or loadGame, and to 0 by resetGameState or a successful
    * deleteGameSave.
    */
   public static byte saveExists = 0;
   public static byte savedPlayerCharacter;
   public static byte savedOpponentCharacter;
   public static int savedScore;
   public static byte savedRoundType;
   public static byte savedTheme;
   public static byte savedDifficulty;
   public static byte savedLoopCount;

   // Writes the value big-endian into the buffer
   public final void writeInt(int value) {
      // Needs at least 4 free bytes from bufferPos, or the write goes out of bounds. Example:
      // 0x01020304 is stored as 01 02 03 04.
      byte[] bytes = new byte[]{(byte)0, (byte)0, (byte)0, (byte)0};
      bytes[0] = (byte)(255 & value >> 24);
      bytes[1] = (byte)(255 & value >> 16);
      bytes[2] = (byte)(255 & value >> 8);
      bytes[3] = (byte)(255 & value >> 0);

      for(int i = 0; i < 4; ++i) {
         this.buffer[this.bufferPos++] = bytes[i];
      }

   }

   // Reads a big-endian value at the current position
   public final int readInt(byte[] data) {
      int value = 0;
      // The masks remove the sign extension of Java's signed bytes; for example, a last byte of
      // 0x80 (-128) contributes +128. Because each mask covers different bits, adding the parts
      // gives the same result as OR-ing them.
      value += data[this.bufferPos++] << 24 & 0xFF000000;
      value += data[this.bufferPos++] << 16 & 16711680;
      value += data[this.bufferPos++] << 8 & '\uff00';
      value += data[this.bufferPos++] << 0 & 255;
      return value;
   }

   public final void deleteHighScoreStore() {
      try {
         if (this.recordStore != null) {
            this.recordStore.closeRecordStore();
            this.recordStore = null;
         }

         // The handle was closed first because deleting a store that is still open fails. A
         // missing store throws, and the error is printed.
         RecordStore.deleteRecordStore("HIGHT");
         System.out.println("Del_RMS_HIGHT");
      } catch (RecordStoreException e) {
         System.out.println("Del_RMS_HIGHT err:" + e);
      }
   }

   public final void saveHighScores() {
      try {
         this.deleteHighScoreStore();
         this.recordStore = RecordStore.openRecordStore("HIGHT", true);
         this.buffer = null;
         this.bufferPos = 0;
         System.gc();
         if (highScores == null) {
            this.clearHighScores();
         }

         // 5 rows × 4 ints × 4 bytes is 80 bytes plus one, so the record is 81 bytes and its last
         // byte stays 0.
         this.buffer = new byte[highScores.length * 4 * 4 + 1];

         for(int i = 0; i < highScores.length; ++i) {
            this.writeInt(highScores[i][0]);
            this.writeInt(highScores[i][1]);
            this.writeInt(highScores[i][2]);
            this.writeInt(highScores[i][3]);
         }

         // The store was just recreated, so this becomes record 1, which is the record
         // loadHighScores reads.
         this.recordStore.addRecord(this.buffer, 0, this.buffer.length);
         this.recordStore.closeRecordStore();
         this.recordStore = null;
      } catch (Exception e) {
         System.out.println("Save_HIGHT err" + e);
      }

      System.gc();
   }

   public final boolean loadHighScores() {
      // Clears first, so an empty store or a failed read leaves an all-zero table.
      this.clearHighScores();

      try {
         this.recordStore = RecordStore.openRecordStore("HIGHT", true);
         if (this.recordStore.getNumRecords() == 0) {
            System.out.println("cr a RMS-ID_HIGHT");
            this.recordStore.closeRecordStore();
            this.recordStore = null;
            return false;
         }

         byte[] record = this.recordStore.getRecord(1);
         this.bufferPos = 0;

         // Reads 16 bytes per row; a record shorter than that throws, and the exception is caught
         // with the table only partly filled.
         for(int i = 0; i < highScores.length; ++i) {
            highScores[i][0] = this.readInt(record);
            highScores[i][1] = this.readInt(record);
            highScores[i][2] = this.readInt(record);
            highScores[i][3] = this.readInt(record);
         }

         this.recordStore.closeRecordStore();
         this.recordStore = null;
         System.gc();
         return true;
      } catch (Exception e) {
         System.out.println("Read_HIGHT err" + e);
         return false;
      }
   }

   public final void clearHighScores() {
      highScores = (int[][])null;
      highScores = new int[5][4];

      for(int i = 0; i < highScores.length; ++i) {
         highScores[i][0] = 0;
         highScores[i][1] = 0;
         highScores[i][2] = 0;
         highScores[i][3] = 0;
      }

   }

   // Inserts the entry before the first lower score, shifting the rest down
   public final void insertHighScore(int[] entry, int score) {
      // Reloads the table from storage, so any in-memory change that was not saved is replaced.
      this.loadHighScores();
      int insertIndex = -1;

      int index;
      // Scans upward from the bottom, moving insertIndex up past each lower score and stopping at
      // the first higher one; equal scores are passed over. Example: with [500,400,300,200,100]
      // and 350, the scan stops at 400, giving index 2. With 300 instead, it gives index 3, after
      // the equal score.
      for(index = highScores.length - 1; index >= 0; --index) {
         if (score > highScores[index][3]) {
            insertIndex = index;
         } else if (score < highScores[index][3]) {
            break;
         }
      }

      // A score that does not beat the last row leaves the table unchanged and skips the save.
      if (insertIndex != -1) {
         // Shifts rows down from the bottom, which drops the last row, then writes the entry at
         // insertIndex. For index 0 the loop stops before reading index-1.
         for(index = highScores.length - 1; index >= 0; --index) {
            if (index == insertIndex) {
               highScores[index][0] = entry[0];
               highScores[index][1] = entry[1];
               highScores[index][2] = entry[2];
               highScores[index][3] = score;
               break;
            }

            highScores[index][0] = highScores[index - 1][0];
            highScores[index][1] = highScores[index - 1][1];
            highScores[index][2] = highScores[index - 1][2];
            highScores[index][3] = highScores[index - 1][3];
         }

         this.saveHighScores();
      }

   }

   /**
    * Defaults for a new game: characters 0 and 1, round type 13, and all other values 0.
    */
   public static final void resetGameState() {
      saveExists = 0;
      savedRoundType = 13;
      savedPlayerCharacter = 0;
      savedOpponentCharacter = 1;
      savedScore = 0;
      savedRoundType = 13;
      savedTheme = 0;
      savedDifficulty = 0;
      savedLoopCount = 0;
   }

   public SaveManager(GameManager canvas) {
      // Sized before loadPlayerData runs, because that method indexes this array.
      unlockedCharacters = new byte[Balance.characterResNames.length];
      this.loadPlayerData();
   }

   public final void deleteGameSave() {
      try {
         if (this.recordStore != null) {
            this.recordStore.closeRecordStore();
            this.recordStore = null;
         }

         RecordStore.deleteRecordStore("cjc");
         // Only reached when the delete succeeds, so a failed delete leaves saveExists unchanged.
         saveExists = 0;
         System.out.println("RMS is be del");
      } catch (RecordStoreException e) {
         System.out.println("DelRMS err:" + e);
      }
   }

   public final void saveGame() {
      try {
         this.deleteGameSave();
         this.recordStore = RecordStore.openRecordStore("cjc", true);
         this.buffer = null;
         this.bufferPos = 0;
         System.gc();
         // packGameState allocates its own buffer and relies on bufferPos being 0, which the line
         // above ensures.
         this.packGameState();
         this.recordStore.addRecord(this.buffer, 0, this.buffer.length);
         saveExists = 1;
         this.recordStore.closeRecordStore();
         this.recordStore = null;
         System.gc();
      } catch (Exception e) {
         System.out.println("save RMS err" + e);
      }
   }

   public final boolean loadGame() {
      try {
         this.recordStore = RecordStore.openRecordStore("cjc", true);
         if (this.recordStore.getNumRecords() == 0) {
            System.out.println("cr a RMS");
            // An empty store means there is no saved game, so the static values are reset to their
            // defaults.
            resetGameState();
            this.recordStore.closeRecordStore();
            this.recordStore = null;
            return false;
         }

         byte[] record = this.recordStore.getRecord(1);
         // unpackGameState reads from the current position, so the cursor must start at 0.
         this.bufferPos = 0;
         this.unpackGameState(record);
         saveExists = 1;
         this.recordStore.closeRecordStore();
         this.recordStore = null;
         System.gc();
         // Also refreshes the character unlock flags after restoring a game.
         this.loadPlayerData();
         return true;
      } catch (Exception e) {
         System.out.println("Read err" + e);
         return false;
      }
   }

   public final void packGameState() {
      // Layout: bytes 0 and 1 are the characters, bytes 2 to 5 are the score in big-endian order,
      // and bytes 6 to 9 are round type, theme, difficulty and loop count. The other 10 bytes stay
      // 0.
      this.buffer = new byte[20];
      this.buffer[this.bufferPos++] = savedPlayerCharacter;
      this.buffer[this.bufferPos++] = savedOpponentCharacter;
      this.writeInt(savedScore);
      this.buffer[this.bufferPos++] = savedRoundType;
      this.buffer[this.bufferPos++] = savedTheme;
      this.buffer[this.bufferPos++] = savedDifficulty;
      this.buffer[this.bufferPos++] = savedLoopCount;
   }

   public final void unpackGameState(byte[] data) {
      // Must read in exactly the order packGameState writes.
      savedPlayerCharacter = data[this.bufferPos++];
      savedOpponentCharacter = data[this.bufferPos++];
      savedScore = this.readInt(data);
      savedRoundType = data[this.bufferPos++];
      savedTheme = data[this.bufferPos++];
      savedDifficulty = data[this.bufferPos++];
      savedLoopCount = data[this.bufferPos++];
   }

   public final void deletePlayerStore() {
      try {
         if (this.recordStore != null) {
            this.recordStore.closeRecordStore();
            this.recordStore = null;
         }

         RecordStore.deleteRecordStore("player");
         System.out.println("Del_RMS_Player");
      } catch (RecordStoreException e) {
         System.out.println("Del_RMS_Player err:" + e);
      }
   }

   public final void savePlayerData() {
      try {
         this.deletePlayerStore();
         this.recordStore = RecordStore.openRecordStore("player", true);
         this.buffer = null;
         this.bufferPos = 0;
         System.gc();
         // One byte longer than the flags, so the record ends with a trailing 0.
         this.buffer = new byte[unlockedCharacters.length + 1];

         for(int i = 0; i < unlockedCharacters.length; ++i) {
            this.buffer[this.bufferPos++] = unlockedCharacters[i];
         }

         this.recordStore.addRecord(this.buffer, 0, this.buffer.length);
         this.recordStore.closeRecordStore();
         this.recordStore = null;
      } catch (Exception e) {
         System.out.println("Save_Player err" + e);
      }

      System.gc();
   }

   public final boolean loadPlayerData() {
      try {
         this.recordStore = RecordStore.openRecordStore("player", true);
         if (this.recordStore.getNumRecords() == 0) {
            System.out.println("cr a RMS-player");

            // Only the first character starts unlocked
            for(int i = 1; i < unlockedCharacters.length; ++i) {
               unlockedCharacters[i] = 0;
            }

            unlockedCharacters[0] = 1;
            this.recordStore.closeRecordStore();
            this.recordStore = null;
            return false;
         }

         byte[] record = this.recordStore.getRecord(1);
         this.bufferPos = 0;

         // Reads one flag per character from the start of the record; a record shorter than the
         // array throws, and the exception is caught and returns false.
         for(int i = 0; i < unlockedCharacters.length; ++i) {
            unlockedCharacters[i] = record[this.bufferPos++];
         }

         this.recordStore.closeRecordStore();
         this.recordStore = null;
         System.gc();
         return true;
      } catch (Exception e) {
         System.out.println("Read_Player err" + e);
         return false;
      }
   }
}
