/*
 * Plays game music through the mobile media API in one of two modes. In the first, one prefetched
 * Player is kept per track. In the second, a single Player is loaded on first use and reloaded
 * whenever the track changes. Each tracks row holds an index into names, an index into mimeTypes,
 * and a flag that marks the track as skipped when it equals 1. play records the requested track
 * and loop count even while the game is paused, and replayLooped uses those values to restart a
 * looping track. dispose stops and closes whatever players exist.
 */
package unnamed;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/*
Hàm liên quan đến xử lí nhạc
 */
public final class SoundPlayer {
	public static boolean enabled; //bat tat nhac
	private String[] names;
	private int[][] tracks; //hang cho track
	private boolean[] loops; //lap lai
	/**
	 * Indexed by the second column of a tracks row.
	 */
	private static final String[] mimeTypes = { "audio/midi", "audio/amr", "audio/mmf",
		"audio/x-wav" };
	/**
	 * One slot per tracks row, filled only in multi-player mode.
	 */
	public Player[] players;
	public Player player;
	private boolean singlePlayer;
	public int currentTrack; // cai hat hien tai
	public int currentLoops;
	public static int volume;
	
	static {
		enabled = true;
		volume = 100;
	}
	
	public SoundPlayer(final String[] names, final int[][] tracks, final boolean[] loops,
		final boolean singlePlayer) {
		this.names = null;
		this.tracks = null;
		this.loops = null;
		this.players = null;
		this.player = null;
		this.singlePlayer = false;
		this.currentTrack = -1;
		this.currentLoops = -1;
		this.names = names;
		this.tracks = tracks;
		this.loops = loops;
		this.singlePlayer = singlePlayer;
		// In single-player mode nothing loads until the first play call.
		if (!this.singlePlayer) {
			this.loadAll();
		}
	}
	
	private final void loadAll() {
		try {
			this.players = new Player[tracks.length];
			for (int i = 0; i < tracks.length; ++i) {
				this.loadTrack(i);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	private final void loadTrack(final int n) {
		try {
			// Rows flagged 1 are never loaded. Their slot stays null, and play and stop2 return
			// early for them.
			if (tracks[n][2] == 1) {
				return;
			}
			InputStream stream = null;
			if ((stream = this.getClass().getResourceAsStream(names[tracks[n][0]])) == null) {
				return;
			}
			if (!singlePlayer) {
				this.players[n] = Manager
					.createPlayer(stream, mimeTypes[tracks[n][1]]);
				// Realizing and prefetching at load time means start has less work to do later.
				// The level taken from the static volume uses the standard 0 to 100 scale.
				this.players[n].realize();
				this.players[n].prefetch();
				final VolumeControl volumeControl = (VolumeControl) this.players[n]
						.getControl("VolumeControl");
				volumeControl.setLevel(SoundPlayer.volume);
			} else {
				this.player = Manager.createPlayer(stream, mimeTypes[tracks[n][1]]);
				this.player.realize();
				this.player.prefetch();
				final VolumeControl volumeControl = (VolumeControl) this.player
						.getControl("VolumeControl");
				volumeControl.setLevel(SoundPlayer.volume);
			}
			// The stream is closed once the player has been prefetched.
			stream.close();
			System.gc();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public final void play(final int currentTrack, final int loops) {
		// While the game is paused, the request is only recorded, so the same track and loop count
		// can be played after resume.
		if (GameManager.paused) {
			this.currentTrack = currentTrack;
			this.currentLoops = loops;
			return;
		}
		try {
			if (!SoundPlayer.enabled) {
				return;
			}
			if (currentTrack == -1) {
				return;
			}
			if (tracks[currentTrack][2] == 1) {
				return;
			}
			if (!singlePlayer) {
				if (players[currentTrack] == null) {
					return;
				}
				// A different track stops the old one first. In multi-player mode the old player
				// stays prefetched for reuse.
				if (currentTrack != this.currentTrack && this.currentTrack != -1) {
					this.stop2(this.currentTrack);
				}
				// 400 is Player.STARTED, so a track that is already playing is not restarted.
				if (players[currentTrack].getState() != 400) {
					players[currentTrack].prefetch();
					players[currentTrack].setLoopCount(loops);
					players[currentTrack].start();
				}
			} else {//singlePlayer
				// The first call loads the track. A later change of track releases the current
				// player and loads the new one.
				if (this.player == null) {
					this.loadTrack(currentTrack);
				} else if (currentTrack != this.currentTrack && this.currentTrack != -1) {
					this.switchTo(currentTrack);
				}
				if (this.player.getState() != 400) {
					this.player.prefetch();
					this.player.setLoopCount(loops);
					this.player.start();
				}
			}
			// Updated only when the call gets this far, so the early returns leave the previous
			// track and loop count in place.
			this.currentTrack = currentTrack;
			this.currentLoops = loops;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	public final void stopCurrent() {
		stop2(currentTrack);
	}
	
	public final void stop2(final int n) {
		try {
			if (n == -1) {
				return;
			}
			if (tracks[n][2] == 1) {
				return;
			}
			if (singlePlayer) {
				if (this.player == null) {
					return;
				}
				// Only a started player is stopped, so stopping an idle or missing track does
				// nothing.
				if (this.player.getState() == 400) {
					this.player.stop();
				}
			} else {
				if (this.players == null) {
					return;
				}
				if (this.players[n] != null) {
					if (this.players[n].getState() == 400) {
						this.players[n].stop();
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public final void switchTo(final int n) {
		try {
			this.release(n);
			this.loadTrack(n);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Stops, deallocates and closes the player, then nulls it so a later loadTrack can build a
	 * fresh one.
	 */
	private final void release(final int n) {
		try {
			this.stop2(n);
			if (singlePlayer) {
				if (this.player != null) {
					this.player.deallocate();
					this.player.close();
					this.player = null;
				}
			} else if (this.players[n] != null) {
				this.players[n].deallocate();
				this.players[n].close();
				this.players[n] = null;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	private final void releaseAll() {
		if (singlePlayer) {
			return;
		}
		for (int i = 0; i < tracks.length; ++i) {
			this.release(i);
		}
	}
	
	public final void dispose() {
		if (singlePlayer) {
			// In single-player mode the index only affects the stop check, and the shared player
			// is closed regardless.
			this.release(0);
		} else {
			this.releaseAll();
		}
		System.gc();
	}
	
	public final void stopPlayback() {
		this.stopCurrent();
	}
	
	/**
	 * Blocks the calling thread for one second. It then replays the current track with its stored
	 * loop count, but only if that track's loops flag is true.
	 */
	public final void replayLooped() {
		try {
			Thread.currentThread();
			Thread.sleep(1000L);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		if (currentTrack != -1 && loops[currentTrack]) {
			play(currentTrack, currentLoops);
		}
	}


}
